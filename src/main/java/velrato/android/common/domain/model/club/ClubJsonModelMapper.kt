package velrato.android.common.domain.model.club

import javax.inject.Inject

/**
 * Maps clubs to the server's club JSON; the club data mapper's graph builds it.
 */
class ClubJsonModelMapper @Inject constructor()
