package velrato.android.activity_core.trainingsessions.model

/**
 * A pause of a training session, in seconds since the session started; [endTime] stays null while
 * the pause lasts.
 */
class TrainingSessionPauseTimeFrame(val startTime: Long, var endTime: Long? = null)
