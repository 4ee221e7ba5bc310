/*
 * Holds every argument of one UserProfileFeedList call so that Compose can repeat it with a new
 * Composer. Sixteen values are captured at construction: the item list, page, list state, view
 * model, image loader, two heights, deeplink handler, duration formatter, poll repository, three
 * booleans, scaffold state, date formatter and activity. invoke copies them into locals and
 * forwards them in constructor order, followed by the Composer and two normalized changed-flag
 * masks. Unlike UserProfileScreenContent, it takes the item list directly rather than a whole
 * UserProfileState, and it has no scroll state.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import velrato.android.common.domain.api.media.client.PollApiRepository;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.conversion.DurationFormatter;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState;
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UserProfileScreenLazyContent implements Function2 {
    public final AppCompatActivity activity;
    public final int changedFlags;
    public final int changedFlags2;
    public final long collapsedHeight;
    public final boolean isClubMember;
    public final boolean isCollapsed;
    public final boolean isOwnProfile;
    public final List items;
    public final ImageLoader imageLoader;
    public final LazyListState listState;
    public final UserProfileViewModel viewModel;
    public final UserProfileViewModel.Page page;
    public final long expandedHeight;
    public final DateFormatter dateFormatter;
    public final DeeplinkHandler deeplinkHandler;
    public final PollApiRepository pollApiRepository;
    public final DurationFormatter durationFormatter;
    public final CollapsingToolbarScaffoldState scaffoldState;

    /**
     * The parameter order breaks up the booleans. z and z2 (isOwnProfile, isClubMember) come after
     * the poll repository, z3 (isCollapsed) comes after the scaffold state, and the date formatter
     * comes near the end. Because the booleans share a type, a misplaced one compiles but flips
     * the wrong flag. The first long is the expanded height; i and i2 are the two masks.
     */
    public UserProfileScreenLazyContent(List list, UserProfileViewModel.Page page, LazyListState lazyListState, UserProfileViewModel userProfileViewModel, ImageLoader imageLoader, long j, long j2, DeeplinkHandler deeplinkHandler, DurationFormatter durationFormatter, PollApiRepository pollApiRepository, boolean z, boolean z2, CollapsingToolbarScaffoldState collapsingToolbarScaffoldState, boolean z3, DateFormatter dateFormatter, AppCompatActivity appCompatActivity, int i, int i2) {
        this.items = list;
        this.page = page;
        this.listState = lazyListState;
        this.viewModel = userProfileViewModel;
        this.imageLoader = imageLoader;
        this.expandedHeight = j;
        this.collapsedHeight = j2;
        this.deeplinkHandler = deeplinkHandler;
        this.durationFormatter = durationFormatter;
        this.pollApiRepository = pollApiRepository;
        this.isOwnProfile = z;
        this.isClubMember = z2;
        this.scaffoldState = collapsingToolbarScaffoldState;
        this.isCollapsed = z3;
        this.dateFormatter = dateFormatter;
        this.activity = appCompatActivity;
        this.changedFlags = i;
        this.changedFlags2 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The first mask gets its lowest bit set before updateChangedFlags. The second mask is
        // normalized without it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        int i = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
        List list = this.items;
        UserProfileViewModel.Page page = this.page;
        LazyListState lazyListState = this.listState;
        UserProfileViewModel userProfileViewModel = this.viewModel;
        ImageLoader imageLoader = this.imageLoader;
        long j = this.expandedHeight;
        long j2 = this.collapsedHeight;
        DeeplinkHandler deeplinkHandler = this.deeplinkHandler;
        DurationFormatter durationFormatter = this.durationFormatter;
        PollApiRepository pollApiRepository = this.pollApiRepository;
        boolean z = this.isOwnProfile;
        boolean z2 = this.isClubMember;
        CollapsingToolbarScaffoldState collapsingToolbarScaffoldState = this.scaffoldState;
        boolean z3 = this.isCollapsed;
        DateFormatter dateFormatter = this.dateFormatter;
        AppCompatActivity appCompatActivity = this.activity;
        // The sixteen values go out in exactly the constructor's order, so this line and the
        // constructor must change together if UserProfileFeedList's signature changes.
        UserProfileScreenKt.UserProfileFeedList(list, page, lazyListState, userProfileViewModel, imageLoader, j, j2, deeplinkHandler, durationFormatter, pollApiRepository, z, z2, collapsingToolbarScaffoldState, z3, dateFormatter, appCompatActivity, composer, updateChangedFlags, i);
        return Unit.INSTANCE;
    }
}
