package velrato.android.virtuagym.data.injection.component

/**
 * Injects a screen's part: one method for each class that injects itself through
 * Injector.fragmentComponent.
 */
interface FragmentComponent
