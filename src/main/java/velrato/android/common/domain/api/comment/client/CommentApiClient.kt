package velrato.android.common.domain.api.comment.client

/**
 * Retrofit endpoints of the platform API for comment; its callers add the calls they make.
 */
interface CommentApiClient
