package velrato.android.virtuagym.presentation.screen.home.overview.model

import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItem
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The items of the navigation buttons' menus.
 */
class NavigationFabInteractor @Inject constructor() {

    /** The coach's client screen: the selected client's editors. */
    fun getCoachClientItems(): ArrayList<NavigationFabItem> = arrayListOf(
        NavigationFabItem(R.string.coach_intake, R.drawable.ic_note, EditIntakeActivity::class.java),
        NavigationFabItem(R.string.coach_medical_info, R.drawable.ic_heart_rate, EditMedicalInfoActivity::class.java),
    )
}
