package velrato.android.virtuagym.presentation.screen.profile.model

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.userprofile.client.UserProfileApiClient
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity

/**
 * The user profile of [userId]: loads the member's profile from the server, the viewer's relation
 * to the member and what each page lists; the viewer ([ownUserId]) may ask the member for
 * friendship, accept the member's request or report the member.
 */
class UserProfileViewModel(
    @JvmField val navigator: Navigator,
    private val userProfileApiClient: UserProfileApiClient,
    private val userId: Int,
    private val ownUserId: Int,
    private val clubName: String?,
    private val analyticsInteractor: AnalyticsInteractor
) : BaseViewModel<UserProfileState>(MutableStateFlow(UserProfileState(userId = userId))) {

    /** The header's buttons. */
    enum class HeaderClickAction {
        ADD_FRIEND, ACCEPT_REQUEST, SHOW_FOLLOWING, SHOW_FOLLOWERS, SHOW_LIKERS, SHOW_LEADERBOARD_MEMBERS,
        SELECT_COVER_IMAGE, EDIT_PROFILE, SETTINGS_OR_REPORT_USER, SHOW_NOTIFICATION_CENTER
    }

    /**
     * NONE always comes with showBottomSheet false when a sheet is dismissed.
     */
    enum class BottomSheetType { NONE, REPORT_USER, STAT_DETAIL, ACHIEVEMENT_DETAIL, ADD_PHOTO_OPTIONS, CLUB_CONTACT }

    /** What a photo taken or picked on the profile is for. */
    enum class UploadImageFlowType { COMPOSE_POST }

    enum class DialogType { CAMERA_PERMISSION_DENIED }

    /** What the photo taken or picked next is for; the sheet that asks for it sets it first. */
    var uploadImageFlowType: UploadImageFlowType? = null

    /** Sends the report on the member (the report sheet's button). */
    @JvmField
    val interactor = ReportUserInteractor()

    /**
     * Inner so it can use the view model's scope; the report is cancelled when the view model is
     * cleared.
     */
    inner class ReportUserInteractor {
        fun execute() {
            viewModelScope.launch { reportUser() }
        }
    }

    /** The pager's pages. */
    enum class Page { PERFORMANCE, CLUB, ACHIEVEMENTS, POSTS, UPDATES }

    /**
     * Whose profile it is and which pages it has: the own profile shows the performance, the club
     * (for a club member), the achievements and the member's posts and updates; another member's
     * only the posts and updates. The own profile counts the unread notifications.
     */
    suspend fun initialize() {
        // Whether this is the own profile depends only on the ids being equal.
        val isOwnProfile = userId == ownUserId
        // A null or empty club name hides both the club page and the club contact.
        val isClubMember = !clubName.isNullOrEmpty()
        val pages = if (isOwnProfile) {
            // listOfNotNull drops CLUB for non-members, giving PERFORMANCE, ACHIEVEMENTS, POSTS,
            // UPDATES. List order is pager order, and loadContent opens the first page.
            listOfNotNull(Page.PERFORMANCE, Page.CLUB.takeIf { isClubMember }, Page.ACHIEVEMENTS, Page.POSTS, Page.UPDATES)
        } else {
            listOf(Page.POSTS, Page.UPDATES)
        }
        // Both database reads run off the main thread. Another member's profile skips them, with 0
        // unread and no contact.
        val unread = if (isOwnProfile) withContext(Dispatchers.IO) { unreadNotifications() } else 0
        val contact = if (isOwnProfile && isClubMember) withContext(Dispatchers.IO) { clubContact() } else emptyList()
        updateState(
            state.value.copy(
                isOwnProfile = isOwnProfile,
                isSelectCoverImageEnabled = isOwnProfile,
                canViewPrivateContent = isOwnProfile,
                isClubMember = isClubMember,
                clubName = clubName,
                pages = pages,
                notificationCount = unread,
                clubContact = contact
            )
        )
    }

    suspend fun loadUserProfile() {
        val result = try {
            val response = userProfileApiClient.getUserProfile(userId)
            // A non-2xx response, a missing body or a missing result is thrown, so it ends in the
            // same Error state as a network failure.
            response.body()?.result?.takeIf { response.isSuccessful } ?: throw IllegalStateException("profile ${response.code()}")
        } catch (e: Exception) {
            // On failure isLoaded drops to false, even on refresh, while the earlier userProfile
            // is kept.
            updateState(state.value.copy(userProfileResult = ApiResult.Error(e), isLoaded = false))
            return
        }
        val profile = result.toUserProfile()
        updateState(
            state.value.copy(
                userProfile = profile,
                userProfileResult = ApiResult.Success(profile),
                isFollowing = result.following,
                hasFriendConnection = result.friend,
                isBlocked = result.blocked,
                canViewPrivateContent = state.value.isOwnProfile || result.friend,
                showPlaceholderAvatar = profile.avatar.isNullOrEmpty(),
                stats = listOf(
                    ProfileStat.Calories(result.totalKcal),
                    ProfileStat.Distance(result.totalDistance),
                    ProfileStat.Duration(result.totalDuration)
                ),
                isLoaded = true
            )
        )
    }

    /** Loads the first page's content. */
    suspend fun loadContent() {
        state.value.pages.firstOrNull()?.let { loadPage(it) }
    }

    /** Shows [page], with the achievements from the device or the posts or updates from the server. */
    suspend fun loadPage(page: Page) {
        // The page is recorded before loading, so refresh reloads it even when this load fails.
        updateState(state.value.copy(currentPage = page))
        when (page) {
            // PERFORMANCE and CLUB only change currentPage and load nothing.
            Page.ACHIEVEMENTS -> updateState(state.value.copy(achievements = withContext(Dispatchers.IO) { achievements() }))
            Page.POSTS, Page.UPDATES -> {
                // The lower-cased page name, "posts" or "updates", is the kind sent to the server,
                // so renaming the enum changes the request.
                val response = runCatching { userProfileApiClient.getSocialUpdates(userId, page.name.lowercase()) }.getOrNull()
                // A failed or thrown request keeps the previous list. Both pages fill the same
                // posts list.
                if (response?.isSuccessful == true) {
                    // The list is sorted newest first by timestamp; a missing result gives an
                    // empty list.
                    updateState(state.value.copy(posts = response.body()?.result.orEmpty().sortedByDescending { it.timestamp }))
                }
            }
            else -> Unit
        }
    }

    /** Asks the member for friendship; the viewer follows the member once the server took it. */
    suspend fun addFriend() {
        // State changes only on a successful response. A failure is silent.
        if (runCatching { userProfileApiClient.addFriend(userId, mapOf("user_id" to ownUserId)).isSuccessful }.getOrDefault(false)) {
            updateState(state.value.copy(isFollowing = true))
        }
    }

    /** Accepts the member's friend request: the two are friends and the member's content shows. */
    suspend fun acceptFriendRequest() {
        if (runCatching { userProfileApiClient.acceptFriendRequest(userId, mapOf("accepted" to true)).isSuccessful }.getOrDefault(false)) {
            updateState(state.value.copy(hasFriendConnection = true, canViewPrivateContent = true))
        }
    }

    /** Reports the member to the server and closes the sheet. */
    suspend fun reportUser() {
        // The outcome is ignored: the sheet closes whether or not the report went through.
        runCatching { userProfileApiClient.reportUser(userId, mapOf("user_id" to userId)) }
        dismissBottomSheet()
    }

    fun onCaloriesStatClicked(stat: ProfileStat.Calories) = showStatDetail(stat)

    fun onDistanceStatClicked(stat: ProfileStat.Distance) = showStatDetail(stat)

    fun onDurationStatClicked(stat: ProfileStat.Duration) = showStatDetail(stat)

    /** Opens the sheet that details [stat]. */
    private fun showStatDetail(stat: ProfileStat) =
        updateState(state.value.copy(selectedStat = stat, bottomSheetType = BottomSheetType.STAT_DETAIL, showBottomSheet = true))

    /** Opens the sheet that details [achievement]. */
    fun showAchievementDetail(achievement: Achievement) =
        updateState(state.value.copy(selectedAchievement = achievement, bottomSheetType = BottomSheetType.ACHIEVEMENT_DETAIL, showBottomSheet = true))

    /** The user has seen the achievements earned: they are stored as seen. */
    suspend fun markAchievementsAsSeen() {
        withContext(Dispatchers.IO) {
            // This marks every unseen instance in the table, not just those listed. The list in
            // memory is then updated to match, without reading it again.
            CommonInjector.applicationComponent.database().execSQL("UPDATE ${AchievementInstanceDataMapper.TABLE} SET seen = 1 WHERE seen = 0")
        }
        updateState(state.value.copy(achievements = state.value.achievements.map { it.copy(instance = it.instance?.copy(seen = true)) }))
    }

    fun showBottomSheet(type: BottomSheetType) {
        updateState(state.value.copy(bottomSheetType = type, showBottomSheet = true))
    }

    fun dismissBottomSheet() {
        updateState(state.value.copy(bottomSheetType = BottomSheetType.NONE, showBottomSheet = false))
    }

    /** An achievement tapped shows its detail; none (null) closes the detail. */
    fun onItemSelected(achievement: Achievement?) {
        // A non-null achievement opens its detail. Null clears the selection and closes the sheet.
        if (achievement != null) return showAchievementDetail(achievement)
        updateState(state.value.copy(selectedAchievement = null, bottomSheetType = BottomSheetType.NONE, showBottomSheet = false))
    }

    fun showDialog(type: DialogType) = updateState(state.value.copy(dialogType = type))

    fun dismissDialog() = updateState(state.value.copy(dialogType = null))

    /** Loads the profile and the page shown again. */
    fun refresh() {
        viewModelScope.launch {
            // isRefreshing is cleared only after the profile and the page have both loaded. If the
            // view model is cleared first, the coroutine is cancelled.
            updateState(state.value.copy(isRefreshing = true))
            loadUserProfile()
            // Without a current page, only the profile is reloaded.
            state.value.currentPage?.let { loadPage(it) }
            updateState(state.value.copy(isRefreshing = false))
        }
    }

    /** Opens the post composer for the user's own posts, with [photo] attached when given. */
    fun openComposer(photo: Uri?) {
        val intent = Intent(navigator.activity, ComposePostActivity::class.java)
        // The extra is added only when a photo was given.
        photo?.let { intent.putExtra(ComposePostActivity.EXTRA_PHOTO, it) }
        navigator.startActivityForResult(intent, REQUEST_COMPOSE_POST, null)
    }

    /** Reports the club quick action the user took. */
    fun onClubQuickActionClicked(option: ClubQuickActionOptions) {
        analyticsInteractor.logEvent(
            AnalyticsEvent.ACTION_CLUB_QUICK_ACTION_CLICK,
            AnalyticsParameterBuilder(null).add(AnalyticsParameterEvent.CONTENT_NAME, option.name.lowercase())
        )
    }

    /** The primary club's phone number and e-mail address, those it has. */
    private fun clubContact(): List<String> =
        SelectDatabaseOperation(
            SqlQueryBuilder().select(ClubTable.PHONE_NUMBER, ClubTable.EMAIL_ADDRESS).from(ClubTable.tableName)
                .where(ClubTable.idColumn).equalTo(UserDetails.getClubId()).build()
        ).compute().use { cursor ->
            if (cursor.moveToFirst()) listOfNotNull(cursor.getString(0), cursor.getString(1)).filter { it.isNotEmpty() } else emptyList()
        }

    /**
     * These codes must not clash with other requests the hosting activity answers.
     */
    companion object {
        /** The post composer's request; the profile shows the posts again when a post was sent. */
        const val REQUEST_COMPOSE_POST = 47

        /** The photo taken or picked on the profile. */
        const val REQUEST_PROFILE_PHOTO = 48
    }

    /**
     * Counts the notifications that are neither deleted nor clicked.
     */
    private fun unreadNotifications(): Int =
        SelectDatabaseOperation(
            SqlQueryBuilder().from("notification").where("deleted").equalTo(0).and("clicked").equalTo(0).build()
        ).compute().use { it.count }

    /** The achievement definitions, each with the user's earned instance, earned ones first. */
    private fun achievements(): List<Achievement> {
        val definitions = MapCursorToEntitiesFunction(AchievementDefinitionMapper())
            .call(SelectDatabaseOperation(SqlQueryBuilder().from(AchievementDefinitionDataMapper.TABLE).build()).compute())
        val instances = MapCursorToEntitiesFunction(AchievementInstanceMapper())
            .call(SelectDatabaseOperation(SqlQueryBuilder().from(AchievementInstanceDataMapper.TABLE).build()).compute())
            .associateBy { it.achievementId }
        // The sort is on a boolean and stable: false sorts before true, so earned achievements
        // come first, each group in definition order.
        return definitions.map { Achievement(it, instances[it.id]) }.sortedBy { it.instance == null }
    }
}
