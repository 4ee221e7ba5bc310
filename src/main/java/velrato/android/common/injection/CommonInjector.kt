package velrato.android.common.injection

import velrato.android.common.injection.component.ApplicationComponent

/**
 * Hands the app-wide component to code that is not injected itself; the application sets
 * [componentFactory] when it starts.
 */
class CommonInjector {

    interface ComponentFactory {
        fun getComponent(): ApplicationComponent
    }

    companion object {
        lateinit var componentFactory: ComponentFactory

        val applicationComponent: ApplicationComponent
            get() = componentFactory.getComponent()
    }
}
