/*
 * Replaces the stored subscribed-content rows for each given club. For every club, runTransaction
 * first deletes the rows whose club id column matches the club's id. It then inserts one row per
 * entry in the club's extras, converted to content values by the injected mapper.
 */
package velrato.android.common.domain.db.clubsubscribedcontent.operation

import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent
import javax.inject.Inject

class ReplaceSubscribedContentForClubs(
        private val clubs: List<Club>
) : AsyncDatabaseTransaction() {

    @Inject
    lateinit var mapper: ClubSubscribedContentMapper

    /**
     * Injection runs at construction, so mapper is set before runTransaction reads it; a lateinit
     * read before injection would throw.
     */
    init {
        DaggerDatabaseComponent.builder().applicationComponent(CommonInjector.applicationComponent).build().inject(this)
    }

    override fun runTransaction(): Int {
            var insertCount = 0

            for (club in clubs) {
                // Deleting before inserting means a club with no extras ends with no rows, and
                // running twice does not duplicate rows.
                database.delete(
                        ClubSubscribedContentTable.TABLE,
                        AsyncDatabaseOperation.buildEntityIdSelection(ClubSubscribedContentTable.CLUB_ID, club.id),
                        AsyncDatabaseOperation.longArgs(club.id)
                )

                for (extra in club.extras) {
                    val values = mapper.toContentValues(extra)
                    database.insert(ClubSubscribedContentTable.TABLE, null, values)

                    insertCount++
                }
            }

            // The count grows once per insert call, whatever the insert returns; e.g. clubs with 3
            // and 0 extras give 3.
            return insertCount
        }
}
