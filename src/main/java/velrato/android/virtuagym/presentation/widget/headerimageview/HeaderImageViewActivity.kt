package velrato.android.virtuagym.presentation.widget.headerimageview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.virtuagym.client.android.databinding.ActivityHeaderImageViewBinding
import javax.inject.Inject

/**
 * A screen with a header image (in [dimensionRatio]) over its title and a list, and a layout of
 * buttons under the list. Subclasses set up the list and the buttons; their component injects
 * [userDetails] and [imageLoader].
 */
abstract class HeaderImageViewActivity : FitnessBaseActivity() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var imageLoader: ImageLoader

    lateinit var binding: ActivityHeaderImageViewBinding

    abstract val dimensionRatio: DimensionRatio

    /** Whether the buttons' container shows; without it the screen's own floating button acts. */
    open val buttonContainerConfig = ButtonContainerConfig(true)

    abstract fun setupRecyclerView()

    abstract fun setupButtonLayout()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHeaderImageViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.headerImage.layoutParams.height = dimensionRatio.heightFor(resources.displayMetrics.widthPixels)
        setupRecyclerView()
        setupButtonLayout()
    }

    /** Inflates [layout] into the buttons' place under the list and hands it to [onInflated]. */
    fun addButtonLayout(@LayoutRes layout: Int, onInflated: (View) -> Unit) {
        val buttons = LayoutInflater.from(this).inflate(layout, binding.buttonLayoutContainer, false)
        binding.buttonLayoutContainer.addView(buttons)
        onInflated(buttons)
    }

    /** Shows the image at [url] on the image host in the header, or [fallback] without one. */
    fun loadHeaderImage(url: String, @DrawableRes fallback: Int) {
        if (url.isEmpty()) {
            binding.headerImage.setImageResource(fallback)
        } else {
            imageLoader.load(url).placeholder(fallback).into(binding.headerImage)
        }
    }

    class ButtonContainerConfig(private val enabled: Boolean) {
        fun isEnabled(): Boolean = enabled
    }
}
