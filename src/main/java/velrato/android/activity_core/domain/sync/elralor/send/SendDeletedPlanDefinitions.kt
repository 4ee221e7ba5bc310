package velrato.android.activity_core.domain.sync.elralor.send

import velrato.android.activity_core.domain.api.elralor.request.platform.ElraLorApiRequestDelete
import velrato.android.activity_core.domain.api.elralor.requester.ElraLorRequester
import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

/**
 * Sync step that sends plan definitions marked deleted to the API and removes each local row once
 * its delete request succeeds.
 */
class SendDeletedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject
    lateinit var elraLorRepository: ElraLorRepository
    @Inject
    lateinit var elraLorRequester: ElraLorRequester
    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        val onSuccess = OnSuccessLogTime<Any>(singleSubscriber, "user deleted plan definitions deleted")
        val onSyncError = OnSyncError(singleSubscriber)
        val builder = SqlQueryBuilder()
        builder.from(ElraLorTable.TABLE)
        builder.where(ElraLorTable.DELETED)
        builder.equalTo(1)
        builder.and(ElraLorTable.DIRTY).equalTo(1)
        builder.and(ElraLorTable.REMOTE_ID)
        builder.compare(">", 0.toString())

        elraLorRepository.getPlanDefinitions(builder.build())
            .flatMap(SendPlanDefinitionsAsDeleteRequests())
            .subscribe(onSuccess, onSyncError)
    }

    /**
     * Maps the loaded list to one delete request per plan; an empty list gives an empty request
     * list for executeMultipleRequests.
     */
    inner class SendPlanDefinitionsAsDeleteRequests : Func1<List<ElraLor>, Single<Int>> {
        override fun call(planDefinitions: List<ElraLor>): Single<Int> {
            val requestSingles = ArrayList<Single<*>>()
            for (elraLor in planDefinitions) {
                val defaultRequestSingle = elraLorRequester.executeApiRequest(
                    ElraLorApiRequestDelete(elraLor))

                // The local row is deleted only after its own API delete succeeds, so a failed
                // request leaves the row to be tried again on a later sync.
                val requestSingle = defaultRequestSingle.flatMap {
                    elraLorDataMapper.delete(elraLor)
                }
                requestSingles.add(requestSingle)
            }

            return elraLorRequester.executeMultipleRequests(requestSingles)
        }
    }

}
