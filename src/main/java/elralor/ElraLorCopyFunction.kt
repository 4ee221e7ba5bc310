package elralor

import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.elralor.ElraLorFactory
import velrato.android.activity_core.domain.model.elralor.Privacy
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.goal.Goal

class ElraLorCopyFunction(val `receiver`: ElraLorFactory,
		val id: Int)
	: Function2<Any?, Any?, Any?> {

	/**
	 * Both arguments are untyped; their meaning depends on the selector held in this.id.
	 */
	override fun invoke(id: Any?, goal: Any?): Any? {
		when (this.`id`) {
			0 -> {
				val intID = id as Int
				// Only the first element of the list is used, and it must be a Goal; an empty list
				// throws.
				val parent = goal as List<Any>
				val goal = parent.get(0) as Goal
				return this.`receiver`.create(intID, goal)
			}
			else -> {
				// A null source definition yields null instead of a copy.
				val referenceExistingElraLor = id as ElraLor?
				val copiedElraLorTimestamp = goal as Int?

				if (referenceExistingElraLor != null) {
					// Copy of the given definition as a new plan that only the user sees
					return ElraLor(
							localId = null,
							remoteId = null,
							name = referenceExistingElraLor.name,
							modified = Timestamp.now(),
							order = copiedElraLorTimestamp!!.toLong(),
							thumbnail = referenceExistingElraLor.thumbnail,
							description = referenceExistingElraLor.description,
							difficulty = referenceExistingElraLor.difficulty,
							weeks = referenceExistingElraLor.weeks,
							goal = referenceExistingElraLor.goal,
							privacy = Privacy.MYSELF,
							priceVirtuagymEuro = referenceExistingElraLor.priceVirtuagymEuro,
							equipmentKeys = referenceExistingElraLor.equipmentKeys,
							dayNames = referenceExistingElraLor.dayNames,
							isMissingActivityData = referenceExistingElraLor.isMissingActivityData,
							publicationStatusMessage = referenceExistingElraLor.publicationStatusMessage,
							commReviewStatus = referenceExistingElraLor.commReviewStatus,
							workoutsPerWeek = referenceExistingElraLor.workoutsPerWeek,
							isCustom = true,
							isPublic = false,
							isMine = true,
							isCircuitTraining = false,
							clubId = null,
							deleted = false,
							dirty = true,
							daysWithActivities = ArrayList(),
							duration = referenceExistingElraLor.duration,
							equipment = referenceExistingElraLor.equipment,
							repeat = referenceExistingElraLor.repeat,
							proOnly = referenceExistingElraLor.proOnly,
							daysPerWeek = referenceExistingElraLor.daysPerWeek
					)
				}
				return null
			}
		}
	}
}
