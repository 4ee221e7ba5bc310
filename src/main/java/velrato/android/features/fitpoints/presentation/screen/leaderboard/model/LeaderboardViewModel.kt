package velrato.android.features.fitpoints.presentation.screen.leaderboard.model

import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.features.fitpoints.domain.api.LeaderboardApiRepository

/**
 * Loads the club's fitpoints leaderboard a page at a time, with the user's own place.
 */
class LeaderboardViewModel(
    private val repository: LeaderboardApiRepository,
    private val clubId: Long,
    private val userId: Long
) : BaseViewModel<LeaderboardState>(MutableStateFlow(LeaderboardState())) {

    /** True until a page with entries has been loaded. */
    fun isEmpty(): Boolean = state.value.entries.isNullOrEmpty()

    /** Loads the first page and the user's place for the period, dropping what was loaded. */
    suspend fun refresh(periodOption: LeaderboardPeriodOption = state.value.periodOption) {
        // A fresh state drops the old pages, hasMore and any privacy update; both results show
        // loading at once.
        updateState(LeaderboardState(periodOption, userPrivacy = ApiResult.Loading, entriesResult = ApiResult.Loading))
        updateState(state.value.copy(userPrivacy = repository.getUserLeaderboardEntry(clubId, periodOption.timeframe, userId)))
        // The list waits for the user's place, so the two requests run one after the other.
        loadPage(0)
    }

    /** Appends the next page once the last one has arrived. */
    suspend fun loadMore() {
        // Skips while a page loads, so scrolling can't ask for the same offset twice.
        if (!state.value.hasMore || state.value.entriesResult is ApiResult.Loading) return
        // The offset is the count of entries held: after two full pages, 100.
        loadPage(state.value.entries.orEmpty().size)
    }

    /** Leaves the user's name and picture out of the leaderboard, or puts them back. */
    suspend fun updatePrivacy(hidden: Boolean) {
        updateState(state.value.copy(privacyUpdate = ApiResult.Loading))
        val result = repository.updatePrivacy(userId, hidden)
        updateState(state.value.copy(privacyUpdate = result))
        if (result is ApiResult.Success) {
            updateState(state.value.copy(userPrivacy = repository.getUserLeaderboardEntry(clubId, state.value.periodOption.timeframe, userId)))
        }
    }

    private suspend fun loadPage(index: Int) {
        updateState(state.value.copy(entriesResult = ApiResult.Loading))
        val result = repository.getLeaderboardEntries(index, clubId, state.value.periodOption.timeframe)
        val entries = state.value.entries.orEmpty() + ((result as? ApiResult.Success)?.data).orEmpty()
        // A failed page keeps the entries held and ends paging until refresh. Only a full page, 50
        // of 50, lets more follow; 49 ends it.
        updateState(
            state.value.copy(
                entriesResult = result,
                entries = if (result is ApiResult.Success) entries else state.value.entries,
                hasMore = result is ApiResult.Success && result.data.size == PAGE_SIZE
            )
        )
    }

    private companion object {
        /** The repository asks for pages of 50; a full page may have more after it. */
        const val PAGE_SIZE = 50
    }
}
