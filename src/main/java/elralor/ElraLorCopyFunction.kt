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
							null,
							null,
							referenceExistingElraLor.name,
							Timestamp.now(),
							copiedElraLorTimestamp!!.toLong(),
							referenceExistingElraLor.thumbnail,
							referenceExistingElraLor.description,
							referenceExistingElraLor.difficulty,
							referenceExistingElraLor.weeks,
							referenceExistingElraLor.goal,
							Privacy.MYSELF,
							referenceExistingElraLor.priceVirtuagymEuro,
							referenceExistingElraLor.equipmentKeys,
							referenceExistingElraLor.dayNames,
							referenceExistingElraLor.isPublic,
							referenceExistingElraLor.publicationStatusMessage,
							referenceExistingElraLor.commReviewStatus,
							referenceExistingElraLor.workoutsPerWeek,
							true,
							false,
							true,
							false,
							null,
							false,
							true,
							ArrayList()
					)
				}
				return null
			}
		}
	}
}
