/*
 * Each step throws an IllegalStateException on failure: no selected client, a client without
 * memberId, or a refused upload ends the call before anything is saved. The bitmap is
 * JPEG-compressed off the main thread, Base64-encoded and sent. The avatar URL in the answer is
 * then saved on the client, and after that the repository is cleared.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.model

import android.graphics.Bitmap
import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.client.client.MemberPictureJsonModel
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import java.io.ByteArrayOutputStream
import javax.inject.Inject

/**
 * Sets the selected client's picture: sends it to the server and keeps the avatar the server
 * answers with on the client, so the client's screen shows it when it reloads.
 */
class MemberPictureInteractor @Inject constructor() {

    @Inject
    lateinit var coachApiClient: CoachApiClient

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    suspend fun uploadPicture(bitmap: Bitmap) {
        val client = checkNotNull(coachClientRepository.getSelectedClient()) { "No client selected" }
        val memberId = checkNotNull(client.memberId) { "The client isn't on the server yet" }
        val jpeg = withContext(Dispatchers.Default) {
            // Quality is 90 out of 100; compression runs on Dispatchers.Default because it is CPU
            // work.
            ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        }
        // NO_WRAP keeps the Base64 text free of line breaks.
        val response = coachApiClient.coachClientApiClient.uploadPicture(memberId, MemberPictureJsonModel(Base64.encodeToString(jpeg, Base64.NO_WRAP)))
        check(response.isSuccessful) { "Picture upload failed: ${response.code()}" }
        // An answer without avatar_url keeps the old avatar.
        client.avatar = response.body()?.result?.avatar_url ?: client.avatar
        withContext(Dispatchers.IO) { coachClientDataMapper.save(client) }
        coachClientRepository.clear()
    }
}
