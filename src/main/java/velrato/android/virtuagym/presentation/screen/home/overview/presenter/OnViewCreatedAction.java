/*
 * Wraps a HomeNavigationPresenter in a no-argument callback. Each call hands the presenter's scope
 * and a new HomeNavigationPresenter$onViewCreated$1$1 block, built around the same presenter, to
 * BuildersKt.c, then returns Unit.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;

public final class OnViewCreatedAction implements Function0 {
    public final HomeNavigationPresenter presenter;

    @Override
    public final Object invoke() {
        HomeNavigationPresenter homeNavigationPresenter = this.presenter;
        // The scope is read through getScope on every call rather than at construction, and a
        // fresh block is built each time.
        BuildersKt.c(homeNavigationPresenter.getScope(), null, null, new HomeNavigationPresenter$onViewCreated$1$1(homeNavigationPresenter, null), 3);
        return Unit.INSTANCE;
    }

    public OnViewCreatedAction(HomeNavigationPresenter homeNavigationPresenter) {
        this.presenter = homeNavigationPresenter;
    }
}
