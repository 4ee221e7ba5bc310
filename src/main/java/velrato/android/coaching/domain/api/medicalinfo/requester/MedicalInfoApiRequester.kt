/*
 * Wraps the medical info calls of the injected CoachApiClient and converts MedicalInfo to and from
 * JSON with the injected mapper. The download checks the status itself and throws on failure.
 * Post, put and delete hand back the raw Retrofit response, so the caller decides what a failed
 * status means.
 */
package velrato.android.coaching.domain.api.medicalinfo.requester

import retrofit2.Response
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.medicalinfo.response.MedicalInfoPostResponse
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.extensions.mapResponseList
import javax.inject.Inject

/**
 * Sends a client's medical info to the coach API and reads it back.
 */
class MedicalInfoApiRequester @Inject constructor() {

    @Inject
    lateinit var medicalInfoMapper: MedicalInfoMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient

    /**
     * The client's records changed since [syncTimestampMillis]; they carry the client's local id.
     * A failed request throws.
     */
    suspend fun downloadMedicalInfos(client: CoachClient, syncTimestampMillis: Long): List<MedicalInfo> {
        // Throws when the client has no server member id yet.
        val response = coachApiClient.medicalInfoApiClient.get(client.memberId!!, syncTimestampMillis)
        check(response.isSuccessful) { "Medical info download failed: ${response.code()}" }
        // The JSON model has no local id field, so each downloaded record gets the client's local
        // member id here.
        return response.mapResponseList(medicalInfoMapper).onEach { it.localMemberId = client.localMemberId }
    }

    suspend fun postMedicalInfo(medicalInfo: MedicalInfo): Response<MedicalInfoPostResponse> =
        coachApiClient.medicalInfoApiClient.post(medicalInfo.memberId!!, medicalInfoMapper.toJsonRequestBody(medicalInfo))

    /**
     * Needs both the member id and the guid. A record the server has not stored yet has no guid
     * and throws here.
     */
    suspend fun putMedicalInfo(medicalInfo: MedicalInfo): Response<MedicalInfoPostResponse> =
        coachApiClient.medicalInfoApiClient.put(medicalInfo.memberId!!, medicalInfo.guid!!, medicalInfoMapper.toJsonRequestBody(medicalInfo))

    /**
     * Like put, this throws for a record without member id or guid.
     */
    suspend fun deleteMedicalInfo(medicalInfo: MedicalInfo): Response<MedicalInfoPostResponse> =
        coachApiClient.medicalInfoApiClient.delete(medicalInfo.memberId!!, medicalInfo.guid!!)
}
