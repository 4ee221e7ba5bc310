package velrato.android.virtuagym.presentation.screen.home.overview.view

import android.os.Bundle
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.ActivityHomeBinding

/**
 * The launcher screen, which holds the home screen: the club's custom home screen.
 */
class HomeActivity : FitnessBaseActivity() {

    lateinit var binding: ActivityHomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.home_content, CustomHomeScreenFragment(), HOME_SCREEN_TAG)
                .commitNow()
        }
    }

    override fun onResume() {
        super.onResume()
        homeScreen()?.onScreenEntered()
    }

    override fun onPause() {
        homeScreen()?.onScreenLeft()
        super.onPause()
    }

    fun homeScreen() = supportFragmentManager.findFragmentByTag(HOME_SCREEN_TAG) as CustomHomeScreenFragment?

    companion object {
        const val HOME_SCREEN_TAG = "home_screen"
    }
}
