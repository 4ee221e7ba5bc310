/*
 * Shows the connections overview with views built in code: a title, a row of filter chips and a
 * vertical list of connections, all inside a scroll view. The activity injects itself, registers
 * as the presenter's View and starts the presenter with the filter passed in the intent. The
 * presenter then calls showFilters and showConnections. Tapping a chip changes the selection in
 * the presenter's own filter items, asks the presenter to filter again and redraws the chips, so
 * no reload happens. Use createIntent to open the activity with a filter.
 */
package velrato.android.features.connections.presentation.screen.connectionoverview.base.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import velrato.android.common.domain.devices.ExternalOrigin
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.features.connections.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The connections overview: the filters as chips over the devices and apps the phone can connect,
 * each with whether it is connected.
 */
class ConnectionOverviewActivity : BaseActivity(), ConnectionOverviewPresenter.View {

    @Inject lateinit var presenter: ConnectionOverviewPresenter
    @Inject lateinit var healthConnect: HealthConnect

    /**
     * Both containers are cleared at the start of showFilters and showConnections, so each call
     * replaces their content instead of appending to it.
     */
    lateinit var filters: LinearLayout
    lateinit var connections: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before the presenter is used below; otherwise the lateinit fields
        // throw.
        Injector.activityComponent(this).inject(this)
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        // This keeps LinearLayout's default horizontal orientation, so the chips sit side by side
        // in one row.
        filters = LinearLayout(this)
        connections = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(padding, padding, padding, padding)
                addView(TextView(context).apply {
                    setText(R.string.connection_overview_title)
                    setTextColor(getColor(R.color.fg_text_primary))
                    textSize = 20f
                })
                addView(filters)
                addView(connections)
            })
        })
        // Set before start, because start calls showFilters and showConnections straight away.
        presenter.view = this
        // A missing extra gives null, which the presenter turns into ALL. A value of another type
        // would throw a ClassCastException on this cast.
        presenter.start(intent.getSerializableExtra(EXTRA_PRESELECTED_FILTER) as ConnectionListFilterItem.ConnectionFilter?)
    }

    override fun showFilters(filterItems: List<ConnectionListFilterItem>) {
        filters.removeAllViews()
        filterItems.forEach { item ->
            filters.addView(TextView(this).apply {
                setText(item.filter.titleResId)
                // Raw pixel values, so the chip's spacing does not scale with screen density.
                setPadding(16, 16, 16, 16)
                // The selected chip is white text on the accent color; the others are primary text
                // on grey.
                setTextColor(getColor(if (item.isSelected) R.color.white else R.color.fg_text_primary))
                setBackgroundColor(getColor(if (item.isSelected) R.color.accent else R.color.secondary_grey))
                // item is the presenter's own object, so the tap changes the state that the
                // presenter filters on.
                setOnClickListener { selectFilter(item) }
            })
        }
    }

    /** Only the tapped filter is selected; the list follows it. */
    private fun selectFilter(selectedItem: ConnectionListFilterItem) {
        // This sets the shared items directly rather than copies, so the presenter's next
        // updateConnectionList sees the new selection.
        presenter.filterItems.forEach { it.isSelected = it.filter == selectedItem.filter }
        presenter.updateConnectionList()
        // Rebuilds every chip so that the colors follow the new selection.
        showFilters(presenter.filterItems)
    }

    override fun showConnections(connections: List<ConnectionListItem>) {
        this.connections.removeAllViews()
        connections.forEach { item ->
            this.connections.addView(TextView(this).apply {
                // Each row reads as the title, a middle dot, then the connected or not-connected
                // text.
                text = getString(titleOf(item.origin)) + " · " +
                    getString(if (item.isConnected) R.string.connection_connected else R.string.connection_not_connected)
                setTextColor(getColor(R.color.fg_text_primary))
                setPadding(0, 16, 0, 16)
            })
        }
    }

    /**
     * An exhaustive when over ExternalOrigin with no else branch: adding a value to the enum stops
     * compilation until it gets a title here.
     */
    private fun titleOf(origin: ExternalOrigin): Int = when (origin) {
        ExternalOrigin.HEALTH_CONNECT -> R.string.connection_health_connect
        ExternalOrigin.APPLE_HEALTH_KIT -> R.string.connection_apple_health_kit
        ExternalOrigin.NEO_HEALTH_ONE -> R.string.connection_neo_health_one
        ExternalOrigin.NEO_HEALTH_GO -> R.string.connection_neo_health_go
        ExternalOrigin.NEO_HEALTH_ONYX -> R.string.connection_neo_health_onyx
        ExternalOrigin.NEO_HEALTH_ONYX_SE -> R.string.connection_neo_health_onyx_se
        ExternalOrigin.NEO_HEALTH_PULSE -> R.string.connection_neo_health_pulse
        ExternalOrigin.NEO_HEALTH_BEAT -> R.string.connection_neo_health_beat
        ExternalOrigin.POLAR -> R.string.connection_polar
        ExternalOrigin.GARMIN -> R.string.connection_garmin
        ExternalOrigin.MYZONE -> R.string.connection_myzone
        ExternalOrigin.OTHER -> R.string.connection_other
        ExternalOrigin.FOD_VIDEO -> R.string.connection_fod_video
        ExternalOrigin.INBODY_570 -> R.string.connection_inbody_570
        ExternalOrigin.INBODY_570_CLASSIC -> R.string.connection_inbody_570_classic
        ExternalOrigin.ACCUNIQ_BC380 -> R.string.connection_accuniq_bc380
        ExternalOrigin.TANITA_MC780 -> R.string.connection_tanita_mc780
    }

    companion object {
        /**
         * The key shared by createIntent and onCreate. The filter enum travels as a Serializable
         * extra.
         */
        const val EXTRA_PRESELECTED_FILTER = "preselected_filter"

        /** Opens the overview on [filter] (everything for null). */
        fun createIntent(context: Context, filter: ConnectionListFilterItem.ConnectionFilter?): Intent =
            Intent(context, ConnectionOverviewActivity::class.java).putExtra(EXTRA_PRESELECTED_FILTER, filter)
    }
}
