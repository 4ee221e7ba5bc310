/*
 * Parses JSON with the app's shared Moshi instance and checks how the adapters for the response
 * envelope, a schedule event, a diet and a check-in answer treat absent, null, unknown and extra
 * keys. Each test asks Moshi for one model's adapter, then compares the parsed fields or the
 * message of the thrown JsonDataException.
 */
package velrato.android.common.data.api

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Types
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.fooddiet.DietJsonModel
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJsonModel
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventStaffJsonModel
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.qr_code_check_in.model.ResamaniaResponse

/** The hand-written adapters, as the app's Moshi finds them for their models. */
class ApiJsonAdapterTest {
    private val moshi = MoshiInstance.moshi

    @Test
    fun theEnvelopeKeepsDefaultsForAbsentKeysAndSkipsUnknownOnes() {
        // The envelope is generic, so its adapter is requested for BaseApiResponse<String> through
        // a parameterized type rather than the raw class.
        val type = Types.newParameterizedType(BaseApiResponse::class.java, String::class.java)
        val adapter = moshi.adapter<BaseApiResponse<String>>(type)

        val response = adapter.fromJson("""{"statuscode":200,"result":{"a":[1]},"result_count":4}""")!!

        assertEquals(200, response.statusCode)
        assertEquals(4L, response.resultCount)
        // statusmessage was absent, so the property keeps its default, an empty string.
        assertEquals("", response.statusMessage)
        // An explicit null for a non-null property fails, and the message names both the property
        // and its JSON key.
        val error = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"statusmessage":null,"unknown":null}""") }
        assertEquals("Non-null value 'statusMessage' (JSON name 'statusmessage') was null at \$.statusmessage", error.message)
    }

    @Test
    fun aScheduleEventNeedsItsIdAndActivityAndDefaultsTheRest() {
        val adapter = moshi.adapter(FlexibleScheduleEventJsonModel::class.java)

        val event = adapter.fromJson("""{"event_id":"e1","total_participants":3,"activity":{"name":"Yoga"},"new_key":true,
            "staff":{"member_id":null,"photo_id":"p"}}""")!!
        // Both required keys are missing, and the error lists each one on its own line rather than
        // only the first.
        val error = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"total_participants":1}""") }

        // Absent keys take their defaults: 0 for the start time and an empty waiting list.
        assertEquals(0L, event.datetime_start)
        assertEquals(emptyList<Any>(), event.waiting_list)
        assertEquals(FlexibleScheduleEventStaffJsonModel(null, null, "p"), event.staff)
        assertEquals(
            listOf("Required value 'event_id' missing at \$", "Required value 'activity' missing at \$"),
            error.message!!.lines()
        )
    }

    @Test
    fun aDietWrittenAndReadBackIsTheSameAndNullNamesAreRefused() {
        val adapter = moshi.adapter(DietJsonModel::class.java)
        val diet = DietJsonModel(40, 30, 30, name = "Balanced", select = "1")

        assertEquals(diet, adapter.fromJson(adapter.toJson(diet)))
        assertEquals("", adapter.fromJson("""{"carb":1,"protein":2,"fat":3}""")!!.description)
        // An explicit null name is refused, although the JSON on the line above has no name key
        // and still parses.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"carb":1,"protein":2,"fat":3,"name":null}""") }
    }

    @Test
    fun optionalSizeFieldsOfTheResamaniaAnswerMayBeAbsent() {
        val response = moshi.adapter(ResamaniaResponse::class.java)
            .fromJson("""{"identificator":"i","identificator_id":"1","badge_number":"b","size_requirements":{"width_percentage":80}}""")!!

        assertEquals(80, response.size_requirements!!.width_percentage)
        // Keys missing from the nested size object read as null.
        assertNull(response.size_requirements!!.height)
    }
}
