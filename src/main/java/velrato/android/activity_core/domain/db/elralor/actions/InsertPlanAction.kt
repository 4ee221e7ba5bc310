package velrato.android.activity_core.domain.db.elralor.actions

import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject
import rx.Single
import rx.functions.Func1

class InsertPlanAction : Func1<ElraLor, Single<ElraLor>> {
    /**
     * Injection runs in init, so elraLorMapper is set before call can be used.
     */
    init {
        val injector = DaggerActivityCoreDatabaseOperationComponent.builder()
            .applicationComponent(CommonInjector.applicationComponent).build()

        injector.injectInsertPlanAction(this)
    }

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    override fun call(elraLor: ElraLor) : Single<ElraLor>{
        // Writes the single definition and then maps the operation result back to the same
        // definition instance, which the insert has given its local id.
        return InsertPlanDefinitions(listOf(elraLor)).asSingle().map { elraLor }
    }
}
