/*
 * Loads one member's list of members from the server and shows it as a Compose column in which
 * each name opens that member's profile. onCreate injects, reads the member id, starts the request
 * in lifecycleScope and sets the content right away. The members state starts null, so only the
 * title shows at first, and assigning the result recomposes the screen. Subclasses change only
 * list and titleResId, read when the request starts and when the title composes.
 */
package velrato.android.virtuagym.presentation.screen.followers.view

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The members who follow the member given as "extra_remote_group_id"; a tap opens a member's
 * profile. The followed members' and likers' screens list theirs the same way.
 */
open class UserFollowersActivity : FitnessBaseActivity() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var retrofitApiClient: RetrofitApiClient

    /** The member's list on the server. */
    protected open val list = "followers"

    /**
     * The title composed above the list.
     */
    protected open val titleResId = R.string.profile_followers

    /**
     * null while the request runs; an empty list once it has ended with no members or failed.
     */
    private val members = mutableStateOf<List<UserProfileJsonModel>?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.activityComponent(this).inject(this)
        // Defaults to 0 when the intent has no such extra.
        val userId = intent.getIntExtra("extra_remote_group_id", 0)
        lifecycleScope.launch {
            // Any exception from the call, such as a network failure, becomes null instead of
            // reaching the coroutine.
            val response = runCatching { retrofitApiClient.userProfileApiClient.getUsers(userId, list) }.getOrNull()
            // A thrown call, an unsuccessful response or a missing body or result all end as an
            // empty list, so a failure looks like a member with no members.
            members.value = response?.takeIf { it.isSuccessful }?.body()?.result.orEmpty()
        }
        setContent {
            FitnessAppTheme {
                Column(Modifier.fillMaxSize()) {
                    Text(stringResource(titleResId), fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
                    val shown = members.value
                    // Shown only after loading; while the value is still null, neither the message
                    // nor any row appears.
                    if (shown != null && shown.isEmpty()) Text(stringResource(R.string.profile_no_members), Modifier.padding(16.dp))
                    LazyColumn {
                        // orEmpty lets the list draw nothing while the request runs.
                        items(shown.orEmpty()) { member ->
                            Text(
                                member.name.orEmpty(),
                                Modifier.fillMaxWidth().clickable { openProfile(member.userId) }.padding(16.dp)
                            )
                        }
                    }
                }
            }
        }
    }

    private fun openProfile(userId: Int) {
        // Opens the profile of the tapped member, passing their userId.
        navigator.startActivity(
            Intent(this, UserProfileActivity::class.java).putExtra(UserProfileActivity.EXTRA_USER_ID, userId),
            ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }
}
