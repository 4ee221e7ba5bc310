package velrato.android.coaching.domain.api.coachprofile.requestbody

/** A product the coach offers, as the app sends it. */
data class CoachProfileProductRequestBody(val name: String, val price: Float?)
