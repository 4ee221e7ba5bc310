package velrato.android.common.data.db

/**
 * Thrown by a cursor mapper when the current row can't be converted.
 */
class InvalidCursorException(cause: Throwable) : Exception(cause)
