/*
 * Draws the body composition screen in Compose: a top bar, a scrollable tab row and the selected
 * tab's content, with cards placed beside body-part markers or stacked at the top left. The
 * current tab lives in the view model's selectedTab, which the tab row writes and each card reads.
 * Every card works out its own pro gate from the state, and cardsOf maps each composition tab to
 * its list of cards.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity.Companion.BodyMetricTab
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementBodyPart
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementCardData
import velrato.android.virtuagym.pro.duplex.R
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The body composition screen: a bar with back and the selected coach client, the tabs, and the
 * selected tab's content on the avatar.
 */
@Composable
fun BodyMetricCompositionScreen(viewModel: BodyMetricCompositionViewModel, imageLoader: ImageLoader) {
    val state = viewModel.collectState()
    // Throws ClassCastException when the screen is hosted in any other context; the activity is
    // passed on to the content.
    val activity = LocalContext.current as BodyMetricCompositionActivity
    // Read once here and handed down to the content.
    val isDark = isSystemInDarkTheme()
    Column(Modifier.fillMaxSize().background(colorResource(R.color.bg_screen_primary))) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Back goes through the view model's navigator.
            IconButton(onClick = { viewModel.navigator.goBack() }) {
                Icon(painterResource(R.drawable.ic_arrow_back_white_24dp), contentDescription = stringResource(R.string.body_composition_back))
            }
            if (state.isCoachClientSelected) {
                // Shows the coach client's picture in a 32dp ImageView, cropped to a circle by the
                // image loader in the update block.
                AndroidView(
                    modifier = Modifier.size(32.dp),
                    factory = { ImageView(it) },
                    update = { imageLoader.load(state.coachClientPicture).circleCrop().into(it) }
                )
            }
            // Shows the client's name when a client is selected, else the screen's title.
            Text(
                modifier = Modifier.padding(horizontal = 8.dp),
                text = if (state.isCoachClientSelected) state.coachClientName else stringResource(R.string.body_composition),
                style = VirtuagymTypography.titleMedium
            )
        }
        val selectedTab = viewModel.selectedTab
        // indexOf gives -1 when the selected tab isn't in the list; coercing it to 0 keeps the
        // row's index valid.
        ScrollableTabRow(selectedTabIndex = state.bodyMetricTabs.indexOf(selectedTab.value).coerceAtLeast(0)) {
            state.bodyMetricTabs.forEach { tab ->
                val color = colorResource(if (tab == selectedTab.value) R.color.accent else R.color.fg_text_secondary)
                // A tap writes selectedTab.value, which the tab colors and BodyMetricCardContent
                // read, so the new tab's cards are drawn.
                Tab(selected = tab == selectedTab.value, onClick = { selectedTab.value = tab }) {
                    // The selected tab's title uses the accent color and the others the secondary
                    // text color; the color's packed value is passed in a LongRef.
                    BodyMetricTabTitle(tab, Ref.LongRef().apply { element = color.value.toLong() })(currentComposer, 0)
                }
            }
        }
        // weight(1f) gives the content all the height left below the bar and the tabs; the
        // constraints scope is passed on to the content.
        BoxWithConstraints(Modifier.fillMaxWidth().weight(1f)) {
            BodyMetricCompositionScreenContent(selectedTab, state.userGender, activity, state, viewModel, isDark)(this, currentComposer, 0)
        }
    }
}

/** The selected tab's overlay [measurement] (a drawable) over the avatar; none for null. */
@Composable
fun BodyMetricCompositionScreenImageContent(measurement: Int?) {
    // Without an overlay drawable nothing is drawn.
    measurement ?: return
    // Fills the available height minus the vertical padding; Crop scales the drawable to cover its
    // bounds and cuts off what overflows.
    Image(
        modifier = Modifier
            .fillMaxHeight()
            .padding(vertical = dimensionResource(id = R.dimen.input_spacing)),
        painter = painterResource(measurement),
        contentDescription = "overlay",
        contentScale = ContentScale.Crop
    )
}

/** The totals and the body-part-less cards, one under the other at the top left. */
@Composable
fun BodyMetricCompositionScreenTopLeftContent(
    topLeftMeasurements: List<MeasurementCardData>,
    cardWidth: Dp,
    viewModel: BodyMetricCompositionViewModel
) {
    Column(Modifier.padding(dimensionResource(id = R.dimen.input_spacing))) {
        // Unselected cards are dropped; the rest keep the list's order.
        topLeftMeasurements.filter { it.isSelected }.forEach {
            MeasurementCard(it, cardWidth, viewModel)
        }
    }
}

/**
 * The card of the body part [type] in the selected tab, beside its marker at ([xPosition],
 * [yPosition]) of the available size: to the marker's right with [alignRight], else to its left.
 */
@Composable
fun BodyMetricCardContent(
    type: MeasurementBodyPart?,
    alignRight: Boolean,
    xPosition: Double,
    yPosition: Double,
    cardWidth: Dp,
    viewModel: BodyMetricCompositionViewModel
) {
    val state = viewModel.collectState()
    // Takes the first card of the selected tab whose body part equals type. A null type matches a
    // card without a body part, and OVERVIEW yields no card.
    val measurement = state.cardsOf(viewModel.selectedTab.value)?.find { it.bodyPart == type }
    // Nothing is drawn for a missing or unselected card.
    if (measurement == null || !measurement.isSelected) return
    // The custom layout places the card relative to its marker. The minimum constraints are zeroed
    // so the card keeps its natural size.
    Row(Modifier.layout { measurable, constraints ->
        val placeable = measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
        val markerX = (xPosition * constraints.maxWidth).toInt()
        // Example: with maxWidth 1000 px, xPosition 0.3 and the 12dp gap at 24 px (density 2),
        // markerX is 300. Aligned right, the card starts at 324; otherwise a 200 px card starts at
        // 300 - 24 - 200 = 76.
        val x = if (alignRight) markerX + MARKER_GAP.roundToPx() else markerX - MARKER_GAP.roundToPx() - placeable.width
        // Centers the card on the marker: yPosition 0.5 of an 800 px height, with a 100 px card,
        // gives 400 - 50 = 350.
        val y = (yPosition * constraints.maxHeight - placeable.height / 2).toInt()
        // The reported size is just the card's, while placeRelative offsets it by (x, y) and
        // mirrors x in right-to-left layouts.
        layout(placeable.width, placeable.height) { placeable.placeRelative(x, y) }
    }) {
        MeasurementCard(measurement, cardWidth, viewModel)
    }
}

/**
 * One card: its title, and its value with the unit (a dash without one). Behind the pro gate
 * (the viewer, or the selected coach client, isn't pro) the value stays hidden and a tap offers pro.
 */
@Composable
private fun MeasurementCard(measurement: MeasurementCardData, cardWidth: Dp, viewModel: BodyMetricCompositionViewModel) {
    val state = viewModel.collectState()
    // The pro gate follows the selected coach client when one is selected, else the user.
    val isPro = if (state.isCoachClientSelected) state.isCoachClientPro else state.isUserPro
    // The order of the modifiers matters. The outer 4dp padding lies outside the white rounded
    // background, the click area covers that background, and the inner 8dp padding sits inside it.
    // Clicks are enabled only behind the pro gate. Tests find the card by card_ plus its metric
    // type, for example card_fat_mass.
    Column(
        Modifier
            .padding(vertical = 4.dp)
            .width(cardWidth)
            .background(Color.White, RoundedCornerShape(8.dp))
            .clickable(enabled = !isPro) { viewModel.navigator.openBecomePro(R.string.become_pro_body_composition_message) }
            .padding(8.dp)
            .testTag("card_" + measurement.metricType)
    ) {
        Text(text = measurement.title, style = VirtuagymTypography.labelSmall, color = colorResource(R.color.fg_text_secondary))
        Text(
            text = when {
                // Behind the pro gate the pro text replaces the value, even when no value is
                // stored.
                !isPro -> stringResource(R.string.body_composition_pro)
                // A value of 72.48 with unit kg shows as 72.5 kg, with the locale's decimal mark.
                measurement.value == null -> "-"
                else -> String.format(Locale.getDefault(), "%.1f %s", measurement.value, measurement.unit)
            },
            style = VirtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.Bold),
            color = colorResource(R.color.fg_text_primary)
        )
    }
}

/** The cards of a composition tab; none for the overview. */
fun BodyMetricCompositionState.cardsOf(tab: BodyMetricTab): List<MeasurementCardData>? = when (tab) {
    // This when is exhaustive over BodyMetricTab, so a new tab won't compile until it gets a
    // branch here.
    BodyMetricTab.FAT -> fatMassMetrics
    BodyMetricTab.FAT_FREE -> fatFreeMetrics
    BodyMetricTab.MUSCLE -> muscleMetrics
    BodyMetricTab.WATER -> waterMetrics
    BodyMetricTab.BONE -> boneMetrics
    // Callers get null here and draw no cards.
    BodyMetricTab.OVERVIEW -> null
}

/**
 * The space between a marker and the nearest edge of its card, converted to pixels during layout.
 */
private val MARKER_GAP = 12.dp
