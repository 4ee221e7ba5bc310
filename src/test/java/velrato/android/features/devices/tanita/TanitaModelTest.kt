/*
 * Tests two scale-connection model classes. The first test checks the MC780 user-information
 * validator: it must accept one in-range profile and reject a null user and each profile with a
 * single field out of range. The second test checks that a measurement comes back from a Parcel
 * with its Double, Int and String values and its timestamp. The Robolectric runner provides the
 * Android Parcel that the second test writes and reads on the JVM.
 */
package velrato.android.features.devices.tanita

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.features.devices.domain.model.tanita.connection.TNTRSMeasurementInformation
import velrato.android.features.devices.domain.model.tanita.connection.TNTRSUserInformation
import velrato.android.features.devices.domain.model.tanita.connection.TNTRSUserInformationValidatorMC780

@RunWith(RobolectricTestRunner::class)
class TanitaModelTest {
    private val validator = TNTRSUserInformationValidatorMC780()

    /**
     * Builds a new profile that the validator accepts. Each negative case below starts from a
     * fresh one and changes one field, so a failure points at that field.
     */
    private fun user() = TNTRSUserInformation().apply {
        serialNumber = "0000000000000001"; age = 30; height = 180.0; figure = TNTRSUserInformation.Figure.STANDARD
    }

    @Test
    fun mc780AcceptsOnlyItsRanges() {
        assertTrue(validator.validate(user()))
        assertFalse(validator.validate(null))
        // This case and the next reject a 3-character serial and a 16-character serial with a
        // letter in it. Together they show that both the serial's length and its characters
        // matter.
        assertFalse(validator.validate(user().apply { serialNumber = "123" }))
        assertFalse(validator.validate(user().apply { serialNumber = "000000000000000a" }))
        assertFalse(validator.validate(user().apply { age = 5 }))
        assertFalse(validator.validate(user().apply { height = 250.0 }))
        assertFalse(validator.validate(user().apply { figure = TNTRSUserInformation.Figure.AUTO }))
    }

    @Test
    fun measurementSurvivesAParcelWithItsValueTypes() {
        val measurement = TNTRSMeasurementInformation().apply {
            // The entry under "xx" is expected to be missing after the round trip. The other three
            // entries must keep their types, as the map equality below checks.
            values["Wk"] = 73.5; values["AG"] = 30; values["MO"] = "MC-780"; values["xx"] = "dropped"
        }
        val parcel = Parcel.obtain()
        measurement.writeToParcel(parcel, 0)
        // Rewinds the parcel so createFromParcel reads from the start of what writeToParcel wrote.
        // Without this, the read would start at the end of the written data.
        parcel.setDataPosition(0)
        val read = TNTRSMeasurementInformation.CREATOR.createFromParcel(parcel)
        assertEquals(mapOf<String?, Any?>("Wk" to 73.5, "AG" to 30, "MO" to "MC-780"), read.values)
        assertEquals(measurement.timestamp, read.timestamp)
    }
}
