/*
 * An empty class with an injectable constructor that takes no arguments.
 */
package velrato.android.features.devices.domain.model.inbody

import javax.inject.Inject

class InbodyController @Inject constructor()
