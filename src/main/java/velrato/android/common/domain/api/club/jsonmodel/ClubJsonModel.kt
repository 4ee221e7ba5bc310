package velrato.android.common.domain.api.club.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A club of the user as the server sends it, with its feature flags (by their keys), the content it
 * subscribes to and its coach-app membership.
 */
data class ClubJsonModel(
    val id: Long,
    @Json(name = "trial_end_timestamp") val trialEndTimestamp: Long? = null,
    @Json(name = "url_id") val urlId: String = "",
    val name: String = "",
    @Json(name = "primary_color") val primaryColor: String? = null,
    @Json(name = "accent_color") val accentColor: String? = null,
    @Json(name = "logo_url") val logoUrl: String? = null,
    @Json(name = "header_image_url") val headerImageUrl: String? = null,
    @Json(name = "phone_number") val phoneNumber: String? = null,
    val domain: String = "",
    @Json(name = "time_zone") val timeZone: String? = null,
    @Json(name = "opening_hour") val openingHour: Int = 0,
    @Json(name = "closing_hour") val closingHour: Int = 0,
    @Json(name = "max_capacity") val maxCapacity: Int = 0,
    val description: String? = null,
    @Json(name = "android_app_id") val androidAppId: String = "",
    @Json(name = "ios_app_id") val iosAppId: String = "",
    @Json(name = "opening_periods") val openingPeriods: List<ClubOpeningPeriodJsonModel>? = null,
    @Json(name = "privacy_policy_url") val privacyPolicyUrl: String? = null,
    @Json(name = "country_code") val countryCode: String = "",
    @Json(name = "state_name") val stateName: String? = null,
    @Json(name = "street_name") val streetName: String = "",
    @Json(name = "postal_code") val postalCode: String? = null,
    val city: String? = null,
    val province: String? = null,
    val fax: String? = null,
    @Json(name = "email_address") val emailAddress: String? = null,
    @Json(name = "gps_location") val gpsLocation: String = "",
    @Json(name = "sort_order") val sortOrder: Int = 0,
    @Json(name = "formatted_address") val formattedAddress: String = "",
    val lang: String = "",
    @Json(name = "owner_email") val ownerEmail: String? = null,
    @Json(name = "currency_code") val currencyCode: Int = 0,
    val services: List<ClubServiceJsonModel>? = null,
    @Json(name = "sport_type") val sportType: String? = null,
    @Json(name = "is_active") val isActive: Boolean = true,
    @Json(name = "is_public") val isPublic: Boolean = false,
    @Json(name = "coach_membership") val coachMembership: CoachMembershipJsonModel? = null,
    @Json(name = "qr_code_provider") val qrCodeProvider: String? = null,
    @Json(name = "created_timestamp") val createdTimestamp: Long? = null,
    val features: Map<String, Boolean>? = null,
    @Json(name = "subscribed_content") val subscribedContent: List<ClubSubscribedContentJsonModel>? = null
) : JsonModel

/** The coach-app membership of a club. */
data class CoachMembershipJsonModel(
    @Json(name = "membership_type") val membershipType: String,
    @Json(name = "max_clients") val maxClients: Int = 0
) : JsonModel

/** Content of another club that a club subscribes to, by that club and the kind of content. */
data class ClubSubscribedContentJsonModel(
    @Json(name = "content_club_id") val contentClubId: Long,
    val type: String
) : JsonModel
