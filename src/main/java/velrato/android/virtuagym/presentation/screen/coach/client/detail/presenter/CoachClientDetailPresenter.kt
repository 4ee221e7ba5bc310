/*
 * Drives a coach's client detail screen by filling the activity's bound views from the selected
 * client and main goal, and by building the contact options offered for that client. reloadData
 * starts client loading and goal loading as two separate coroutines in presenterScope, so either
 * may finish first. A picked image comes back through ImagePickerListener, is resized and
 * uploaded, and then the client data is loaded again. Analytics follow selectedTab, and the
 * navigation FAB is opened and closed through toggleNavigationItems. The view field must be
 * assigned before any method that touches bindings runs, because it is lateinit.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.goal.CoachClientGoalInteractor
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MemberPictureInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MessageOption
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationFabInteractor
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItem
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class CoachClientDetailPresenter @Inject constructor() :
    ScreenPresenter(),
    ImagePickerController.ActivityStarter {

    /**
     * Declares only the activity-start call that the presenter forwards to its screen.
     */
    interface View {
        fun startActivityForResult(intent: Intent, requestCode: Int)
    }

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var imagePickerController: ImagePickerController

    @Inject
    lateinit var activity: AppCompatActivity

    @Inject
    lateinit var bitmapResizer: BitmapResizer

    @Inject
    lateinit var memberPictureInteractor: MemberPictureInteractor

    @Inject
    lateinit var memberPermissionsRepository: MemberPermissionsRepository

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var coachClientGoalInteractor: CoachClientGoalInteractor

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var navigationFabInteractor: NavigationFabInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Read through view.binding in most methods, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: CoachClientDetailActivity

    var coachClient: CoachClient? = null
    /**
     * Must be assigned before toggleNavigationItems first opens the menu, since that path passes
     * it straight to the view.
     */
    lateinit var navigationItems: ArrayList<NavigationFabItem>
    /**
     * Index of the visible tab, read only by trackScreen to pick the analytics screen.
     */
    var selectedTab = 0
    /**
     * Mirrors whether the FAB menu is open; set true when opening and false in
     * collapseNavigationFab.
     */
    private var navigationOpen = false

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    val whatsappPackage = "com.whatsapp"

    private var streamItems: List<StreamItem> = mutableListOf()

    /**
     * Replaced by a new list on every successful client load, so options from an earlier client do
     * not carry over.
     */
    var messageOptions: ArrayList<MessageOption> = ArrayList()

    private val subscriptions = CompositeSubscription()

    private var initialLoad: Boolean = true

    /**
     * Cancels any running animation before rotating the icon from 135 back to 0 degrees, so the
     * rotation starts from a settled state.
     */
    private fun collapseNavigationFab() {
        navigationOpen = false
        with(view.binding.navigationFab) {
            navigationFabItemHolder.collapse()
            clearAnimation()
            rotateTo(135f, 0f)
            expanded = false
        }
    }

    /**
     * Opens the menu with navigationItems when closed, or collapses it when open, flipping
     * navigationOpen either way.
     */
    fun toggleNavigationItems() {
        if (navigationOpen) {
            collapseNavigationFab()
        } else {
            navigationOpen = true
            view.showNavigationItems(navigationItems)
        }
    }

    /**
     * refreshInvitation only reaches the client load, where true also enqueues a client sync; the
     * goal load never sees it.
     */
    fun reloadData(refreshInvitation: Boolean) {
        presenterScope.launch {
            loadSelectedClientData(refreshInvitation)
        }
        presenterScope.launch {
            loadMainGoal()
        }
    }

    /**
     * For example, selectedTab 2 tracks the notes screen, while 4 or -1 fall through to the
     * account screen.
     */
    fun trackScreen() {
        val screen = when (selectedTab) {
            0 -> AnalyticsScreen.COACH_CLIENT_DETAIL_PLAN
            1 -> AnalyticsScreen.COACH_CLIENT_DETAIL_PERFORMANCE
            2 -> AnalyticsScreen.COACH_CLIENT_DETAIL_NOTES
            3 -> AnalyticsScreen.COACH_CLIENT_DETAIL_COACHING
            else -> AnalyticsScreen.COACH_CLIENT_DETAIL_ACCOUNT
        }
        analyticsInteractor.trackScreen(screen)
    }

    /**
     * Satisfies ImagePickerController.ActivityStarter by handing the intent and request code to
     * the activity.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        view.startActivityForResult(intent, requestCode)
    }

    /**
     * Hides the goal view when the interactor returns null or its goal is null; otherwise shows
     * the goal name.
     */
    private suspend fun loadMainGoal() {
        val coachClientGoalWithPhotos = coachClientGoalInteractor.getCoachClientGoal()
        val coachClientGoal = coachClientGoalWithPhotos?.goal
        if (coachClientGoal != null) {
            val text = coachClientGoal.name
            view.binding.goal.visible()
            view.binding.goal.text = text
        } else {
            view.binding.goal.gone()
        }
    }

    /**
     * Moves picker callbacks into presenterScope; a cancelled pick does nothing, so the screen
     * stays as it was.
     */
    class ImagePickerListener(
        private val presenter: CoachClientDetailPresenter
    ) : ImagePickerController.Listener {

        override fun onImagePicked(bitmap: Bitmap) {
            presenter.presenterScope.launch {
                presenter.onImageRetrieved(bitmap)
            }
        }

        override fun onImagePickCancelled() {
        }
    }

    /**
     * The bitmap is resized before upload, and the following reload passes false, so no client
     * sync is enqueued.
     */
    private suspend fun onImageRetrieved(bitmap: Bitmap) {
        val resizedBitmap = bitmapResizer.resize(bitmap)
        memberPictureInteractor.uploadPicture(resizedBitmap)
        // Reload data so the new photo is shown
        presenterScope.launch {
            loadSelectedClientData(false)
        }
    }

    /**
     * When the repository has no selected client, nothing is updated and coachClient keeps its
     * previous value.
     */
    private suspend fun loadSelectedClientData(refreshInvitation: Boolean) {
        val selectedClient = coachClientRepository.getSelectedClient()
        if (selectedClient != null) {
            coachClient = selectedClient

            val hasEmail = !selectedClient.email.isNullOrEmpty()
            val hasPhone = !selectedClient.phone.isNullOrEmpty()
            val hasMobile = !selectedClient.mobile.isNullOrEmpty()
            // getPackageInfo throws NameNotFoundException when WhatsApp is not installed, which is
            // treated as false.
            val hasWhatsapp = try {
                view.packageManager.getPackageInfo(whatsappPackage, PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

            // Example: phone set, email and mobile empty, WhatsApp installed gives CALL, TEXT,
            // WHATSAPP; mobile only gives just CALL, since TEXT and WHATSAPP need phone.
            messageOptions = ArrayList<MessageOption>()
            if (hasEmail) {
                messageOptions.add(MessageOption.EMAIL)
            }
            if (hasPhone || hasMobile) {
                messageOptions.add(MessageOption.CALL)
            }
            if (hasPhone) {
                messageOptions.add(MessageOption.TEXT)
            }
            if (hasPhone && hasWhatsapp) {
                messageOptions.add(MessageOption.WHATSAPP)
            }

            // invisible rather than gone keeps the contact section's space in the layout for
            // unlinked clients.
            if (selectedClient.isLinked) {
                view.binding.contactSection.visible()
                view.binding.contactDivider.visible()
            } else {
                view.binding.contactSection.invisible()
                view.binding.contactDivider.invisible()
            }

            // The avatar is loaded only when the client has one; otherwise the view keeps its default image.
            selectedClient.avatar?.let { avatar ->
                view.imageLoader.load(avatar, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220).build().into(view.binding.avatar)
            }

            val name = "${selectedClient.firstName} ${selectedClient.lastName}"
            view.binding.nameText.text = name

            // The badge is only ever made visible here, never hidden.
            if (selectedClient.isPremium) {
                view.binding.badge.visibility = android.view.View.VISIBLE
            }

            selectedClient.age?.let { age ->
                view.binding.ageText.text = resourceRetriever.getString(R.string.coach_client_age, age.toString())
            }

            // The start margin is added to the age text only when a gender icon is actually shown
            // beside it.
            if (!ClubFeatures.isGenderOptionsHidden()) {
                selectedClient.gender?.drawableResId?.let { genderDrawableResId ->
                    view.binding.genderIcon.setImageResource(genderDrawableResId)
                    view.binding.genderIcon.visible()

                    val params = view.binding.ageText.layoutParams as ConstraintLayout.LayoutParams
                    params.marginStart = view.resources.getDimensionPixelSize(R.dimen.content_spacing)
                    view.binding.ageText.layoutParams = params
                }
            }

            // The options menu is hidden only when no contact option exists; this code never turns
            // it back on.
            if (messageOptions.isEmpty()) {
                view.showOptionsMenu = false
                view.invalidateOptionsMenu()
            }

            // The intent extra defaults to false, so the invite dialog path runs only when the
            // launching intent asked for it.
            if (view.intent.getBooleanExtra("show_client_invitation_dialog", false)) {
                val clientName = selectedClient.firstName
                val clientEmail = selectedClient.email!!

                view.showInviteDialogIfNeeded(clientName, clientEmail)
            }
            if (refreshInvitation) {
                onClientDataLoaded()
            }
        }
    }

    /**
     * Enqueues the selected-client sync in its own coroutine, taking the member id from
     * UserDetails rather than from the loaded client.
     */
    private fun onClientDataLoaded() {
        presenterScope.launch {
            syncWorkerManager.enqueueClientSync(
                UserDetails.getSelectedCoachClientMemberId(),
                FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type
            )
        }
    }
}
