/*
 * Computes the selected user's BMI off the main thread and pushes it to BmiCard. loadData runs in
 * presenterScope, reads the weight metric and the height on Dispatchers.IO, and forwards only
 * non-null results. subscribeToSyncFinished sends each sync bus event through an
 * OnSyncFinishedAction whose onSyncFinished runs loadData again, so the card refreshes after a
 * sync.
 */
package velrato.android.virtuagym.presentation.widget.card.bmi

import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.progress.domain.bmi.BmiInteractor
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BmiCardPresenter @Inject constructor() : Presenter() {
    @Inject lateinit var bmiInteractor: BmiInteractor
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var userDetails: UserDetails

    /**
     * BmiCard.initView sets this. It is lateinit, so a result delivered before it is set would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var view: BmiCard

    fun loadData() {
        presenterScope.launch {
            val bmiValue = fetchLatestActiveUserBmi()
            // A null result leaves the card showing whatever it displayed before.
            if (bmiValue != null) {
                view.updateComposeContent(bmiValue)
            }
        }
    }

    fun subscribeToSyncFinished() {
        val action = object : OnSyncFinishedAction() {
            override fun onSyncFinished() {
                loadData()
            }
        }
        // Each emission goes to action.onEvent, which decides when onSyncFinished fires.
        syncBus.subscribe(SyncBus.syncFinishedFlow, presenterScope) { action.onEvent(it) }
    }

    /**
     * Determines bmi by querying repositories for the latest data.
     * It calculates height from [UserDetails] and weight from [BodyMetricRepository].
     */
    private suspend fun fetchLatestActiveUserBmi(): Float? = withContext(Dispatchers.IO) {
        val weight = bodyMetricRepository.getBodyMetric("weight", userDetails.getSelectedUserId())
        // Returns null when the user has no weight metric or WeightUnit.fromString does not
        // recognise its unit string. Height always comes from selectedLength in centimetres, so a
        // stored 180 becomes Height(180, CM).
        weight?.let { metric ->
            WeightUnit.fromString(metric.unit)?.let { weightUnit ->
                val weightWithUnit = Weight(metric.value, weightUnit)
                val height = Height(userDetails.selectedLength, HeightUnit.CM)
                bmiInteractor.calculateBmi(height = height, weight = weightWithUnit).bmi
            }
        }
    }

    interface View
}
