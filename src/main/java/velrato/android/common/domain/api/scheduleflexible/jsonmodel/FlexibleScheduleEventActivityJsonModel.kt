package velrato.android.common.domain.api.scheduleflexible.jsonmodel

/**
 * The activity an event offers; the app reads none of its fields.
 */
class FlexibleScheduleEventActivityJsonModel
