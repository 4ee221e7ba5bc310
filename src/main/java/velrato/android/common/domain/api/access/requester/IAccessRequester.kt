package velrato.android.common.domain.api.access.requester

/**
 * The app's access requester (signing in and up against the server), as the app-wide component
 * hands it out; the app's own requester implements it.
 */
interface IAccessRequester
