/*
 * Wraps the suspending banner call in an RxJava Single. runBlocking blocks the subscribing thread,
 * bodyOrThrow unwraps the body, and the mapper turns it into domain banners.
 */
package velrato.android.common.domain.api.banner.repository

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.banner.Banner
import velrato.android.common.domain.model.banner.BannerMapper

/**
 * Downloads the banners of the user's club.
 */
class BannerApiRepository(private val retrofitApiClient: RetrofitApiClient, private val bannerMapper: BannerMapper) {

    fun downloadBanners(): Single<List<Banner>> = Single.fromCallable {
        // The club id is read from UserDetails when the Single is subscribed, not when it is
        // built.
        val response = runBlocking { retrofitApiClient.bannerApiClient.getBanners(UserDetails.getClubId()) }.bodyOrThrow()
        // A null result maps to an empty list.
        bannerMapper.fromJsonModels(response.result.orEmpty())
    }
}
