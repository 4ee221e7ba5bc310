/*
 * Shows one club banner as a fragment: it rebuilds a ClubBannerItem from JSON in its arguments,
 * gives it to the presenter and fills the title and image. Injection happens in onCreate, so the
 * presenter and imageLoader are ready by onViewCreated. The view registers itself with the
 * presenter before the item is set. Taps on the image go to presenter.onBannerTapped, and the
 * image is enabled only when the item has a deeplink.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import velrato.android.common.extensions.setOnClick
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerItem
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.ClubBannerItemPresenter
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.ViewHolderBannerItemBinding
import javax.inject.Inject

class ClubBannerItemFragment : Fragment(), ClubBannerItemPresenter.View {

    @Inject lateinit var presenter: ClubBannerItemPresenter
    @Inject lateinit var imageLoader: ImageLoader
    /**
     * The binding is inflated on first access with no parent view. NONE skips locking, so it
     * should only be touched from the main thread.
     */
    val binding: ViewHolderBannerItemBinding by lazy(LazyThreadSafetyMode.NONE) {
        ViewHolderBannerItemBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.fragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.bannerImg.setOnClick {
            presenter.onBannerTapped()
        }
        presenter.view = this
        val gson = Gson()
        // The item is deserialized from the "extra_item_json" string argument and stored on the
        // presenter, where onBannerTapped can reach it.
        presenter.item = gson.fromJson(arguments?.getString("extra_item_json"), ClubBannerItem::class.java)

        // update title
        if (presenter.item.bannerTitle.isNotEmpty()) {
            // An empty title hides the text view completely, so it takes no space in the layout.
            binding.bannerTitle.visibility = View.VISIBLE
        } else {
            binding.bannerTitle.visibility = View.GONE
        }
        val title = presenter.item.bannerTitle
        binding.bannerTitle.text = title

        // update banner image
        val url = presenter.item.imageUrl
        // The image is scaled to the full screen width and the banner_height dimension, then
        // center-cropped to fill that box.
        imageLoader
                .load(url, ImageQualityPath.CLUB_BANNER_WIDGET_THUMB_640_300)
                .centerCrop()
                .resize(resources.displayMetrics.widthPixels, resources.getDimensionPixelSize(R.dimen.banner_height))
                .into(binding.bannerImg)

        // update click state if set
        if (presenter.item.deeplinkUrl.isNotEmpty()) {
            // The image is enabled only when there is a deeplink to open.
            binding.bannerImg.isEnabled = true
        } else {
            binding.bannerImg.isEnabled = false
        }
    }

    companion object
}
