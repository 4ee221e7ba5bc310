/*
 * Checks whether the selected coach client may see food plans, reads the macros of the food plan
 * row with the highest local id, and hands both to the card. loadData runs the check and the query
 * inside one Single, whose result reaches NutritionHistoryCard.showFoodPlan. view must be set
 * before that result arrives.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.presenter

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard
import javax.inject.Inject

/**
 * Loads the latest food plan's protein, carbs and fat for the selected coach client; a client
 * without food plan access has no nutrition to show, and the card hides.
 */
class NutritionHistoryCardPresenter @Inject constructor() {

    @Inject lateinit var coachClientRepository: CoachClientRepository

    lateinit var view: NutritionHistoryCard

    /**
     * Collects the subscription of each loadData call.
     */
    val subscriptionHandler = CompositeSubscription()

    /** The macros of a food plan, in grams. */
    data class Macros(val protein: Float, val carbs: Float, val fat: Float)

    fun loadData() {
        subscriptionHandler.add(
            Single.fromCallable {
                runBlocking {
                    val client = coachClientRepository.getSelectedClient()
                    // No selected client, or one without access, yields false with no macros, so
                    // the card hides and the table is never queried.
                    if (client == null || !client.hasFoodPlanAccess()) return@runBlocking false to null
                    val query = SqlQueryBuilder().from(FoodPlanTable.tableName).orderBy("${FoodPlanTable.LOCAL_ID} DESC").limit(1)
                    // With access the pair is true plus the row's macros, or true plus null when
                    // the table has no rows. use closes the cursor either way, and a missing
                    // column makes getColumnIndexOrThrow throw.
                    true to SelectDatabaseOperation(query.build()).execute().use { cursor ->
                        if (!cursor.moveToFirst()) null else Macros(
                            cursor.getFloat(cursor.getColumnIndexOrThrow(FoodPlanTable.PROTEIN)),
                            cursor.getFloat(cursor.getColumnIndexOrThrow(FoodPlanTable.CARBS)),
                            cursor.getFloat(cursor.getColumnIndexOrThrow(FoodPlanTable.FAT)),
                        )
                    }
                }
            }.applySchedulers().subscribeOnSuccess { (hasAccess, macros) -> view.showFoodPlan(hasAccess, macros) }
        )
    }
}
