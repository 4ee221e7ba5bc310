/*
 * Hosts the pro editor for ClubMemberProDetailPresenter, which holds the state and sends the save.
 * onCreate sets presenter.view before anything else calls the presenter. It then wires the toolbar
 * and the date fields, and starts load in lifecycleScope. showClient sets the switch, lays out the
 * views once, and only then listens for changes. Save waits for the presenter's result and then
 * closes the screen or shows a failure toast.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.view

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import listeners.ProDetailTimestampCallback
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter.ClubMemberProDetailPresenter
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.ActivityClubMemberProDetailBinding
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject

/**
 * The coach's editor of a club member's pro membership (started with the member's local id,
 * `extra_local_member_id`): the pro switch and, while pro, the start and end dates. Save sends it.
 */
class ClubMemberProDetailActivity : BaseActivity() {

    @Inject
    lateinit var presenter: ClubMemberProDetailPresenter

    lateinit var binding: ActivityClubMemberProDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityClubMemberProDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Injector.activityComponent(this).inject(this)
        // Must come before load, which calls back into this activity.
        presenter.view = this

        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)
        supportActionBar?.title = getString(R.string.club_member_pro_switch)

        binding.activatedSinceField.setOnClickListener { showDatePicker(ProDetailTimestampCallback(this, 0)) }
        binding.expiresAfterField.setOnClickListener { showDatePicker(ProDetailTimestampCallback(this, 1)) }
        // A missing extra reads as -1.
        lifecycleScope.launch { presenter.load(intent.getLongExtra("extra_local_member_id", -1)) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.inflateMenu(R.menu.menu_edit_data)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            lifecycleScope.launch {
                // On failure the screen stays open and keeps the coach's edits.
                if (presenter.save()) finish() else Toast.makeText(this@ClubMemberProDetailActivity, R.string.club_member_pro_save_failed, Toast.LENGTH_LONG).show()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun showClient(client: CoachClient) {
        supportActionBar?.subtitle = client.displayName()
        // The switch is set before its listener exists, so this does not call onProChecked; the
        // next line applies the starting state once.
        binding.proSwitch.isChecked = client.isPremium
        presenter.onProChecked(client.isPremium)
        binding.proSwitch.setOnCheckedChangeListener { _, isChecked -> presenter.onProChecked(isChecked) }
    }

    fun showActivatedSince(timestamp: Timestamp) {
        // Shown in the default locale's date format.
        binding.activatedSinceField.text = DateFormat.getDateInstance().format(timestamp.toDate())
    }

    fun showExpiresAfter(timestamp: Timestamp) {
        binding.expiresAfterField.text = DateFormat.getDateInstance().format(timestamp.toDate())
    }

    /** Asks for a day, handed to [callback] as a [Timestamp]. */
    fun showDatePicker(callback: (Any?) -> Unit) {
        // The picker always opens on today, not on a date already picked.
        val today = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            callback(Timestamp.fromMillis(Calendar.getInstance().apply { clear(); set(year, month, day, 12, 0) }.timeInMillis))
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
    }
}
