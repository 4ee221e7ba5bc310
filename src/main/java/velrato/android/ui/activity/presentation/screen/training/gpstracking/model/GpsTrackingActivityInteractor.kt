package velrato.android.ui.activity.presentation.screen.training.gpstracking.model

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * Picks the activity a GPS workout starts with: the one last tracked, while it can still be
 * tracked, else the first GPS-trackable activity by name.
 */
class GpsTrackingActivityInteractor @Inject constructor() {

    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    suspend fun getPreselectedActivityForGpsTracking(): ActivityDefinition? {
        val trackable = activityDefinitionRepository.findGpsTrackable()
        // The value is -1 when nothing has been stored yet.
        val lastTrackedLocalId = VelratoAppBase.prefs.preferences.getLong(LAST_TRACKED_ACTIVITY, -1)
        // A remembered activity that is no longer trackable falls back to the first trackable one;
        // with none, the result is null.
        return trackable.firstOrNull { it.localId == lastTrackedLocalId } ?: trackable.firstOrNull()
    }

    companion object {
        /** The local id of the activity definition of the last GPS workout. */
        const val LAST_TRACKED_ACTIVITY = "gps_tracking.last_activity_definition"
    }
}
