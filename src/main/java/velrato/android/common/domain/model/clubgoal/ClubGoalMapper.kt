/*
 * Converts club goals between JSON models, database rows and ContentValues. fromCursor and
 * toContentValues share literal column names ("club_id", "goal_id", "technical_value", "enabled",
 * "name", "ord"), so renaming one means changing both. The JSON carries no club id, so
 * fromJsonModel takes it from UserDetails at the time of the call.
 */
package velrato.android.common.domain.model.clubgoal

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.clubgoal.jsonmodel.ClubGoalJsonModel
import javax.inject.Inject

class ClubGoalMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<ClubGoalJsonModel, ClubGoal>, Mapper.ContentValuesMapper<ClubGoal>, Mapper.CursorMapper<ClubGoal> {

    @Inject lateinit var userDetails: UserDetails

    override fun fromJsonModel(jsonModel: ClubGoalJsonModel): ClubGoal {
        // The club id comes from the static UserDetails.getClubId() when the call runs. The JSON
        // id becomes the goal id, and the other fields pass through in constructor order.
        return ClubGoal(UserDetails.getClubId(), jsonModel.id, jsonModel.technicalName, jsonModel.enabled, jsonModel.name, jsonModel.order)
    }

    override fun fromCursor(cursor: Cursor): ClubGoal {
        val clubId = CursorHelper.getLong(cursor, "club_id")
        val goalId = CursorHelper.getLong(cursor, "goal_id")
        // The !! throws NullPointerException on a null technical value. The name column below is
        // under the same rule.
        val technicalName = CursorHelper.getString(cursor, "technical_value")!!
        val isEnabled = CursorHelper.getBoolean(cursor, "enabled")
        val name = CursorHelper.getString(cursor, "name")!!
        // The order is read as a Long from "ord", the column toContentValues writes it to.
        val order = CursorHelper.getLong(cursor, "ord")

        return ClubGoal(clubId, goalId, technicalName, isEnabled, name, order)
    }

    /**
     * Produces one goal per model, keeping the input order, in a list sized to the input. An empty
     * input gives an empty list.
     */
    override fun fromJsonModels(jsonModels: List<ClubGoalJsonModel>): List<ClubGoal> {
        val clubGoals: MutableList<ClubGoal> = ArrayList(jsonModels.size)

        for (jsonModel in jsonModels) {
            clubGoals.add(fromJsonModel(jsonModel))
        }

        return clubGoals
    }

    override fun toContentValues(entity: ClubGoal) = ContentValues().apply {
        put("club_id", entity.clubId)
        put("goal_id", entity.id)
        put("technical_value", entity.technicalName)
        // The isActive property is written to "enabled" as 1 or 0. fromCursor reads that column
        // back into the fourth constructor argument.
        put("enabled", if (entity.isActive) 1 else 0)
        put("name", entity.name)
        put("ord", entity.order)
    }
}
