/*
 * Hand-written view bindings for three Fitzone selection layouts. Each one holds a layout's root
 * and its child views looked up by id. The content binding inflates its layout into the given
 * parent and uses that parent as its root. The fragment binding only binds a view that is already
 * inflated. The item binding inflates a card and attaches it only on request. Every lookup uses
 * !!, so a layout without one of the ids throws a NullPointerException as soon as the binding is
 * made.
 */
package velrato.android.features.devices.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import velrato.android.common.presentation.widget.emptystate.EmptyStateView
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetContent
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionCaptionView
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for fitzone_selection_content, merged into its parent: heading, locate hint, the
 * zones, loader, error, cancel and ok.
 */
class FitzoneSelectionContentBinding(
    private val rootView: ViewGroup,
    val fitzoneSelectionText: FitzoneSelectionCaptionView,
    val fitzoneLocateTextView: TextView,
    val spacer: View,
    val fitzoneZoneItemRecyclerView: RecyclerView,
    val loader: BrandAwareLoader,
    val zoneItemErrorView: EmptyStateView,
    val cancel: Button,
    val ok: Button
) : ViewBinding {

    /**
     * The root is the parent passed to inflate, not a view of this layout.
     */
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): FitzoneSelectionContentBinding {
            // Passing a parent without an attach flag adds the layout's views to parent. That is
            // why the lookups below search parent, and why parent becomes the root.
            inflater.inflate(R.layout.fitzone_selection_content, parent)
            return FitzoneSelectionContentBinding(
                parent,
                parent.findViewById(R.id.fitzone_selection_text)!!,
                parent.findViewById(R.id.fitzone_locate_text_view)!!,
                parent.findViewById(R.id.spacer)!!,
                parent.findViewById(R.id.fitzone_zone_item_recycler_view)!!,
                parent.findViewById(R.id.loader)!!,
                parent.findViewById(R.id.zone_item_error_view)!!,
                parent.findViewById(R.id.cancel)!!,
                parent.findViewById(R.id.ok)!!
            )
        }
    }
}

/** View binding for fragment_fitzone_selection: the sheet's content. */
class FragmentFitzoneSelectionBinding(private val rootView: View, val content: FitzoneSelectionBottomSheetContent) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Lets Java callers use bind as a static method on the class.
         */
        @JvmStatic
        fun bind(view: View): FragmentFitzoneSelectionBinding = FragmentFitzoneSelectionBinding(view, view.findViewById(R.id.content)!!)
    }
}

/** View binding for view_holder_fitzone_selection_item: a zone's card, name and user count. */
class ViewHolderFitzoneSelectionItemBinding(private val rootView: CardView, val card: CardView, val name: TextView, val amountOfUsers: TextView) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ViewHolderFitzoneSelectionItemBinding {
            // Inflated against parent for its layout params but not attached, so the card's layout
            // attributes apply. Adding it is left to attachToParent.
            val view = inflater.inflate(R.layout.view_holder_fitzone_selection_item, parent, false) as CardView
            if (attachToParent) parent.addView(view)
            // The card serves as both the root and the card field, so the two always refer to the
            // same view.
            return ViewHolderFitzoneSelectionItemBinding(view, view, view.findViewById(R.id.name)!!, view.findViewById(R.id.amount_of_users)!!)
        }
    }
}
