package velrato.android.virtuagym.data.injection

import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent
import velrato.android.virtuagym.data.injection.component.FitnessApplicationComponent
import velrato.android.virtuagym.data.injection.module.ApplicationModule

/**
 * Hands the fitness app's components to the classes that Android or the app creates.
 */
class Injector {

    /**
     * Builds the running application's components once: the app-wide objects, which
     * [CommonInjector] hands on, and the fitness component built on top of them.
     */
    class ComponentFactory(private val application: Virtuagym) : CommonInjector.ComponentFactory {

        private val applicationModule by lazy { ApplicationModule(application, application.database) }

        val appComponent: FitnessApplicationComponent by lazy {
            val builder = DaggerFitnessApplicationComponent.Builder()
            builder.applicationComponent = applicationModule
            builder.build()
        }

        override fun getComponent(): ApplicationComponent = applicationModule
    }

    companion object {
        @JvmStatic
        val appComponent: FitnessApplicationComponent
            get() = (CommonInjector.componentFactory as ComponentFactory).appComponent
    }
}
