/*
 * Puts a ViewPager2 inside a list row, with one fragment for each banner, and those fragments are
 * owned by the fragment that holds the list. bind swaps in the banners and returns to the first
 * page. A single runnable shows the next banner and posts itself again, and the pager's attach and
 * detach events start and stop that chain.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.gson.Gson
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenBannerItem
import velrato.virtuagym.client.android.databinding.ViewHolderCustomHomeScreenBannerBinding

/**
 * The banner pager: one [ClubBannerItemFragment] a banner, moving on to the next banner every
 * [AUTO_ADVANCE_MILLIS] while it is shown, and from the last back to the first.
 */
class CustomHomeScreenItemBannerDelegateAdapter : ViewTypeDelegateAdapter {

    /**
     * The holder is its own attach listener, so the rotation follows the pager on and off the
     * window.
     */
    class ViewHolder(val binding: ViewHolderCustomHomeScreenBannerBinding, host: Fragment) :
        RecyclerView.ViewHolder(binding.root), View.OnAttachStateChangeListener {

        /**
         * This is the index the next automatic advance counts from, and bind resets it to 0.
         */
        var currentIndex = 0
        /**
         * Holds size - 1, which is -1 with no banners and 0 with one; scheduleNextBanner needs
         * more than 0, so fewer than two banners never rotate.
         */
        var maxIndex = 0
        var banners: List<ClubBannerItem> = emptyList()

        /**
         * Once posted, it keeps repeating every AUTO_ADVANCE_MILLIS until it is removed from the
         * pager.
         */
        private val advance = Runnable {
            showNextBanner()
            scheduleNextBanner()
        }

        init {
            binding.pager.adapter = object : FragmentStateAdapter(host) {
                // The count is read from banners each time it is asked for, which is why bind must
                // notify after it replaces the list.
                override fun getItemCount() = banners.size

                override fun createFragment(position: Int) = ClubBannerItemFragment().apply {
                    // Each fragment receives its banner as Gson JSON in the "extra_item_json"
                    // argument.
                    arguments = bundleOf("extra_item_json" to Gson().toJson(banners[position]))
                }
            }
            binding.pager.addOnAttachStateChangeListener(this)
        }

        /** The index wraps back to 0 after maxIndex. With maxIndex 2, the order is 0, 1, 2, 0. */
        fun showNextBanner() {
            // A currentIndex already above maxIndex also resets to 0.
            if (currentIndex < maxIndex) currentIndex += 1 else currentIndex = 0
            // The one-argument setCurrentItem scrolls with animation.
            binding.pager.setCurrentItem(currentIndex)
        }

        fun bind(items: List<ClubBannerItem>) {
            banners = items
            maxIndex = items.size - 1
            currentIndex = 0
            // The fragments are rebuilt from the new list.
            binding.pager.adapter?.notifyDataSetChanged()
            // Jumps to the first page without animation, matching currentIndex 0.
            binding.pager.setCurrentItem(0, false)
            scheduleNextBanner()
        }

        private fun scheduleNextBanner() {
            // Removing first leaves at most one pending advance; otherwise bind followed by attach
            // would post it twice, and both copies would keep reposting.
            binding.pager.removeCallbacks(advance)
            if (maxIndex > 0) binding.pager.postDelayed(advance, AUTO_ADVANCE_MILLIS)
        }

        override fun onViewAttachedToWindow(view: View) = scheduleNextBanner()

        override fun onViewDetachedFromWindow(view: View) {
            // Nothing advances while the row is off screen; reattaching schedules again.
            binding.pager.removeCallbacks(advance)
        }
    }

    /**
     * FragmentManager.findFragment throws when parent is not inside a fragment's view, so this row
     * only works in a list hosted by a fragment.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ViewHolder(
        ViewHolderCustomHomeScreenBannerBinding.inflate(LayoutInflater.from(parent.context), parent),
        FragmentManager.findFragment(parent)
    )

    /**
     * Only the ClubBannerItem entries of the item's banners are kept; any other kind is dropped.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as ViewHolder).bind((item as CustomHomeScreenBannerItem).banners.filterIsInstance<ClubBannerItem>())
    }

    companion object {
        /**
         * Five seconds between banners.
         */
        const val AUTO_ADVANCE_MILLIS = 5000L
    }
}
