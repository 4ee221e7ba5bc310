/*
 * Subclass of SendAsNewPlanDefinitions whose send calls the parent's send and passes its Boolean
 * result through unchanged.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import rx.Single

class SendAsNewPlanDefinitionsAndDelete : SendAsNewPlanDefinitions() {
    override fun send(planDefinition: PlanDefinition): Single<Boolean> = super.send(planDefinition).flatMap { success ->
        Single.just(success)
    }
}
