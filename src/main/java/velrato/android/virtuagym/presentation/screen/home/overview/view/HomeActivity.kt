package velrato.android.virtuagym.presentation.screen.home.overview.view

import android.os.Bundle
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.virtuagym.client.android.databinding.ActivityHomeBinding

/**
 * The launcher screen, which holds the home screen.
 */
class HomeActivity : FitnessBaseActivity() {

    lateinit var binding: ActivityHomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
