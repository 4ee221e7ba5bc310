/*
 * Inflates a navigation card row and resolves its icon, title and subtitle views.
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
 * View binding for view_holder_navigation_card: a row's icon, title and subtitle.
 */
class ViewHolderNavigationCardBinding(private val rootView: View, val icon: ImageView, val titleView: TextView, val subtitleView: TextView) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHolderNavigationCardBinding {
            val view = inflater.inflate(R.layout.view_holder_navigation_card, parent, false)
            // With attachToParent true the row is added to parent by hand, so the binding still
            // wraps the row and not the parent that inflate would otherwise return. A null parent
            // skips the add.
            if (attachToParent) parent?.addView(view)
            return ViewHolderNavigationCardBinding(view, view.findViewById(R.id.icon)!!, view.findViewById(R.id.title_view)!!, view.findViewById(R.id.subtitle_view)!!)
        }
    }
}
