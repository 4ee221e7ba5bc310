/*
 * Builds the group detail's view model from the injected navigator and group API client, then
 * hands drawing to GroupDetailContent. That composable reaches back into this activity through
 * LocalContext for viewModel, imageLoader and dateFormatter, so injection and the view model must
 * be set before setContent.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import android.os.Bundle
import androidx.activity.compose.setContent
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * A group's detail (the group given as "extra_group_id", `Navigator.openGroup`).
 */
class GroupDetailActivity : FitnessBaseActivity() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var dateFormatter: DateFormatter

    lateinit var viewModel: GroupDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.activityComponent(this).inject(this)
        viewModel = GroupDetailViewModel(navigator, retrofitApiClient.groupApiClient)
        // The result is cast to Int, which throws ClassCastException for any other type; it is
        // widened to Long for the content, which narrows it back when loading.
        val groupId = GroupDetailFunction(this, 0).invoke() as Int
        setContent {
            FitnessAppTheme {
                // canPop is true here, so the back arrow shows.
                GroupDetailContent(getString(R.string.group_detail_title), true, deeplinkHandler, groupId.toLong())
            }
        }
    }
}
