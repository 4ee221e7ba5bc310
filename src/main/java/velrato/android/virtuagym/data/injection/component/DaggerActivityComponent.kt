package velrato.android.virtuagym.data.injection.component

import android.app.Activity
import dagger.internal.DaggerGenerated
import velrato.android.common.injection.component.ApplicationComponent

/**
 * Builds what a screen needs on top of the app-wide component, for the activity that
 * asks; nothing is cached.
 */
@DaggerGenerated
class DaggerActivityComponent(
    @JvmField val applicationComponent: ApplicationComponent,
    @JvmField val activity: Activity
) : ActivityComponent
