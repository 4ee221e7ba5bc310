package velrato.android.common.presentation.widget.bottomsheet

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet dialog in the theme [theme] that [setUp] opens all the way, with no half-open
 * step on the way down.
 */
class CustomBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {

    /**
     * With collapsing skipped, dragging the sheet down hides it instead of stopping half-open.
     */
    fun setUp() {
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
