/*
 * Fills a lazy-list item with a centred empty-state view. The view's text and image come from the
 * group detail state. The class serves as the item's content lambda: invoke builds a composable
 * body, then runs it with the composer and change flags it was handed. The offset and height flag
 * pass straight through to OldEmptyState.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import velrato.android.compose.emptystate.OldEmptyState
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState
import velrato.android.virtuagym.pro.duplex.R

public class EmptyStateContent(
  val state: GroupDetailState,
  val verticalOffset: Long,
  val expandedHeight: Boolean,
) : Function3<LazyItemScope, Composer, Int, Unit> {
  public override operator fun invoke(
    items: LazyItemScope,
    it: Composer,
    changed: Int,
  ) {
    // The body is composable; it runs on the composer this item was called with.
    val content: @Composable () -> Unit = {
    Box(
      modifier = Modifier.fillMaxSize().padding(top = dimensionResource(id = R.dimen.keyline2)),
      contentAlignment = Alignment.Center,
    ) {
      // Both textResId and imageResId must be non-null when this item is composed; either one
      // being null throws here through !!.
      val text = stringResource(id = state.emptyState.textResId!!)
      // The divider below the text is shown only when expandedHeight is false.
      OldEmptyState(
        text = text,
        imageResource = state.emptyState.imageResId!!,
        verticalOffset = verticalOffset,
        expandedHeight = expandedHeight,
        dividerBelowCenterText = !expandedHeight,
      )
    }
    }
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(it, changed)
  }
}
