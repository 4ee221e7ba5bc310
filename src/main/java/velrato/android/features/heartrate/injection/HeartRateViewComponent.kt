/*
 * Declares the single injection entry point that fills a heart-rate box view's fields.
 */
package velrato.android.features.heartrate.injection

import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView

/**
 * Injects the heart-rate box.
 */
interface HeartRateViewComponent {
    fun inject(view: HeartRateBoxView)
}
