/*
 * A promotion card for the AI workout chat. It is shown only when an app setting turns it on and
 * the club and coach checks pass. A tap on the card, or on the optional button, logs an explore
 * click and then sends users who are neither pro nor in the coach app to the become-pro screen,
 * and everyone else to the chat activity. inject creates the binding as well as injecting, so
 * initView and setDescription depend on it having run first.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.aicoach

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.setOnClick
import velrato.android.common.extensions.readStyledAttributes
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.AiCoachPromotionCardBinding

import javax.inject.Inject

class AiCoachPromotionCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs) {

    companion object {
        const val DEFAULT_STYLE_RES = 0
    }

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var accentColor: AccentColor

    internal lateinit var binding: AiCoachPromotionCardBinding

    internal var isInitialized = false

    init {
        attrs.readStyledAttributes(context, velrato.virtuagym.client.android.R.styleable.AiCoachPromotionCard) { typedArray ->
        }
    }

    /**
     * The binding is inflated right after injection, so initView only has to set it as the
     * content.
     */
    override fun inject() {
        Injector.viewComponent(this).injectAiCoachPromotionCard(this)

        binding = AiCoachPromotionCardBinding.bind(LayoutInflater.from(context).inflate(R.layout.ai_coach_promotion_card, null, false))
    }

    override fun onAttach() {
    }

    override fun initView() {
        setContentView(binding.root)

        // Coach app users reach the chat without pro (see onPromotionClicked), so the pro badge is
        // hidden for them.
        if (userDetails.isCoachApp) {
            binding.icPro.gone()
        }

        setCardClickListener {
            onPromotionClicked()
        }
    }

    /**
     * Trace: with the setting on and a primary club other than 10034, a non-coach user gets false.
     * A user with no primary club gets true. A coach app user with the coach feature enabled gets
     * true.
     */
    override fun shouldBeShown(): Boolean {
        val disabledByDefault = !VelratoAppBase.getBooleanSetting("enable_ai_workout_creator", false)
        if (disabledByDefault) return false
        val clubVisibility = UserDetails.hasPrimaryClub() && UserDetails.getClubId() != 10034L
        val coachAllowed = userDetails.isCoachApp && ClubFeatures.isFeatureEnabled(ClubFeatureOption.AI_COACH_ON_COACH_APP, true)
        return !clubVisibility || coachAllowed
    }

    /**
     * Makes the button visible, sets its text in the accent color and gives it the same click
     * handling as the whole card.
     */
    fun setDescription(textRes: Int) {
        binding.button.visible()
        binding.button.setText(textRes)

        binding.button.setTextColor(accentColor.getColor())

        binding.button.setOnClick {
            onPromotionClicked()
        }
    }

    fun onPromotionClicked() {
        val builder = AnalyticsParameterBuilder(null)
        builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "ai_coach")
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK, builder)

        // Only users who are neither pro nor in the coach app are sent to become pro; a non-pro
        // coach app user goes straight to the chat.
        if (!userDetails.isProUser && !userDetails.isCoachApp)
            navigator.openBecomePro(R.string.ai_coach_become_pro_message)
        else {
            val activity = navigator.activity

            val intent = Intent(activity, AiWorkoutChatActivity::class.java)
            // Started through the navigator so that the push-in-from-right transition is applied.
            navigator.startActivityForResult(intent, 22, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }
}
