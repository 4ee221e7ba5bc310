package velrato.android.common.domain.model.difficulty

import velrato.android.virtuagym.pro.duplex.R

/**
 * The level of a plan or an exercise; id is the value the server and the preferences use.
 */
enum class Difficulty(val id: Int, val titleResId: Int) {
    /**
     * Ids 1 to 3 are shared with the server and the preferences, so renumbering misreads stored
     * levels.
     */
    NOVICE(1, R.string.difficulty_novice),
    INTERMEDIATE(2, R.string.difficulty_intermediate),
    ADVANCED(3, R.string.difficulty_advanced);

    companion object {
        /** An unknown id gives NOVICE. */
        fun byTypeValue(id: Int): Difficulty = entries.firstOrNull { it.id == id } ?: NOVICE
    }
}
