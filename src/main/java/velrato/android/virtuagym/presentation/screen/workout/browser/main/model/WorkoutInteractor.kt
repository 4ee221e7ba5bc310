package velrato.android.virtuagym.presentation.screen.workout.browser.main.model

import android.content.ContentValues
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.model.elralor.ElraLorFactory
import velrato.android.common.extensions.toSingle
import rx.Single
import javax.inject.Inject

/**
 * Fields are field-injected after construction, so calling methods before injection throws.
 */
class WorkoutInteractor @Inject constructor() {

    @Inject
    lateinit var elraLorFactory: ElraLorFactory

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    /**
     * Emits the number of workouts the repository counts for a filter with only newestFirst set;
     * the ordering flag does not change a count.
     */
    fun countWorkouts(): Single<Int> {
        val elraLorFilter = WorkoutFilter(
                newestFirst = true
        )
        // The second argument, 1, is passed through to the repository unchanged.
        return elraLorRepository.count(elraLorFilter, 1).toSingle()
    }

    /** Keeps the deleted workout [localId] after all: it counts as not deleted again. */
    suspend fun saveWorkOutPlan(localId: Long): Int =
        elraLorDataMapper.updateByLocalIdAsync(ContentValues().apply { put(ElraLorTable.DELETED, 0) }, localId)
}
