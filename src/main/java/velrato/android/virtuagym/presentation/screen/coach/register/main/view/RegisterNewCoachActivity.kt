/*
 * Hosts the coach registration: it sets up the toolbar and progress bar, puts the basic-info
 * fragment in the container, and acts as the registration presenter's view. The presenter reads
 * the details from that fragment through basicInfo and reports back through the progress, error
 * and completion methods. On success the activity returns RESULT_OK and finishes.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import velrato.android.coaching.domain.api.registration.CoachRegistrationJsonModel
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.RegisterNewCoachPresenter
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/** The user registers as a new coach: the basic info step, then the registration is sent. */
class RegisterNewCoachActivity : BaseActivity(), RegisterNewCoachPresenter.View {

    @Inject
    lateinit var presenter: RegisterNewCoachPresenter

    private lateinit var progress: ProgressBar

    /**
     * Looked up on each call, so after recreation it returns the restored fragment instead of a
     * stale reference.
     */
    private val basicInfoFragment: RegisterCoachBasicInfoFragment
        get() = supportFragmentManager.findFragmentById(R.id.fragment_container) as RegisterCoachBasicInfoFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_new_coach)
        // Injection has to come before the presenter is used on the next line.
        Injector.activityComponent(this).inject(this)
        presenter.view = this
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        supportActionBar?.title = getString(R.string.register_new_coach_title)
        progress = findViewById(R.id.progress)!!
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment immediately, so it exists before the presenter
            // subscribes and can ask for the details.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, RegisterCoachBasicInfoFragment()).commitNow()
        }
        presenter.onViewCreated()
    }

    /**
     * Builds the request from the fragment's trimmed values in the order first name, last name,
     * email, phone.
     */
    override fun basicInfo() = basicInfoFragment.run { CoachRegistrationJsonModel(firstName, lastName, email, phone) }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun showError(message: String?) {
        // A null message, for example from an error without text, falls back to the generic
        // try-again text.
        Toast.makeText(this, message ?: getString(R.string.error_something_wrong_try_again), Toast.LENGTH_LONG).show()
    }

    override fun onRegistered() {
        Toast.makeText(this, R.string.register_new_coach_done, Toast.LENGTH_LONG).show()
        // The result is set before finish so the calling screen receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
