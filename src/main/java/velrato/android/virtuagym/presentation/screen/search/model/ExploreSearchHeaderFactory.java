/*
 * Builds one section header for the explore search list, picked by an integer index given at
 * construction: challenges, activities, classes, videos, video workouts or workouts. Each call
 * reads the title from the interactor's context resources and returns a new header item tagged
 * with its section type. Only the classes header may carry a subtitle.
 */
package velrato.android.virtuagym.presentation.screen.search.model;

import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.virtuagym.pro.duplex.R;

import kotlin.jvm.functions.Function0;

public final class ExploreSearchHeaderFactory implements Function0 {
    /**
     * 0 to 4 pick fixed sections; 5 and every other value give the workouts header.
     */
    public final int headerIndex;
    public final ExploreSearchInteractor interactor;

    public ExploreSearchHeaderFactory(ExploreSearchInteractor exploreSearchInteractor, int i) {
        this.headerIndex = i;
        this.interactor = exploreSearchInteractor;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String string;
        ExploreSearchInteractor exploreSearchInteractor = this.interactor;
        switch (this.headerIndex) {
            case 0:
                // The third argument is true for every header this factory builds, and the
                // subtitle is null except for classes.
                return new ExploreSearchListHeaderItem(exploreSearchInteractor.getContext().getString(R.string.challenges), null, true, ExploreSearchListHeaderItem.HeaderType.CHALLENGE);
            case 1:
                return new ExploreSearchListHeaderItem(exploreSearchInteractor.getContext().getString(R.string.activities), null, true, ExploreSearchListHeaderItem.HeaderType.ACTIVITY);
            case 2:
                exploreSearchInteractor.getClubFeatures();
                // When any schedule exists, the classes header has no subtitle; otherwise it gets
                // the explore-classes subtitle string.
                if (ClubFeatures.Companion.hasAnySchedule()) {
                    string = null;
                } else {
                    string = exploreSearchInteractor.getContext().getString(R.string.explore_search_classes_subtitle);
                }
                return new ExploreSearchListHeaderItem(exploreSearchInteractor.getContext().getString(R.string.classes), string, true, ExploreSearchListHeaderItem.HeaderType.CLASS);
            case 3:
                return new ExploreSearchListHeaderItem(exploreSearchInteractor.getContext().getString(R.string.videos), null, true, ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_VOD);
            case 4:
                return new ExploreSearchListHeaderItem(exploreSearchInteractor.getContext().getString(R.string.video_workouts), null, true, ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_CLUB);
            default:
                // For example, index 5 and index -1 both return the WORKOUT header.
                return new ExploreSearchListHeaderItem(exploreSearchInteractor.getContext().getString(R.string.workouts), null, true, ExploreSearchListHeaderItem.HeaderType.WORKOUT);
        }
    }
}
