package velrato.android.coaching.domain.api.coachprofile.requestbody

/**
 * A coach's profile as the app sends it, for the coach's club.
 */
data class CoachProfileRequestBody(
    val club_id: Long,
    val job_title: String,
    val bio: String,
    val phone: String?,
    val email: String?,
    val link: String?,
    val image: String?,
    val skills: List<String>,
    val products: List<CoachProfileProductRequestBody>,
)
