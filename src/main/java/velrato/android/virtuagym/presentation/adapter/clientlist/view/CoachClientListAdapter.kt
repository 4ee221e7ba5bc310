/*
 * Pages coach client items into a RecyclerView, binding each row's pro badge, avatar, name and,
 * depending on sortingOption, a last-online or this-year birthday line. isSelectionMode is fixed
 * at construction and sets two behaviours. In selection mode, rows show a checkbox and clicks go
 * to onClientSelected. Otherwise, clicks go to onClientClick, and the row whose local member id
 * matches a stored preference gets a check mark. Each holder has its image loader and date
 * formatter injected when it is created.
 */
package velrato.android.virtuagym.presentation.adapter.clientlist.view

import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.ViewHolderCoachClientListItemBinding
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class CoachClientListAdapter(
    private val isSelectionMode: Boolean,
    private val itemClickListener: ItemClickListener
) : PagingDataAdapter<CoachClientListItem, RecyclerView.ViewHolder>(CoachClientListItemDiffItemCallback()) {

    /**
     * Read on every bind; assigning it doesn't rebind rows already shown. Null means unsorted,
     * which is the only case where the check mark can show.
     */
    var sortingOption: CoachClientListModel.SortingOptions? = null
    /**
     * Stays -1 in selection mode; the check-mark test also needs a value above 0, so -1 or a
     * stored 0 never marks a row.
     */
    private var selectedLocalMemberId: Long = -1L

    init {
        if (!isSelectionMode) {
            // The preference is read as an Int and widened to Long for comparison with
            // localMemberId; a missing key gives -1.
            selectedLocalMemberId = VelratoAppBase.prefs.getInt(
                "selected_coach_client.local_member_id",
                -1
            ).toLong()
        }
    }

    interface ItemClickListener {
        fun onClientClick(coachClientListItem: CoachClientListItem)
        fun onClientSelected(coachClientListItem: CoachClientListItem)
    }

    inner class ViewHolder(
        val binding: ViewHolderCoachClientListItemBinding,
        private val listener: ItemClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        @Inject
        lateinit var imageLoader: ImageLoader

        @Inject
        lateinit var dataFormatter: DateFormatter

        init {
            // Fills imageLoader and dataFormatter before the holder's first bind.
            Injector.viewComponent(binding.root).inject(this)
        }

        /**
         * Set at the start of each bind; the click listener reads it at click time, so it sees the
         * item currently bound.
         */
        lateinit var item: CoachClientListItem
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val listItemHolder = holder as ViewHolder
        // getItem returns null for a placeholder, and then nothing is rebound, so the row keeps
        // its previous contents.
        getItem(position)?.let { listItem ->
            val sortingOptions = sortingOption
            listItemHolder.item = listItem

            // Pro badge
            val proBadgeVisibility = if (listItem.client.isPremium) View.VISIBLE else View.INVISIBLE
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout doesn't shift
            // between premium and other clients.
            listItemHolder.binding.proCircle.visibility = proBadgeVisibility
            listItemHolder.binding.proBadge.visibility = proBadgeVisibility

            // Picture
            val builder = listItemHolder.imageLoader.load(
                listItemHolder.item.client.avatar,
                ImageQualityPath.PROFILE_PICTURE_THUMB_220_220
            )
            builder.circleCrop()
            builder.placeholder(R.drawable.ic_gender_neutral)
            builder.into(listItemHolder.binding.clientPicture)

            // Name
            listItemHolder.binding.clientName.text = listItemHolder.item.client.displayName()

            // Last online
            if (sortingOptions == CoachClientListModel.SortingOptions.LAST_ONLINE) {
                // A null lastApp shows a dash; otherwise the value goes through
                // formatRelativeTime.
                if (listItemHolder.item.client.lastApp != null) {
                    listItemHolder.binding.lastOnline.text = listItemHolder.dataFormatter.formatRelativeTime(
                        262144,
                        listItemHolder.item.client.lastApp!!
                    )
                } else {
                    listItemHolder.binding.lastOnline.text = "-"
                }
                listItemHolder.binding.lastOnline.visibility = View.VISIBLE
            } else if (listItemHolder.binding.lastOnline.visibility != View.GONE) {
                // Only hidden when not already GONE, skipping a redundant visibility change on
                // recycled rows.
                listItemHolder.binding.lastOnline.visibility = View.GONE
            }

            // Birthday
            if (sortingOptions == CoachClientListModel.SortingOptions.BIRTHDAY) {
                listItemHolder.binding.birthDate.visibility = View.VISIBLE
                // A null birthDate leaves the line visible but empty.
                val formattedBirthDate = listItemHolder.item.client.birthDate?.let {
                    // The birthday moved into the current year
                    val birthDate = Timestamp.Factory.fromMillis(it.time)
                    val currentYear = Timestamp.Factory.now().getYear()
                    val birthDateCal = birthDate.toCalendar()
                    birthDateCal.set(Calendar.YEAR, currentYear)
                    // withTime(0, 0, 0) drops the time of day, so formatDate gets midnight of that
                    // day in the current year.
                    val birthdayThisYear = Timestamp(birthDateCal.timeInMillis, TimeUnit.MILLISECONDS).withTime(0, 0, 0)
                    listItemHolder.dataFormatter.formatDate(birthdayThisYear)
                } ?: ""
                listItemHolder.binding.birthDate.text = formattedBirthDate
            } else if (listItemHolder.binding.birthDate.visibility != View.GONE) {
                listItemHolder.binding.birthDate.visibility = View.GONE
            }

            // Birthday cake icon
            listItemHolder.binding.birthdayCakeIcon.visibility = if (listItemHolder.item.client.clubEvents) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Checkbox selection
            listItemHolder.binding.checkbox.visibility = if (isSelectionMode) {
                View.VISIBLE
            } else {
                View.GONE
            }
            listItemHolder.binding.checkbox.let {
                // Only written when it differs, avoiding a needless checked-state change on each
                // rebind.
                if (it.isChecked != listItemHolder.item.isSelected) {
                    it.isChecked = listItemHolder.item.isSelected
                }
            }
            // A fresh listener is set on every bind; isSelectionMode picks which callback runs.
            listItemHolder.itemView.setOnClickListener {
                if (isSelectionMode) {
                    itemClickListener.onClientSelected(listItemHolder.item)
                } else {
                    itemClickListener.onClientClick(listItemHolder.item)
                }
            }

            // Show an indicator for the selected item
            val showCheckMark = !isSelectionMode && listItem.client.localMemberId == selectedLocalMemberId
                    && selectedLocalMemberId > 0
                    && sortingOptions == null // Don't show the selected client if the list is sorted
            // Example: outside selection mode with a stored id of 42, only the row whose
            // localMemberId is 42 gets the mark, and only while sortingOption is null.
            if (showCheckMark) {
                listItemHolder.binding.checkmarkIcon.visible()
            } else {
                listItemHolder.binding.checkmarkIcon.gone()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The lazy value is read right away when passed to ViewHolder, so the row is inflated at
        // once; attachToParent is false because RecyclerView attaches the view itself.
        val binding: ViewHolderCoachClientListItemBinding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderCoachClientListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return ViewHolder(binding, itemClickListener)
    }
}
