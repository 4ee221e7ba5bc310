/*
 * An empty class with an injectable constructor that takes no arguments.
 */
package velrato.android.features.devices.domain.model.pulse

import javax.inject.Inject

class NeoHealthPulseController @Inject constructor()
