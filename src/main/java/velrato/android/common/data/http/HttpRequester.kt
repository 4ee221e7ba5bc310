package velrato.android.common.data.http

import javax.inject.Inject

/**
 * The plain HTTP requester the access requester is given; it has no injected members.
 */
class HttpRequester @Inject constructor()
