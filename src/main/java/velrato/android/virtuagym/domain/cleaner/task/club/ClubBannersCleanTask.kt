/*
 * Empties the stored banners during a clean pass through one data mapper call.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import javax.inject.Inject
import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.common.domain.db.banner.BannerDataMapper

/**
 * Deletes the banners of the user's clubs.
 */
class ClubBannersCleanTask @Inject constructor() : CleanTask {

    /**
     * Field-injected; clean throws UninitializedPropertyAccessException if called before
     * injection.
     */
    @Inject
    lateinit var bannerDataMapper: BannerDataMapper

    override suspend fun clean() {
        bannerDataMapper.deleteAll()
    }
}
