package velrato.android.common.domain.api.scheduleflexible.jsonmodel

/**
 * An entry on an event's waiting list; the app reads none of its fields.
 */
class FlexibleScheduleEventWaitingListJsonModel
