/*
 * Only afterTextChanged acts. It reads the activity's presenter on each change instead of holding
 * it, so it writes to whatever presenter the activity has at that moment.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps the presenter's chronicDiseasesDescription as the field's text.
 */
class InitDiseaseDescriptionListener(private val activity: EditMedicalInfoActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable stores null, while an emptied field stores an empty string.
        activity.presenter.chronicDiseasesDescription = s?.toString()
    }
}
