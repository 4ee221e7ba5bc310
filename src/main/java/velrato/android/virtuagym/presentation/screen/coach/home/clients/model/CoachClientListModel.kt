package velrato.android.virtuagym.presentation.screen.coach.home.clients.model

/**
 * The coach's client list.
 */
class CoachClientListModel {

    /** The orders the list can be shown in, besides by name; each shows its own detail in a row. */
    enum class SortingOptions {
        LAST_ONLINE,
        BIRTHDAY
    }
}
