/*
 * Turns one plan definition into an RxJava Single that runs a one-item insert-or-update operation
 * and then emits the same definition object. Dagger injection runs in the initializer, so the
 * injected field is set by the time construction returns.
 */
package velrato.android.activity_core.domain.db.plandefinition.actions

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject
import rx.Single
import rx.functions.Func1

class InsertPlanAction : Func1<PlanDefinition, Single<PlanDefinition>> {
    init {
        val injector = DaggerActivityCoreDatabaseOperationComponent.builder()
            .applicationComponent(CommonInjector.applicationComponent).build()

        injector.injectInsertPlanAction(this)
    }

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    override fun call(planDefinition: PlanDefinition) : Single<PlanDefinition>{
        // The operation's numeric result is dropped; the emitted value is the instance passed in,
        // on which the operation sets localId when the write yields a positive id.
        return InsertPlanDefinitions(listOf(planDefinition)).asSingle().map { planDefinition }
    }
}
