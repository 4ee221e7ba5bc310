/*
 * Zero-argument callback for the group detail activity whose int mode picks one of two jobs: mode
 * 0 reads the group id from the launching intent, and any other mode finishes the activity.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class GroupDetailFunction implements Function0 {
    public final GroupDetailActivity activity;
    public final int mode;

    public GroupDetailFunction(GroupDetailActivity groupDetailActivity, int i) {
        this.mode = i;
        this.activity = groupDetailActivity;
    }

    @Override
    public final Object invoke() {
        GroupDetailActivity groupDetailActivity = this.activity;
        switch (this.mode) {
            case 0:
                // A missing "extra_group_id" extra yields the default 0, boxed as an Integer for
                // the Object return type.
                return Integer.valueOf(groupDetailActivity.getIntent().getIntExtra("extra_group_id", 0));
            default:
                // Unit is returned after finish so the callback still yields a non-null result.
                groupDetailActivity.finish();
                return Unit.INSTANCE;
        }
    }
}
