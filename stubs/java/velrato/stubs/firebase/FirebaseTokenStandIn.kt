/*
 * Stand-in for the registration tokens that Google Play services hands to Firebase Cloud
 * Messaging, which this machine doesn't have. Firebase messaging (served) asks an instance-id
 * component for its token when one is registered; this is that component: it hands out a token of
 * its own making, keeps it until it is deleted and tells the listeners of each new one.
 * FirebaseTokenStandInRegistrar registers it with Firebase (the manifest names it beside the
 * served registrars).
 */
package velrato.stubs.firebase

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseTokenStandIn : FirebaseInstanceIdInternal {

    private val id = UUID.randomUUID().toString()
    private val listeners = CopyOnWriteArrayList<FirebaseInstanceIdInternal.NewTokenListener>()

    override fun getId(): String = id

    @Synchronized
    override fun getToken(): String = current ?: "standin-${UUID.randomUUID()}".also { token ->
        current = token
        listeners.forEach { it.onNewToken(token) }
    }

    override fun getTokenTask(): Task<String> = Tasks.forResult(token)

    @Synchronized
    override fun deleteToken(senderId: String, scope: String) {
        current = null
    }

    override fun addNewTokenListener(listener: FirebaseInstanceIdInternal.NewTokenListener) {
        listeners += listener
    }

    companion object {
        /** The token handed out now, null until one is asked for or after it was deleted. */
        @Volatile
        var current: String? = null
    }
}

class FirebaseTokenStandInRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> =
        listOf(Component.builder(FirebaseInstanceIdInternal::class.java).factory { FirebaseTokenStandIn() }.build())
}
