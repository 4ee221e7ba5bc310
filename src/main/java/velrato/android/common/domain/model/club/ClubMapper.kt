/*
 * Converts clubs between three forms: the server's JSON model, a club table row read from a
 * cursor, and ContentValues for writing a row. Mapping from JSON also fills the club's features
 * and subscribed content through two injected mappers, while the row mapping reads and writes
 * neither. Opening periods and services are lists kept as JSON text, one column each. They are
 * written and read by two Moshi adapters that each mapper instance builds once.
 */
package velrato.android.common.domain.model.club

import android.content.ContentValues
import android.database.Cursor
import com.squareup.moshi.Types
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.api.club.jsonmodel.ClubJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.api.qrcode.QrCodeProvider
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.util.MoshiInstance
import javax.inject.Inject

/**
 * Clubs from the server's JSON (with their features and subscribed content), from and to the club
 * table's rows.
 */
class ClubMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<ClubJsonModel, Club>,
    Mapper.CursorMapper<Club>, Mapper.ContentValuesMapper<Club> {

    /**
     * Used only when mapping from JSON, so it must be injected before fromJsonModel runs.
     */
    @Inject lateinit var clubFeatureMapper: ClubFeatureMapper
    @Inject lateinit var clubSubscribedContentMapper: ClubSubscribedContentMapper

    /**
     * Moshi adapter for a mutable list of opening periods. Both writing and reading the column use
     * it, so the stored text keeps one format.
     */
    private val periodsAdapter = MoshiInstance.moshi.adapter<MutableList<ClubOpeningPeriodJsonModel>>(
        Types.newParameterizedType(MutableList::class.java, ClubOpeningPeriodJsonModel::class.java)
    )
    /**
     * The same round trip for the services column.
     */
    private val servicesAdapter = MoshiInstance.moshi.adapter<MutableList<ClubServiceJsonModel>>(
        Types.newParameterizedType(MutableList::class.java, ClubServiceJsonModel::class.java)
    )

    /**
     * Passes the JSON fields to Club's constructor by position, so this order must match Club's
     * parameters; nothing checks them by name.
     */
    override fun fromJsonModel(jsonModel: ClubJsonModel): Club = with(jsonModel) {
        // The lists are copied into mutable lists, and a null list stays null; a coach membership
        // is built only when the JSON has one.
        Club(
            id, trialEndTimestamp, urlId, name, primaryColor, accentColor, logoUrl, headerImageUrl, phoneNumber, domain,
            timeZone, openingHour, closingHour, maxCapacity, description, androidAppId, iosAppId,
            openingPeriods?.toMutableList(), privacyPolicyUrl, countryCode, stateName, streetName, postalCode, city,
            province, fax, emailAddress, gpsLocation, sortOrder, formattedAddress, lang, ownerEmail, currencyCode,
            services?.toMutableList(), sportType, isActive, isPublic,
            coachMembership?.let { CoachMembership(it.membershipType, it.maxClients) },
            QrCodeProvider.fromName(qrCodeProvider), createdTimestamp
        ).also { club ->
            club.features = clubFeatureMapper.fromJsonModel(features.orEmpty()).toMutableList()
            // Each item is mapped with the club's own id, and an item the mapper turns into null
            // is dropped; null lists in the JSON give empty features and extras.
            club.extras = subscribedContent.orEmpty().mapNotNull { clubSubscribedContentMapper.fromJsonModel(it, id) }
        }
    }

    /**
     * Maps each model in order, so an empty list gives an empty list.
     */
    override fun fromJsonModels(jsonModels: List<ClubJsonModel>): List<Club> = jsonModels.map { fromJsonModel(it) }

    /** The club of the row; its features and subscribed content are not read here. */
    override fun fromCursor(cursor: Cursor): Club {
        // text may give null; the required text fields turn that into an empty string with
        // orEmpty.
        fun text(column: String) = CursorHelper.getString(cursor, column)
        fun number(column: String) = CursorHelper.getNullableLong(cursor, column)
        // Read first because a coach membership is built only when its type column is non-null; a
        // max clients value without a type is ignored.
        val membershipType = text(ClubTable.COACH_MEMBERSHIP_TYPE)
        // The arguments are positional, in the same order as in fromJsonModel, and must follow
        // Club's parameters.
        return Club(
            CursorHelper.getLong(cursor, ClubTable.idColumn), number(ClubTable.TRIAL_END_TIMESTAMP),
            text(ClubTable.URL_ID).orEmpty(), text(ClubTable.NAME).orEmpty(), text(ClubTable.PRIMARY_COLOR),
            text(ClubTable.ACCENT_COLOR), text(ClubTable.LOGO_URL), text(ClubTable.HEADER_IMAGE_URL),
            text(ClubTable.PHONE_NUMBER), text(ClubTable.DOMAIN).orEmpty(), text(ClubTable.TIME_ZONE),
            CursorHelper.getInt(cursor, ClubTable.OPENING_HOUR), CursorHelper.getInt(cursor, ClubTable.CLOSING_HOUR),
            CursorHelper.getInt(cursor, ClubTable.MAX_CAPACITY), text(ClubTable.DESCRIPTION),
            text(ClubTable.ANDROID_APP_ID).orEmpty(), text(ClubTable.IOS_APP_ID).orEmpty(),
            text(ClubTable.OPENING_PERIODS)?.let { periodsAdapter.fromJson(it) }, text(ClubTable.PRIVACY_POLICY_URL),
            text(ClubTable.COUNTRY_CODE).orEmpty(), text(ClubTable.STATE_NAME), text(ClubTable.STREET_NAME).orEmpty(),
            text(ClubTable.POSTAL_CODE), text(ClubTable.CITY), text(ClubTable.PROVINCE), text(ClubTable.FAX),
            text(ClubTable.EMAIL_ADDRESS), text(ClubTable.GPS_LOCATION).orEmpty(),
            CursorHelper.getInt(cursor, ClubTable.SORT_ORDER), text(ClubTable.FORMATTED_ADDRESS).orEmpty(),
            text(ClubTable.LANG).orEmpty(), text(ClubTable.OWNER_EMAIL), CursorHelper.getInt(cursor, ClubTable.CURRENCY_CODE),
            text(ClubTable.SERVICES)?.let { servicesAdapter.fromJson(it) }, text(ClubTable.SPORT_TYPE),
            CursorHelper.getBoolean(cursor, ClubTable.IS_ACTIVE), CursorHelper.getBoolean(cursor, ClubTable.IS_PUBLIC),
            membershipType?.let { CoachMembership(it, CursorHelper.getInt(cursor, ClubTable.COACH_MEMBERSHIP_MAX_CLIENTS)) },
            QrCodeProvider.fromName(text(ClubTable.QR_CODE_PROVIDER)), number(ClubTable.CREATED_TIMESTAMP)
        )
    }

    /**
     * Each put names its column, so unlike the two readers this order does not matter; features
     * and subscribed content are not written here.
     */
    override fun toContentValues(entity: Club) = ContentValues().apply {
        put(ClubTable.idColumn, entity.id)
        put(ClubTable.NAME, entity.name)
        put(ClubTable.TRIAL_END_TIMESTAMP, entity.trialEndTimestamp)
        put(ClubTable.URL_ID, entity.urlId)
        put(ClubTable.PRIMARY_COLOR, entity.primaryColor)
        put(ClubTable.ACCENT_COLOR, entity.accentColor)
        put(ClubTable.LOGO_URL, entity.logoUrl)
        put(ClubTable.HEADER_IMAGE_URL, entity.headerImageUrl)
        put(ClubTable.PHONE_NUMBER, entity.phoneNumber)
        put(ClubTable.DOMAIN, entity.domain)
        put(ClubTable.TIME_ZONE, entity.timeZone)
        put(ClubTable.OPENING_HOUR, entity.openingHour)
        put(ClubTable.CLOSING_HOUR, entity.closingHour)
        put(ClubTable.MAX_CAPACITY, entity.maxCapacity)
        put(ClubTable.DESCRIPTION, entity.description)
        put(ClubTable.ANDROID_APP_ID, entity.androidAppId)
        put(ClubTable.IOS_APP_ID, entity.iosAppId)
        // Stored as JSON text, which fromCursor reads back with the same adapter.
        put(ClubTable.OPENING_PERIODS, periodsAdapter.toJson(entity.openingPeriods))
        put(ClubTable.PRIVACY_POLICY_URL, entity.privacyPolicyUrl)
        put(ClubTable.COUNTRY_CODE, entity.countryCode)
        put(ClubTable.STATE_NAME, entity.stateName)
        put(ClubTable.STREET_NAME, entity.streetName)
        put(ClubTable.POSTAL_CODE, entity.postalCode)
        put(ClubTable.CITY, entity.city)
        put(ClubTable.PROVINCE, entity.province)
        put(ClubTable.FAX, entity.fax)
        put(ClubTable.EMAIL_ADDRESS, entity.emailAddress)
        put(ClubTable.GPS_LOCATION, entity.gpsLocation)
        put(ClubTable.SORT_ORDER, entity.sortOrder)
        put(ClubTable.FORMATTED_ADDRESS, entity.formattedAddress)
        put(ClubTable.LANG, entity.lang)
        put(ClubTable.OWNER_EMAIL, entity.ownerEmail)
        put(ClubTable.CURRENCY_CODE, entity.currencyCode)
        put(ClubTable.SERVICES, servicesAdapter.toJson(entity.services))
        put(ClubTable.SPORT_TYPE, entity.sportType)
        // Booleans are stored as 1 or 0, and fromCursor reads them back with getBoolean.
        put(ClubTable.IS_ACTIVE, if (entity.isActive) 1 else 0)
        put(ClubTable.IS_PUBLIC, if (entity.isPublic) 1 else 0)
        // Both coach columns are null when the club has no coach membership, and fromCursor then
        // builds none.
        put(ClubTable.COACH_MEMBERSHIP_TYPE, entity.coachMembership?.membershipType)
        put(ClubTable.COACH_MEMBERSHIP_MAX_CLIENTS, entity.coachMembership?.maxClients)
        // Stores the provider's technicalName; fromCursor reads this text back through
        // QrCodeProvider.fromName.
        put(ClubTable.QR_CODE_PROVIDER, entity.qrCodeProvider?.technicalName)
        put(ClubTable.CREATED_TIMESTAMP, entity.createdTimestamp)
    }
}
