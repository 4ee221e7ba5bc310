/*
 * Uploads locally created plan definitions with PUT requests and writes the ids the server returns
 * back into local records. call drops plans that have no activity days, builds one send Single per
 * remaining plan and hands the list to the requester's executeMultipleRequests. send builds the
 * JSON body, runs the request and passes the response to
 * UpdatePlanRemoteIdAndForRelationalEntities. That class parses plan_id and the per-day act_ids
 * lists, then combines three database updates: one for the plan definition, one for its plan
 * instances and one for its activities. The injected fields are set in init, before call or send
 * can run.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import android.content.ContentValues
import velrato.android.activity_core.domain.api.plandefinition.request.platform.PlanDefinitionApiRequestPut
import velrato.android.activity_core.domain.api.plandefinition.requestbody.PlanDefinitionJsonRequestBody
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.operation.UpdateActivitiesByLocalId
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.operation.UpdatePlanInstance
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import rx.Single
import rx.functions.Func1

/**
 * Maps a list of plans to the Single<Int> that the requester builds from the per-plan send
 * results.
 */
open class SendAsNewPlanDefinitions : Func1<List<PlanDefinition>, Single<Int>> {

    @Inject
    lateinit var planDefinitionRequester: PlanDefinitionRequester

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    init {
        // Injection runs in the constructor, so the three lateinit fields are already set when
        // call or send is first used.
        DaggerActivityCoreDatabaseOperationComponent.builder()
                .applicationComponent(CommonInjector.applicationComponent)
                .build()
                .injectSendAsNewPlanDefinitions(this)
    }

    /**
     * call is final, so subclasses change behaviour through send. A null emitted by send becomes
     * false, so every Single in the list carries a non-null Boolean. For example, three plans
     * where one has no activity days give two requests.
     */
    final override fun call(planDefinitions: List<PlanDefinition>): Single<Int> {
        // Receive list of plan definitions and process each one
        return planDefinitionRequester.executeMultipleRequests(planDefinitions.filter {
            // Only send the plans that have at least one day of activities
            it.daysWithActivities.isNotEmpty()
        }.mapTo(arrayListOf()) {
            // Create the (PUT) request to send the plan
            send(it).map { res ->
                res ?: false
            }
        })
    }

    /**
     * Creates request, send it, and updates the local records,elralor, planinstances
     * and activities, with their corresponding remote id received
     */
    open fun send(planDefinition: PlanDefinition): Single<Boolean> {
        // The requester's planDefinitionMapper is in scope as receiver while the body is filled.
        val requestBody = with(planDefinitionRequester.planDefinitionMapper) {
            PlanDefinitionJsonRequestBody()
                    .apply {
                        // A JSONException stops filling at the failing key. The error is logged
                        // and the partly filled body is still sent.
                        try {
                            with(planDefinition) {
                                put("name", name)
                                put("goal", goal.id)
                                put("difficulty", difficulty.id)
                                put("privacy_setting", privacy.technicalValue)
                                put("duration", duration)
                                put("description", description)
                                put("equipment_keys", JSONArray(equipmentKeys))
                                put("act_days", PlanDefinitionJsonRequestBody.activityDaysToJson(daysWithActivities))
                                put("day_names", JSONArray(dayNames))
                                putOptString("thumb", thumbnail)
                                putOptLong("club_id", clubId)
                            }
                        } catch (e: JSONException) {
                            Logger.logException(e)
                        }
                    }
        }
        // A request or database error reaches the subscriber as an error. A response whose result
        // or plan_id cannot be read yields false instead.
        return planDefinitionRequester.executeApiRequest(PlanDefinitionApiRequestPut(requestBody))
                .flatMap(UpdatePlanRemoteIdAndForRelationalEntities(planDefinition))
                .flatMap { success -> Single.just(success) }
                .onErrorResumeNext { Single.error(it) }
    }

    /**
     * This is an inner class so it can use the outer instance's injected mappers. Each instance is
     * bound to the one plan whose response it handles.
     */
    inner class UpdatePlanRemoteIdAndForRelationalEntities(
            val planDefinition: PlanDefinition) : Func1<ApiResponse, Single<Boolean>> {

        override fun call(response: ApiResponse): Single<Boolean> {
            try {
                val responseBody = response.body
                Logger.debug(response.url, "Request URL")
                Logger.debug(responseBody, "Response JSON")
                // If the result object or plan_id is missing, a JSONException is thrown and caught
                // below. No local record is changed and false is emitted.
                val jsonResult = JSONObject(responseBody).getJSONObject("result")
                val planRemoteId = jsonResult.getLong("plan_id")
                val activitiesRemoteIds = ArrayList<ArrayList<Long>>()
                // Look for activities remote ids
                try {
                    // act_ids may be absent. If it is missing or malformed, the error is only
                    // logged and the days completed before the error are kept. For example,
                    // [[11,12],[13]] gives two day lists.
                    val jsonDays = jsonResult.getJSONArray("act_ids")
                    for (index in 0 until jsonDays.length()) {
                        val jsonDayRemoteActivities = jsonDays.getJSONArray(index)
                        val dayRemoteActivityArray = ArrayList<Long>()
                        for (indexJson in 0 until jsonDayRemoteActivities.length())
                            dayRemoteActivityArray.add(jsonDayRemoteActivities.getLong(indexJson))
                        activitiesRemoteIds.add(dayRemoteActivityArray)
                    }
                } catch (e: JSONException) {
                    Logger.logException(e)
                }

                // When the combined updates succeed, the result is mapped to true. An update error
                // passes through unchanged.
                return updateRelationalEntities(planRemoteId, activitiesRemoteIds)
                        .map { true }
            } catch (e: JSONException) {
                Logger.logException(e)
                return Single.just(false)
            }

        }

        /**
         * Builds the three updates and combines them with ZipSinglesAction into one Single.
         */
        fun updateRelationalEntities(remotePlanDefinitionId: Long, activitiesRemoteIds: ArrayList<ArrayList<Long>>): Single<Boolean> {
            // Update plan definition remote id; the plan is synced now
            val planDefinitionContentValues = ContentValues().apply {
                put(PlanDefinitionTable.REMOTE_ID, remotePlanDefinitionId)
                put(PlanDefinitionTable.DIRTY, 0)
            }
            val updatePlanDefinitionRemoteIdOperation =
                    PlanDefinitionDataMapper.updateByLocalId(planDefinitionContentValues, planDefinition.localId)

            // Update relational plan instance remote id
            val updatePlanInstanceRemoteIdOperation = with(planInstanceDataMapper) {
                // A remote id of zero or less turns the plan instance step into an error instead
                // of a write.
                if (remotePlanDefinitionId <= 0L) {
                    Single.error<Any>(Throwable("Invalid plan definition remote id : $remotePlanDefinitionId"))
                } else {
                    val planInstanceContentValues = ContentValues().apply {
                        put("remote_plan_definition_id", remotePlanDefinitionId)
                    }
                    // localId is asserted non-null here. Its NullPointerException is not caught by
                    // the JSONException handler in call.
                    val localPlanDefinitionId = planDefinition.localId!!
                    // Plan instances are matched by local_plan_definition_id and get the new
                    // remote plan id.
                    UpdatePlanInstance(
                            planInstanceContentValues,
                            AsyncDatabaseOperation.buildEntityIdSelection("local_plan_definition_id", localPlanDefinitionId),
                            AsyncDatabaseOperation.longArgs(localPlanDefinitionId)
                    ).asSingle()
                }
            }

            // Update database records with new activities remote ids received from the JSONObject response
            val updateActivityOperations = ArrayList<Single<Boolean>>()
            // Ids are paired by day index and position: activity a on day d takes act_ids[d][a].
            // For example, [[11,12],[13]] gives the first day's activities ids 11 and 12 and the
            // second day's activity id 13. The response must not list more days than the plan has,
            // and each day must hold at least as many ids as local activities, or indexing throws.
            for (dayIndex in 0 until activitiesRemoteIds.size) {
                val dayRemoteIds = activitiesRemoteIds[dayIndex]
                val dayActivities = planDefinition.daysWithActivities[dayIndex]
                for (activityIndex in 0 until dayActivities.size) {
                    val activity = dayActivities[activityIndex]
                    val activityRemoteId = dayRemoteIds[activityIndex]
                    val updateActivityOperation = with(planDefinitionDataMapper.activityDataMapper) {
                        val contentValues = ContentValues().apply {
                            put(ActivityTable.REMOTE_ID, activityRemoteId) // remote id
                            put(ActivityTable.PLAN_DEFINITION_REMOTE_ID, remotePlanDefinitionId) // remote plan definition
                            put(ActivityTable.DIRTY, 0)
                        }
                        UpdateActivitiesByLocalId(activity, contentValues).asSingle()
                    }
                    // Each activity update is mapped to true so the list has one element type.
                    updateActivityOperations.add(updateActivityOperation.flatMap { Single.just(true) })
                }
            }
            val updateReceivedActivitiesRemoteIdsOperation = Single.create(ZipSinglesAction(updateActivityOperations))

            // Execute those operations
            val operations = arrayListOf(
                    updatePlanDefinitionRemoteIdOperation.flatMap { Single.just(true) },
                    updatePlanInstanceRemoteIdOperation.flatMap { Single.just(true) },
                    updateReceivedActivitiesRemoteIdsOperation.flatMap { Single.just(true) })
            // Every operation is mapped to true so that all three fit one typed list for
            // ZipSinglesAction.
            return Single.create(ZipSinglesAction(operations)).flatMap { Single.just(true) }
        }

    }
}
