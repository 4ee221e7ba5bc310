/*
 * Renders the group detail image as a lazy-list item. The background URL comes from the state, and
 * the id comes from the header item, or is 0 when there is no header item. Taps on the image reach
 * the view model through a callback remembered per view model instance, so recompositions reuse
 * the same lambda.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState

public class GroupDetailStateContent(
  val state: GroupDetailState,
  val loader: ImageLoader,
  val model: GroupDetailViewModel,
) : Function3<LazyItemScope, Composer, Int, Unit> {
  public override operator fun invoke(
    items: LazyItemScope,
    it: Composer,
    changed: Int,
  ) {
    // The body is composable; it runs on the composer this item was called with.
    val content: @Composable () -> Unit = {
    val group = state.headerItem
    val groupId = group?.id ?: 0
    // Recreated only when the view model instance changes
    val function = remember<() -> Unit>(model) {
      {
        // Forwards the tap to the view model this item was built with.
        model.onImageClicked()
      }
    }
    GroupDetailImage(
      backgroundImageUrl = state.backgroundImageUrl,
      id = groupId,
      loader = loader,
      callback = function,
    )
    }
    // Runs the body with the composer and change flags this item received.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(it, changed)
  }
}
