package velrato.android.qr_code_check_in.presentation.screen.model

/**
 * A failure on the Resamania check-in path, as it is logged.
 */
class ResamaniaException(message: String) : Exception(message)
