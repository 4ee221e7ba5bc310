/*
 * Inflates one member note row as a LinearLayout and resolves the views for the author's picture
 * and name, the note's category, its text and its time.
 */
package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/** View binding for view_holder_member_note: a note's author, type, text and time. */
class ViewHolderMemberNoteBinding(
    private val rootLayout: LinearLayout,
    val userProfileimg: ImageView,
    val username: TextView,
    val category: TextView,
    val mainText: TextView,
    val time: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootLayout

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHolderMemberNoteBinding {
            // attachToRoot false makes inflate return the row rather than parent, and the
            // LinearLayout cast depends on that.
            val root = inflater.inflate(R.layout.view_holder_member_note, parent, false) as LinearLayout
            // The row is attached afterwards only when asked and only if a parent was given.
            // Either way the binding wraps the row itself.
            if (attachToParent) parent?.addView(root)
            return ViewHolderMemberNoteBinding(
                root,
                root.findViewById(R.id.userProfileimg)!!,
                root.findViewById(R.id.username)!!,
                root.findViewById(R.id.category)!!,
                root.findViewById(R.id.mainText)!!,
                root.findViewById(R.id.time)!!,
            )
        }
    }
}
