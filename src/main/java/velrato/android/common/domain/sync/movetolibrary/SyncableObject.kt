/*
 * Open Serializable base class; SyncableObjectInteractor bounds its type parameter by it.
 */
package velrato.android.common.domain.sync.movetolibrary

import java.io.Serializable

open class SyncableObject : Serializable
