/*
 * Turns lists of body metrics into measurement cards for the screen. Each entry of a
 * caller-supplied list of metric types becomes one card, in that list's order. The card's value
 * comes from the first metric whose type matches, and its selected flag comes from a lookup map.
 * Titles and unit names are resolved through the injected resourceRetriever, which must be set
 * before either method runs.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

class MeasurementDataMapper @Inject constructor() {

    /**
     * Field injection: reading it before injection has run throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * Builds one card per pair in bodyPartPairs. Every card shows the unit name of the metric
     * matching metricKey, rather than each card's own metric unit.
     */
    fun createBodyPartCards(
        metrics: List<BodyMetric?>,
        selectedStates: Map<String, Boolean>,
        metricKey: String,
        bodyPartPairs: List<Pair<String, MeasurementBodyPart>>
    ): ArrayList<MeasurementCardData> {
        // The unit of the metric matching metricKey is used for all cards; defaults to kilograms.
        val weightUnit = metrics.find { it?.type == metricKey }?.unit?.let { WeightUnit.fromString(it) } ?: WeightUnit.KG
        return bodyPartPairs.map { (metricType, bodyPart) ->
            val value = metrics.find { it?.type == metricType }?.value
            return@map MeasurementCardData(
                value = value,
                unit = resourceRetriever.getString(weightUnit.nameResId),
                title = resourceRetriever.getString(bodyPart.titleResId).uppercase(),
                bodyPart = bodyPart,
                metricType = metricType,
                isSelected = selectedStates[metricType] ?: false
            )
        } as ArrayList
    }

    /**
     * Works like createBodyPartCards, but every card uses the caller's unitText and a title
     * resource given directly.
     */
    fun createMeasurementCards(
        metrics: List<BodyMetric?>,
        selectedStates: Map<String, Boolean>,
        bodyPartTitles: List<Pair<String, Int>>,
        unitText: String
    ): ArrayList<MeasurementCardData> {
        return bodyPartTitles.map { (metricType, titleRes) ->
            val value = metrics.find { it?.type == metricType }?.value
            return@map MeasurementCardData(
                value = value,
                unit = unitText,
                title = resourceRetriever.getString(titleRes).uppercase(),
                bodyPart = if (titleRes == R.string.total) MeasurementBodyPart.TOTAL else null,
                metricType = metricType,
                isSelected = selectedStates[metricType] ?: false
            )
        } as ArrayList
    }
}
