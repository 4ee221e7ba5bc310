/*
 * Routes callbacks from several Android, Play Billing, Google Play services Task, RxJava and
 * AndroidX APIs to one stored handler object. Each instance holds an immutable target and kind.
 * Every interface method casts target to the single type it expects. The onSuccess, call and map
 * methods also use kind to choose among several target types. A target that does not match the
 * type chosen for a given kind fails with ClassCastException only when the callback fires, not at
 * construction.
 */
package velrato.android.common.presentation.scanner

import actions.ActionHandler
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.camera.core.ImageProxy
import androidx.camera.video.internal.audio.f
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import velrato.android.activity_core.domain.sync.activitydefinition.PrefsHelper
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.screen.pro.pricing.presenter.ProPricingPresenter
import velrato.android.compose.bottomsheet.MenuActionHandler
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor
import velrato.android.features.connections.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.features.connections.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.features.connections.presentation.screen.connectionoverview.base.view.ConnectionOverviewCallback
import velrato.android.features.habits.domain.DomainLambdaDispatcher
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageInfoMapper
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.ActionDispatcher
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemMapper
import velrato.android.ui.activity.presentation.widget.activity.listitem.LinkableActivityMapper
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityVideoPresenterAction
import velrato.android.virtuagym.domain.sync.worker.ClubWorkerSyncFunction
import velrato.android.virtuagym.domain.sync.worker.CoachSelectedClientSyncFunction
import rx.functions.Action1

/**
 * Shared callback implementation; [kind] selects which handler [target] is and how it is invoked.
 */
class SwitchingCallback(val target: Any, val kind: Int) : OnSuccessListener<Any?>, OnCompleteListener<Any?>, PurchasesUpdatedListener, Action1<Any?>, ActivityResultCallback<Any?>, OnApplyWindowInsetsListener {
    /**
     * Kind 0 goes to an ActionHandler and every other kind to an ActionDispatcher, with the task
     * result passed through unchanged.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            0 -> (target as ActionHandler).invoke(result)
            else -> (target as ActionDispatcher).invoke(result)
        }
    }

    /**
     * The task and its outcome are ignored, so the ImageProxy is closed whether the task
     * succeeded, failed or was cancelled.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as ImageProxy).close()
    }

    /**
     * Purchases may be null and are passed on as they are. The presenter's billingClient must be
     * non-null when this fires, because the !! throws otherwise.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val presenter = target as ProPricingPresenter
        presenter.becomeProInteractor.handlePurchases(purchases, presenter.billingClient!!)
    }

    /**
     * Kind 3 ignores o and reloads connections. Kind 5 forwards o to an ActionHandler, and every
     * other kind forwards it to an ActivityVideoPresenterAction.
     */
    override fun call(o: Any?) {
        when (kind) {
            3 -> (target as ConnectionOverviewPresenter).loadConnections()
            5 -> (target as ActionHandler).invoke(o)
            else -> (target as ActivityVideoPresenterAction).invoke(o)
        }
    }

    // Func1 mapping; Func1.call clashes with Action1.call, so it is exposed under its own name.
    fun map(o: Any?): Any? {
        // The handler's return value becomes the mapped result. Kinds not listed, such as 9, 21 to
        // 24 or anything above 27, fall to the CoachSelectedClientSyncFunction branch, so kind 14
        // with input x returns LinkableActivityMapper(x).
        return when (kind) {
            6 -> (target as ConnectionOverviewCallback).invoke(o)
            7 -> (target as ActionHandler).invoke(o)
            8 -> (target as ConnectionOverviewCallback).invoke(o)
            10 -> (target as ActivityPlayerPageInfoMapper).invoke(o)
            11 -> (target as ActivityPlayerPageInfoMapper).invoke(o)
            12 -> (target as ActionHandler).invoke(o)
            13 -> (target as DomainLambdaDispatcher).invoke(o)
            14 -> (target as LinkableActivityMapper).invoke(o)
            15 -> (target as ActivityListItemMapper).invoke(o)
            16 -> (target as LinkableActivityMapper).invoke(o)
            17 -> (target as ActionDispatcher).invoke(o)
            // Kind 18 ignores o and returns target itself, so every input maps to the same list.
            18 -> target as List<*>
            19 -> (target as ActivityListItemMapper).invoke(o)
            20 -> (target as MenuActionHandler).invoke(o)
            25 -> (target as ConnectionOverviewCallback).invoke(o)
            26 -> (target as ClubWorkerSyncFunction).invoke(o)
            27 -> (target as ClubWorkerSyncFunction).invoke(o)
            else -> (target as CoachSelectedClientSyncFunction).invoke(o)
        }
    }

    override fun onActivityResult(result: Any?) {
        // The result is expected to be a set of granted permission strings.
        val granted = result as Set<String>
        val permissionValues = HealthConnectPermissionInteractor.Companion.HealthConnectPermissions.values()
        // The list is sized exactly to the enum and filled with one permission string per enum
        // value.
        val permissions = ArrayList<String>(permissionValues.size)

        for (permission in permissionValues) {
            permissions.add(permission.permission)
        }

        // A single overlap counts as a grant, so a set holding one listed permission connects even
        // if others were refused. An empty set goes to the denial path.
        if (granted.any { permissions.contains(it) }) {
            val activity = target as ConnectionOverviewActivity
            activity.healthConnect.markConnected()
            activity.presenter.loadConnections()
            return
        }

        // No Health Connect permission was granted: count the denial.
        val deniedAmount = PrefsHelper.getInt(VelratoAppBase.Companion, "health_connect.permission_denied_amount", 0)
        // The count is read, incremented and written back, so the first denial stores 1 over the
        // default 0. Note that setInt takes the value before the key.
        VelratoAppBase.Companion.getPrefs().setInt(deniedAmount + 1, "health_connect.permission_denied_amount")
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val helper = target as AdjustResizeKeyboardScrollViewHelper
        // The height comes from the bottom IME inset; for example, a root view of 2000 px with an
        // 800 px keyboard gives a content height of 1200 px.
        val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        helper.keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        if (helper.keyboardVisible) {
            val height = helper.childOfContent.rootView.height - keyboardHeight
            helper.childOfContent.layoutParams.height = height
            helper.contentHeight = height

            // The runnable is posted to the view's message queue, so it runs after the current
            // inset dispatch and not inline.
            helper.childOfContent.post(f(helper, height, 3))
        }
        else
        {
            // With the keyboard hidden, the full display height in pixels is used rather than the
            // root view height.
            val height = helper.childOfContent.resources.displayMetrics.heightPixels
            helper.childOfContent.layoutParams.height = height
            helper.contentHeight = height

            helper.childOfContent.post(e_2(helper, 6))
        }
        // The same insets are returned unchanged, so this listener consumes nothing.
        return insets
    }

}
