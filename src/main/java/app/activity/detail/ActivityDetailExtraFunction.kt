/*
 * Reads one intent extra from the detail activity, chosen by selector: 0 and 1 return Long ids
 * that default to -1 when the extra is absent, and any other value returns the flow config extra
 * cast to ActivityFlowConfig.
 */
package app.activity.detail

import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity

class ActivityDetailExtraFunction(private val activity: ActivityDetailActivity, private val selector: Int) : () -> Any {
    override fun invoke(): Any = with(activity) {
        when(selector) {
            0 -> intent.getLongExtra("extra_activity_local_id", -1L)
            1 -> intent.getLongExtra("extra_activity_definition_remote_id", -1L)
            else -> intent.getSerializableExtra("extra_activity_flow_config") as ActivityFlowConfig
        }
    }
}
