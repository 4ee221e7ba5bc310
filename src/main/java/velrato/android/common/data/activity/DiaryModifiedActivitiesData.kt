package velrato.android.common.data.activity

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * What a screen opened from the diary changed there, handed back in its result
 * (`extra_diary_modified_data`): the day, the kind of entry and which one (a workout by its plan
 * definition's local id, a class by its event id and name, with what happened to its booking).
 */
class DiaryModifiedActivitiesData(
    val timestamp: Timestamp,
    val viewType: DiaryViewType,
    val activityCount: Int = 0,
    val activityLocalId: Long = 0L,
    val planDefinitionLocalId: Long = 0L,
    val eventId: String? = null,
    val eventName: String? = null,
    val flow: Flow? = null,
) : Serializable
