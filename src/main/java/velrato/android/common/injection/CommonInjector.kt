package velrato.android.common.injection

import velrato.android.common.injection.component.ApplicationComponent
import kotlin.reflect.KClass

/**
 * Hands the app-wide component to code that is not injected itself; the application sets
 * [componentFactory] when it starts.
 */
class CommonInjector {

    interface ComponentFactory {
        fun getComponent(): ApplicationComponent

        /**
         * A feature's component for [owner] (the screen, view or worker it injects): the
         * `Dagger<Type>` class beside [type], built on the app-wide component.
         */
        fun <T : Any> create(type: KClass<T>, owner: Any): T {
            // For a.b.FooComponent this loads a.b.DaggerFooComponent. Renaming or moving either
            // class fails here at run time, not at compile time.
            val implementation = Class.forName(type.java.name.substringBeforeLast('.') + ".Dagger" + type.java.simpleName)
            // The class needs exactly one two-parameter constructor; none or several throws from
            // single. The arguments go in order: the app-wide component, then the owner.
            return type.java.cast(implementation.constructors.single { it.parameterCount == 2 }.newInstance(getComponent(), owner))!!
        }
    }

    companion object {
        /**
         * Reading this before the application sets it throws UninitializedPropertyAccessException.
         */
        lateinit var componentFactory: ComponentFactory

        val applicationComponent: ApplicationComponent
            get() = componentFactory.getComponent()
    }
}
