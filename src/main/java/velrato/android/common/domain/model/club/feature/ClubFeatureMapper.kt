package velrato.android.common.domain.model.club.feature

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * A club's feature flags: from the server's flags by key, and as rows of the club feature table
 * (the option stored by its constant name).
 */
class ClubFeatureMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<ClubFeature> {

    /** Flags whose key no option has are left out. */
    fun fromJsonModel(flags: Map<String, Boolean>): List<ClubFeature> = flags.mapNotNull { (key, enabled) ->
        ClubFeatureOption.entries.firstOrNull { it.key == key }?.let { ClubFeature(it, enabled) }
            ?: null.also { Logger.debug("Unknown club feature $key") }
    }

    /**
     * A NULL option fails on !!, and a stored name that no constant has makes valueOf throw.
     */
    override fun fromCursor(cursor: Cursor): ClubFeature = ClubFeature(
        ClubFeatureOption.valueOf(CursorHelper.getString(cursor, ClubFeatureTable.clubColumn)!!),
        CursorHelper.getBoolean(cursor, ClubFeatureTable.featureColumn)
    )

    fun toContentValues(clubId: Long, feature: ClubFeature) = ContentValues().apply {
        put(ClubFeatureTable.clubIdColumn, clubId)
        // Must stay the constant's name, since fromCursor reads it back with valueOf. Renaming a
        // constant leaves stored rows unreadable.
        put(ClubFeatureTable.clubColumn, feature.type.toString())
        // The flag is stored as 1 or 0.
        put(ClubFeatureTable.featureColumn, if (feature.isEnabled) 1 else 0)
    }
}
