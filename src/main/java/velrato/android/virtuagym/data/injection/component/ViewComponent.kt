package velrato.android.virtuagym.data.injection.component

/**
 * Injects a view or a list row: one method for each class that injects itself through
 * Injector.viewComponent.
 */
interface ViewComponent
