/*
 * Binds a list of activity infos to rows that each hold an image, a name and a time summary.
 * Assigning items redraws every row. onBindViewHolder picks a thumbnail by the selected user's
 * gender, loads it at ImageQualityPath.ACTIVITY_THUMB_180_180, and fills the name and the summary.
 * The three injected fields must be set before the first bind.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.virtuagym.client.android.databinding.ViewHolderStreamItemActivityBinding
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The activities a stream item (a workout someone shared) lists: each with its exercise's
 * picture (the female one for a female reader, where there is one), its name and the time it
 * took.
 */
class StreamItemActivitiesListItemAdapter : RecyclerView.Adapter<StreamItemActivitiesListItemAdapter.ViewHolder>() {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var durationFormatter: DurationFormatter

    var items: List<ActivityInfo> = emptyList()
        set(value) {
            field = value
            // Replacing the list rebinds every row, with no per-item change animations.
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ViewHolderStreamItemActivityBinding.inflate(LayoutInflater.from(parent.context), parent))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val definition = items[position].activityDefinition
        // A female reader gets thumbFemale when it is not null; otherwise, and for any other
        // gender, thumb is used. A null definition leaves both the thumbnail and the name null.
        val thumb = definition?.thumbFemale?.takeIf { userDetails.getSelectedGender() == Gender.FEMALE } ?: definition?.thumb
        imageLoader.load(thumb, ImageQualityPath.ACTIVITY_THUMB_180_180).into(holder.binding.image)
        holder.binding.name.text = definition?.name
        holder.binding.summary.text = summary(items[position])
    }

    /** The time the activity took, in minutes ("30 min"); empty without one. */
    fun summary(info: ActivityInfo): String {
        val duration = info.activity?.duration ?: return ""
        // A duration of 0 s or less gives an empty text, just as a missing activity or duration
        // does.
        return if (duration.inSeconds() > 0) durationFormatter.format(duration, DurationFormatter.DurationFormat.SHORT, TimeUnit.MINUTES) else ""
    }

    class ViewHolder(val binding: ViewHolderStreamItemActivityBinding) : RecyclerView.ViewHolder(binding.root)
}
