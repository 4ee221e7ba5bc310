/*
 * Builds the home screen list for a club without its own tile design. The header comes from the
 * same primary-club settings as the club version. Then come default tiles in a fixed order, each
 * added only when its club feature or user flag allows it, and finally one banner pager item when
 * banners exist. `createDefaultItem` makes each tile from a string resource, a drawable and a
 * link. For example, a club with the activity calendar on, a `FIXED` schedule, club info shown,
 * membership hidden and everything else off gets: header, Activities, Calendar, Schedule, Club.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.ClubScheduleType
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * Builds the home screen of a club without a design of its own: the header, one tile for each
 * feature the club offers, and the club's banners.
 */
class CustomHomeScreenDefaultInteractor @Inject constructor() {

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var bannerInteractor: ClubBannerInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * The tile id is the link's hash, so the id stays the same across builds. Tiles with the same
     * link would share an id; the two schedule links differ, so their ids do too. The title string
     * is resolved now, and `imageUrl` stays `null`, so the tile shows `iconResId`.
     */
    fun createDefaultItem(titleResId: Int, iconResId: Int, link: String) = CustomHomeScreenTileItem(
        id = link.hashCode().toLong(),
        title = resourceRetriever.getString(titleResId),
        link = link,
        iconResId = iconResId
    )

    fun createItems(list: List<*>?): List<ListItem> {
        val customHomeScreenListitems = ArrayList<ListItem>()
        val interactor = this
        // An empty or unknown background setting becomes `NONE` through `fromValue`.
        val backgroundType = VelratoAppBase.prefs.getStringOrDefault("primary_club.header_background_type", "")
        val logoUrl = VelratoAppBase.prefs.getStringOrDefault("primary_club.logo", "")
        val logoBackgroundUrl = VelratoAppBase.prefs.getStringOrDefault("primary_club.logo_bg", "")
        val type = CustomHomeScreenHeaderItem.BackgroundType.fromValue(backgroundType)
        customHomeScreenListitems.add(
            CustomHomeScreenHeaderItem(
                logoUrl,
                logoBackgroundUrl,
                type
            )
        )
        // Tiles are collected apart and added after the header, which stays at the top.
        val itemList = ArrayList<ListItem>()
        // The same calendar flag also gates the calendar tile below, so Activities and Calendar
        // are always shown or hidden together.
        if (interactor.clubFeatures.isActivityCalendarEnabled()) {
            itemList.add(
                interactor.createDefaultItem(
                    R.string.activities,
                    R.drawable.default_chs_exercises,
                    "fitapp://app.fitapp.example/fitness/activity/search"
                )
            )
        }
        if (interactor.clubFeatures.hasAnyPlanFeature()) {
            itemList.add(
                interactor.createDefaultItem(
                    R.string.workouts,
                    R.drawable.default_chs_workouts,
                    "fitapp://app.fitapp.example/fitness/workout"
                )
            )
        }
        if (interactor.clubFeatures.isActivityCalendarEnabled()) {
            itemList.add(
                interactor.createDefaultItem(
                    R.string.calendar,
                    R.drawable.default_chs_calendar,
                    "fitapp://app.fitapp.example/fitness/calendar"
                )
            )
        }
        // Schedule, club and membership tiles all need the user to have a club.
        if (interactor.userDetails.hasClub()) {
            // The fixed and flexible schedule checks are separate. If both are true, two Schedule
            // tiles appear with different links.
            if (interactor.clubFeatures.getScheduleType() == ClubScheduleType.FIXED) {
                itemList.add(
                    interactor.createDefaultItem(
                        R.string.schedule,
                        R.drawable.default_chs_schedule,
                        "fitapp://app.fitapp.example/fitness/club/schedule"
                    )
                )
            }
            if (interactor.clubFeatures.isFlexibleSchedule()) {
                itemList.add(
                    interactor.createDefaultItem(
                        R.string.schedule,
                        R.drawable.default_chs_schedule,
                        "fitapp://app.fitapp.example/fitness/club/flexible_class_schedule"
                    )
                )
            }
            // The membership check is nested here, so hiding club info also hides membership,
            // whatever `isMembershipHidden` returns.
            if (!interactor.clubFeatures.isClubInfoHidden()) {
                itemList.add(
                    interactor.createDefaultItem(
                        R.string.club,
                        R.drawable.default_chs_clubinfo,
                        "fitapp://app.fitapp.example/fitness/club"
                    )
                )
                if (!interactor.userDetails.isMembershipHidden()) {
                    itemList.add(
                        interactor.createDefaultItem(
                            R.string.membership,
                            R.drawable.default_chs_myclubaccount,
                            "fitapp://app.fitapp.example/fitness/myservices"
                        )
                    )
                }
            }
        }
        if (interactor.clubFeatures.isProgressTrackerEnabled()) {
            itemList.add(
                interactor.createDefaultItem(
                    R.string.progress,
                    R.drawable.default_chs_progress,
                    "fitapp://app.fitapp.example/fitness/progresstracker"
                )
            )
        }
        if (interactor.clubFeatures.isChallengesEnabled()) {
            itemList.add(
                interactor.createDefaultItem(
                    R.string.challenges,
                    R.drawable.default_chs_challenges,
                    "fitapp://app.fitapp.example/fitness/challenge"
                )
            )
        }
        val features = interactor.clubFeatures
        // The stored flag decides. The boolean resource is only the fallback passed for when
        // nothing is stored.
        if (VelratoAppBase.prefs.getBoolean(
                "feature.enable_qrcodes",
                features.getBooleanResource(R.bool.feature_enable_qrcodes_default)
            )
        ) {
            itemList.add(
                interactor.createDefaultItem(
                    R.string.scanner,
                    R.drawable.default_chs_scanner,
                    "fitapp://app.fitapp.example/fitness/qrscanner"
                )
            )
        }
        customHomeScreenListitems.addAll(itemList)
        // `list` must not be null: `!!` throws `NullPointerException` on `null`. An empty list
        // adds no banner item.
        if (list!!.isNotEmpty()) {
            val bannerEntries = list.toMutableList()
            customHomeScreenListitems.add(CustomHomeScreenBannerItem(bannerEntries))
        }
        return customHomeScreenListitems
    }
}
