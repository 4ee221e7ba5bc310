package velrato.android.virtuagym.domain.sync.task.habit

import kotlinx.coroutines.runBlocking
import retrofit2.HttpException
import retrofit2.Response
import rx.Single
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.common.injection.CommonInjector
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habit.HabitSyncInteractor
import velrato.android.logging.Logger
import java.util.UUID
import javax.inject.Inject

/**
 * Syncs the user's habits with the habits service, where the user's clubs offer habits: the
 * habits changed on the phone are sent first (a new one under a guid of its own), then
 * those changed on the server since the last download come down ([sync] with force downloads all).
 * Succeeds with the number of habits stored.
 */
class HabitSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor

    /** The server's clients; built on the app-wide component when not handed in. */
    var retrofitApiClient: RetrofitApiClient? = null

    /**
     * Made here rather than injected; the repository built in syncHabits is given this same
     * mapper.
     */
    private val habitDataMapper = HabitDataMapper()
    private val habitSyncInteractor = HabitSyncInteractor()

    override fun sync(force: Boolean): Single<Number> {
        // When habits may not be synced, the task succeeds with 0 rather than failing, so the
        // other tasks still run.
        if (!syncPermissionInteractor.isHabitsSyncAllowed()) return Single.just(0)
        // runBlocking holds the subscribing thread until the sync ends. An exception from it fails
        // the single.
        return Single.fromCallable { runBlocking { syncHabits(force) } }
    }

    private suspend fun syncHabits(force: Boolean): Number {
        Logger.log("Run habit sync task")
        // Built on the first sync when none was handed in, then kept for later syncs.
        val client = (retrofitApiClient ?: defaultRetrofitApiClient().also { retrofitApiClient = it }).habitsApiClient
        val repository = HabitRepository().also {
            it.userDetails = syncPermissionInteractor.userDetails
            it.habitDataMapper = habitDataMapper
        }
        // Local changes go up before the download, so the server's answer already holds them.
        repository.getDirtyHabits().forEach { habit ->
            // A new habit is sent under a guid of its own, which it keeps.
            val saved = client.saveHabit(HabitMapper.toJsonModel(habit.copy(remoteId = habit.remoteId ?: UUID.randomUUID().toString()))).result().data
            // A save without a guid throws and ends the sync. Habits sent before it stay marked
            // synced, later ones stay dirty, and nothing is downloaded.
            habitDataMapper.markSynced(habit, saved?.guid ?: throw IllegalStateException("The habit was not stored"))
        }
        // Taken before the request, so habits changed on the server during the download come again
        // next time rather than being missed.
        val downloadStarted = Timestamp.now().getMillis()
        // Forcing asks from 0, that is, for every habit.
        val since = if (force) 0 else habitSyncInteractor.getLastSyncTimestamp(null)
        // The data is a map of lists, flattened into one list, e.g. {a: [h1, h2], b: [h3]} gives
        // [h1, h2, h3]. Missing data gives an empty list.
        val habits = client.getHabits(since).result().data?.values?.flatten().orEmpty()
        val stored = habitDataMapper.storeRemote(HabitMapper.fromJsonModels(habits))
        // Saved only after storing, so a failure above repeats the same download next time.
        habitSyncInteractor.updateSyncTimestamp(downloadStarted, null)
        return stored
    }

    /** The answer's body; a refused request fails the sync. */
    private fun <T> Response<T>.result(): T = if (isSuccessful) body()!! else throw HttpException(this)

    /**
     * Wires the monolith and microservice factories by hand from the app-wide component. Each
     * factory gets a UserCredentialsProvider of its own.
     */
    private fun defaultRetrofitApiClient(): RetrofitApiClient {
        val component = CommonInjector.applicationComponent
        val context = component.applicationContext()
        return RetrofitApiClient().also { client ->
            client.microservicesNetworkingFactory = MicroservicesNetworkingFactory().also {
                it.userDetails = syncPermissionInteractor.userDetails
                it.context = context
                it.userCredentialsProvider = UserCredentialsProvider().also { provider -> provider.context = context }
                it.certificateTransparencyProvider = CertificateTransparencyProvider()
                it.appInformationProvider = AppInformationProvider()
            }
            client.monolithRetrofitFactory = MonolithRetrofitFactory().also {
                it.platformUrl = component.platformUrl()
                it.userCredentialsProvider = UserCredentialsProvider().also { provider -> provider.context = context }
                it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
                it.certificateTransparencyProvider = CertificateTransparencyProvider()
                it.appInformationProvider = AppInformationProvider()
                it.context = context
            }
        }
    }
}
