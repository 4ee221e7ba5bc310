package velrato.android.virtuagym.data.injection

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.fragment.app.Fragment
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.virtuagym.data.injection.component.ActivityComponent
import velrato.android.virtuagym.data.injection.component.DaggerActivityComponent
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent
import velrato.android.virtuagym.data.injection.component.DaggerFragmentComponent
import velrato.android.virtuagym.data.injection.component.FitnessApplicationComponent
import velrato.android.virtuagym.data.injection.component.DaggerViewComponent
import velrato.android.virtuagym.data.injection.component.FragmentComponent
import velrato.android.virtuagym.data.injection.component.ViewComponent
import velrato.android.virtuagym.data.injection.module.ApplicationModule
import velrato.android.virtuagym.domain.db.FitnessDatabase

/**
 * Hands the fitness app's components to the classes that Android or the app creates: screens,
 * their views, the workers, services and receivers, and the application itself.
 */
class Injector {

    /**
     * Builds the running application's app-wide objects once; [CommonInjector] hands them on.
     */
    class ComponentFactory(private val application: Application) : CommonInjector.ComponentFactory {

        /**
         * Built on the first getComponent call and kept after that, so each factory constructs one
         * FitnessDatabase.
         */
        private val applicationModule by lazy { ApplicationModule(application, FitnessDatabase(application)) }

        /**
         * The module itself serves as the ApplicationComponent.
         */
        override fun getComponent(): ApplicationComponent = applicationModule
    }

    /**
     * appComponent is a getter: every read builds a new component from whatever CommonInjector
     * holds at that moment. Keep the result if one instance is wanted.
     */
    companion object {
        /** The fitness app's component, built on the running application's app-wide objects. */
        @JvmStatic
        val appComponent: FitnessApplicationComponent
            get() = DaggerFitnessApplicationComponent.Builder()
                .apply { applicationComponent = CommonInjector.applicationComponent }
                .build()

        /**
         * Each of these builds a new component per call from the current app-wide component. Pass
         * the same activity, fragment or view that is then injected.
         */
        @JvmStatic
        fun activityComponent(activity: Activity): ActivityComponent =
            DaggerActivityComponent(CommonInjector.applicationComponent, activity)

        @JvmStatic
        fun fragmentComponent(fragment: Fragment): FragmentComponent =
            DaggerFragmentComponent(CommonInjector.applicationComponent, fragment)

        @JvmStatic
        fun viewComponent(view: View): ViewComponent =
            DaggerViewComponent(CommonInjector.applicationComponent, view)
    }
}
