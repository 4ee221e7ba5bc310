/*
 * Compose restart callback shared by two screens, with the mode fixed by which constructor ran:
 * mode 0 calls HomeCommunityScreen again and mode 1 calls WorkoutEditorScreen again. Each
 * constructor stores its arguments in generic Object slots in a fixed order, and invoke casts them
 * back in that order. A constructor's slot order and the call that matches it must therefore stay
 * in step. Two changed masks are kept because both callees take two flag ints.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.unit.Density;

import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.permission.PermissionRequester;
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState;
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel;
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState;
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorScreenKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class CommunityScreenComposable implements Function2 {
    public final int mode;
    /**
     * The Object slots hold different types per mode; for example first holds the
     * CommunityViewModel in mode 0 and the List in mode 1. A mismatched slot throws
     * ClassCastException on recomposition.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final Object eighth;
    /**
     * The two long arguments are stored apart from the Object slots and passed through unchanged
     * in both modes.
     */
    public final long firstLong;
    public final long secondLong;
    public final Object ninth;
    public final Object tenth;
    /**
     * Changed masks recorded at the original call; changedFlags gets its lowest bit set before
     * reuse, while changedFlags1 does not.
     */
    public final int changedFlags;
    public final int changedFlags1;

    /**
     * Mode 0: Object slots follow the argument order, skipping the two longs, so the leaderboard
     * view model and state end up in ninth and tenth.
     */
    public CommunityScreenComposable(CommunityViewModel communityViewModel, CommunityState communityState, SheetState sheetState, CoroutineScope coroutineScope, FitnessImageInteractor fitnessImageInteractor, ArrayList arrayList, HomeActivity homeActivity, PermissionRequester permissionRequester, long j, long j2, LeaderboardViewModel leaderboardViewModel, LeaderboardState leaderboardState, int i, int i2) {
        this.mode = 0;
        this.first = communityViewModel;
        this.second = communityState;
        this.third = sheetState;
        this.fourth = coroutineScope;
        this.fifth = fitnessImageInteractor;
        this.sixth = arrayList;
        this.seventh = homeActivity;
        this.eighth = permissionRequester;
        this.firstLong = j;
        this.secondLong = j2;
        this.ninth = leaderboardViewModel;
        this.tenth = leaderboardState;
        this.changedFlags = i;
        this.changedFlags1 = i2;
    }

    /**
     * Mode 1: the longs come right after density in the arguments, yet the image loader goes to
     * third, so slot numbers do not match argument positions here.
     */
    public CommunityScreenComposable(List list, Density density, long j, long j2, ImageLoader imageLoader, Function2 function2, Function2 function22, Function1 function1, Function2 function23, Function0 function0, Function2 function24, Function0 function02, int i, int i2) {
        this.mode = 1;
        this.first = list;
        this.second = density;
        this.firstLong = j;
        this.secondLong = j2;
        this.third = imageLoader;
        this.fourth = function2;
        this.fifth = function22;
        this.sixth = function1;
        this.seventh = function23;
        this.eighth = function0;
        this.ninth = function24;
        this.tenth = function02;
        this.changedFlags = i;
        this.changedFlags1 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Composer cast comes before the switch because both calls need it.
        Composer composer = (Composer) obj;
        switch (this.mode) {
            case 0:
                ((Integer) obj2).intValue();
                // Only the first mask has its lowest bit ORed in, for example 0 becomes 1 before
                // updateChangedFlags; the second mask goes through updateChangedFlags as it is.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1);
                HomeCommunityScreenKt.HomeCommunityScreen((CommunityViewModel) this.first, (CommunityState) this.second, (SheetState) this.third, (CoroutineScope) this.fourth, (FitnessImageInteractor) this.fifth, (ArrayList) this.sixth, (HomeActivity) this.seventh, (PermissionRequester) this.eighth, this.firstLong, this.secondLong, (LeaderboardViewModel) this.ninth, (LeaderboardState) this.tenth, composer, updateChangedFlags, updateChangedFlags2);
                return Unit.INSTANCE;
            // Any mode other than 0 takes this branch, though the constructors only ever set 0 or
            // 1.
            default:
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1);
                // Slots are cast back in the order the second constructor filled them, so a change
                // on only one side breaks this call.
                WorkoutEditorScreenKt.WorkoutEditorScreen((List) this.first, (Density) this.second, this.firstLong, this.secondLong, (ImageLoader) this.third, (Function2) this.fourth, (Function2) this.fifth, (Function1) this.sixth, (Function2) this.seventh, (Function0) this.eighth, (Function2) this.ninth, (Function0) this.tenth, composer, updateChangedFlags3, updateChangedFlags4);
                return Unit.INSTANCE;
        }
    }
}
