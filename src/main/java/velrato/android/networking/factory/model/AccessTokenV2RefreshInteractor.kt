/*
 * Declares an empty class with no members or constructor parameters.
 */
package velrato.android.networking.factory.model

class AccessTokenV2RefreshInteractor
