/*
 * Shows the group header as a lazy-list item. The title comes from the state's header item and is
 * null when that item is missing. The deeplink handler and club id pass through unchanged.
 * isUserAdmin is true exactly when the group reports that it is not restricted.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import velrato.android.common.domain.model.group.Group
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState

public class GroupHeaderContent(
  val state: GroupDetailState,
  val group: Group,
  val handler: DeeplinkHandler,
  val clubId: Long,
) : Function3<LazyItemScope, Composer, Int, Unit> {
  public override operator fun invoke(
    items: LazyItemScope,
    it: Composer,
    changed: Int,
  ) {
    // The body is composable; it runs on the composer this item was called with.
    val content: @Composable () -> Unit = {
    val headerItem = state.headerItem
    GroupHeader(
      title = headerItem?.title,
      isUserAdmin = !group.isRestricted(),
      handler = handler,
      clubId = clubId,
    )
    }
    // Runs the body with the caller's composer and change flags, so the header composes as part of
    // the enclosing item.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(it, changed)
  }
}
