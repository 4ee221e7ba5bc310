/*
 * Draws one option of the bottom selection menu as an icon stacked above its title. A single
 * color, chosen from whether the option is active and which option it is, tints both the icon and
 * the text.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.SelectionMenuOption
import velrato.android.virtuagym.pro.duplex.R

class BottomSelectionMenuItem(
  val menuOption: SelectionMenuOption
) {
  @Composable
  operator fun invoke() {
    // An inactive option is always neutral, whatever its kind, so an inactive DELETE is neutral
    // rather than red. Only when active does DELETE turn red, while every other active option
    // turns white.
    val tintColorResId = if (menuOption.isActive) {
      when (menuOption) {
        SelectionMenuOption.DELETE -> R.color.red
        else -> R.color.white
      }
    } else {
      R.color.neutral
    }
    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // The icon and the text both read tintColorResId, so they always share one color.
      Icon(
        painter = painterResource(menuOption.iconResId),
        contentDescription = null,
        modifier = Modifier.size(28.dp),
        tint = colorResource(tintColorResId),
      )
      Text(
        text = stringResource(menuOption.titleResId),
        color = colorResource(tintColorResId),
        style = VirtuagymTypography.bodySmall
      )
    }
  }
}
