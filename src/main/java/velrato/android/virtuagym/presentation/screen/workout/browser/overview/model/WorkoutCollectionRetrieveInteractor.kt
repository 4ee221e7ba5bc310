/*
 * Builds the list of workout collections for the overview screen, running all lookups on the IO
 * dispatcher. The created-by-me collection comes first, then previously planned workouts, then one
 * collection per goal group. The dependencies are field-injected, so they must be set before
 * getWorkoutCollections is called.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.CompactWorkoutCreateItem
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WorkoutCollectionRetrieveInteractor @Inject constructor() {
    
    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor
    
    @Inject
    lateinit var interactor: WorkoutPreviewRetrieveInteractor
    
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    
    @Inject
    lateinit var clubFeatures: ClubFeatures
    
    /**
     * Each step runs only after the one before has finished, so the result order matches the order
     * of the add calls.
     */
    suspend fun getWorkoutCollections(): List<WorkoutCollectionViewModel> = withContext(Dispatchers.IO) {
        val collections = ArrayList<WorkoutCollectionViewModel>()
        val createdByMeCollection = getCreatedByMeWorkoutCollection()
        collections.add(createdByMeCollection)
        
        val previouslyCreatedCollection = getPreviouslyCreatedCollection()
        collections.add(previouslyCreatedCollection)
        
        val workoutByGoalCollections = getWorkoutByGoalCollections()
        collections.addAll(workoutByGoalCollections)
        
        return@withContext collections
    }
    
    private suspend fun getCreatedByMeWorkoutCollection(): WorkoutCollectionViewModel {
        val ownWorkouts = interactor.getCreatedByMeWorkouts().toMutableList()
        // Checked before the create item is added, so that item alone never makes the collection
        // count as having workouts.
        val hasWorkouts = ownWorkouts.isNotEmpty()
        if (clubFeatures.isPlanCreationEnabled()) {
            // Inserted at index 0 so it is shown ahead of the user's own workouts.
            ownWorkouts.add(0, CompactWorkoutCreateItem())
        }
        val title = resourceRetriever.getString(R.string.created_by_me)
        
        // Of the three collection builders, only this one passes true as the third argument.
        return WorkoutCollectionViewModel(
            title,
            ownWorkouts,
            true,
            emptyList(),
            0,
            hasWorkouts,
            false
        )
    }
    
    private suspend fun getPreviouslyCreatedCollection(): WorkoutCollectionViewModel {
        val previouslyPerformedWorkouts = interactor.getPreviouslyPlannedWorkouts().toMutableList()
        val hasPreviousWorkouts = previouslyPerformedWorkouts.isNotEmpty()
        val title = resourceRetriever.getString(R.string.previously_planned)
        
        // Of the three collection builders, only this one passes true as the last argument.
        return WorkoutCollectionViewModel(
            title,
            previouslyPerformedWorkouts,
            false,
            emptyList(),
            0,
            hasPreviousWorkouts,
            true
        )
    }
    
    private suspend fun getWorkoutByGoalCollections(): List<WorkoutCollectionViewModel> {
        val goals = goalRetrieveInteractor.retrieveGoals()
        
        // Completed (active) goals each get their own collection, the other goals (inactive, named
        // "other") share one
        val goalGroups: MutableList<List<Goal>> = ArrayList()
        // groupBy keeps keys in the order they first appear, so for goals A (active), B
        // (inactive), C (active) this gives [A], [C], [B], while an inactive first goal puts the
        // shared group first. A null isActive throws here.
        goals.groupBy { it.isActive }.forEach { (isCompleted, goalsGroup) ->
            if (isCompleted!!) {
                goalsGroup.forEach {
                    goalGroups.add(
                        listOf(it)
                    )
                }
            } else {
                goalGroups.add(goalsGroup)
            }
        }
        
        // Goal collections get positions 1 and up, after the fixed collections that use 0, and
        // always pass true for the has-workouts argument.
        val workoutsByGoal = goalGroups.mapIndexed { index, group ->
            WorkoutCollectionViewModel(
                group[0].name,
                interactor.getWorkoutsByGoals(group, null).toMutableList(),
                false,
                group,
                index + 1,
                true,
                false
            )
        }
        
        return workoutsByGoal
    }

    companion object
}
