/*
 * Inflates one row of a coach's client list and resolves all its child views up front. An adapter
 * can then bind a client's picture, pro marks, labels and selection state without searching the
 * view tree.
 */
package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for view_holder_coach_client_list_item: one client of the coach's list.
 */
class ViewHolderCoachClientListItemBinding(
    private val rootView: View,
    val clientPicture: ImageView,
    val proCircle: View,
    val proBadge: ImageView,
    val clientName: TextView,
    val lastOnline: TextView,
    val birthDate: TextView,
    val birthdayCakeIcon: ImageView,
    val checkbox: CheckBox,
    val checkmarkIcon: ImageView,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHolderCoachClientListItemBinding {
            // Inflating with attachToRoot false and adding the view by hand keeps the returned
            // view the row itself. Inflating with true would return the parent, so this way the
            // binding always wraps the row.
            val view = inflater.inflate(R.layout.view_holder_coach_client_list_item, parent, false)
            // If attachToParent is true but parent is null, the ?. call skips addView and the row
            // stays detached.
            if (attachToParent) parent?.addView(view)
            // A missing id throws a NullPointerException through !! before the binding exists, so
            // every property is non-null afterwards.
            return ViewHolderCoachClientListItemBinding(
                view,
                view.findViewById(R.id.clientPicture)!!,
                view.findViewById(R.id.proCircle)!!,
                view.findViewById(R.id.proBadge)!!,
                view.findViewById(R.id.clientName)!!,
                view.findViewById(R.id.lastOnline)!!,
                view.findViewById(R.id.birthDate)!!,
                view.findViewById(R.id.birthdayCakeIcon)!!,
                view.findViewById(R.id.checkbox)!!,
                view.findViewById(R.id.checkmarkIcon)!!,
            )
        }
    }
}
