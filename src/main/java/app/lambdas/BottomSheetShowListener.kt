/*
 * Expands a bottom sheet dialog fully the moment it appears, by fetching the sheet's container
 * view and adjusting its BottomSheetBehavior. All three branches of caseIndex run identical code,
 * so the index only tells instances apart.
 */
package app.lambdas

import android.content.DialogInterface
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import velrato.android.virtuagym.pro.duplex.R

/**
 * Fully expands a bottom sheet dialog as soon as it is shown.
 */
class BottomSheetShowListener(
    /** Selects the owner this listener serves; every variant behaves the same. */
    val caseIndex: Int,
) : DialogInterface.OnShowListener {
  /**
   * The dialog must be a BottomSheetDialog whose layout contains R.id.design_bottom_sheet;
   * otherwise the cast or the non-null assertion throws.
   */
  override fun onShow(dialogInterface: DialogInterface) {
      when (caseIndex) {
        0 -> {
              (dialogInterface as BottomSheetDialog)
                  .findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
                  .let { frameLayout ->
                    BottomSheetBehavior.from(frameLayout)
                        .apply {
                          // Skipping the collapsed state means dragging down from expanded hides
                          // the sheet instead of stopping at the peek height.
                          skipCollapsed = true
                          // Peek height equals the sheet's measured height at show time, so even a
                          // collapsed state shows the whole sheet.
                          peekHeight = frameLayout.measuredHeight
                          // Requests full expansion as the sheet opens rather than starting at the
                          // peek height.
                          state = BottomSheetBehavior.STATE_EXPANDED
                        }
                  } }
        // Same steps as case 0.
        1 -> {
              (dialogInterface as BottomSheetDialog)
                  .findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
                  .let { frameLayout ->
                    BottomSheetBehavior.from(frameLayout)
                        .apply {
                          skipCollapsed = true
                          peekHeight = frameLayout.measuredHeight
                          state = BottomSheetBehavior.STATE_EXPANDED
                        }
                  } }
        else -> {
              (dialogInterface as BottomSheetDialog)
                  .findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
                  .let { frameLayout ->
                    BottomSheetBehavior.from(frameLayout)
                        .apply {
                          skipCollapsed = true
                          peekHeight = frameLayout.measuredHeight
                          state = BottomSheetBehavior.STATE_EXPANDED
                        }
                  } }
      }
  }
}
