/*
 * A card view that serves as the view of ConnectDisconnectWithCoachCardPresenter. initView
 * inflates the layout and attaches the card, and the presenter then supplies the two profile
 * pictures and the connection state. setCardState stores the state, shows or hides both pictures
 * together, then asks the presenter to update for it. showCardContent fills the title, the text
 * and the button together with the action the button runs.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter.ConnectDisconnectWithCoachCardPresenter
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The coach finder's card that connects the user with the coach the screen shows, or disconnects
 * them, with the pictures of both; the coach and the user's coaches come from the screen's bus.
 */
class ConnectDisconnectWithCoachCard(context: Context, attrs: AttributeSet?) : BaseCardView(context, attrs),
    ConnectDisconnectWithCoachCardPresenter.View {

    /** The user with this coach, with another coach, or with none. */
    enum class State { CONNECTED_WITH_COACH, CONNECTED_WITH_OTHER_COACH, NOT_CONNECTED }

    @Inject
    lateinit var presenter: ConnectDisconnectWithCoachCardPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Starts as NOT_CONNECTED and changes only through setCardState.
     */
    var cardState = State.NOT_CONNECTED
        private set

    private lateinit var userPicture: ImageView
    private lateinit var coachPicture: ImageView
    private lateinit var title: TextView
    private lateinit var text: TextView
    private lateinit var button: Button

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    override fun initView() {
        val root = LayoutInflater.from(context).inflate(R.layout.widget_connect_with_coach_card, this, false)
        userPicture = root.findViewById(R.id.userPicture)!!
        coachPicture = root.findViewById(R.id.coachPicture)!!
        title = root.findViewById(R.id.title)!!
        text = root.findViewById(R.id.text)!!
        button = root.findViewById(R.id.button)!!
        setContentView(root)
        // Attached last, once every view field is assigned, so calls from the presenter find them.
        presenter.attachCard(this)
    }

    /** The pictures show unless the user is with another coach. */
    fun shouldShowProfilePictures(): Boolean = cardState != State.CONNECTED_WITH_OTHER_COACH

    override fun setUserProfilePicture(profilePicture: String) {
        // Both pictures use the 220×220 thumbnail path and are cropped to circles.
        imageLoader.load(profilePicture, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220).circleCrop().into(userPicture)
    }

    override fun setCoachProfilePicture(coachProfilePicture: String) {
        imageLoader.load(coachProfilePicture, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220).circleCrop().into(coachPicture)
    }

    override fun setCardState(state: ConnectDisconnectWithCoachCard.State) {
        // Stored before shouldShowProfilePictures reads it and before the presenter is told, so
        // both see the new state. CONNECTED_WITH_OTHER_COACH hides both pictures; the other two
        // states show them.
        cardState = state
        if (shouldShowProfilePictures()) {
            userPicture.visible()
            coachPicture.visible()
        } else {
            userPicture.gone()
            coachPicture.gone()
        }
        presenter.updateCardState()
    }

    fun showCardContent(@StringRes titleResId: Int, explanation: String, @StringRes buttonResId: Int, onClick: () -> Unit) {
        title.setText(titleResId)
        text.text = explanation
        button.setText(buttonResId)
        // setOnClickListener replaces the previous listener, so only the action from the latest
        // call runs.
        button.setOnClickListener { onClick() }
    }

    fun showErrorMessage() {
        Toast.makeText(context, R.string.connect_with_coach_failed, Toast.LENGTH_LONG).show()
    }
}
