/*
 * Produces a value for a numeric index and returns it as Any, so each caller must cast the result
 * to the type it expects. Most indices return a constant, a settings read or a newly built client.
 * Indices 3 and 4 decode stored JSON option sets into sorted lists, while 5 and 6 derive language
 * data from the device's available locales. Any index without a matching branch returns Unit.
 */
package app.lazyinit

import androidx.compose.runtime.mutableStateOf
import com.squareup.moshi.Moshi
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.data.LanguageSortedByComparator
import velrato.android.common.domain.sync.worker.CommonSyncWorkerType
import velrato.android.common.presentation.permission.PermissionBus
import velrato.android.features.achievements.domain.sync.AchievementSyncWorkerType
import velrato.android.features.vod.domain.api.VideoOnDemandRequester
import velrato.android.features.vod.domain.api.client.VideoOnDemandAuthApiClient
import velrato.android.features.vod.domain.api.jsonmodel.CategoryJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.DifficultyJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.IdentifiableJsonModel
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapperCategoryComparator
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapperDifficultyComparator
import velrato.android.activity_core.domain.sync.plandefinition.send.SyncMappingFunction
import velrato.android.common.domain.api.imagesearch.ImageSearchRequester
import velrato.android.networking.factory.OkHttpClientFactory
import okhttp3.OkHttpClient
import java.util.ArrayList
import java.util.Locale

/**
 * Lazy initializers, selected by index.
 */
class DefaultFunction(private val index: Int) : () -> Any {
    /**
     * Covers the casts of SyncMappingFunction instances to typed lambdas in index 5. The type
     * arguments are not checked at the cast, so a wrong type would only fail when a lambda is
     * called.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        return when(index) {
            0 -> Unit
            1 -> Unit
            2 -> OkHttpClient()
            3 -> {
                val adapter = Moshi.Builder().build().adapter(DifficultyJsonModel::class.java)
                val list = ArrayList<IdentifiableJsonModel>()
                // Each stored string holds one JSON object, and a missing key falls back to an
                // empty set, which gives an empty list. A set has no order, so the sort below
                // fixes the order of the result.
                for (json in VelratoAppBase.prefs.getStringSet("video_on_demand.difficulty_options_json", emptySet())) {
                    // fromJson returns null only for a JSON null, and those entries are skipped;
                    // malformed JSON throws instead and fails the whole initializer.
                    val model: IdentifiableJsonModel? = adapter.fromJson(json)
                    if (model != null) {
                        list.add(model)
                    }
                }
                // sortedWith returns a new list and leaves the ArrayList itself unsorted.
                list.sortedWith(VideoWorkoutVodItemMapperDifficultyComparator())
            }
            4 -> {
                // This works like index 3, but it uses the category model, its own stored key and
                // the category comparator.
                val adapter = Moshi.Builder().build().adapter(CategoryJsonModel::class.java)
                val list = ArrayList<IdentifiableJsonModel>()
                for (json in VelratoAppBase.prefs.getStringSet("video_on_demand.category_options_json", emptySet())) {
                    val model: IdentifiableJsonModel? = adapter.fromJson(json)
                    if (model != null) {
                        list.add(model)
                    }
                }
                list.sortedWith(VideoWorkoutVodItemMapperCategoryComparator())
            }
            5 -> {
                val supported = SyncMappingFunction(12) as (Locale) -> Boolean
                val languageKey = SyncMappingFunction(13) as (Locale) -> Any?
                val toLanguagePair = SyncMappingFunction(14) as (Locale) -> Pair<Any?, Any?>
                // The first lambda filters the locales, and distinctBy keeps the first locale for
                // each key from the second lambda. The comparator then orders them, the third maps
                // each one to a pair, and unzip returns a Pair of two lists whose positions match.
                Locale.getAvailableLocales()
                    .asSequence()
                    .filter(supported)
                    .distinctBy(languageKey)
                    .sortedWith(LanguageSortedByComparator())
                    .map(toLanguagePair)
                    .unzip()
            }
            6 -> {
                val list = ArrayList<Locale>()
                for (locale in Locale.getAvailableLocales()) {
                    // Only the language code is compared, so every country variant of a supported
                    // language is kept, in the order getAvailableLocales returns them.
                    if (Language.supportedLanguages.toSet().contains(locale.language)) {
                        list.add(locale)
                    }
                }
                list
            }
            // Indices 7, 20 and 22 all read this same flag again on each call.
            7 -> VelratoAppBase.prefs.getBoolean("dev.usetest")
            8 -> ImageSearchRequester.create()
            9 -> CommonSyncWorkerType.IAB_PAYMENT_SYNC.type
            10 -> PermissionBus()
            11 -> throw NullPointerException()
            12 -> 3
            13 -> throw NullPointerException()
            14 -> Unit
            15 -> Unit
            16 -> Unit
            17 -> Float.POSITIVE_INFINITY
            18 -> throw NullPointerException()
            19 -> AchievementSyncWorkerType.ACHIEVEMENT_SYNC.type
            20 -> VelratoAppBase.prefs.getBoolean("dev.usetest")
            21 -> mutableStateOf(false)
            22 -> VelratoAppBase.prefs.getBoolean("dev.usetest")
            23 -> Unit
            24 -> Unit
            // Both video-on-demand clients are built on separate Retrofit instances with their own
            // base URLs. The first is moved to VideoOnDemandRequester.createApiClient, the requester's own step.
            25 -> VideoOnDemandRequester.createApiClient()
            26 -> OkHttpClientFactory.createRetrofit("https://auth.fod247.io/").create(VideoOnDemandAuthApiClient::class.java)
            27 -> {
                VelratoAppBase.prefs
                false
            }
            28 -> 1
            else -> Unit
        }
    }
}
