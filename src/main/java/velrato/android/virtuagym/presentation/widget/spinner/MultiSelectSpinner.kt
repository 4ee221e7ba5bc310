package velrato.android.virtuagym.presentation.widget.spinner

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner that picks any number of its items: a tap opens a list with a check box for each, and
 * the spinner shows the picked items (or the empty text when none are).
 */
class MultiSelectSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSpinner(context, attrs) {

    interface OnMultipleItemsSelectedListener {
        fun onItemsSelected(strings: List<String>)
        fun onIndicesSelected(indices: List<Int>)
        fun onSelectionCleared()
    }

    private var items: List<String> = emptyList()
    private var selected = BooleanArray(0)
    private var emptyText = ""
    private var listener: OnMultipleItemsSelectedListener? = null
    private val summaryAdapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, mutableListOf(""))

    init {
        adapter = summaryAdapter
    }

    fun setItems(items: List<String>) {
        this.items = items.toList()
        selected = BooleanArray(items.size)
        showSummary()
    }

    fun setListener(listener: OnMultipleItemsSelectedListener) {
        this.listener = listener
    }

    fun setEmptyText(text: String) {
        emptyText = text
        showSummary()
    }

    /** Picks the items with these texts and no others, without telling the listener. */
    fun setSelection(selection: List<String>) {
        selected = BooleanArray(items.size) { items[it] in selection }
        showSummary()
    }

    /** The texts of the picked items, in item order. */
    val selectedStrings: List<String>
        get() = items.filterIndexed { index, _ -> selected[index] }

    override fun performClick(): Boolean {
        val checked = selected.copyOf()
        AlertDialog.Builder(context)
            .setMultiChoiceItems(items.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                selected = checked
                showSummary()
                val indices = selected.indices.filter { selected[it] }
                listener?.onItemsSelected(selectedStrings)
                listener?.onIndicesSelected(indices)
                if (indices.isEmpty()) listener?.onSelectionCleared()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        return true
    }

    private fun showSummary() {
        summaryAdapter.clear()
        summaryAdapter.add(selectedStrings.joinToString(", ").ifEmpty { emptyText })
        summaryAdapter.notifyDataSetChanged()
    }
}
