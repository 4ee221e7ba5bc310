package velrato.android.common.domain.model.club

import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.api.qrcode.QrCodeProvider
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.feature.ClubFeature
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContent

class Club
(
    val id: Long,
    val trialEndTimestamp: Long?,
    val urlId: String,
    val name: String,
    val primaryColor: String?,
    val accentColor: String?,
    val logoUrl: String?,
    val headerImageUrl: String?,
    val phoneNumber: String?,
    val domain: String,
    val timeZone: String?,
    val openingHour: Int,
    val closingHour: Int,
    val maxCapacity: Int,
    val description: String?,
    val androidAppId: String,
    val iosAppId: String,
    openingPeriods: MutableList<ClubOpeningPeriodJsonModel>?,
    val privacyPolicyUrl: String?,
    val countryCode: String,
    val stateName: String?,
    val streetName: String,
    val postalCode: String?,
    val city: String?,
    val province: String?,
    val fax: String?,
    val emailAddress: String?,
    val gpsLocation: String,
    val sortOrder: Int,
    val formattedAddress: String,
    val lang: String,
    val ownerEmail: String?,
    val currencyCode: Int,
    services: MutableList<ClubServiceJsonModel>?,
    val sportType: String?,
    val isActive: Boolean,
    val isPublic: Boolean,
    val coachMembership: CoachMembership?,
    val qrCodeProvider: QrCodeProvider?,
    val createdTimestamp: Long?
) {
    // Null collections from the constructor become empty mutable lists, so callers never need null
    // checks.
    val openingPeriods: MutableList<ClubOpeningPeriodJsonModel> = openingPeriods ?: ArrayList()
    val services: MutableList<ClubServiceJsonModel> = services ?: ArrayList()
    var features: MutableList<ClubFeature>? = ArrayList()

    // The content of other clubs that this club subscribes to; none at first.
    var extras: List<ClubSubscribedContent> = emptyList()

    // gpsLocation is expected as "lat,lon", for example "52.37,4.89" gives (52.37, 4.89). A
    // missing comma or a non-numeric part returns null instead of throwing.
    fun parseGpsCoordinates(): Pair<Double, Double>? {
        return try {
            val lat = gpsLocation.split(",")[0].toDouble()
            val lon = gpsLocation.split(",")[1].toDouble()
            return Pair(lat, lon)
        } catch (e: Exception) {
            null
        }
    }

    var customHomeScreenSettings: CustomHomeScreenSettings? = null
}
