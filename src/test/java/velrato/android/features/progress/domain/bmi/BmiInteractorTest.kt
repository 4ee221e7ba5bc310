/*
 * Checks BmiInteractor: the same body measured in centimetres and kilograms or in inches and
 * pounds must give the same BMI to within 0.01, and BmiZone.fromValue must put a value lying
 * exactly on a zone's lower bound into that zone.
 */
package velrato.android.features.progress.domain.bmi

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.features.progress.domain.bmi.BmiInteractor.BmiInfo.BmiZone

class BmiInteractorTest {

    private val interactor = BmiInteractor()

    @Test
    fun bmiIsTheSameInMetricAndImperialUnits() {
        // 70 kg over 1.75 m squared is 70 / 3.0625 ≈ 22.857, hence 22.86 within 0.01.
        val metric = interactor.calculateBmi(Height(175, HeightUnit.CM), Weight(70f, WeightUnit.KG))
        assertEquals(22.86f, metric.bmi, 0.01f)
        assertEquals(BmiZone.NORMAL, metric.zone)
        // 69 inches is 175.26 cm, cut to 175; 154.32 lbs is 70 kg.
        val imperial = interactor.calculateBmi(Height(69, HeightUnit.INCH), Weight(154.32f, WeightUnit.LBS))
        assertEquals(metric.bmi, imperial.bmi, 0.01f)
    }

    @Test
    fun zonesStartAtTheirLowerBound() {
        assertEquals(BmiZone.UNDERWEIGHT, BmiZone.fromValue(12f))
        assertEquals(BmiZone.NORMAL, BmiZone.fromValue(18.5f))
        assertEquals(BmiZone.OBESE, BmiZone.fromValue(30f))
        assertEquals(BmiZone.EXTREMELY_OBESE, BmiZone.fromValue(52f))
    }
}
