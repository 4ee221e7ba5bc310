/*
 * Checks that each PreloadOptions entry finds its JSON file under preload/, then the directory for
 * the application's locale (en here), then the file name.
 */
package velrato.android.common.domain.preloader

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreloadOptionsTest {

    @Test
    fun eachPreloadFileIsLookedUpUnderTheLocalisedAssetPath() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("preload/en/act-definitions.json", PreloadOptions.ACTIVITY_DEFINITIONS.getFilePath(context))
        assertEquals("preload/en/plans.json", PreloadOptions.PLATFORM_PLAN_DEFINITIONS.getFilePath(context))
    }
}
