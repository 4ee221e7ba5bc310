/*
 * Declares an empty class that injection can create without arguments.
 */
package velrato.android.features.devices.domain.model.inbody

import javax.inject.Inject

class InbodyClassicController @Inject constructor()
