/*
 * Binds paged client notes into list rows, each showing the author's avatar, name, note category,
 * text and relative time. The paging adapter supplies items by position and compares them with
 * NoteOverviewItemDiffCallback. Each ViewHolder gets its image loader and date formatter injected
 * when it is created. Taps on a row go back to the owning fragment's onNoteOverviewItemClicked
 * with the note bound to that row.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.setOnClick
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.virtuagym.client.android.databinding.ViewHolderMemberNoteBinding
import javax.inject.Inject

class NoteOverviewAdapter(
    val fragment: CoachClientNoteOverviewFragment
) : PagingDataAdapter<NoteOverViewNoteItem, RecyclerView.ViewHolder>(NoteOverviewItemDiffCallback()) {


    /**
     * getItem can return null, for example for a placeholder that has not loaded yet; in that case
     * nothing is bound and the row keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val noteOverviewItem = getItem(position)
        noteOverviewItem?.let {
            // Declared as var so the fallback below can replace an empty avatar before it is
            // loaded.
            var authorAvatar = noteOverviewItem.avatar
            (holder as ViewHolder).apply {
                // Fall back to the current user's avatar when the note has none
                if (authorAvatar.isNullOrEmpty()) {
                    authorAvatar = UserDetails.avatar
                }
                // Loads the image at the fixed 220x220 note thumbnail quality, center-cropped,
                // into the profile image view.
                val imageLoaderBuilder = imageLoader.load(
                    authorAvatar,
                    ImageQualityPath.NOTE_THUMB_220_220
                )
                imageLoaderBuilder.centerCrop()
                imageLoaderBuilder.into(
                    binding.userProfileimg
                )

                binding.username.text = noteOverviewItem.authorName

                // When there is no note type the category is set to an empty string, so a recycled
                // row never keeps the category of an earlier note.
                val noteCategory =
                    if (noteOverviewItem.noteType != null) itemView.resources.getString(noteOverviewItem.noteType!!.nameResId) else ""
                binding.category.text = noteCategory

                binding.mainText.text = noteOverviewItem.text

                binding.time.text = dateFormatter.formatRelativeTime(0, noteOverviewItem.timestamp)

                // The listener is registered again on every bind and captures the item bound at
                // that moment, so a recycled row reports its current note.
                itemView.setOnClick {
                    fragment.onNoteOverviewItemClicked(noteOverviewItem)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The lazy value is read on the next line, so it inflates exactly once per holder;
        // attachToParent is false because RecyclerView attaches the row itself.
        val item by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderMemberNoteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }

        return ViewHolder(item)
    }

    class ViewHolder(itemBinding: ViewHolderMemberNoteBinding) : RecyclerView.ViewHolder(itemBinding.root) {

        companion object {
            val VIEW_TYPE = 0
        }

        /**
         * Runs in the constructor after the superclass has set itemView, so the view component can
         * be found from it and all three lateinit fields are filled before any bind.
         */
        init {
            Injector.viewComponent(itemView).inject(this)
        }

        val binding: ViewHolderMemberNoteBinding = itemBinding

        @Inject
        lateinit var imageLoader: ImageLoader

        @Inject
        lateinit var userDetails: UserDetails

        @Inject
        lateinit var dateFormatter: DateFormatter
    }

    interface OnNoteOverviewItemClickedListener {
    }
}
