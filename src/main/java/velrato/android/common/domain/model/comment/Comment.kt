package velrato.android.common.domain.model.comment

/**
 * A comment on a community post: who wrote it, what and when (seconds).
 */
data class Comment(@JvmField val id: Long, val userId: Int, val userName: String, val avatar: String?, val text: String, val timestamp: Long)
