package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * What the workout's summary is written with: its texts and its duration's format.
 */
class WorkoutDetailHeaderItemMapper @Inject constructor() {

    /**
     * Both fields are set by injection; reading one before then throws.
     */
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var durationFormatter: DurationFormatter
}
