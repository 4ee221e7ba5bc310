package velrato.android.features.devices.domain.model.jstyle.device.go

import android.content.Context
import android.content.Intent
import javax.inject.Inject

/**
 * Builds the intents that command the NeoHealth Go's connection service of this app.
 */
class NeoHealthGoCommandFactory @Inject constructor() {

    @Inject
    lateinit var context: Context

    /**
     * Setting the package limits the intent to this app. Callers set the action.
     */
    fun createIntent(): Intent = Intent().setPackage(context.packageName)
}
