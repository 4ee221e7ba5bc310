/*
 * Custom card view that shows a coach's picture, name, gender icon, job title and bio as its
 * presenter passes them through the View interface. Construction inflates the layout binding,
 * gives its root to the base card and attaches the presenter. The binding is public because the
 * presenter also changes the bio lines, full bio hint and click listener directly.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.presenter.CoachProfileHeaderCardPresenter
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.WidgetCoachProfileHeaderCardBinding
import javax.inject.Inject

class CoachProfileHeaderCard(
    context: Context,
    attrs: AttributeSet
) : BaseCardView(context, attrs), CoachProfileHeaderCardPresenter.View {

    @Inject lateinit var presenter: CoachProfileHeaderCardPresenter
    @Inject lateinit var imageLoader: ImageLoader

    lateinit var binding: WidgetCoachProfileHeaderCardBinding

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    /**
     * The base has injected the card by now: the presenter and imageLoader are lateinit and
     * attachView uses the presenter.
     */
    init {
        // Inflated without a parent; setContentView then places the root in the card.
        binding = WidgetCoachProfileHeaderCardBinding.inflate(LayoutInflater.from(context), null, false)
        val result = binding.root
        setContentView(result)
        presenter.attachView(this)
    }

    /**
     * Redraws from the presenter's stored profile; does nothing until a profile has arrived.
     */
    override fun refreshView() {
        presenter.updateView()
    }

    override fun setCoachProfilePicture(imageId: String) {
        // The picture is circle cropped, with the gender neutral drawable as placeholder, and an
        // empty id goes to the loader unchanged.
        val builder = imageLoader.load(imageId, ImageQualityPath.COACH_HOME_THUMB_220_220)
        builder.circleCrop()
        builder.placeholder(R.drawable.ic_gender_neutral)
        builder.into(binding.profilePicture)
    }

    override fun setCoachName(name: String) {
        binding.coachName.setText(name)
    }

    override fun setGender(gender: Gender) {
        // A gender with no drawable leaves the icon's image and visibility as they were.
        gender.drawableResId?.let {
            val drawable = ContextCompat.getDrawable(context, it)
            binding.genderIcon.setImageDrawable(drawable)
            binding.genderIcon.setVisibility(VISIBLE)
        }
    }

    override fun setCoachProfession(profession: String) {
        binding.coachProfession.setText(profession)
    }

    override fun setCoachBio(bio: String?) {
        binding.coachBioText.setText(bio)
        // Made visible even when bio is null.
        binding.coachBioText.visible()
    }

    /**
     * Always true; what a click does is set or removed by the presenter.
     */
    override fun isCardClickable(): Boolean {
        return true
    }

    fun setPictureTransitionName(transitionName: String) {
        binding.coachPictureHolder.setTransitionName(transitionName)
    }

    companion object
}
