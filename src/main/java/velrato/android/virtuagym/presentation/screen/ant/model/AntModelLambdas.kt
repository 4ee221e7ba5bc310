/*
 * Runs one of many small, unrelated conversions chosen by the index given at construction:
 * predicates over diary items, mappers from list items or API responses to other models, view
 * factories that take a Context, and branches that ignore their input and return Unit. Each branch
 * casts the untyped argument to the type it expects, so a caller must pair each index with an
 * argument of the matching type or the cast fails. Only the index-0 branch writes outside its own
 * result, storing a string into AntSessionService.sessionStatus.
 */
package velrato.android.virtuagym.presentation.screen.ant.model

import android.content.Context

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleEventCancelDeleteResponse
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleJoinWaitingListResponse
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.features.connections.presentation.screen.devicesconnections.DevicesConnectionsWidget
import velrato.android.features.progress.presentation.widget.bodycomposition.card.view.BodyCompositionCard
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.training.onboarding.view.ActivityListDisplayDensitySelectorView
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.screen.coach.register.survey.model.CoachSurveyGoalOption
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryExternalActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryGpsPathActivityItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DoableDiaryItem
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.presentation.widget.card.productscard.view.HomeMeProductsCard

import rx.internal.util.ScalarSynchronousSingle

/**
 * The index is fixed for the life of an instance, so a given instance always runs the same branch
 * of invoke.
 */
class AntModelLambdas(val index: Int) : (Any?) -> Any {

    /**
     * Casts here are unchecked against the index, so an argument of the wrong type throws a cast
     * exception. Only index 5 accepts null among the branches that cast.
     */
    override fun invoke(p1: Any?): Any {

        when (index) {
            0 -> {
                val session = p1 as String
                // This is a side effect on shared state, and the branch returns Unit.
                AntSessionService.sessionStatus.value = session
                return Unit
            }

            // Indexes 1, 8, 11, 16, 18, 19, 23, 27 and 28 never read p1, so any argument,
            // including null, returns Unit.
            1 -> return Unit

            2 -> {
                val item = p1 as CoachClientListItem
                return item.client.displayName()
            }

            3 -> {
                val item = p1 as CoachSurveyGoalOption
                return item.technicalValue
            }

            4 -> {
                val items = p1 as List<*>
                // filterIsInstance drops nulls and elements of other types, so a mixed list keeps
                // only the diary day items, and an empty result is still wrapped.
                return items.filterIsInstance<ActivityDiaryDayItem>().let {
                    LinkedActivitiesDiaryDayListItem(it)
                }
            }

            5 -> {
                // The nullable cast lets null through and returns false. A non-null value of
                // another type still throws.
                val activity = p1 as Activity?
                return activity != null
            }

            6 -> {
                val item = p1 as ActivityDiaryDayItem
                return item.isLinked
            }

            7 -> {
                val item = p1 as ActivityDiaryDayItem
                // Indexes 6 and 7 are exact complements, so every item passes exactly one of them.
                return !item.isLinked
            }

            8 -> return Unit

            9 -> {
                val item = p1 as ListItem
                return item is DoableDiaryItem
            }

            10 -> {
                // Sort priority of a diary item, shifted by its type and state
                val item = p1 as ListItem
                // Worked example: an item with sortPriority 3 that is done and has a linked event
                // gives 3 + 10 - 0.5 = 12.5. With no linked event, a done VOD video item would
                // give 3 + 10 + 0.5 = 13.5.
                var priority = item.sortPriority()
                val isGpsPath = item is DiaryGpsPathActivityItem
                if (isGpsPath) {
                    // A GPS path item replaces its base priority rather than adjusting it, and the
                    // later shifts still apply on top.
                    priority = DiaryViewType.gpsPathPriority
                }
                if (item is DoableDiaryItem && item.isDone) {
                    // The done bonus of 10 is far larger than the 0.5 shifts below.
                    priority += 10f
                }
                // The else-if means at most one of the two half-point shifts applies. The GPS cast
                // on the next line runs only after isGpsPath is true, because && short-circuits.
                if (item is DiaryActivitiesItem && item.linkedEvent != null ||
                    isGpsPath && (item as DiaryGpsPathActivityItem).linkedEvent != null ||
                    item is DiaryWorkoutItem && item.linkedEvent != null ||
                    item is DiaryExternalActivitiesItem && item.linkedEvent != null
                ) {
                    priority -= 0.5f
                } else if (item is DiaryVideoWorkoutItem && item.contentType == VideoWorkoutContentType.VOD_VIDEO) {
                    priority += 0.5f
                }
                return priority
            }

            11 -> return Unit

            12 -> {
                val context = p1 as Context
                // The title is cleared immediately after construction, before the view is
                // returned.
                return AccountClubView(context).apply {
                    title = null
                }
            }

            13 -> {
                val context = p1 as Context
                return HistoryCard(context)
            }

            14 -> {
                val context = p1 as Context
                return DevicesConnectionsWidget(context)
            }

            15 -> {
                val context = p1 as Context
                return HomeMeProductsCard(context)
            }

            16 -> return Unit

            17 -> {
                val context = p1 as Context
                return BodyCompositionCard(context)
            }

            18 -> return Unit

            19 -> return Unit

            // Ignores p1 and returns a single that emits null.
            20 -> return ScalarSynchronousSingle.create<Any?>(null)

            21 -> {
                val response = p1 as ApiResponse
                // Copies the body and status code unchanged, as index 22 does for the waiting-list
                // response.
                return FlexibleScheduleEventCancelDeleteResponse(response.body(), response.statusCode())
            }

            22 -> {
                val response = p1 as ApiResponse
                return FlexibleScheduleJoinWaitingListResponse(response.body(), response.statusCode())
            }

            23 -> return Unit

            24 -> {
                val item = p1 as BottomSheetFilterOptionItem
                return item.isSelected
            }

            25 -> {
                val item = p1 as VideoWorkoutListItem
                // The header and result types, the two nulls and the empty string are fixed. Only
                // the id, title, subtitle, thumbnail URL and premium flag come from the item.
                return ExploreSearchListResultItem(
                    ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_CLUB,
                    ExploreSearchListResultItem.ResultType.VIDEO_WORKOUT_CLUB,
                    null,
                    null,
                    item.id,
                    item.title,
                    item.subtitle,
                    "",
                    item.thumbnailUrl,
                    item.isPremium
                )
            }

            26 -> {
                val context = p1 as Context
                // The second constructor argument is always passed as null.
                return ActivityListDisplayDensitySelectorView(context, null)
            }

            27 -> return Unit

            28 -> return Unit

            else -> {
                // The else branch catches every index not listed above, including negative ones or
                // any above 28, and always expects a TrainingSummaryItem.
                val item = p1 as TrainingSummaryItem
                return item.type.technicalName
            }
        }
    }
}
