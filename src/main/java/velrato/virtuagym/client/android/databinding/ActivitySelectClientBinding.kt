package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for activity_select_client: the coach's client list with its search bar, the strip
 * of ticked clients and the Continue button.
 */
class ActivitySelectClientBinding(
    val layout: ConstraintLayout,
    val toolbar: Toolbar,
    val searchBar: SearchBar,
    val selectedClientsList: RecyclerView,
    val clientList: RecyclerView,
    val noContent: View,
    val fabContinue: FloatingActionButton,
) : ViewBinding {

    /**
     * The root is exposed twice, as the public layout property and through getRoot; both are the
     * same ConstraintLayout.
     */
    override fun getRoot(): ConstraintLayout = layout

    companion object {
        fun inflate(inflater: LayoutInflater): ActivitySelectClientBinding {
            val root = inflater.inflate(R.layout.activity_select_client, null, false) as ConstraintLayout
            // noContent is looked up as a plain View, so its layout element may be any view class;
            // the others must match their declared types.
            return ActivitySelectClientBinding(
                root,
                root.findViewById(R.id.toolbar)!!,
                root.findViewById(R.id.searchBar)!!,
                root.findViewById(R.id.selectedClientsList)!!,
                root.findViewById(R.id.clientList)!!,
                root.findViewById(R.id.noContent)!!,
                root.findViewById(R.id.fabContinue)!!,
            )
        }
    }
}
