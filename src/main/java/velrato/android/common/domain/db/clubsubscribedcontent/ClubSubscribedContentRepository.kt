/*
 * Reads the stored subscribed content of one kind and turns each row into a model with the
 * injected mapper.
 */
package velrato.android.common.domain.db.clubsubscribedcontent

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContent
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContentType
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

/**
 * Reads the content the user's clubs subscribe to.
 */
class ClubSubscribedContentRepository @Inject constructor() : Repository<ClubSubscribedContent>() {

    @Inject lateinit var clubSubscribedContentMapper: ClubSubscribedContentMapper
    @Inject lateinit var userDetails: UserDetails

    /**
     * Matches the type column against the type's technicalName, so stored type text must equal
     * that name; no club filter is added, so matching rows of every club come back.
     */
    suspend fun findAllByType(type: SubscribedContentType): List<ClubSubscribedContent> {
        val query = SqlQueryBuilder().from(ClubSubscribedContentTable.TABLE)
            .where(ClubSubscribedContentTable.TYPE).equalTo(type.technicalName).build()
        // mapCursor builds the models with the injected mapper, which must be set before this
        // runs.
        return SelectDatabaseOperation(query).execute().mapCursor(clubSubscribedContentMapper)
    }
}
