/*
 * Holds a coroutine scope, a HabitSettingsDetailViewModel and a HabitSettingsDetailActivity so
 * that a no-argument callback can use them later. Each invoke builds a new
 * HabitSettingsDetailsScreenKt$HabitSettingsDetailsScreen$1$1$1$1$1 block from the view model and
 * the activity, then hands it to BuildersKt.c together with the scope.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen;

import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel;
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Launches the habit settings detail screen's coroutine in the given scope.
 */
public final class HabitSettingsDetailLaunchAction implements Function0 {
    public final CoroutineScope scope;
    public final HabitSettingsDetailViewModel viewModel;
    public final HabitSettingsDetailActivity activity;

    public HabitSettingsDetailLaunchAction(CoroutineScope coroutineScope, HabitSettingsDetailViewModel habitSettingsDetailViewModel, HabitSettingsDetailActivity habitSettingsDetailActivity) {
        this.scope = coroutineScope;
        this.viewModel = habitSettingsDetailViewModel;
        this.activity = habitSettingsDetailActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        CoroutineScope coroutineScope = this.scope;
        HabitSettingsDetailActivity habitSettingsDetailActivity = this.activity;
        HabitSettingsDetailViewModel habitSettingsDetailViewModel = this.viewModel;
        // A fresh block is built on every call, so invoking twice hands over two separate blocks.
        // The two nulls and the 3 are passed as they stand, and invoke returns Unit after this
        // call.
        BuildersKt.c(coroutineScope, null, null, new HabitSettingsDetailsScreenKt$HabitSettingsDetailsScreen$1$1$1$1$1(habitSettingsDetailViewModel, habitSettingsDetailActivity, null), 3);
        return Unit.INSTANCE;
    }
}
