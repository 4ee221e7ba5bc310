/*
 * Checks how ActivityRpe maps numeric ids to its entries and to their string and drawable
 * resources, reading the strings through the Robolectric application context.
 */
package velrato.android.activity_core.domain.model.activity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityRpeTest {

    @Test
    fun aRatedValueShowsTheWordsAndFaceOfItsPair() {
        val context = RuntimeEnvironment.getApplication()
        // Display id 4 resolves to EASY, whose cardio and strength descriptions differ ("Easy" and
        // "Light"). fromInt(10) gives TOO_DIFFICULT, and display ids 0 and 11 give null.
        val easy = ActivityRpe.fromDisplayId(4)!!
        assertEquals(ActivityRpe.EASY, easy)
        assertEquals("Easy", context.getString(easy.descriptionCardioResId))
        assertEquals("Light", context.getString(easy.descriptionStrengthResId))
        // The chosen rating and the others are drawn apart.
        assertNotEquals(easy.selectedDrawableResId, easy.unselectedDrawableResId)
        assertEquals(ActivityRpe.TOO_DIFFICULT, ActivityRpe.fromInt(10))
        assertNull(ActivityRpe.fromDisplayId(0))
        assertNull(ActivityRpe.fromDisplayId(11))
    }
}
