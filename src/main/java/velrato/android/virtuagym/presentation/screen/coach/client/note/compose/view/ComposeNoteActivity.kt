/*
 * Edits one member note, or creates one for the coach's selected client. onCreate fills the type
 * spinner with every MemberNoteType in declaration order. When a local note id is passed, it loads
 * that note in the background and copies its type and text into the views. On save, the text is
 * trimmed and rejected if empty. Otherwise the loaded note is reused, or a new one is built. Type,
 * text and the dirty flag are then set, the note goes to the data mapper, and the screen closes
 * once that write has returned.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The coach writes a note on the selected client, of a type ("extra_type" gives the first one), or
 * edits the note "extra_local_note_id" names. Save keeps it as changed, so the client's next sync
 * sends it, and closes the screen.
 */
class ComposeNoteActivity : BaseActivity() {

    @Inject
    lateinit var memberNoteRepository: MemberNoteRepository

    @Inject
    lateinit var memberNoteDataMapper: MemberNoteDataMapper

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    private lateinit var toolbar: Toolbar
    private lateinit var typeSpinner: Spinner
    private lateinit var noteText: EditText

    /**
     * Stays null for a new note, and until the background load of an existing note finishes; a
     * save before then builds a new note instead of editing.
     */
    private var note: MemberNote? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compose_note)
        Injector.activityComponent(this).inject(this)
        toolbar = findViewById(R.id.toolbar)!!
        typeSpinner = findViewById(R.id.typeSpinner)!!
        noteText = findViewById(R.id.noteText)!!
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        supportActionBar?.title = getString(R.string.coach_client_add_note)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // Spinner positions equal MemberNoteType ordinals, which the preselection below and the
        // save's entries[selectedItemPosition] depend on.
        typeSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, MemberNoteType.entries.map { getString(it.nameResId) })
        (intent.getSerializableExtra("extra_type") as MemberNoteType?)?.let { typeSpinner.setSelection(it.ordinal) }

        // A missing extra reads as null, which means a new note.
        val localNoteId = intent.getSerializableExtra("extra_local_note_id") as Long?
        if (localNoteId != null) {
            lifecycleScope.launch {
                // When no note has this local id, note stays null, the fields keep the extra_type
                // preset, and saving creates a new note.
                note = memberNoteRepository.findByLocalId(localNoteId)?.also {
                    typeSpinner.setSelection(it.noteType.ordinal)
                    noteText.setText(it.text)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_data, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.menu_save) return super.onOptionsItemSelected(item)
        val text = noteText.text.toString().trim()
        // Whitespace-only input trims to empty and gets the same error, with nothing saved.
        if (text.isEmpty()) {
            noteText.error = getString(R.string.coach_client_note_empty)
            return true
        }
        lifecycleScope.launch {
            // A new note belongs to the repository's currently selected member and is authored by
            // the signed-in user; the timestamp is set only here, so edits keep the creation time.
            val note = note ?: MemberNote(
                localMemberId = coachClientRepository.localSelectedMemberId,
                memberId = coachClientRepository.selectedMemberId,
                timestamp = System.currentTimeMillis(),
                authorUserId = UserDetails.getUserId(),
                authorName = UserDetails.fullName,
                authorAvatar = UserDetails.avatar,
            )
            note.noteType = MemberNoteType.entries[typeSpinner.selectedItemPosition]
            note.text = text
            note.dirty = true
            memberNoteDataMapper.save(note)
            // Runs after save returns, so the list screen that resumes next reads the stored note.
            finish()
        }
        return true
    }
}
