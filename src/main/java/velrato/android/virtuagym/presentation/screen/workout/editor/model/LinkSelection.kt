/*
 * Passes the editor's currently selected items and the caller's mapping function to the link
 * interactor's linkSelectedAsync call.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.MappingFunction

internal suspend fun linkSelection(model: WorkoutEditorViewModel, selection: MappingFunction) =
    model.linkInteractor.linkSelectedAsync(model.selector.items, selection, WorkoutEditorViewModelAction(model, 0))
