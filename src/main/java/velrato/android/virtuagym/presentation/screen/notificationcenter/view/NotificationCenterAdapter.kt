/*
 * Builds one holder per row, and each holder is given its own row presenter once, when it is
 * created. Binding hands the notification to the holder, which passes it to that presenter. A tap
 * on the row goes to the presenter.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import rx.subscriptions.CompositeSubscription
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter.NotificationItemPresenter
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder
import velrato.virtuagym.client.android.databinding.ViewHolderNotificationItemBinding

/**
 * The notification centre's rows; [dataSet] is set by the presenter, which then notifies.
 */
class NotificationCenterAdapter(
    private val deeplinkHandler: DeeplinkHandler,
    private val subscriptionHandler: CompositeSubscription
) : RecyclerView.Adapter<NotificationItemViewHolder>() {

    /**
     * The presenter replaces the whole list and then calls notifyDataSetChanged; there are no
     * partial updates.
     */
    var dataSet: List<Notification> = emptyList()

    override fun getItemCount() = dataSet.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationItemViewHolder {
        val binding = ViewHolderNotificationItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return NotificationItemViewHolder(binding).also { holder ->
            holder.presenter = NotificationItemPresenter(holder, deeplinkHandler, subscriptionHandler)
            // The listener is attached once; the presenter reads its item at click time, so a tap
            // follows whatever notification is currently bound.
            binding.root.setOnClickListener { holder.presenter.onItemClicked() }
        }
    }

    override fun onBindViewHolder(holder: NotificationItemViewHolder, position: Int) {
        holder.bind(dataSet[position])
    }
}
