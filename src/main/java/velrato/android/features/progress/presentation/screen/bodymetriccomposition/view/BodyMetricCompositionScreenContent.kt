/*
 * Renders the body composition screen's content inside a box with constraints, switching on the
 * selected tab. The overview tab hosts a fragment taken from the activity in an embedded container
 * view. Every other tab stacks an avatar, a crossfading overlay and summary cards at the top left.
 * When the data holds per-part values, it also places circle markers with cards at fixed fractions
 * of the available size. Values come only from the state snapshot passed in, while the view model
 * is handed on to the card composables.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.domain.model.gender.Gender
import velrato.android.virtuagym.pro.duplex.R
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementBodyPart

/**
 * Holds everything one render needs as constructor values; reading selectedTab.value during
 * composition makes a tab change recompose this content.
 */
internal class BodyMetricCompositionScreenContent(
    private val selectedTab: MutableState<BodyMetricCompositionActivity.Companion.BodyMetricTab>,
    private val gender: Gender,
    private val activity: BodyMetricCompositionActivity,
    private val state: BodyMetricCompositionState,
    private val viewModel: BodyMetricCompositionViewModel,
    private val isDark: Boolean
) : @Composable (BoxWithConstraintsScope, Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: BoxWithConstraintsScope,
        it: Composer,
        traceInformation: Int
    ) {
        // OVERVIEW shows the fragment; all other tabs share the avatar layout below, with per-tab
        // choices made by further matches on the same value.
        when (selectedTab.value) {
            BodyMetricCompositionActivity.Companion.BodyMetricTab.OVERVIEW -> {
                val fragment = activity.getBodyCompositionFragment()
                val supportFragmentManager = activity.supportFragmentManager

                // The container gets a fixed resource id because the fragment manager places
                // fragments by container view id, not by view reference.
                AndroidView(
                    modifier = Modifier.fillMaxSize(),
                    factory = { FragmentContainerView(it).apply { id = R.id.body_composition_container } },
                    update = { fragmentContainerView ->
                        supportFragmentManager.commit {
                            // Lets the fragment manager reorder operations within the transaction;
                            // replace removes any fragment already in that container before adding
                            // this one.
                            setReorderingAllowed(true)
                            replace(fragmentContainerView.id, fragment)
                        }
                    }
                )
            }

            else -> {
                // Picks the overlay drawable by tab and gender; any gender other than FEMALE gets
                // the male art, and a tab outside these five yields null, which is still handed to
                // the image content.
                val overlayImage = when (selectedTab.value) {
                    BodyMetricCompositionActivity.Companion.BodyMetricTab.FAT -> if (gender == Gender.FEMALE) {
                        R.drawable.body_overlay_fat_f
                    } else {
                        R.drawable.body_overlay_fat_m
                    }

                    BodyMetricCompositionActivity.Companion.BodyMetricTab.FAT_FREE -> if (gender == Gender.FEMALE) {
                        R.drawable.body_overlay_fat_free_f
                    } else {
                        R.drawable.body_overlay_fat_free_m
                    }

                    BodyMetricCompositionActivity.Companion.BodyMetricTab.MUSCLE -> if (gender == Gender.FEMALE) {
                        R.drawable.body_overlay_muscle_f
                    } else {
                        R.drawable.body_overlay_muscle_m
                    }

                    BodyMetricCompositionActivity.Companion.BodyMetricTab.WATER -> if (gender == Gender.FEMALE) {
                        R.drawable.body_overlay_water_f
                    } else {
                        R.drawable.body_overlay_water_m
                    }

                    BodyMetricCompositionActivity.Companion.BodyMetricTab.BONE -> if (gender == Gender.FEMALE) {
                        R.drawable.body_overlay_bone_f
                    } else {
                        R.drawable.body_overlay_bone_m
                    }

                    else -> null
                }

                // The list can be null here, which leaves no top-left cards and no markers further
                // down.
                val measurements = when (selectedTab.value) {
                    BodyMetricCompositionActivity.Companion.BodyMetricTab.FAT -> state.fatMassMetrics
                    BodyMetricCompositionActivity.Companion.BodyMetricTab.FAT_FREE -> state.fatFreeMetrics
                    BodyMetricCompositionActivity.Companion.BodyMetricTab.MUSCLE -> state.muscleMetrics
                    BodyMetricCompositionActivity.Companion.BodyMetricTab.WATER -> state.waterMetrics
                    BodyMetricCompositionActivity.Companion.BodyMetricTab.BONE -> state.boneMetrics
                    else -> null
                }

                // FEMALE gets the female avatar and every other gender the male one, each with a
                // dark variant when isDark is set.
                val image = if (gender == Gender.FEMALE) {
                    if (isDark) R.drawable.body_scan_avatar_f_dark else R.drawable.body_scan_avatar_f
                } else {
                    if (isDark) R.drawable.body_scan_avatar_m_dark else R.drawable.body_scan_avatar_m
                }

                // A quarter of the maximum width in pixels, divided as integers before conversion;
                // for example 1080 px at density 3 gives 270 px, which is 90 dp.
                val cardWidth = with(LocalDensity.current) { (scope.constraints.maxWidth / 4).toDp() }

                // The avatar fills the height and is cropped; the overlay column is drawn over it
                // because later children of the box draw on top.
                Image(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(vertical = dimensionResource(id = R.dimen.input_spacing)),
                    painter = rememberAsyncImagePainter(image),
                    contentDescription = "avatar",
                    contentScale = ContentScale.Crop
                )

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Fades over 750 ms when the overlay id changes between tabs instead of
                    // swapping the image at once.
                    Crossfade(
                        targetState = overlayImage,
                        animationSpec = tween(durationMillis = 750),
                        label = "image_transition",
                        content = { measurement ->
                            BodyMetricCompositionScreenImageContent(measurement = measurement)
                        }
                    )
                }

                // TOTAL entries come first and entries without a body part are appended after
                // them, so the top-left list keeps that order; with a null list it starts empty.
                val topLeftMeasurements = measurements?.filter {
                    it.bodyPart == MeasurementBodyPart.TOTAL
                }?.toMutableList() ?: mutableListOf()

                measurements?.let { topLeftMeasurements.addAll(it.filter { it.bodyPart == null }) }

                // Shown only when at least one total or unassigned value exists; a new list is
                // built on each composition and passed as the crossfade target.
                if (topLeftMeasurements.isNotEmpty()) {
                    Crossfade(
                        targetState = topLeftMeasurements,
                        animationSpec = tween(durationMillis = 500),
                        label = "top_left_transition",
                        content = { measurement ->
                            BodyMetricCompositionScreenTopLeftContent(
                                topLeftMeasurements = measurement,
                                cardWidth = cardWidth,
                                viewModel = viewModel
                            )
                        }
                    )
                }

                // Markers appear only with fewer than two top-left entries and more than two
                // values in all; for example one TOTAL plus five body parts gives 1 and 6, so
                // markers are drawn, while a null list gives 0 and skips them.
                if (topLeftMeasurements.size < 2 && (measurements?.size ?: 0) > 2) {
                    // Define positions for each body part, as fractions of the available size
                    val positions = mapOf(
                        Pair(0.50, 0.25),
                        Pair(0.32, 0.34),
                        Pair(0.68, 0.34),
                        Pair(0.42, 0.65),
                        Pair(0.58, 0.65),
                    )

                    // Keys are the x fractions, all distinct, so none of the five pairs is
                    // dropped; mapOf keeps insertion order, and each entry destructures into its x
                    // and y fraction.
                    positions.entries.forEachIndexed { index, (xPosition, yPosition) ->
                        // The body part belonging to a position follows from its order in the map
                        val type = when (index) {
                            0 -> MeasurementBodyPart.TORSO
                            1 -> MeasurementBodyPart.RIGHT_ARM
                            2 -> MeasurementBodyPart.LEFT_ARM
                            3 -> MeasurementBodyPart.RIGHT_LEG
                            4 -> MeasurementBodyPart.LEFT_LEG
                            else -> null
                        }

                        // A circle marker is drawn at each of the five positions even when no
                        // measurement exists for that part.
                        Image(
                            painter = rememberAsyncImagePainter(R.drawable.circle_with_white_outline),
                            contentDescription = null,
                            modifier = Modifier.layout { measurable, constraints ->
                                val placeable = measurable.measure(constraints)

                                // Calculate the position based on the percentage
                                val x =
                                    (xPosition * constraints.maxWidth - placeable.width / 2).toInt()
                                // Centres the marker on the fraction; with a max width of 1000 and
                                // a 40 px wide image, x is 0.32 * 1000 - 20 = 300. Half sizes use
                                // integer division before the double math.
                                val y =
                                    (yPosition * constraints.maxHeight - placeable.height / 2).toInt()

                                // Reports only the marker's own size, so the offset moves the
                                // drawing without enlarging the space it claims; placeRelative
                                // mirrors x in right-to-left layouts.
                                layout(placeable.width, placeable.height) {
                                    placeable.placeRelative(x, y)
                                }
                            }
                        )

                        // Takes the first measurement for this part; with no match no card is
                        // drawn.
                        val measurement = measurements?.find { it.bodyPart == type }
                        measurement?.let {
                            // The card gets the found measurement's part, which equals type;
                            // alignRight is true for both arms and the left leg, false for the
                            // torso and right leg.
                            Crossfade(
                                targetState = measurement,
                                animationSpec = tween(durationMillis = 500),
                                label = "card_transition",
                                content = { measurement ->
                                    BodyMetricCardContent(
                                        type = measurement.bodyPart,
                                        alignRight = type !in listOf(
                                            MeasurementBodyPart.TORSO,
                                            MeasurementBodyPart.RIGHT_LEG
                                        ),
                                        xPosition = xPosition,
                                        yPosition = yPosition,
                                        cardWidth = cardWidth,
                                        viewModel = viewModel
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
