package velrato.android.common.domain.sync.task.club

import rx.Single
import velrato.android.common.domain.api.banner.repository.BannerApiRepository
import velrato.android.common.domain.db.banner.BannerDataMapper
import javax.inject.Inject

/**
 * Downloads the banners of the user's club and stores them; gives the number stored.
 */
class ClubBannerSyncTask @Inject constructor(
    private val bannerApiRepository: BannerApiRepository,
    private val bannerDataMapper: BannerDataMapper
) {
    /**
     * Banners are stored only after the download succeeds. A download error fails the Single and
     * stores nothing.
     */
    fun resolveSync(): Single<Int> = bannerApiRepository.downloadBanners().flatMap { bannerDataMapper.insertBanners(it) }
}
