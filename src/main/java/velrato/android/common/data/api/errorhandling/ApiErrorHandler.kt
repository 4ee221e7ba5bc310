package velrato.android.common.data.api.errorhandling

/**
 * Handles the platform API's errors for the legacy API client; it holds no state.
 */
class ApiErrorHandler
