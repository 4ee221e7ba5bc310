package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.virtuagym.pro.duplex.R

/**
 * Who may see a plan; technicalValue is the server's privacy_setting.
 */
enum class Privacy(val technicalValue: String, val nameResId: Int) {
    /**
     * fromTechnicalValue matches stored rows against these strings, so renaming one makes those
     * rows read back as MYSELF.
     */
    MYSELF("myself", R.string.privacy_myself),
    FRIENDS("friends", R.string.privacy_friends),
    EVERYONE("everyone", R.string.privacy_everyone);

    companion object {
        /** The options a workout plan offers, in the order they are shown. */
        val WORKOUT = entries.toList()

        /** An unknown value gives MYSELF, the most private setting. */
        fun fromTechnicalValue(value: String?): Privacy = entries.firstOrNull { it.technicalValue == value } ?: MYSELF
    }
}
