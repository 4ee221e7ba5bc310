/*
 * Collects the options of one screen flow in a mutable Builder and freezes them into an
 * ActivityFlowConfig with build(). Each build() copies the builder's current values into read-only
 * properties, so changing the builder afterwards leaves configs already built as they are. The
 * builder is only a constructor parameter, not a stored property, so a serialized config carries
 * just the sixteen values.
 */
package velrato.android.common.presentation.navigation.flowconfig

import androidx.annotation.StringRes
import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * How the activity browser, editor and detail screens behave in one flow; it travels between them
 * as the intent extra "extra_activity_flow_config".
 */
class ActivityFlowConfig private constructor(builder: Builder) : Serializable {
    val timestamp: Timestamp? = builder.timestamp
    val plannedTimestamp: Timestamp? = builder.plannedTimestamp
    val fromExplore: Boolean = builder.fromExplore
    val fromLibrary: Boolean = builder.fromLibrary
    val showAll: Boolean = builder.showAll
    val allowEdit: Boolean = builder.allowEdit
    val allowAdd: Boolean = builder.allowAdd
    val isModal: Boolean = builder.isModal
    val finishCurrent: Boolean = builder.finishCurrent
    val requestCode: Int = builder.requestCode
    val logging: Boolean = builder.logging
    val isPlanEditor: Boolean = builder.isPlanEditor
    val showStartingWeights: Boolean = builder.showStartingWeights
    val showWeightUnit: Boolean = builder.showWeightUnit
    val isReadOnly: Boolean = builder.isReadOnly
    /**
     * Stays 0 unless readOnly() was called, so it has meaning only when isReadOnly is true.
     */
    val readOnlyMessageResId: Int = builder.readOnlyMessageResId

    /**
     * Defaults: every flag is false except isModal, showStartingWeights and showWeightUnit, which
     * start true; both timestamps are null and requestCode is 0. The public vars can also be set
     * directly, besides the chaining helpers.
     */
    class Builder {
        var timestamp: Timestamp? = null
        var plannedTimestamp: Timestamp? = null
        var fromExplore = false
        var fromLibrary = false
        var showAll = false
        var allowEdit = false
        var allowAdd = false
        var isModal = true
        var finishCurrent = false
        var requestCode = 0
        var logging = false
        var isPlanEditor = false
        var showStartingWeights = true
        var showWeightUnit = true
        var isReadOnly = false
        var readOnlyMessageResId = 0

        /**
         * Opens the screens for viewing only, with [messageResId] telling why nothing can be edited.
         */
        fun readOnly(@StringRes messageResId: Int): Builder {
            // Both are set in one call, so a read-only flow always carries its message id.
            isReadOnly = true
            readOnlyMessageResId = messageResId
            return this
        }

        fun hideWeightUnit(): Builder {
            showWeightUnit = false
            return this
        }

        /**
         * Each call gives a new config from the values set so far.
         */
        fun build(): ActivityFlowConfig = ActivityFlowConfig(this)
    }
}
