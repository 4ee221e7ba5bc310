package velrato.android.virtuagym.presentation.screen.club.switcher.model

/**
 * A club in the club switcher's list, by the club's id (the switcher's filter keeps the items
 * whose id it is given).
 */
data class ClubSwitcherItem(val id: Long)
