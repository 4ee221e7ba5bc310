/*
 * Fills a lazy list with the leaderboard tab from one LeaderboardState snapshot, always in this
 * order: header, privacy error or notice, refresh status, pinned current-user row, then the
 * entries or their loading, error or empty item, load-more, and a footer spacer. Implementing
 * (LazyListScope) -> Unit lets an instance be handed over as list content. Callbacks and the image
 * loader are only passed on to child composables.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyListScope
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardPeriodOption
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.CoroutineScope

class LeaderboardTabContent(
    private val state: LeaderboardState,
    private val viewModel: LeaderboardViewModel,
    private val userId: Long,
    private val onEntryClick: () -> Unit,
    private val onRetryClick: () -> Unit,
    private val imageLoader: ImageLoader,
    private val onUserClick: (Long) -> Unit,
    private val bottomPadding: Long,
    private val coroutineScope: CoroutineScope
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {

        scope.item {
            LeaderboardTabHeader(
                viewModel = viewModel,
                state = state,
                userId = userId,
                onEntryClick = onEntryClick,
                onRetryClick = onRetryClick,
            )
        }

        val privacyState = state.userPrivacy
        val updateState = state.privacyUpdate
        // Any ApiResult state other than Loading and Error, in either request, passes this check.
        val canShowNotice =
            privacyState !is ApiResult.Loading &&
                updateState !is ApiResult.Loading &&
                privacyState !is ApiResult.Error &&
                updateState !is ApiResult.Error

        // When the view model reports empty, the privacy error item replaces the notice even if
        // privacy loaded. The two are never added together.
        if (viewModel.isEmpty() || privacyState is ApiResult.Error) {
            scope.item {
                LeaderboardUserPrivacyError(
                    state = state,
                    imageLoader = imageLoader,
                    onUserClick = onUserClick
                )
            }
        } else if (canShowNotice) {
            scope.item {
                // Hide the privacy notice until privacy and update responses have returned successfully.
                LeaderboardPrivacyNotice(
                    bottomPadding = bottomPadding,
                    userId = userId,
                    coroutineScope = coroutineScope,
                    viewModel = viewModel
                )
            }
        }

        when {
            // Error is checked before Loading, so if one request failed while the other is
            // loading, only the refresh error shows. If neither is in either state, nothing is
            // added.
            privacyState is ApiResult.Error || updateState is ApiResult.Error -> {
                scope.item {
                    LeaderboardRefreshError(
                        bottomPadding = bottomPadding
                    )
                }
            }

            privacyState is ApiResult.Loading || updateState is ApiResult.Loading -> {
                scope.item {
                    LeaderboardRefreshIndicator(
                        bottomPadding = bottomPadding
                    )
                }
            }
        }

        // The pinned row appears for rank 6 or lower, or when the entry is hidden or private. A
        // null flag counts as false, so a visible user ranked 3 gets no pinned row.
        state.userEntry?.let { userEntry ->
            if (userEntry.rank > 5 || userEntry.isHidden == true || userEntry.isPrivate == true) {
                scope.item {
                    LeaderboardCurrentUserRow(
                        entry = userEntry,
                        imageLoader = imageLoader,
                        bottomPadding = bottomPadding,
                        onUserClick = onUserClick
                    )
                }
            }
        }

        // Any other entriesResult state adds no list items.
        when (val entriesState = state.entriesResult) {
            is ApiResult.Success -> {
                // A Success with null entries draws no rows and no empty state, because the empty
                // check below needs a non-null empty list.
                val entries = state.entries.orEmpty()
                // Keys come from userId, so duplicate user ids would break Compose's unique-key
                // rule. contentType keeps private and public rows in separate reuse pools.
                scope.items(
                    count = entries.size,
                    key = { index -> entries[index].userId },
                    contentType = { index -> entries[index].isPrivate }
                ) { index: Int ->
                    LeaderboardEntryItem(
                        entries = entries,
                        imageLoader = imageLoader,
                        bottomPadding = bottomPadding,
                        state = state,
                        onUserClick = onUserClick,
                        index = index
                    )
                }

                // Only show the empty state when the leaderboard is empty for the selected period.
                if (state.entries?.isEmpty() == true) {
                    scope.item {
                        val emptyStateMessage =
                            when (state.periodOption) {
                                // Only the current week and month get the current-timeframe text.
                                // Every other period option falls to the past-timeframe message.
                                LeaderboardPeriodOption.THIS_MONTH,
                                LeaderboardPeriodOption.THIS_WEEK -> R.string.leaderboard_empty_state_current_timeframe

                                else -> R.string.leaderboard_empty_state_past_timeframe
                            }

                        LeaderboardEmptyState(
                            emptyMessage = emptyStateMessage,
                            bottomPadding = bottomPadding
                        )
                    }
                }
            }

            is ApiResult.Loading -> {
                scope.item {
                    LeaderboardListLoading(
                        bottomPadding = bottomPadding
                    )
                }
            }

            is ApiResult.Error -> {
                scope.item {
                    LeaderboardListError(
                        bottomPadding = bottomPadding
                    )
                }
            }

            else -> Unit
        }

        // This depends only on hasMore, so it can follow the loading or error item as well as
        // entries.
        if (state.hasMore) {
            scope.item {
                LeaderboardLoadMore(
                    bottomPadding = bottomPadding
                )
            }
        }

        // Added after every other item, so the spacer always closes the list.
        scope.item {
            LeaderboardTabFooterSpacer()
        }
    }
}
