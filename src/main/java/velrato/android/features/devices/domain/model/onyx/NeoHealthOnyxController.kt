/*
 * Declares an empty class that injection can create with no arguments.
 */
package velrato.android.features.devices.domain.model.onyx

import javax.inject.Inject

class NeoHealthOnyxController @Inject constructor()
