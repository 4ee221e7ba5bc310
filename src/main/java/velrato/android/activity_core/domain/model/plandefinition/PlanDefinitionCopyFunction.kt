/*
 * A two-argument function object whose id picks one of two jobs: id 0 makes a blank plan
 * definition through the factory, and any other id makes a private, user-owned copy of an existing
 * definition. Both arguments arrive untyped, so each branch casts them to what it needs, and an
 * argument of the wrong type throws ClassCastException.
 */
package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.goal.Goal

class PlanDefinitionCopyFunction(val `receiver`: PlanDefinitionFactory,
		val id: Int)
	: Function2<Any?, Any?, Any?> {

	/**
	 * The parameter names only mark positions: in the copy branch the first argument is the
	 * definition and the second is the order.
	 */
	override fun invoke(id: Any?, goal: Any?): Any? {
		// this.id is the field given at construction, not the parameter of the same name.
		when (this.`id`) {
			0 -> {
				val intID = id as Int
				// The second argument must be a non-empty list. Only its first element is used,
				// and an empty list throws IndexOutOfBoundsException.
				val parent = goal as List<Any>
				val goal = parent.get(0) as Goal
				return this.`receiver`.create(intID, goal)
			}
			else -> {
				// The second argument becomes the copy's order, so 3 gives order 3L. With a
				// non-null definition it must not be null, because !! then throws
				// NullPointerException. The copy keeps the content fields but drops both ids, the
				// club and the activities, and is always private, custom, mine and dirty.
				val referenceExistingPlanDefinition = id as PlanDefinition?
				val copiedPlanDefinitionTimestamp = goal as Int?

				if (referenceExistingPlanDefinition != null) {
					// Copy of the given definition as a new plan that only the user sees
					return PlanDefinition(
							localId = null,
							remoteId = null,
							name = referenceExistingPlanDefinition.name,
							modified = Timestamp.now(),
							order = copiedPlanDefinitionTimestamp!!.toLong(),
							thumbnail = referenceExistingPlanDefinition.thumbnail,
							description = referenceExistingPlanDefinition.description,
							difficulty = referenceExistingPlanDefinition.difficulty,
							weeks = referenceExistingPlanDefinition.weeks,
							goal = referenceExistingPlanDefinition.goal,
							privacy = Privacy.MYSELF,
							priceVirtuagymEuro = referenceExistingPlanDefinition.priceVirtuagymEuro,
							equipmentKeys = referenceExistingPlanDefinition.equipmentKeys,
							dayNames = referenceExistingPlanDefinition.dayNames,
							isMissingActivityData = referenceExistingPlanDefinition.isMissingActivityData,
							publicationStatusMessage = referenceExistingPlanDefinition.publicationStatusMessage,
							commReviewStatus = referenceExistingPlanDefinition.commReviewStatus,
							workoutsPerWeek = referenceExistingPlanDefinition.workoutsPerWeek,
							isCustom = true,
							isPublic = false,
							isMine = true,
							isCircuitTraining = false,
							clubId = null,
							deleted = false,
							dirty = true,
							daysWithActivities = ArrayList(),
							duration = referenceExistingPlanDefinition.duration,
							equipment = referenceExistingPlanDefinition.equipment,
							repeat = referenceExistingPlanDefinition.repeat,
							proOnly = referenceExistingPlanDefinition.proOnly,
							daysPerWeek = referenceExistingPlanDefinition.daysPerWeek
					)
				}
				// Reached only when the definition is null.
				return null
			}
		}
	}
}
