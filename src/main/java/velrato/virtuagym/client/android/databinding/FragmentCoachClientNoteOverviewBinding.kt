package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for fragment_coach_client_note_overview: the note type filter and count, the list
 * of notes under a pull to refresh, its empty state and the button that writes a note.
 */
class FragmentCoachClientNoteOverviewBinding(
    val swipeRefreshLayout: SwipeRefreshLayout,
    val typeFilter: Spinner,
    val noteCount: TextView,
    val recyclerView: RecyclerView,
    val emptyState: TextView,
    val emptyStateImage: ImageView,
    val addNoteButton: FloatingActionButton,
) : ViewBinding {

    /**
     * Returns the SwipeRefreshLayout the constructor received, the same object as the public
     * swipeRefreshLayout property.
     */
    override fun getRoot(): SwipeRefreshLayout = swipeRefreshLayout

    companion object {
        fun inflate(inflater: LayoutInflater): FragmentCoachClientNoteOverviewBinding {
            val root = inflater.inflate(R.layout.fragment_coach_client_note_overview, null, false) as SwipeRefreshLayout
            // The empty state text and image are bound along with the list, so the layout must
            // keep both; any missing id throws NullPointerException here.
            return FragmentCoachClientNoteOverviewBinding(
                root,
                root.findViewById(R.id.typeFilter)!!,
                root.findViewById(R.id.noteCount)!!,
                root.findViewById(R.id.recyclerView)!!,
                root.findViewById(R.id.emptyState)!!,
                root.findViewById(R.id.emptyStateImage)!!,
                root.findViewById(R.id.addNoteButton)!!,
            )
        }
    }
}
