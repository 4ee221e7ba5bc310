/*
 * Hosts a Compose BMI widget inside a view-based card. initView inflates the layout, finds the
 * ComposeView, links this card to BmiCardPresenter and subscribes to sync events. load asks the
 * presenter for data, and the presenter calls updateComposeContent back with each BMI it computes.
 */
package velrato.android.virtuagym.presentation.widget.card.bmi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.features.progress.domain.bmi.BmiInteractor
import velrato.android.features.progress.presentation.widget.bmi.BmiWidget
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.WidgetBmiCardBinding
import javax.inject.Inject

/**
 * A card that shows the current [BmiWidget] value.
 */
class BmiCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs),
    BmiCardPresenter.View {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var bmiInteractor: BmiInteractor
    @Inject lateinit var presenter: BmiCardPresenter

    private lateinit var binding: WidgetBmiCardBinding

    /**
     * Holds the latest value pushed by the presenter. It stays 0 until the first non-null BMI
     * arrives.
     */
    private var bmi: Float = 0f
    private lateinit var composeView: ComposeView

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    override fun load() {
        presenter.loadData()
    }

    override fun initView() {
        val inflater = LayoutInflater.from(context)
        binding = WidgetBmiCardBinding.inflate(inflater)
        setContentView(binding.root)
        // The !! makes inflation fail at once if the layout lacks this id, because
        // updateComposeContent needs this view.
        composeView = binding.root.findViewById<ComposeView>(R.id.bmi_widget_compose_view)!!

        // The view must be set before any load finishes, because the presenter writes to it from
        // its coroutines.
        presenter.view = this
        presenter.subscribeToSyncFinished()
    }

    override fun shouldBeShown(): Boolean {
        // This reads the features through the injected presenter, so inject must have run before
        // this check.
        val clubFeatures  = presenter.clubFeatures
        return clubFeatures.isProgressTrackerEnabled() && UserDetails.hasSelectedCoachClient()
    }

    fun updateComposeContent(bmiValue: Float) {
        bmi = bmiValue
        // Each call replaces the whole composition with a widget built from the new value.
        composeView.setContent {
            BmiWidget(Modifier, userDetails = userDetails, bmiInteractor = bmiInteractor, bmi = bmi)
        }
    }
}
