package velrato.android.virtuagym.domain.prefs

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * Whether the coach's one-time tips on the client screen's tabs are still to be shown; each is
 * shown until the coach closes it. The performance tab's tip is kept beside it, under
 * "coach.tab_tip_coach_performance_enabled".
 */
class TabTipPrefsInteractor @Inject constructor() {

    /**
     * Defaults to true, so the tip shows until the coach closes it and false is stored.
     */
    fun isCoachCoachingTabTipEnabled(): Boolean = VelratoAppBase.getBooleanSetting(COACHING_TAB_TIP, true)

    fun setIsCoachCoachingTabTipEnabled(enabled: Boolean) {
        VelratoAppBase.setBooleanSetting(COACHING_TAB_TIP, enabled)
    }

    private companion object {
        /**
         * Coaches who closed the tip have false stored under this key, so renaming it shows the
         * tip to them again.
         */
        const val COACHING_TAB_TIP = "coach.tab_tip_coach_coaching_enabled"
    }
}
