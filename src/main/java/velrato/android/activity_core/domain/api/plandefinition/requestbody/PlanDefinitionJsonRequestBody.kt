package velrato.android.activity_core.domain.api.plandefinition.requestbody

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.activity_core.domain.model.activity.Activity

/**
 * The JSON body a plan definition is sent with; the optional fields are left out when empty.
 */
class PlanDefinitionJsonRequestBody : JSONObject() {

    fun putOptString(name: String, value: String?) {
        // Null and empty strings are both left out, never sent as a value.
        if (!value.isNullOrEmpty()) put(name, value)
    }

    fun putOptLong(name: String, value: Long?) {
        // Null, zero and negative values are all left out, so an unset id is never sent as 0.
        if (value != null && value > 0) put(name, value)
    }

    companion object {
        /**
         * The plan's days, each the list of its activities in order, with the fields the server
         * keeps of a planned activity (the names of ActivityJsonModel).
         */
        fun activityDaysToJson(days: List<List<Activity>>): JSONArray = JSONArray().apply {
            // Days and the activities within a day go in list order. Each activity's order field
            // is sent from the activity itself, not from its position.
            days.forEach { day ->
                put(JSONArray().apply {
                    day.forEach { activity ->
                        put(JSONObject().apply {
                            put("act_id", activity.definitionRemoteId)
                            put("order", activity.order)
                            put("duration", activity.duration.inSeconds())
                            put("distance", activity.distance.value.toDouble())
                            put("speed", activity.speed.value.toDouble())
                            put("set_type", activity.setType.name.lowercase())
                            put("sets", JSONArray().apply {
                                activity.sets.forEach { set ->
                                    put(JSONObject().put("amount", set.amount).put("weight", set.weight.value.toDouble()).put("rest", set.rest))
                                }
                            })
                            // Left out when null rather than sent as JSON null.
                            activity.workoutNote?.let { put("workout_note", it) }
                            // Sent as 1 or 0, like the server's other flags.
                            put("linked_to_next", if (activity.linkedToNextInOrder) 1 else 0)
                        })
                    }
                })
            }
        }
    }
}
