package velrato.android.virtuagym.presentation.screen.workout.browser.main.model

/**
 * An event of [WorkoutBus]: that the user's workouts changed. It carries nothing (its publisher
 * sends [Unit]).
 */
typealias WorkoutEvent = Unit
