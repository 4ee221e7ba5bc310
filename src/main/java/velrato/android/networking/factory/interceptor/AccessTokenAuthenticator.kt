package velrato.android.networking.factory.interceptor

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class AccessTokenAuthenticator : Authenticator {

    companion object

    /**
     * OkHttp calls this after a 401 response. A returned request is retried, and null makes OkHttp
     * give up.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        throw NullPointerException()
    }
}
