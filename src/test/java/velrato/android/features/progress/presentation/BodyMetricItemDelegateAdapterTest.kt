/*
 * Puts BodyMetricItemDelegateAdapter behind a minimal RecyclerView adapter that forwards holder
 * creation and binding to it, lays the list out at 1000×1000 pixels in a Robolectric activity, and
 * sends one ACTION_DOWN straight to a row's view. A test ItemTouchHelper callback appends the
 * adapter position of any holder entering the drag state to dragged, which the tests compare
 * against the expected positions.
 */
package velrato.android.features.progress.presentation

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.presentation.screen.selector.view.BodyMetricItemDelegateAdapter

/** The body metric rows: pressing one starts its drag at once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class BodyMetricItemDelegateAdapterTest {

    private val delegate = BodyMetricItemDelegateAdapter()
    /**
     * Two rows; the second, fat_mass in kg, is the one the drag test presses.
     */
    private val items = listOf(
        BodyMetricItemDelegateAdapter.Item(BodyMetricDefinition(1, "weight", BodyMetricDefinition.MetricUnit("kg"), true, false)),
        BodyMetricItemDelegateAdapter.Item(BodyMetricDefinition(2, "fat_mass", BodyMetricDefinition.MetricUnit("kg"), true, true)),
    )
    private val dragged = mutableListOf<Int>()

    private fun list(): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = items.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegate.onCreateViewHolder(parent)
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = delegate.onBindViewHolder(holder, items[position])
            }
        }
        activity.setContentView(list)
        // An explicit measure and layout make RecyclerView create and bind holders for both rows;
        // before layout findViewHolderForAdapterPosition returns null and press() would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 1000)
        return list
    }

    private fun press(list: RecyclerView, position: Int) {
        val now = SystemClock.uptimeMillis()
        // Point (1, 1) lies inside the row; the event goes to the row's own view rather than
        // through the RecyclerView, so only handling attached to the row itself can react.
        list.findViewHolderForAdapterPosition(position)!!.itemView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    }

    @Test
    fun `pressing a row drags it`() {
        val list = list()
        // The helper is assigned after list() has already bound the rows, so the test expects the
        // delegate to read it when the row is pressed rather than when it is bound.
        delegate.itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
                makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = true

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                // onSelectedChanged is also called with a null holder when a drag ends, so only
                // the drag state is recorded.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) dragged += viewHolder!!.bindingAdapterPosition
            }
        }).also { it.attachToRecyclerView(list) }
        // Confirms position 1 was bound, with the row text formed as key followed by the unit in
        // brackets.
        assertEquals("fat_mass (kg)", (list.findViewHolderForAdapterPosition(1)!!.itemView as TextView).text.toString())

        press(list, 1)
        assertEquals(listOf(1), dragged)
    }

    @Test
    fun `pressing a row before the list has its drag helper does nothing`() {
        val list = list()
        press(list, 0)
        assertEquals(emptyList<Int>(), dragged)
    }
}
