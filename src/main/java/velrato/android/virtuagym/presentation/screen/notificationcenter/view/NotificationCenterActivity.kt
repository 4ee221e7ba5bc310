/*
 * Wires the notification list, its pull-to-refresh and the presenter together. The adapter and
 * binding must exist before attachView, because the presenter loads notifications straight into
 * them. The presenter's subscription set is shared with the rows, so clearing it in onDestroy also
 * cancels their writes.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.notificationcenter.presenter.NotificationCenterPresenter
import velrato.virtuagym.client.android.databinding.ActivityNotificationCenterBinding
import javax.inject.Inject

/**
 * The notification centre: the notifications the server sent, newest first.
 */
class NotificationCenterActivity : FitnessBaseActivity() {

    @Inject
    lateinit var presenter: NotificationCenterPresenter

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    lateinit var binding: ActivityNotificationCenterBinding

    lateinit var adapter: NotificationCenterAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the presenter and deeplink handler are used.
        Injector.activityComponent(this).inject(this)
        binding = ActivityNotificationCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        displayCancel(binding.toolbar)
        // The rows add their database writes to the presenter's subscriptions, so detachView
        // clears those too.
        adapter = NotificationCenterAdapter(deeplinkHandler, presenter.subscriptionHandler)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // A pull enqueues a notification sync; when it ends, the presenter calls
        // refreshNotifications on success or onSyncFailed on failure.
        binding.swipeRefreshLayout.setOnRefreshListener { presenter.refresh() }
        // This comes last because the presenter writes into adapter and binding as soon as it is
        // attached.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        // Pending loads and row writes are cleared before the activity is torn down.
        presenter.detachView()
        super.onDestroy()
    }

    /** Shows the stored notifications again. */
    fun refreshNotifications() {
        // The spinner stops before the stored list is reloaded and shown.
        binding.swipeRefreshLayout.isRefreshing = false
        presenter.loadNotifications()
    }

    fun onSyncFailed() {
        // The spinner stops, and the list on screen stays as it was.
        binding.swipeRefreshLayout.isRefreshing = false
    }
}
