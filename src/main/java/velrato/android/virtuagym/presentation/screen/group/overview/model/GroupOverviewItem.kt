package velrato.android.virtuagym.presentation.screen.group.overview.model

/**
 * A group as the group lists show it: its id, name and how many members it has.
 */
data class GroupOverviewItem(@JvmField val id: Int, val name: String, val memberCount: Int)
