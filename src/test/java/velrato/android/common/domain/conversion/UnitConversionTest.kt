/*
 * Checks weight, length, distance and duration conversions, and how weight units are parsed and
 * shown. Float results are compared within 0.001 because the conversion factors are not exact in
 * binary.
 */
package velrato.android.common.domain.conversion

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.user.UserWeight
import java.util.concurrent.TimeUnit

class UnitConversionTest {

    @Test
    fun weightsConvertBetweenKilogramsAndPounds() {
        // 220.462262 lb give 100 kg, so a kilogram is about 2.2046 lb.
        assertEquals(100f, WeightConverter.lbsToKg(220.462262f), 0.001f)
        assertEquals(Weight(176.36981f, WeightUnit.LBS).value, WeightConverter.toLbs(Weight(80f, WeightUnit.KG)).value, 0.001f)
        assertEquals(WeightUnit.KG, WeightConverter.toKg(Weight(176.37f, WeightUnit.LBS)).unit)
        assertEquals(80f, WeightConverter.toKg(Weight(176.36981f, WeightUnit.LBS)).value, 0.001f)
        val kilos = Weight(70f, WeightUnit.KG)
        // A weight already in kilograms comes back as the same object, not a copy.
        assertSame(kilos, WeightConverter.toKg(kilos))
        assertEquals(100f, UserWeight(3, 220.462262f, WeightUnit.LBS).weightInKg, 0.001f)
        assertEquals(3L, UserWeight(3, 70f, WeightUnit.KG).mUserId)
        assertEquals("80", Weight(80f, WeightUnit.KG).displayValue())
        // The decimal comma of some locales is replaced so the check holds anywhere; 72.54 shows
        // one decimal and 80 shows none.
        assertEquals("72.5", Weight(72.54f, WeightUnit.KG).displayValue().replace(',', '.'))
    }

    @Test
    fun bodyMetricUnitNamesMapToWeightUnits() {
        assertEquals(WeightUnit.KG, WeightUnit.fromString("KG"))
        assertEquals(WeightUnit.LBS, WeightUnit.fromString("lbs"))
        // Parsing ignores case and accepts both lb and lbs; unknown text and null give null.
        assertEquals(WeightUnit.LBS, WeightUnit.fromString("lb"))
        assertNull(WeightUnit.fromString("stone"))
        assertNull(WeightUnit.fromString(null))
    }

    @Test
    fun lengthsAndDistancesConvert() {
        assertEquals(177.8f, LengthConverter.toCentimeters(70f), 0.001f)
        assertEquals(6.2137f, DistanceConverter.kmToMiles(10f), 0.001f)
        assertEquals("cm", HeightUnit.CM.initial)
    }

    @Test
    fun durationsReadInSecondsAndWholeMinutes() {
        val duration = Duration(150, TimeUnit.SECONDS)
        assertEquals(150L, duration.inSeconds())
        // Minutes are whole: 150 s reads as 2, and setting that back leaves 120 s, losing 30 s.
        assertEquals(2L, duration.inMinutes())
        duration.set(duration.inMinutes(), TimeUnit.MINUTES)
        assertEquals(120L, duration.inSeconds())
        assertEquals(Duration(2, TimeUnit.MINUTES), duration)

        val plan = Duration(1_800L, TimeUnit.SECONDS)
        assertEquals(30L, plan.convert(plan.value, TimeUnit.MINUTES))
        // After converting to minutes, convertedValue reads 30 while inSeconds still gives 1800,
        // so the stored value is unchanged.
        assertEquals(30L, plan.convertedValue)
        assertEquals(1_800L, plan.inSeconds())
    }
}
