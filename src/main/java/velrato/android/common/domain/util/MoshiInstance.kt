package velrato.android.common.domain.util

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The one Moshi the app reads and writes JSON with. Models marked @JsonClass(generateAdapter = true)
 * use their own <Model>JsonAdapter; other Kotlin classes are read by reflection.
 */
object MoshiInstance {
    /**
     * addLast puts the reflective factory behind Moshi's own adapters, so it serves only types
     * those don't handle.
     */
    val moshi: Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
}
