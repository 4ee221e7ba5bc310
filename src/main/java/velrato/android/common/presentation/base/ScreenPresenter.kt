package velrato.android.common.presentation.base

/**
 * Base of the presenters that drive a whole screen.
 */
abstract class ScreenPresenter : Presenter()
