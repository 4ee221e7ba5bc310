/*
 * Drives the adapter by hand. Each bind sets a one-item list, creates a view holder under a plain
 * FrameLayout and binds position 0. The listener records every item a click reports.
 */
package velrato.android.virtuagym.presentation.widget.card.accountnavigation

import android.view.View
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.NavigationCardAdapter
import velrato.android.virtuagym.pro.duplex.R

/**
 * The account navigation card's rows show their icon and texts, and a tap reports the row's item.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class NavigationCardAdapterTest {

    /**
     * Collects every item the adapter's listener reports, in click order.
     */
    private val clicked = mutableListOf<NavigationCardItem>()
    private val adapter = NavigationCardAdapter(object : NavigationCardAdapter.Listener {
        override fun onItemClick(item: NavigationCardItem) {
            clicked += item
        }
    })

    private fun bind(item: NavigationCardItem): NavigationCardAdapter.ViewHolder {
        adapter.items = listOf(item)
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Reading the binding relies on this cast, which holds while onCreateViewHolder returns
        // the adapter's own ViewHolder.
        return (adapter.onCreateViewHolder(parent, 0) as NavigationCardAdapter.ViewHolder).also { adapter.onBindViewHolder(it, 0) }
    }

    @Test
    fun aRowShowsItsTextsAndATapReportsItsItem() {
        // The title view shows the string of the subtitle resource, and the subtitle view shows
        // the title text, so "Downtown" lands on the second line.
        val item = NavigationCardItem(R.drawable.ic_no_notifications, title = "Downtown", subtitle = R.string.notifications)
        val holder = bind(item)
        assertEquals("Notifications", holder.binding.titleView.text.toString())
        assertEquals("Downtown", holder.binding.subtitleView.text.toString())
        holder.itemView.performClick()
        assertEquals(listOf(item), clicked)
    }

    @Test
    fun missingTextsFallBackToTheGivenTextADashOrNoSubtitle() {
        // Without a subtitle resource, the title view takes subtitleString; without a title, the
        // subtitle view takes the description resource.
        val given = bind(NavigationCardItem(R.drawable.ic_no_notifications, subtitleString = "3 visits", description = R.string.name))
        assertEquals("3 visits", given.binding.titleView.text.toString())
        assertEquals("Name", given.binding.subtitleView.text.toString())

        // With no texts at all, the title view falls back to "-", and the subtitle view is hidden
        // with GONE instead of showing an empty line.
        val none = bind(NavigationCardItem(R.drawable.ic_no_notifications))
        assertEquals("-", none.binding.titleView.text.toString())
        assertEquals(View.GONE, none.binding.subtitleView.visibility)
    }
}
