/*
 * Renders a card with a body mass index value and, below it, a horizontal scale of BMI zones with
 * a tinted marker above the scale. The value comes either from the caller or from
 * BmiInteractor.calculateBmi. It then drives three things: the formatted number, the zone picked
 * by BmiZone.fromValue for the marker tint, and the marker's horizontal offset. The scale draws
 * one coloured bar per BmiZone entry, sized by each zone's weight. Each bar shows its lower bound
 * beneath it, and the final zone also shows its upper bound at the far end.
 */
package velrato.android.features.progress.presentation.widget.bmi

import velrato.android.common.extensions.formatTrimmedDecimal
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import velrato.android.common.domain.UserDetails
import velrato.android.compose.extensions.topInset
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.progress.domain.bmi.BmiInteractor
import velrato.android.virtuagym.pro.duplex.R

/**
 * The modifier goes on the outer Card, so callers control its size and placement. A non-null bmi
 * replaces the interactor calculation entirely.
 */
@Composable
fun BmiWidget(
    modifier: Modifier,
    userDetails: UserDetails,
    bmiInteractor: BmiInteractor,
    bmi: Float? = null
) {
    val cardElevation = CardDefaults.cardElevation(
        defaultElevation = dimensionResource(R.dimen.card_elevation)
    )

    val roundedCornerDimension = dimensionResource(R.dimen.items_corner_radius)
    // One radius from items_corner_radius rounds all four corners of the card.
    val topSegmentShape = RoundedCornerShape(roundedCornerDimension)

    Card(
        modifier = modifier
            .background(colorResource(R.color.bg_screen_primary)),
        shape = topSegmentShape,
        elevation = cardElevation
    ) {
        // Shadows the parameter with a non-null Float, so every use below sees a concrete value.
        // When the caller passed null, calculateBmi runs with the height and weight read from
        // UserDetails, and only its bmi field is kept.
        val bmi = bmi ?: bmiInteractor.calculateBmi(
            height = UserDetails.height,
            weight = UserDetails.weight,
        ).bmi

        // bmi section
        val keyline1 = dimensionResource(id = R.dimen.keyline1).value.dp
        val bmiTitle = stringResource(id = R.string.bmi)
        // Formatted with formatTrimmedDecimal(1), the same call used for the zone bound labels
        // under the bars.
        val bmiValue = bmi.formatTrimmedDecimal(1)
        val contentSpacing = dimensionResource(id = R.dimen.content_spacing).value.dp

        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .background(colorResource(id = R.color.bg_primary_light_secondary_dark)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.padding(start = keyline1, top = keyline1),
                textAlign = TextAlign.Start,
                text = bmiTitle,
                style = VirtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.Bold)
            )

            Text(
                modifier = Modifier.padding(start = keyline1, bottom = contentSpacing),
                text = bmiValue,
                textAlign = TextAlign.Start,
                style = VirtuagymTypography.displaySmall.copy(fontWeight = FontWeight.Bold)
            )

            // bmi scale section
            val zones = BmiInteractor.BmiInfo.BmiZone.entries.toTypedArray()
            // The zone containing the value sets only the marker's tint; the bars below keep their
            // own zone colours.
            val bmiZone = BmiInteractor.BmiInfo.BmiZone.fromValue(bmi)
            // Taken from the configuration's full screen width rather than the card's measured
            // width, so the marker offset depends on the screen size.
            val screenWidth = LocalConfiguration.current.screenWidthDp.dp
            // Added once per preceding zone in the marker offset. It equals the gap left by the
            // two 1dp side paddings between neighbouring bars.
            val spaceBetweenSegments = 2.dp
            val indicatorIcon = painterResource(id = R.drawable.ic_dropdown)
            val indicatorIconColor = ColorFilter.tint(colorResource(id = bmiZone.colorResId))
            val indicatorSize = keyline1

            val startMinValue = BmiInteractor.BmiInfo.BmiZone.UNDERWEIGHT.minInclusive
            val endMaxValue = BmiInteractor.BmiInfo.BmiZone.EXTREMELY_OBESE.maxExclusive
            // Maps the value linearly onto the bar. totalWidth divided by the span from
            // UNDERWEIGHT.minInclusive to EXTREMELY_OBESE.maxExclusive gives dp per BMI unit, then
            // the zone index adds 2dp per gap passed. For example, on a 360dp screen totalWidth is
            // 296dp. If the span were 37 units, each unit would be 8dp, so a value 10 units above
            // the minimum in zone index 1 lands at 80 + 2 = 82dp. The clamp on the Image then
            // keeps the offset between 8dp and 8dp plus totalWidth.
            val normalizedBmiPos = zones.indexOf(BmiInteractor
                .BmiInfo.BmiZone
                .fromValue(bmi)).let {

                val totalWidth = screenWidth - 64.dp
                val segmentWidthDp = totalWidth / (endMaxValue - startMinValue)

                ((bmi - startMinValue) * (segmentWidthDp) + (it * spaceBetweenSegments)).value
            }

            // Add indicator, kept within the bounds of the bar
            Image(
                modifier = Modifier
                    .padding(start = normalizedBmiPos.dp
                        .coerceAtMost(8.dp + (screenWidth - 64.dp))
                        .coerceAtLeast(8.dp))
                    .size(indicatorSize),
                painter = indicatorIcon,
                contentDescription = "bmi_indicator",
                colorFilter = indicatorIconColor
            )

            // Add bmi segmented bar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = keyline1)
                    .padding(
                        bottom = keyline1,
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Resolved once outside the loop and shared by every bound label in the row.
                val labelTypoColor = colorResource(R.color.fg_text_secondary)
                val labelTypo = VirtuagymTypography
                    .bodySmall
                    .copy(fontWeight = FontWeight.Normal)

                // Zones are iterated in entries order, so the first entry gets the rounded left
                // end and the last gets the rounded right end. Middle bars stay square so adjacent
                // bars read as one strip.
                zones.forEachIndexed { index, zone ->
                    val zoneShape = when {
                        index == 0 -> RoundedCornerShape(
                            topStart = 8.dp,
                            topEnd = 0.dp,
                            bottomStart = 8.dp,
                            bottomEnd = 0.dp,
                        )

                        index == zones.size - 1 -> RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 8.dp,
                            bottomStart = 0.dp,
                            bottomEnd = 8.dp,
                        )

                        else -> RoundedCornerShape(0.dp)
                    }

                    // weight splits the row's width in proportion to zone.weight, so bar lengths
                    // follow those weights rather than the zones' min and max bounds.
                    Column(
                        modifier = Modifier
                            .weight(zone.weight),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The 1dp horizontal padding is applied before clip and background, so
                        // each coloured bar is inset by 1dp per side. This leaves a 2dp gap
                        // between neighbours, with the rounded corners drawn inside that inset.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(contentSpacing)
                                .padding(horizontal = 1.dp)
                                .clip(
                                    shape = zoneShape
                                )
                                .background(color = colorResource(id = zone.colorResId))
                        )

                        Box(
                            modifier = Modifier
                                .padding(top = topInset()),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Each bar is labelled with its lower bound at its start, so a
                            // boundary shared by two zones is printed only once.
                            Text(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .padding(bottom = contentSpacing),
                                color = labelTypoColor,
                                textAlign = TextAlign.Start,
                                style = labelTypo,
                                text = zone.minInclusive.formatTrimmedDecimal(1)
                            )

                            // Only the last zone also shows its upper bound, right-aligned across
                            // the full width of its bar, closing the scale at its end.
                            if(index == zones.lastIndex) {
                                Text(
                                    modifier = Modifier
                                        .align(alignment = Alignment.CenterEnd)
                                        .fillMaxWidth()
                                        .padding(bottom = contentSpacing),
                                    color = labelTypoColor,
                                    textAlign = TextAlign.End,
                                    style = labelTypo,
                                    text = zone.maxExclusive.formatTrimmedDecimal(1)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
