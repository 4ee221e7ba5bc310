package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

/**
 * One card of the body composition screen: the latest [value] of the metric [metricType] (null
 * when none is stored) in [unit], titled [title]; [bodyPart] places it on the avatar (TOTAL and
 * null go top left) and [isSelected] tells whether the metric's definition is shown.
 */
data class MeasurementCardData(
    val value: Float?,
    val unit: String,
    val title: String,
    val bodyPart: MeasurementBodyPart?,
    val metricType: String,
    val isSelected: Boolean
)
