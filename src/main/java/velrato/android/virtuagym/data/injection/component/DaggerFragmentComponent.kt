package velrato.android.virtuagym.data.injection.component

import androidx.fragment.app.Fragment
import dagger.internal.DaggerGenerated
import velrato.android.common.injection.component.ApplicationComponent

/**
 * Builds what a screen's part needs on top of the app-wide component, for the fragment that
 * asks; nothing is cached.
 */
@DaggerGenerated
class DaggerFragmentComponent(
    @JvmField val applicationComponent: ApplicationComponent,
    @JvmField val fragment: Fragment
) : FragmentComponent
