/*
 * Declares members-injection methods for fragments, one overload per fragment type. The argument's
 * static type selects the overload, so a fragment passed as a supertype gets only that type's
 * fields.
 */
package velrato.android.virtuagym.data.injection.component

import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.CoachClientNoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.ClubBannerItemFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.ui.activity.presentation.widget.bottomsheet.AiCoachPromotionBottomSheetFragment

/**
 * Injects a screen's part: one method for each class that injects itself through
 * Injector.fragmentComponent.
 */
interface FragmentComponent {

    /**
     * Adding a fragment type means adding an overload here and a body in each class that
     * implements this interface.
     */
    fun inject(fragment: CustomHomeScreenFragment)

    fun inject(fragment: AiCoachPromotionBottomSheetFragment)

    fun inject(fragment: ClubBannerItemFragment)

    fun inject(fragment: CoachClientCoachingFragment)

    fun inject(fragment: CoachClientPerformanceFragment)

    fun inject(fragment: CoachClientNoteOverviewFragment)
}
