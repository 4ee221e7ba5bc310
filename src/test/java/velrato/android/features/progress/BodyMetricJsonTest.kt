/*
 * Reads and writes the batch put response with a plain Moshi instance that has no reflection
 * factory added, so only generated adapters can handle the type.
 */
package velrato.android.features.progress

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.Assert.assertThrows
import velrato.android.features.progress.domain.api.bodymetric.response.BodyMetricBatchPutResponse

class BodyMetricJsonTest {
    private val adapter = Moshi.Builder().build().adapter(BodyMetricBatchPutResponse::class.java)

    @Test
    fun batchPutResponseReadsThroughTheGeneratedAdapters() {
        val json = """{"statuscode":200,"statusmessage":"ok","result_count":1,"timestamp":5,"extra":1,
            "result":{"meltato":[{"id":9,"client_id":"c1"}],"errors":[{"client_id":"c2","error":"bad"}]}}"""
        val response = adapter.fromJson(json)!!
        assertEquals(9L, response.result.meltato.single().id)
        assertEquals("bad", response.result.errors.single().error)
        // Round trip: the written JSON equals the input with all whitespace and the unknown
        // "extra" field removed. Unknown keys are therefore dropped, and fields are written in the
        // same order as the input.
        assertEquals(json.replace(Regex("\\s|,\"extra\":1"), ""), adapter.toJson(response))
    }

    @Test
    fun everyBadFieldIsReportedInOneError() {
        // statuscode and result_count are present, so exactly the three missing required fields
        // are reported, one per line in that order, instead of stopping at the first.
        val error = assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"statuscode":1,"result_count":2}""") }
        assertEquals(
            listOf(
                "Required value 'statusmessage' missing at \$",
                "Required value 'timestamp' missing at \$",
                "Required value 'result' missing at \$",
            ),
            error.message!!.lines()
        )
    }
}
