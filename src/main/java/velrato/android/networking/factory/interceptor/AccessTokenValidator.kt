package velrato.android.networking.factory.interceptor

/**
 * Declared as an object, so only one shared instance ever exists.
 */
object AccessTokenValidator
