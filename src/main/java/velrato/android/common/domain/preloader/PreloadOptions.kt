package velrato.android.common.domain.preloader

import android.content.Context
import velrato.android.virtuagym.pro.duplex.R

/**
 * Asset files that are preloaded.
 * getFilePath() resolves the file name through the 'assetpath_preload_i18n' path format.
 */
enum class PreloadOptions(private val fileName: String) {
    ACTIVITY_DEFINITIONS("act-definitions.json"),
    BODYMETRIC_DEFINITIONS("bodymetricdefs.json"),
    PLATFORM_PLAN_DEFINITIONS("plans.json");

    /**
     * Every option resolves through the same localized path format, so the asset must exist under
     * that format for each file name.
     */
    fun getFilePath(context: Context): String {
        return context.getString(R.string.assetpath_preload_i18n).format(fileName)
    }
}
