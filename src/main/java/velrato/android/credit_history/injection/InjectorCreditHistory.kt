package velrato.android.credit_history.injection

import android.app.Activity
import velrato.android.credit_history.injection.component.CreditHistoryActivityComponent

/**
 * Builds the credit screens' component for an activity; [select] picks what the caller needs of it.
 */
object InjectorCreditHistory {

    /**
     * Each call builds a new component, so nothing is shared between calls.
     */
    fun <T> inject(activity: Activity, select: CreditHistoryActivityComponent.() -> T): T =
        CreditHistoryActivityComponent(activity).select()
}
