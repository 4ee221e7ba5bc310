package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.content.Intent
import android.os.Bundle
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity

/**
 * The activity editor (Navigator.openActivityEditor, request 30, as the workout editor opens one of
 * its activities): the activity's detail, in edit mode from the start. Ending the edit closes it
 * and, after a change, hands the edited values back under "extra_editable_data" for the caller to
 * store.
 */
class ActivityEditorActivity : ActivityDetailActivity() {

    private var editedData: ActivityEditableData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the first showData already shows the edit state and the
        // "done" label.
        editState.isEditing = true
        super.onCreate(savedInstanceState)
    }

    override fun saveActivity(data: ActivityEditableData) {
        // Kept before finish so resultData can hand it back. The result itself is set only when
        // presenter.hasChanges.
        editedData = data
        finish()
    }

    /**
     * Without a save this is null, and a change still returns RESULT_OK but without
     * "extra_editable_data".
     */
    override fun resultData(): Intent? = editedData?.let { Intent().putExtra("extra_editable_data", it) }
}
