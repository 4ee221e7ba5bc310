package velrato.android.coaching.domain.api.medicalinfo.response

import velrato.android.coaching.domain.api.medicalinfo.jsonmodel.MedicalInfoJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/** The record the server stored, with its guid. */
class MedicalInfoPostResponse(val result: MedicalInfoJsonModel?)

/** A client's records changed since a time, deleted ones flagged. */
class MedicalInfoGetResponse(override val result: List<MedicalInfoJsonModel>?) : GetResponseWithListResult<MedicalInfoJsonModel>()
