package velrato.android.features.ai_workout_generator.domain

/** The generator service could not reach its AI backend. */
class AiServiceConnectionException(message: String) : Exception(message)

/** The generator service could not parse or process the workout it was asked for. */
class WorkoutParsingException(message: String) : Exception(message)

/** The generator service refused the request. */
class ValidationException(message: String) : Exception(message)
