/*
 * Renders the client's profile facts (age, weight, height, main goal, injuries and chronic
 * diseases) as a column of pill-shaped chips above the AI workout chat. ClientInfoChips reads
 * everything from AiWorkoutChatState.clientInfo and emits one ClientInfoChip for each fact that is
 * present, always in that order. A chip shows as selected only when its ClientInfoType is in
 * selectedInfoTypes. Clicks go to the view model through ClientInfoClickAction. Injury and disease
 * values are turned into localized names where they match a known enum, and long injury lists are
 * shortened to fit.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.compose.extensions.textSpacing
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.coaching.domain.model.medicalinfo.ChronicDisease
import velrato.android.coaching.domain.model.medicalinfo.Injury
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.features.ai_workout_generator.screen.chat.model.ClientInfoType
import velrato.android.virtuagym.pro.duplex.R
import java.util.Locale

/**
 * Draws one chip with a bold title and a plain subtitle on a single line. The accent color appears
 * only as the border, and only when the chip is selected.
 */
@JvmName("ClientInfoChip") // Java calls it (its restart lambda) by its plain name
@Composable
fun ClientInfoChip(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    icon: Painter? = null,
    contentDescription: String? = null,
    color: Color,
    isSelected: Boolean,
    isSubtitleEllipsized: Boolean = true,
    onClick: () -> Unit
) {
    // An empty title throws IllegalArgumentException during composition, so every caller must pass
    // a non-empty title.
    require(title.isNotEmpty()) { "ClientInfoChip must have either text or an icon" }
    
    val unselectedBorderColor = Color(0xFFEEEEEE)
    // The same content color tints the title, subtitle and icon, so selection changes all text and
    // icon color together.
    val contentColor = if (isSelected) 
        colorResource(R.color.fg_text_primary) 
    else 
        colorResource(R.color.neutral)
        
    // Unselected chips get a fixed neutral border instead of the accent color.
    val actualBorderColor = if (isSelected) 
        color 
    else 
        unselectedBorderColor

    // RoundedCornerShape(50) is a percentage, which gives a full pill shape at any height;
    // defaultMinSize keeps the chip at least 32 dp tall while still letting it grow.
    SuggestionChip(
        modifier = modifier.defaultMinSize(minHeight = 32.dp),
        onClick = onClick,
        label = {
            if (title.isNotEmpty()) {
                Text(
                    modifier = Modifier
                        .padding(end = textSpacing()),
                    text = title,
                    color = contentColor,
                    fontStyle = null,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,

                    style = VirtuagymTypography.bodyMedium.copy(
                        fontSize = 14.sp,
                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                    ),
                )
                // With isSubtitleEllipsized false the subtitle keeps one line but is not cut with
                // an ellipsis; the injuries chip relies on this because its text is shortened
                // before it gets here.
                Text(
                    text = subtitle,
                    color = contentColor,
                    fontStyle = null,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    overflow = if (isSubtitleEllipsized) TextOverflow.Ellipsis else TextOverflow.Visible,
                    maxLines = 1,
                    style = VirtuagymTypography.bodyMedium.copy(
                        fontSize = 14.sp,
                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                    )
                )
            } else if (icon != null) {
                Icon(
                    painter = icon,
                    contentDescription = contentDescription,
                    tint = contentColor
                )
            }
        },
        icon = icon?.let {
            {
                // When a painter is given, it also fills the chip's leading icon slot, with the
                // same tint as the label.
                Icon(
                    painter = it,
                    contentDescription = null,
                    tint = contentColor
                )
            }
        },
        shape = RoundedCornerShape(50),
        colors =
        SuggestionChipDefaults.suggestionChipColors(
            containerColor = colorResource(R.color.bg_screen_primary),
            labelColor =contentColor,
            iconContentColor = contentColor
        ),
        border = BorderStroke(1.dp, actualBorderColor),
    )
}

/**
 * Builds the chip column from the current chat state. The parts are checked one by one, so each
 * present fact adds exactly one chip.
 */
@Composable
fun ClientInfoChips(
    state: AiWorkoutChatState,
    accentColor: AccentColor,
    viewModel: AiWorkoutChatViewModel,
    modifier: Modifier = Modifier
) {
    val clientInfo = state.clientInfo
    val mainGoal = clientInfo.mainGoal
    val height = clientInfo.height
    val weight = clientInfo.weight
    val age = clientInfo.age
    val injuries = clientInfo.injuries
    
    // The whole column, including its white background, is skipped unless at least one of these
    // five values is present; an age of zero or less counts as unknown.
    if (listOf(
            mainGoal != null,
            injuries.isNotEmpty(),
            weight != null,
            height != null,
            age > 0
        ).any { it }) {
        
        // The negative spacing of 4 dp pulls neighbouring chips closer together than their own
        // outer padding would place them.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 8.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.spacedBy((-4).dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The accent is read once and shared by every chip as its selected border color.
            val color = Color(accentColor.getColor())
            // A plain Context is used for the enum lookups below because composable calls such as
            // stringResource cannot sit inside a try/catch.
            val context = LocalContext.current
            val selectedTypes = clientInfo.selectedInfoTypes

            if (age > 0) {
                // Each chip switches its own type in or out of the request.
                ClientInfoChip(
                    title = stringResource(R.string.ai_workout_age_chip),
                    subtitle = age.toString(),
                    color = color,
                    isSelected = selectedTypes.contains(ClientInfoType.AGE),
                    onClick = ClientInfoClickAction(viewModel, 6)
                )
            }
            
            // The weight subtitle joins the value from displayValue() with the localized unit
            // name, for example "80 kg".
            weight?.let {
                ClientInfoChip(
                    title = stringResource(R.string.ai_workout_weight_chip),
                    subtitle = "${it.displayValue()} ${stringResource(it.unit.nameResId)}",
                    color = color,
                    isSelected = selectedTypes.contains(ClientInfoType.WEIGHT),
                    onClick = ClientInfoClickAction(viewModel, 7)
                )
            }
            
            // Height uses its raw value rather than a display helper, followed by the localized
            // unit name.
            height?.let {
                ClientInfoChip(
                    title = stringResource(R.string.ai_workout_height_chip),
                    subtitle = "${it.value} ${stringResource(it.unit.nameResId)}",
                    color = color,
                    isSelected = selectedTypes.contains(ClientInfoType.HEIGHT),
                    onClick = ClientInfoClickAction(viewModel, 8)
                )
            }
            
            // The goal chip shows the goal's name property as is, with no localization step.
            mainGoal?.let {
                ClientInfoChip(
                    title = stringResource(R.string.ai_workout_goal_chip),
                    subtitle = it.name,
                    color = color,
                    isSelected = selectedTypes.contains(ClientInfoType.GOAL),
                    onClick = ClientInfoClickAction(viewModel, 9)
                )
            }
            
            if (injuries.isNotEmpty()) {
                // Each raw injury value is upper-cased with Locale.ENGLISH, so device-locale case
                // rules cannot change the letters, and then matched to an Injury constant. If
                // there is no match, valueOf throws and the raw text is shown instead.
                val mappedInjuries = injuries.map { injury ->
                    try {
                        val injuryEnum = Injury.valueOf(injury.value.uppercase(Locale.ENGLISH))

                            context.getString(injuryEnum.nameResId)
                    } catch (e: Exception) {
                        injury.value
                    }
                }
                
                // Two or fewer injuries are shown in full; the chip is then not ellipsized, so a
                // long pair stays on one line.
                val injuriesText = if (mappedInjuries.size <= 2) {
                    mappedInjuries.joinToString(", ")
                } else {
                    // Sort by length to include shorter names first
                    val sortedInjuries = mappedInjuries.sortedBy { it.length }
                    // Injuries are added greedily, shortest first, while the joined text stays
                    // within 10 characters. For Knee, Back and Shoulder: "Knee" (4) fits, "Knee,
                    // Back" (10) fits, and "Knee, Back, Shoulder" (20) does not, giving "Knee,
                    // Back +1". Because the names are sorted by length, once one is skipped every
                    // later one is skipped too.
                    val displayedInjuries = mutableListOf<String>()
                    val displayedIndices = mutableSetOf<Int>()
                    
                    for (i in sortedInjuries.indices) {
                        val injury = sortedInjuries[i]
                        // Check if adding this injury would make the text too long
                        val textWithInjury = if (displayedInjuries.isEmpty()) {
                            injury
                        } else {
                            "${displayedInjuries.joinToString(", ")}, $injury"
                        }
                        
                        if (textWithInjury.length <= 10) {
                            displayedInjuries.add(injury)
                            displayedIndices.add(i)
                        }
                    }
                    // If even the shortest name is longer than 10 characters, nothing is displayed
                    // and the subtitle becomes just " +N" for all N injuries.
                    val remainingCount = mappedInjuries.size - displayedIndices.size
                    
                    if (remainingCount > 0) {
                        "${displayedInjuries.joinToString(", ")} +$remainingCount"
                    } else {
                        displayedInjuries.joinToString(", ")
                    }
                }
                
                ClientInfoChip(
                    title = stringResource(R.string.ai_workout_injuries_chip),
                    subtitle = injuriesText,
                    color = color,
                    isSelected = selectedTypes.contains(ClientInfoType.INJURIES),
                    isSubtitleEllipsized = false,
                    onClick = ClientInfoClickAction(viewModel, 10)
                )
            }

            val chronicDiseases = clientInfo.chronicDiseases
            if (chronicDiseases.isNotEmpty()) {
                // Chronic diseases use the same enum lookup and fallback as injuries, but all
                // names are joined without a length limit and rely on the chip's default ellipsis.
                val mappedDiseases = chronicDiseases.map { disease ->
                    try {
                        val diseaseEnum = ChronicDisease.valueOf(disease.value.uppercase(Locale.ENGLISH))
                        context.getString(diseaseEnum.nameResId)
                    } catch (e: Exception) {
                        disease.value
                    }
                }
                
                ClientInfoChip(
                    title = stringResource(R.string.ai_workout_chronic_diseases_chip),
                    subtitle = mappedDiseases.joinToString(", "),
                    color = color,
                    isSelected = selectedTypes.contains(ClientInfoType.CHRONIC_DISEASES),
                    onClick = ClientInfoClickAction(viewModel, 11)
                )
            }
        }
    }
}
