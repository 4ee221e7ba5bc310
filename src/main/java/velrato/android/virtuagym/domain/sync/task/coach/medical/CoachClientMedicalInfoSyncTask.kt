/*
 * Synchronizes a coach client's medical info between the local repository and the server.
 * syncMedicalInfo runs the steps in order: it sends local deletions, then new records (POST), then
 * edited records (PUT), and then downloads server changes since the client's last sync timestamp.
 * Each send step issues one request per record in parallel. A success, not-found or status-420
 * response leads to local cleanup. Any other status leaves the record for a later run, and
 * exceptions are logged and swallowed. The download splits server records into deletions and
 * upserts, runs both concurrently, and only then advances the timestamp.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.api.medicalinfo.response.MedicalInfoPostResponse
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.medical.operation.CleanMedicalInfoByLocalId
import velrato.android.coaching.domain.db.medical.operation.DeleteMedicalInfoByRemoteId
import velrato.android.coaching.domain.db.medical.operation.InsertMedicalInfo
import velrato.android.coaching.domain.db.medical.operation.SetRemoteGuid
import velrato.android.coaching.domain.db.medical.operation.UpdateMedicalInfoByRemoteId
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.sync.CoachClientOnSuccessUpdateSyncTimestamp
import velrato.android.coaching.domain.sync.CoachClientSyncTask
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.common.extensions.forEachParallel
import velrato.android.common.extensions.isNotFound
import velrato.android.common.extensions.isStatus420
import velrato.android.common.extensions.mapNotNullParallel
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import retrofit2.Response

class CoachClientMedicalInfoSyncTask @Inject constructor() : CoachClientSyncTask {

    /**
     * These fields are lateinit and field-injected, so they must be injected before any method is
     * called; otherwise the first access throws.
     */
    @Inject lateinit var medicalInfoRepository: MedicalInfoRepository
    @Inject lateinit var medicalInfoApiRequester: MedicalInfoApiRequester
    @Inject lateinit var medicalInfoDataMapper: MedicalInfoDataMapper
    @Inject lateinit var coachClientRepository: CoachClientRepository

    /**
     * Local changes are pushed before the download starts, so the server has already received this
     * device's deletions, new records and edits when changes are fetched.
     */
    suspend fun syncMedicalInfo(client: CoachClient) {
        sendDeleted()
        sendUnsynced()
        sendUpdated()
        downloadMedicalInfoForCoachClient(client)
        OnSuccessLogTime<Any>("medical info sync task finished").onSuccess()
    }

    suspend fun downloadMedicalInfoForCoachClient(client: CoachClient) {
        // A client without memberId throws here, before any network call is made.
        val clientId = client.memberId!!
        // This is the time of the client's last completed medical-info download; the requester
        // receives it with the client.
        val syncTimestamp = CoachClientSyncTimestampTracker.getLastSyncTimestamp(CoachClientSyncTimestampTracker.Options.MEDICAL_INFO, clientId).getMillis()
        // This callback is created up front but invoked only after both local jobs finish. If
        // anything throws earlier, the timestamp stays put and the next run requests the same
        // window again.
        val onSuccess = CoachClientOnSuccessUpdateSyncTimestamp("coach client medical info sync finished", client.memberId!!, CoachClientSyncTimestampTracker.Options.MEDICAL_INFO)
        val medicalInfosFromServer = medicalInfoApiRequester.downloadMedicalInfos(client, syncTimestamp)

        runBlocking {
            val medicalInfosToDelete = mutableListOf<MedicalInfo>()
            val medicalInfosToInsert = mutableListOf<MedicalInfo>()

            // Records are partitioned by their deleted flag. For example, three server records
            // with one flagged deleted give one deletion and two upserts.
            medicalInfosFromServer.forEach { medicalInfo: MedicalInfo ->
                if (medicalInfo.deleted) {
                    medicalInfosToDelete.add(medicalInfo)
                } else {
                    medicalInfosToInsert.add(medicalInfo)
                }
            }

            // The deletion and upsert jobs run concurrently inside the runBlocking scope, which
            // blocks the calling thread until both complete.
            val deletionJob = async {
                // Fails when the data mapper has not been injected.
                medicalInfoDataMapper
                DeleteMedicalInfoByRemoteId(medicalInfosToDelete).execute()
            }

            val insertionJob = async {
                medicalInfosToInsert.forEachParallel { medicalInfo ->
                    val localMedicalInfo = medicalInfoRepository.findByGuid(medicalInfo.guid!!)

                    // The local guid lookup decides between insert and update, so a record already
                    // stored locally is updated rather than duplicated.
                    if (localMedicalInfo == null) {
                        InsertMedicalInfo(listOf(medicalInfo), medicalInfoDataMapper.medicalInfoMapper).execute()
                    } else {
                        UpdateMedicalInfoByRemoteId(medicalInfo, medicalInfoDataMapper.medicalInfoMapper).execute()
                    }
                }
            }

            // Awaiting both jobs rethrows a failure from either one, so onSuccess is skipped in
            // that case.
            deletionJob.await()
            insertionJob.await()
        }

        onSuccess.onSuccess()
    }

    suspend fun sendDeleted() {
        val deletedMedicalInfo = medicalInfoRepository.findDeleted()
        deletedMedicalInfo.forEachParallel(this::sendMedicalInfoDeleteRequest)
        OnSuccessLogTime<Any>("deleted medical info send").onSuccess()
    }

    suspend fun sendUnsynced() {
        // Records created while their client had no remote id get it resolved here through the
        // client's local id.
        val unsyncedMedicalInfo = medicalInfoRepository.findUnsynced().mapNotNullParallel { medicalInfo ->
            if (medicalInfo.memberId == null && medicalInfo.localMemberId != null) {
                // The remote id of the client was not yet available while adding this medical info so we now need to set it.
                val client = medicalInfo.localMemberId?.let { coachClientRepository.findById(it) }

                if (client != null) {
                    medicalInfo.memberId = client.memberId
                }
            }

            medicalInfo
        }.filter { medicalInfo ->
            medicalInfo.memberId != null
        }

        // Records still lacking memberId after the filter are not sent this run and stay unsynced
        // for later.
        unsyncedMedicalInfo.forEachParallel(this::sendMedicalInfoPostRequest)
        OnSuccessLogTime<Any>("unsynced medical info synced").onSuccess()
    }

    suspend fun sendUpdated() {
        val updatedMedicalInfo = medicalInfoRepository.findUpdated()
        updatedMedicalInfo.forEachParallel(this::sendMedicalInfoPutRequest)
        OnSuccessLogTime<Any>("updated medical info synced").onSuccess()
    }

    suspend fun sendMedicalInfoDeleteRequest(medicalInfo: MedicalInfo) {
        try {
            val response = medicalInfoApiRequester.deleteMedicalInfo(medicalInfo)
            // A successful, not-found or status-420 response counts as done and the local record
            // is cleaned up. Any other status, such as 500, returns early so the record is retried
            // later.
            if (!response.isSuccessful && !response.isNotFound() && !response.isStatus420()) {
                return
            }
            medicalInfoDataMapper.cleanUp(medicalInfo)
        } catch (throwable: Throwable) {
            Logger.logException(throwable)
        }
    }

    suspend fun sendMedicalInfoPostRequest(medicalInfo: MedicalInfo) {
        try {
            val response = medicalInfoApiRequester.postMedicalInfo(medicalInfo)
            // A successful POST stores the server guid through handlePostResponse instead of
            // cleaning up.
            if (response.isSuccessful) {
                handlePostResponse(response, medicalInfo)
                return
            }
            // Only not-found or status-420 responses fall through to cleanUp; other failures keep
            // the record unsynced.
            if (!response.isNotFound() && !response.isStatus420()) {
                return
            }
            medicalInfoDataMapper.cleanUp(medicalInfo)
        } catch (throwable: Throwable) {
            Logger.logException(throwable)
        }
    }

    suspend fun sendMedicalInfoPutRequest(medicalInfo: MedicalInfo) {
        try {
            val response = medicalInfoApiRequester.putMedicalInfo(medicalInfo)
            if (response.isSuccessful) {
                // Fails when the data mapper has not been injected.
                medicalInfoDataMapper
                // A successful PUT runs CleanMedicalInfoByLocalId on the record.
                CleanMedicalInfoByLocalId(medicalInfo).execute()
                return
            }
            if (!response.isNotFound() && !response.isStatus420()) {
                return
            }
            medicalInfoDataMapper.cleanUp(medicalInfo)
        } catch (throwable: Throwable) {
            Logger.logException(throwable)
        }
    }

    /**
     * If the body or its guid is missing, the local record is cleaned up. Otherwise SetRemoteGuid
     * links the local record to the server's guid.
     */
    suspend fun handlePostResponse(response: Response<MedicalInfoPostResponse>, localMemberMedicalInfo: MedicalInfo) {
        val medicalInfoPost = response.body()
        val guid = medicalInfoPost?.result?.guid
        if (guid == null) {
            medicalInfoDataMapper.cleanUp(localMemberMedicalInfo)
        } else {
            // Fails when the data mapper has not been injected.
            medicalInfoDataMapper
            SetRemoteGuid(localMemberMedicalInfo, guid).execute()
        }
    }
}
