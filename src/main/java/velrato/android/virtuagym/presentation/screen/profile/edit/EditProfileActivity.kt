package velrato.android.virtuagym.presentation.screen.profile.edit

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * Edits the signed-in user's profile name: loads the profile, and Save stores it with the new
 * name on the server and closes the screen (RESULT_OK).
 */
class EditProfileActivity : FitnessBaseActivity() {

    @Inject lateinit var retrofitApiClient: RetrofitApiClient

    private val profile = mutableStateOf<UserProfileJsonModel?>(null)
    private val name = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.activityComponent(this).inject(this)
        val client = retrofitApiClient.userProfileApiClient
        val userId = UserDetails.getUserId()
        lifecycleScope.launch {
            runCatching { client.getUserProfile(userId).body()?.result }.getOrNull()?.let {
                profile.value = it
                name.value = it.name.orEmpty()
            }
        }
        setContent {
            FitnessAppTheme {
                Column(Modifier.fillMaxSize().padding(16.dp)) {
                    OutlinedTextField(
                        value = name.value, onValueChange = { name.value = it },
                        label = { Text(stringResource(R.string.profile_name)) }, modifier = Modifier.fillMaxWidth()
                    )
                    Button(onClick = { save(userId) }, enabled = profile.value != null, modifier = Modifier.padding(top = 16.dp)) {
                        Text(stringResource(R.string.profile_save))
                    }
                }
            }
        }
    }

    private fun save(userId: Int) {
        val edited = profile.value?.copy(name = name.value.trim()) ?: return
        lifecycleScope.launch {
            if (runCatching { retrofitApiClient.userProfileApiClient.updateUserProfile(userId, edited).isSuccessful }.getOrDefault(false)) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
