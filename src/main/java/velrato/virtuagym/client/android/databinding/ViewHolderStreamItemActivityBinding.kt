/*
 * Inflates one activity entry of a stream and resolves its image, name and summary views.
 */
package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for view_holder_stream_item_activity: an activity's picture, name and time.
 */
class ViewHolderStreamItemActivityBinding(private val rootView: View, val image: ImageView, val name: TextView, val summary: TextView) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ViewHolderStreamItemActivityBinding {
            // parent must be non-null here. It supplies layout params while the entry stays
            // detached for the caller to add.
            val view = inflater.inflate(R.layout.view_holder_stream_item_activity, parent, false)
            // A missing id throws a NullPointerException through !! before the binding is built.
            return ViewHolderStreamItemActivityBinding(view, view.findViewById(R.id.image)!!, view.findViewById(R.id.name)!!, view.findViewById(R.id.summary)!!)
        }
    }
}
