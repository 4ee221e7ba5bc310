package velrato.android.common.data.api.jsonModel

/**
 * A model from the server lacks what the app needs to use it.
 */
class InvalidJsonModelException(message: String) : Exception(message)
