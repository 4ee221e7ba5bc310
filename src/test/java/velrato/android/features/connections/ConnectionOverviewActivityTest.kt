/*
 * Opens the connections overview on its external-connections filter, then switches it to devices,
 * checking which filter is selected and the text of each row. Setup gives the activity a database,
 * a phone that reports Bluetooth LE and a stored Polar strap address. With those in place the
 * strap shows as the one connected device. Rows are read straight from the connections layout,
 * with one TextView per row.
 */
package velrato.android.features.connections

import android.content.pm.PackageManager
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem.ConnectionFilter
import velrato.android.features.connections.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity

/** The connections overview: its filters and the state of each connection. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ConnectionOverviewActivityTest {

    /**
     * Runs before each test. The database, the feature flag and the stored address must be in
     * place before the test builds the activity, because the rows it checks depend on them.
     */
    @Before
    fun pairAStrap() {
        TestDatabase.open()
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        VelratoAppBase.prefs.putString("device.polar_heartrate_trackers.mac_address", "00:11:22:33:44:55")
    }

    /**
     * Every child of the group is cast to TextView, so a row of any other view type makes this
     * throw ClassCastException.
     */
    private fun texts(activity: ConnectionOverviewActivity, group: android.widget.LinearLayout) =
        (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }

    @Test
    fun `opened on the apps it lists none here, and the devices filter lists the devices with their pairing`() {
        val intent = ConnectionOverviewActivity.createIntent(RuntimeEnvironment.getApplication(), ConnectionFilter.EXTERNAL_CONNECTIONS)
        val activity = Robolectric.buildActivity(ConnectionOverviewActivity::class.java, intent).setup().get()

        assertEquals(listOf(ConnectionFilter.EXTERNAL_CONNECTIONS), activity.presenter.filterItems.filter { it.isSelected }.map { it.filter })
        // The phone has no Health Connect here, and the app has no online services of its own.
        assertEquals(emptyList<String>(), texts(activity, activity.connections))

        // Clicks the child at the enum ordinal, which finds the right filter only while the filter
        // row lays out its views in ConnectionFilter order.
        activity.filters.getChildAt(ConnectionFilter.DEVICES.ordinal).performClick()

        assertEquals(listOf(ConnectionFilter.DEVICES), activity.presenter.filterItems.filter { it.isSelected }.map { it.filter })
        val devices = texts(activity, activity.connections)
        // Thirteen device rows are listed, but only the strap whose address setup stored ends in
        // "· Connected".
        assertEquals(13, devices.size)
        assertEquals(listOf("Polar heart-rate strap · Connected"), devices.filter { it.endsWith("· Connected") })
    }
}
