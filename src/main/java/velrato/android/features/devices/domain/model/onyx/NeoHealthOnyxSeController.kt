/*
 * Holds only an injected context, and declares no methods of its own.
 */
package velrato.android.features.devices.domain.model.onyx

import android.content.Context
import javax.inject.Inject

class NeoHealthOnyxSeController @Inject constructor() {

    @Inject
    lateinit var context: Context
}
