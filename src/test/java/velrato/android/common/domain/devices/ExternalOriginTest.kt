/*
 * Checks that ExternalOrigin.fromTechnicalName resolves known technical names to their constants
 * and returns null for an unknown, an empty or a null name, and that toString gives back the
 * technical name.
 */
package velrato.android.common.domain.devices

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ExternalOriginTest {

    @Test
    fun technicalNamesMapBothWays() {
        assertEquals(ExternalOrigin.POLAR, ExternalOrigin.fromTechnicalName("Polar"))
        assertEquals(ExternalOrigin.TANITA_MC780, ExternalOrigin.fromTechnicalName("tanita_mc780"))
        assertEquals("healthkit", ExternalOrigin.APPLE_HEALTH_KIT.toString())
        assertNull(ExternalOrigin.fromTechnicalName("fitbit"))
        assertNull(ExternalOrigin.fromTechnicalName(""))
        assertNull(ExternalOrigin.fromTechnicalName(null))
    }
}
