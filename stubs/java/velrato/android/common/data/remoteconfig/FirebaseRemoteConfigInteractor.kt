package velrato.android.common.data.remoteconfig

/**
 * Stand-in for the remote configuration service (Firebase Remote Config), which needs the app's
 * Firebase project and can't be reached here: the app runs on its built-in defaults, and the user
 * sync, which is given this interactor, fetches nothing.
 */
class FirebaseRemoteConfigInteractor
