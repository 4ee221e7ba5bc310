/*
 * Lazily reads one launch extra from the challenge overview activity's intent, with the int given
 * at construction choosing which extra; invoke returns it as an Object so any Function0 consumer
 * can ask for it when needed.
 */
package app.challenge;

import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity;

import kotlin.jvm.functions.Function0;

public final class ChallengeExtrasProvider implements Function0 {
    public final int extra;
    public final ChallengeOverviewActivity activity;

    public ChallengeExtrasProvider(ChallengeOverviewActivity challengeOverviewActivity, int extra) {
        this.extra = extra;
        this.activity = challengeOverviewActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.extra) {
            case 0:
                ChallengeOverviewActivity.Companion companion = ChallengeOverviewActivity.Companion;
                return this.activity.getIntent().getStringExtra("extra_prefilled_query");
            // Any extra other than 0 reads the history-mode flag, false when the intent lacks it,
            // boxed as a Boolean.
            default:
                ChallengeOverviewActivity.Companion companion2 = ChallengeOverviewActivity.Companion;
                return Boolean.valueOf(this.activity.getIntent().getBooleanExtra("ENABLE_HISTORY_MODE", false));
        }
    }
}
