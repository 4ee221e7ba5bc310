/*
 * Declares an empty class that injection can create with no arguments.
 */
package velrato.android.features.devices.domain.model.accuniq

import javax.inject.Inject

class AccuniqController @Inject constructor()
