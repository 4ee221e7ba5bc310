package velrato.android.common.data

/**
 * The running app's package, which the requesters name to the server.
 */
class AppPackage(val packageName: String)
