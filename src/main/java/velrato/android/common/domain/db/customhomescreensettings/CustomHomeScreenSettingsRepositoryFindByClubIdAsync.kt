/*
 * Looks up the settings stored for one club: builds a select filtered on the club id column, runs
 * it, maps every row with the repository's mapper and returns the first, or null when nothing
 * matches.
 */
package velrato.android.common.domain.db.customhomescreensettings

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.extensions.mapCursor
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.findByClubIdAsync(clubId: Long, repository: CustomHomeScreenSettingsRepository): CustomHomeScreenSettings? {
    val cursor = SelectDatabaseOperation(
            SqlQueryBuilder().from(CustomHomeScreenSettingsTable.TABLE).where(CustomHomeScreenSettingsTable.CLUB_ID).equalTo(clubId).build()
    ).execute()
    return cursor.mapCursor(repository.customHomeScreenSettingsMapper).firstOrNull()
}
