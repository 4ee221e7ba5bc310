/*
 * Repeats one of two profile-screen composables with a new Composer, chosen by actionId. Id 0
 * calls UserProfileMainContent, and any other id calls UserProfileSecondaryContent. Both receive
 * the same fourteen captured values in the same order: state, page, list state, view model, image
 * loader, two heights, deeplink handler, two formatters, poll repository, scaffold state, scroll
 * state and activity. The Composer and two normalized changed-flag masks follow. The two branches
 * differ only in the target function.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import velrato.android.common.domain.api.media.client.PollApiRepository;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.conversion.DurationFormatter;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState;
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UserProfileScreenContent implements Function2 {
    /**
     * This is the constructor's last argument, i3, placed after the two masks.
     */
    public final int actionId;
    public final UserProfileState state;
    public final UserProfileViewModel.Page page;
    public final LazyListState listState;
    public final UserProfileViewModel viewModel;
    public final ImageLoader imageLoader;
    public final long expandedHeight;
    public final long collapsedHeight;
    public final DeeplinkHandler deeplinkHandler;
    public final DurationFormatter durationFormatter;
    public final DateFormatter dateFormatter;
    public final PollApiRepository pollApiRepository;
    public final CollapsingToolbarScaffoldState scaffoldState;
    public final ScrollState scrollState;
    public final AppCompatActivity activity;
    public final int changedFlags;
    public final int changedFlags2;

    /**
     * i and i2 are the changed masks and i3 picks the target. Passing them in the wrong order
     * would feed an action id to Compose as a mask, or send the call to the other composable.
     */
    public UserProfileScreenContent(UserProfileState userProfileState, UserProfileViewModel.Page page, LazyListState lazyListState, UserProfileViewModel userProfileViewModel, ImageLoader imageLoader, long j, long j2, DeeplinkHandler deeplinkHandler, DurationFormatter durationFormatter, DateFormatter dateFormatter, PollApiRepository pollApiRepository, CollapsingToolbarScaffoldState collapsingToolbarScaffoldState, ScrollState scrollState, AppCompatActivity appCompatActivity, int i, int i2, int i3) {
        this.actionId = i3;
        this.state = userProfileState;
        this.page = page;
        this.listState = lazyListState;
        this.viewModel = userProfileViewModel;
        this.imageLoader = imageLoader;
        this.expandedHeight = j;
        this.collapsedHeight = j2;
        this.deeplinkHandler = deeplinkHandler;
        this.durationFormatter = durationFormatter;
        this.dateFormatter = dateFormatter;
        this.pollApiRepository = pollApiRepository;
        this.scaffoldState = collapsingToolbarScaffoldState;
        this.scrollState = scrollState;
        this.activity = appCompatActivity;
        this.changedFlags = i;
        this.changedFlags2 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Declared outside the switch so both branches can assign the normalized second mask. Each
        // branch keeps its own local for the first mask.
        int updateChangedFlags;
        int i = this.actionId;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                ((Integer) obj2).intValue();
                // The Integer above is unboxed only as a type check and then ignored. The first
                // mask gets its lowest bit set before updateChangedFlags, and the second does not.
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
                UserProfileScreenKt.UserProfileMainContent(this.state, this.page, this.listState, this.viewModel, this.imageLoader, this.expandedHeight, this.collapsedHeight, this.deeplinkHandler, this.durationFormatter, this.dateFormatter, this.pollApiRepository, this.scaffoldState, this.scrollState, this.activity, composer, updateChangedFlags2, updateChangedFlags);
                return Unit.INSTANCE;
            // Every id except 0 reaches this branch, negatives included. Mask handling matches the
            // first branch exactly.
            default:
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
                // The argument list is identical to the UserProfileMainContent call above. The two
                // composables must keep matching signatures for the shared fields to keep working.
                UserProfileScreenKt.UserProfileSecondaryContent(this.state, this.page, this.listState, this.viewModel, this.imageLoader, this.expandedHeight, this.collapsedHeight, this.deeplinkHandler, this.durationFormatter, this.dateFormatter, this.pollApiRepository, this.scaffoldState, this.scrollState, this.activity, composer, updateChangedFlags3, updateChangedFlags);
                return Unit.INSTANCE;
        }
    }
}
