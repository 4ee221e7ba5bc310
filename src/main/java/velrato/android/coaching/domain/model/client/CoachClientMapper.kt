/*
 * Converts a coach client to and from a coach_client row and the coach API's JSON model. Rows hold
 * timestamps and the birthday as epoch milliseconds and flags as 1 or 0. JSON holds timestamps as
 * seconds, flags as 1 or 0 integers and the birthday as yyyy-MM-dd text. The local id is read from
 * rows but never written, and only JSON carries the deleted flag that ReplaceCoachClients acts on.
 */
package velrato.android.coaching.domain.model.client

import android.content.ContentValues
import android.database.Cursor
import velrato.android.coaching.domain.api.client.jsonmodel.CoachClientJsonModel
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.gender.Gender
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Converts coach clients between the coach_client table, the coach API's JSON and the model.
 */
class CoachClientMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<CoachClient>,
    Mapper.ContentValuesMapper<CoachClient>,
    Mapper.JsonModelMapper<CoachClientJsonModel, CoachClient>,
    Mapper.JsonRequestBodyMapper<CoachClientJsonModel, CoachClient> {

    /**
     * Reads the row at the cursor's current position; deleted is not read and stays false, since
     * ReplaceCoachClients removes deleted clients' rows rather than keeping them.
     */
    override fun fromCursor(cursor: Cursor) = CoachClient(
        localMemberId = CursorHelper.getLong(cursor, "_id"),
        memberId = CursorHelper.getNullableLong(cursor, "member_id"),
        userId = CursorHelper.getNullableLong(cursor, "user_id"),
        clubId = CursorHelper.getLong(cursor, "club_id"),
        firstName = CursorHelper.getString(cursor, "firstname"),
        lastName = CursorHelper.getString(cursor, "lastname"),
        email = CursorHelper.getString(cursor, "email"),
        phone = CursorHelper.getString(cursor, "phone"),
        mobile = CursorHelper.getString(cursor, "mobile"),
        avatar = CursorHelper.getString(cursor, "avatar"),
        gender = Gender.fromTechnicalValue(CursorHelper.getString(cursor, "gender")),
        birthDate = CursorHelper.getNullableLong(cursor, "birthday")?.let { Date(it) },
        isPremium = CursorHelper.getBoolean(cursor, "is_pro"),
        inviteTimestamp = CursorHelper.getNullableLong(cursor, "invite_timestamp")?.let { Timestamp.fromMillis(it) },
        activationTimestamp = CursorHelper.getNullableLong(cursor, "activation_timestamp")?.let { Timestamp.fromMillis(it) },
        activated = CursorHelper.getBoolean(cursor, "activated"),
        hasActivatedPlan = CursorHelper.getBoolean(cursor, "has_activated_plan"),
        clubEvents = CursorHelper.getBoolean(cursor, "has_club_events"),
        foodPlanAccess = CursorHelper.getBoolean(cursor, "has_food_plan_access"),
        lastApp = CursorHelper.getNullableLong(cursor, "last_app")?.let { Timestamp.fromMillis(it) },
    )

    /** The local id is left out, so an insert gives the client a new row. */
    override fun toContentValues(entity: CoachClient) = ContentValues().apply {
        // A null member id is stored as NULL, which marks a client made on this phone that
        // findUnsent picks up.
        put("member_id", entity.memberId)
        put("user_id", entity.userId)
        put("club_id", entity.clubId)
        put("firstname", entity.firstName)
        put("lastname", entity.lastName)
        put("email", entity.email)
        put("phone", entity.phone)
        put("mobile", entity.mobile)
        put("avatar", entity.avatar)
        // Stored by technical value, which fromCursor turns back with Gender.fromTechnicalValue.
        put("gender", entity.gender?.technicalValue)
        // Epoch milliseconds; fromCursor wraps them back in a Date.
        put("birthday", entity.birthDate?.time)
        // Booleans are stored as 1 or 0.
        put("is_pro", entity.isPremium)
        // Milliseconds here, whereas JSON carries seconds; a missing timestamp is stored as NULL.
        put("invite_timestamp", entity.inviteTimestamp?.getMillis())
        put("activation_timestamp", entity.activationTimestamp?.getMillis())
        put("activated", entity.activated)
        put("has_activated_plan", entity.hasActivatedPlan)
        put("has_club_events", entity.clubEvents)
        put("has_food_plan_access", entity.foodPlanAccess)
        put("last_app", entity.lastApp?.getMillis())
    }

    /**
     * Leaves the local id null, so ReplaceCoachClients finds the row by member id or inserts it. A
     * missing club id becomes 0, and each flag is true only for exactly 1, so null or 2 give
     * false. A birthday that doesn't parse gives null rather than an exception.
     */
    override fun fromJsonModel(jsonModel: CoachClientJsonModel) = CoachClient(
        memberId = jsonModel.member_id,
        userId = jsonModel.user_id,
        clubId = jsonModel.club_id ?: 0,
        firstName = jsonModel.firstname,
        lastName = jsonModel.lastname,
        email = jsonModel.email,
        phone = jsonModel.phone,
        mobile = jsonModel.mobile,
        avatar = jsonModel.avatar_url,
        gender = Gender.fromTechnicalValue(jsonModel.gender),
        birthDate = jsonModel.birthday?.let { runCatching { birthdayFormat().parse(it) }.getOrNull() },
        isPremium = jsonModel.is_pro == 1,
        inviteTimestamp = jsonModel.invite_timestamp?.let { Timestamp.fromSeconds(it) },
        activationTimestamp = jsonModel.activation_timestamp?.let { Timestamp.fromSeconds(it) },
        activated = jsonModel.activated == 1,
        hasActivatedPlan = jsonModel.has_activated_plan == 1,
        clubEvents = jsonModel.has_club_events == 1,
        foodPlanAccess = jsonModel.has_food_plan_access == 1,
        lastApp = jsonModel.last_app?.let { Timestamp.fromSeconds(it) },
        deleted = jsonModel.deleted == 1,
    )

    /**
     * Keeps the input order; an empty list gives an empty list.
     */
    override fun fromJsonModels(jsonModels: List<CoachClientJsonModel>) = jsonModels.map { fromJsonModel(it) }

    /**
     * Sends neither the local id nor the deleted flag; booleans go out as 1 or 0, timestamps as
     * seconds and the birthday in the yyyy-MM-dd form that fromJsonModel parses.
     */
    override fun toJsonRequestBody(entity: CoachClient) = CoachClientJsonModel(
        member_id = entity.memberId,
        user_id = entity.userId,
        club_id = entity.clubId,
        firstname = entity.firstName,
        lastname = entity.lastName,
        email = entity.email,
        phone = entity.phone,
        mobile = entity.mobile,
        avatar_url = entity.avatar,
        gender = entity.gender?.technicalValue,
        birthday = entity.birthDate?.let { birthdayFormat().format(it) },
        is_pro = if (entity.isPremium) 1 else 0,
        invite_timestamp = entity.inviteTimestamp?.getSeconds(),
        activation_timestamp = entity.activationTimestamp?.getSeconds(),
        activated = if (entity.activated) 1 else 0,
        has_activated_plan = if (entity.hasActivatedPlan) 1 else 0,
        has_club_events = if (entity.clubEvents) 1 else 0,
        has_food_plan_access = if (entity.foodPlanAccess) 1 else 0,
        last_app = entity.lastApp?.getSeconds(),
    )

    /**
     * A new formatter per call, because SimpleDateFormat keeps mutable state that threads must not
     * share; Locale.ROOT keeps the text the same whatever the device language.
     */
    private fun birthdayFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
}
