package velrato.android.activity_core.domain.model.activitydefinition

/**
 * The kind of exercise a definition is; id is the value the server and the database use.
 */
enum class Type(val id: Int) {
    /**
     * ids are shared with the server and the table. An unmatched id reads back as STRENGTH.
     */
    CARDIO(1),
    STRENGTH(2);

    companion object {
        /** An unknown id counts as a strength exercise. */
        fun fromId(id: Int): Type = entries.firstOrNull { it.id == id } ?: STRENGTH
    }
}
