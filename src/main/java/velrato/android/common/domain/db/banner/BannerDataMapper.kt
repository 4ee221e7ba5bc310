package velrato.android.common.domain.db.banner

import rx.Single
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.banner.operation.InsertBanners
import velrato.android.common.domain.model.banner.Banner
import javax.inject.Inject

/**
 * Stores the banners of the user's club.
 */
class BannerDataMapper @Inject constructor() : DataMapper() {

    /**
     * Emits the Int that InsertBanners gives once the banners are written.
     */
    fun insertBanners(banners: List<Banner>): Single<Int> = InsertBanners(banners).asSingle()

    /** Deletes every stored row of the club banners; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("banner")
}
