package velrato.android.activity_core.domain.api.plandefinition.request.platform

import velrato.android.activity_core.domain.api.plandefinition.requestbody.PlanDefinitionJsonRequestBody
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.api.ApiRequest

/**
 * Stores a plan definition on the server, a new one or, for a plan the server has, a new version of
 * it; the answer holds the plan's id and its activities' ids, day by day.
 */
class PlanDefinitionApiRequestPut(body: PlanDefinitionJsonRequestBody) : ApiRequest("PUT", PATH, body.toString()) {
    companion object {
        /**
         * The delete request builds on this path, appending the plan's remote id. The PUT body
         * goes as its JSON text.
         */
        const val PATH = "v1/plan/definition"
    }
}

/** Deletes the user's plan definition on the server. */
class PlanDefinitionApiRequestDelete(planDefinition: PlanDefinition) : ApiRequest("DELETE", "${PlanDefinitionApiRequestPut.PATH}/${planDefinition.remoteId}")
