package velrato.android.features.heartrate.presentation.widget

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import velrato.android.features.heartrate.R
import velrato.android.features.heartrate.databinding.FragmentHeartRateZoneInfoContentBinding
import velrato.android.features.heartrate.domain.model.HeartRateZone

/**
 * Bottom sheet content that explains the heart-rate zones of the box's indicators: one row per
 * zone, in its colour, with the share of the maximum heart rate where it starts.
 */
class HeartRateZoneInfoBottomSheetContent(context: Context) : FrameLayout(context) {

    private val binding = FragmentHeartRateZoneInfoContentBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Rows are added in enum order, so zones list from EASY to MAX, top to bottom.
     */
    init {
        // REST has no indicator in the box, so the sheet starts at EASY.
        HeartRateZone.entries.filter { it != HeartRateZone.REST }.forEach { zone ->
            binding.contentLayout.addView(AppCompatTextView(context).apply {
                // rangeStart fills the percentage placeholder, e.g. MODERATE with 70.
                text = context.getString(R.string.heart_rate_zone_start, context.getString(zone.nameResId), zone.rangeStart)
                setTextColor(ContextCompat.getColor(context, zone.colorResId))
                // Sp units let the text follow the user's font scale.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                val spacing = resources.getDimensionPixelSize(R.dimen.content_spacing)
                // Spacing goes above and below only, none at the sides.
                setPadding(0, spacing, 0, spacing)
            })
        }
    }
}
