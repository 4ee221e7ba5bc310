package velrato.android.features.heartrate.presentation.widget.clubsharingbutton

/**
 * Whether the heart rate is shared with the club's screen.
 */
enum class ClubSharingState {
    /**
     * Reordering the constants changes their ordinal values.
     */
    INITIAL,
    LOADING,
    CONNECTED,
    DISCONNECTED,
}
