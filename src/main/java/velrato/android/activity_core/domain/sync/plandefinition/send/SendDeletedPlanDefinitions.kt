/*
 * Pushes plan definitions the user deleted locally to the server, then removes them from the local
 * store. call selects rows that are deleted, still dirty and have a positive remote id, and
 * flatMaps the loaded list into SendPlanDefinitionsAsDeleteRequests. That function builds one
 * delete request per plan, chains the local delete after each request, and hands all chains to the
 * requester to run together. The outcome reaches the subscriber through OnSuccessLogTime or
 * OnSyncError.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import velrato.android.activity_core.domain.api.plandefinition.request.platform.PlanDefinitionApiRequestDelete
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

class SendDeletedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Any> {

    /**
     * The fields are filled by injection, so the injector must set all three before call runs;
     * reading one earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject
    lateinit var planDefinitionRequester: PlanDefinitionRequester
    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        val onSuccess = OnSuccessLogTime<Any>(singleSubscriber, "user deleted plan definitions deleted")
        val onSyncError = OnSyncError(singleSubscriber)
        val builder = SqlQueryBuilder()
        builder.from(PlanDefinitionTable.TABLE)
        builder.where(PlanDefinitionTable.DELETED)
        builder.equalTo(1)
        builder.and(PlanDefinitionTable.DIRTY).equalTo(1)
        // The remote id must be above zero, so only plans the server has an id for are sent. A
        // NULL remote id fails the comparison in SQL, so such rows are left out.
        builder.and(PlanDefinitionTable.REMOTE_ID)
        builder.compare(">", 0.toString())

        planDefinitionRepository.getPlanDefinitions(builder.build())
            .flatMap(SendPlanDefinitionsAsDeleteRequests())
            .subscribe(onSuccess, onSyncError)
    }

    /**
     * This class is declared inner so it can reach the outer class's injected requester and data
     * mapper.
     */
    inner class SendPlanDefinitionsAsDeleteRequests : Func1<List<PlanDefinition>, Single<Int>> {
        override fun call(planDefinitions: List<PlanDefinition>): Single<Int> {
            val requestSingles = ArrayList<Single<*>>()
            for (planDefinition in planDefinitions) {
                val defaultRequestSingle = planDefinitionRequester.executeApiRequest(
                    PlanDefinitionApiRequestDelete(planDefinition))

                // The local delete is chained with flatMap, so it runs only after the server
                // request succeeds. If the request fails, the row stays deleted and dirty and is
                // selected again on the next sync.
                val requestSingle = defaultRequestSingle.flatMap {
                    planDefinitionDataMapper.delete(planDefinition)
                }
                requestSingles.add(requestSingle)
            }

            return planDefinitionRequester.executeMultipleRequests(requestSingles)
        }
    }

}
