package velrato.android.ui.activity.presentation.screen.activity.browser.view

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import java.io.Serializable

/**
 * What the activity browser hands back as "extra_activity_browser_result": one exercise set up in
 * the activity editor ([activity]) or several picked at once ([activities]).
 */
class ActivityBrowserResult(
    val type: Type,
    val activity: ActivityEditableData? = null,
    val activities: Selection? = null,
) : Serializable {

    enum class Type { SINGLE_ACTIVITY, MULTI_SELECT, CANCELED }

    /**
     * Must stay Serializable like its holder, or putting the result into the extra fails at
     * runtime.
     */
    class Selection(val activityDefinitionIds: List<Long>) : Serializable
}
