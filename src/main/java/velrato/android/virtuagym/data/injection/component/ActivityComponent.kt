package velrato.android.virtuagym.data.injection.component

/**
 * Injects a screen: one method for each class that injects itself through
 * Injector.activityComponent.
 */
interface ActivityComponent
