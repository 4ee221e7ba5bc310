package velrato.android.virtuagym.domain.model.recentsearch

/**
 * A search the user made in the explore search, for the club it was made in, at [timestamp].
 */
data class RecentSearchItem(val query: String, val clubId: Long, val timestamp: Long)
