/*
 * Member-injection methods: each takes an operation object built with its own constructor and
 * fills that object's @Inject fields from the graph. An object is usable only after its method
 * here has run, since its lateinit fields stay unset until then.
 */
package velrato.android.activity_core.injection.component

import velrato.android.activity_core.domain.db.activity.operation.CreatePlannedActivitiesForDay
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.activity.operation.InsertActivitiesAction
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.domain.db.activitydefinition.operation.ReplaceAllActivityDefinitions
import velrato.android.activity_core.domain.db.plandefinition.actions.InsertPlanAction
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAsNewPlanDefinitions

/**
 * Sets the mappers and repositories of the activity database operations that are made with a
 * constructor of their own and inject themselves when built.
 */
interface ActivityCoreDatabaseOperationComponent {

    fun injectCreatePlannedActivitiesForDay(day: CreatePlannedActivitiesForDay)

    fun injectInsertActivities(activities: InsertActivities)

    fun injectInsertActivitiesAction(action: InsertActivitiesAction)

    fun injectInsertActivityDefinitionsListTransaction(transaction: InsertActivityDefinitionsListTransaction)

    fun injectInsertPlanAction(action: InsertPlanAction)

    /**
     * InsertPlanDefinitions is constructed directly with a list, as in the used plan definition
     * download, so its fields are set here.
     */
    fun injectInsertPlanDefinitions(definitions: InsertPlanDefinitions)

    /**
     * InsertPlanInstances gets its dependencies the same way, by passing itself here.
     */
    fun injectInsertPlanInstances(instances: InsertPlanInstances)

    fun injectReplaceAllActivityDefinitions(definitions: ReplaceAllActivityDefinitions)

    /**
     * A sync step, not a database operation, injected through this same component.
     */
    fun injectSendAsNewPlanDefinitions(definitions: SendAsNewPlanDefinitions)
}
