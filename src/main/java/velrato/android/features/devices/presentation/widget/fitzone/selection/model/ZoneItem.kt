package velrato.android.features.devices.presentation.widget.fitzone.selection.model

/**
 * A Fitzone zone of the club, with the number of users connected to it.
 */
data class ZoneItem(val id: Long, val name: String, val userCount: Int)
