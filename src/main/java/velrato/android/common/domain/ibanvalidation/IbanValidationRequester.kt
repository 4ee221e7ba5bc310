package velrato.android.common.domain.ibanvalidation

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Single
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.jsonModel.JsonModel
import javax.inject.Inject

/** Asks the platform whether an IBAN is valid, and for its bank's BIC and name. */
class IbanValidationRequester @Inject constructor() {

    interface IbanValidationApiClient {
        @GET("v1/iban/validate")
        fun validate(@Query("iban") iban: String): Call<IbanValidationApiResponse>
    }

    class IbanValidationApiResponse(val result: IbanValidationJsonModel?)

    data class IbanValidationJsonModel(val valid: Boolean?, val bic: String?, val bank_name: String?) : JsonModel

    /** The answer: [isSuccessful] when the server answered, then whether the IBAN is valid, and its bank. */
    class IbanValidationResponse(val isSuccessful: Boolean, val isValid: Boolean, val bic: String?, val bankName: String?)

    @Inject
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    /** A failed connection fails the single; a refused request answers unsuccessful. */
    fun validate(iban: String): Single<IbanValidationResponse> = Single.fromCallable {
        // execute blocks, so the request runs on whatever thread subscribes. An I/O failure throws
        // and fails the single.
        val response = monolithRetrofitFactory.createRetrofit().create(IbanValidationApiClient::class.java).validate(iban).execute()
        val result = response.body()?.result
        // A missing body or a null valid counts as invalid; an error status gives isSuccessful
        // false.
        IbanValidationResponse(response.isSuccessful, result?.valid == true, result?.bic, result?.bank_name)
    }
}
