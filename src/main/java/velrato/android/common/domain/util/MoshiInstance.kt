package velrato.android.common.domain.util

import com.squareup.moshi.Moshi

/**
 * The one Moshi the app shares.
 */
object MoshiInstance {
    val moshi: Moshi = Moshi.Builder().build()
}
