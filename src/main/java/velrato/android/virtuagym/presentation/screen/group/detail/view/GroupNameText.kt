/*
 * Shows the group's name as a lazy-list item in semi-bold black display text, inset 16 dp on each
 * side.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.common.domain.model.group.Group
import velrato.android.compose.theme.VirtuagymTypography

/**
 * Each instance draws the name of the one group it was built with; nothing here reacts to the list
 * scope.
 */
public class GroupNameText(val group: Group) : Function3<LazyItemScope, Composer, Int, Unit> {
  /**
   * Names longer than two lines are cut off after the second line by maxLines.
   */
  public override operator fun invoke(
    items: LazyItemScope,
    it: Composer,
    changed: Int,
  ) {
    // The body is composable; it runs on the composer this item was called with.
    val content: @Composable () -> Unit = {
    Text(
      text = group.name,
      modifier = Modifier.padding(horizontal = 16.dp),
      color = Color.Black,
      maxLines = 2,
      style = VirtuagymTypography.displaySmall.copy(fontWeight = FontWeight.SemiBold),
    )
    }
    // The body runs directly on the caller's composer and change flags, so the text composes
    // inside the enclosing item.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(it, changed)
  }
}
