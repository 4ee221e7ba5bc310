/*
 * Converts the downloaded settings JSON into UserSettings, one field after another in the
 * constructor's positional order. Several neighbouring parameters share a type, so reordering
 * UserSettings would mismatch them without a compile error.
 */
package velrato.android.common.domain.model.usersettings

import velrato.android.common.data.Mapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usersettings.jsonmodel.UserSettingsJsonModel
import javax.inject.Inject

/**
 * Reads the user's settings from the server's JSON.
 */
class UserSettingsMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<UserSettingsJsonModel, UserSettings> {

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Enabled flags arrive as numbers: 1 gives true, any other number gives false, and a missing
     * value stays null.
     */
    override fun fromJsonModel(jsonModel: UserSettingsJsonModel) = UserSettings(
        jsonModel.reminder_workout_enabled?.let { it == 1 },
        jsonModel.reminder_workout_hourofday,
        jsonModel.reminder_workout_minute,
        jsonModel.reminder_goals_enabled?.let { it == 1 },
        jsonModel.reminder_goals_hourofday,
        jsonModel.reminder_goals_minute,
        jsonModel.reminder_joined_events_seconds_in_advance,
        jsonModel.avatar_type,
    )

    override fun fromJsonModels(jsonModels: List<UserSettingsJsonModel>) = jsonModels.map { fromJsonModel(it) }
}
