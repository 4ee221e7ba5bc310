/*
 * A card view that shows a coach's skills as tags. It inflates its layout, sets its title and
 * attaches the presenter, which then decides what the card shows and whether it is visible.
 * initView reads the presenter, so inject must have run before it.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter.CoachSkillsCardPresenter
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.WidgetCoachSkillsCardBinding

import javax.inject.Inject

class CoachSkillsCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), CoachSkillsCardPresenter.View {

    @Inject
    lateinit var presenter: CoachSkillsCardPresenter
    @Inject
    lateinit var primaryColor: PrimaryColor

    /**
     * Assigned in initView and read by the presenter through internal access; reading it earlier
     * throws, since it is lateinit.
     */
    internal lateinit var binding: WidgetCoachSkillsCardBinding

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    override fun onAttach() {
        presenter!!
    }

    override fun initView() {
        binding = WidgetCoachSkillsCardBinding.bind(LayoutInflater.from(context).inflate(R.layout.widget_coach_skills_card, null, false))
        setContentView(binding.root)

        setTitle(resources.getString(R.string.skills))

        presenter.attachView(this)
    }

    /**
     * Always true here; hiding the card when there are no skills is left to the presenter calling
     * gone.
     */
    override fun shouldBeShown(): Boolean = true
}
