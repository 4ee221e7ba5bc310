package velrato.android.common.domain.api.media.client

import javax.inject.Inject

/**
 * The polls of the community's posts, handed to the screens that list posts; no screen in the
 * build votes on a poll yet.
 */
class PollApiRepository @Inject constructor()
