/*
 * Parses WorkoutResponse with a plain Moshi adapter and checks its failure messages.
 */
package velrato.android.features.ai_workout_generator

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import velrato.android.features.ai_workout_generator.domain.api.jsonmodel.WorkoutResponse

class WorkoutResponseJsonTest {

    private val adapter = Moshi.Builder().build().adapter(WorkoutResponse::class.java)

    @Test
    fun aMessageWithoutItsTypeIsReportedMissingAndANullTypeAsNull() {
        // A missing type and an explicit null type fail differently: the first reports at path $,
        // the second at $.type.
        val missing = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"message":"Working on it"}""") }
        val nullType = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"type":null}""") }

        assertEquals("Required value 'type' missing at $", missing.message)
        assertEquals("Non-null value 'type' was null at $.type", nullType.message)
    }
}
