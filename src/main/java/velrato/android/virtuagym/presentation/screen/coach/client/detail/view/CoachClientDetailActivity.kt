/*
 * onCreate binds the layout, injects CoachClientDetailPresenter and becomes its view. It then
 * wires the header, the navigation button and its items, the tabs and the activation bus, and
 * finally asks the presenter to reload. The presenter holds the state the screen reads back: the
 * selected client, the contact options, the selected tab and the image picker. Tabs are swapped by
 * replacing the fragment in tabContent, and contacting the client goes through the options dialog
 * to an Intent for another app. Results from the image picker and from manual activation come back
 * through onActivityResult.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MessageOption
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientDetailAction
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientDetailPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.CoachClientNoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItem
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.ActivityCoachClientDetailBinding
import javax.inject.Inject

/**
 * The coach's screen of the selected client: the client's header (picture, name, age, gender,
 * goal, contact), the activation card for a client without an account, and the client's tabs. The
 * navigation button opens the client's editors. Started with "show_client_invitation_dialog" it
 * first offers to invite the client.
 */
class CoachClientDetailActivity : BaseActivity(), CoachClientDetailPresenter.View {

    /** A tab of the screen: [position] is its place among the client's tabs, as analytics counts them. */
    private class Tab(val position: Int, val titleResId: Int, val create: () -> Fragment)

    /**
     * Indexed by the TabLayout's position, 0 to 2, while each Tab's own position runs from 1 to 3;
     * showTab maps one to the other.
     */
    private val tabs = listOf(
        Tab(1, R.string.coach_client_tab_performance) { CoachClientPerformanceFragment() },
        Tab(2, R.string.coach_client_tab_notes) { CoachClientNoteOverviewFragment() },
        Tab(3, R.string.coach_client_tab_coaching) { CoachClientCoachingFragment() },
    )

    @Inject
    lateinit var presenter: CoachClientDetailPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    lateinit var binding: ActivityCoachClientDetailBinding

    /** Off when the client can't be contacted in any way. */
    var showOptionsMenu = true

    /** The invitation prompt while it is shown. */
    var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCoachClientDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Injector.activityComponent(this).inject(this)
        presenter.view = this
        presenter.navigationItems = presenter.navigationFabInteractor.getCoachClientItems()

        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // A tap on the picture starts picking an image; the picked image comes back through
        // onActivityResult.
        binding.avatar.setOnClickListener { presenter.imagePickerController.pickImage(presenter) }
        binding.contactSection.setOnClickListener { showMessageOptions() }
        binding.navigationFab.navigationFabItemHolder = binding.navigationFabItemHolder
        binding.navigationFab.setOnClickListener { presenter.toggleNavigationItems() }
        // The holder's listener toggles the list too, just as the button does.
        binding.navigationFabItemHolder.listener = NavigationFabItemHolder.Listener { presenter.toggleNavigationItems() }
        // Closes the list first, then opens the item's target screen.
        binding.navigationFabItemHolder.onItemClicked = { item ->
            presenter.toggleNavigationItems()
            startActivity(Intent(this, item.target))
        }

        for (tab in tabs) binding.tabLayout.addTab(binding.tabLayout.newTab().setText(tab.titleResId))
        // The tabs are added before this listener, so adding them doesn't call showTab.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // On a first start the first tab is shown. After a restore, the fragment manager brings
        // the fragment back itself, so only selectedTab is set, from the TabLayout's selected
        // position (at least 0).
        if (savedInstanceState == null) showTab(0) else presenter.selectedTab = tabs[binding.tabLayout.selectedTabPosition.coerceAtLeast(0)].position

        // Once the client is invited, the activation card has done its work.
        lifecycleScope.launch {
            // Each value the bus emits runs the presenter action built with 0, for as long as this
            // activity's lifecycleScope is active.
            ActivateClientBus.activateClient.collect { CoachClientDetailAction(presenter, 0).invoke() }
        }
        presenter.reloadData(true)
    }

    private fun showTab(index: Int) {
        val tab = tabs[index]
        presenter.selectedTab = tab.position
        // replace drops the previous tab's fragment; every switch creates a new fragment.
        supportFragmentManager.beginTransaction().replace(R.id.tabContent, tab.create()).commit()
        // selectedTab is set before tracking, so the tracking call sees the new tab.
        presenter.trackScreen()
    }

    fun showNavigationItems(items: List<NavigationFabItem>) {
        binding.navigationFab.navigationFabItemHolder.expand(items)
        // Rotates the button from 0 to 135 degrees while the items are shown.
        binding.navigationFab.rotateTo(0f, 135f)
        binding.navigationFab.expanded = true
    }

    /** Offers to invite a client who has no account yet; the invitation goes through the activation card. */
    fun showInviteDialogIfNeeded(name: String?, email: String) {
        // Skipped for a linked client and while a prompt is already showing, so a second call
        // doesn't open a second dialog.
        if (presenter.coachClient?.isLinked == true || dialog?.isShowing == true) return
        // Yes goes through the activation card's presenter, so the card shows the loading state
        // and the answer.
        dialog = AlertDialog.Builder(this)
            .setMessage(getString(R.string.coach_client_invite_question, name.orEmpty(), email))
            .setPositiveButton(R.string.coach_client_invite) { _, _ -> binding.activationCard.presenter.sendInvite() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (showOptionsMenu) {
            menu.add(Menu.NONE, R.id.menu_contact, Menu.NONE, R.string.coach_client_contact)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_contact) {
            showMessageOptions()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showMessageOptions() {
        val options = presenter.messageOptions
        // With no options, no dialog is shown at all.
        if (options.isEmpty()) return
        AlertDialog.Builder(this)
            .setItems(options.map { getString(it.titleResId) }.toTypedArray()) { _, which -> contact(options[which]) }
            .show()
    }

    /** Opens the app that contacts the client the chosen way. */
    fun contact(option: MessageOption) {
        val client = presenter.coachClient ?: return
        val intent = when (option) {
            MessageOption.EMAIL -> Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${client.email}"))
            // A call uses phone, or mobile when phone is null.
            MessageOption.CALL -> Intent(Intent.ACTION_DIAL, Uri.parse("tel:${client.phone ?: client.mobile}"))
            MessageOption.TEXT -> Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${client.phone}"))
            // wa.me takes digits only, so "+12 345-678" becomes "12345678"; a null phone gives an
            // empty path.
            MessageOption.WHATSAPP -> Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/${client.phone.orEmpty().filter { it.isDigit() }}"))
                .setPackage(presenter.whatsappPackage)
        }
        startActivity(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The image picker gets the result first; when it handles it, the method returns and
        // nothing else runs.
        if (presenter.imagePickerController.onActivityResult(requestCode, resultCode, data, CoachClientDetailPresenter.ImagePickerListener(presenter))) return
        // The manual activation's page is done: the client has an account now.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) CoachClientDetailAction(presenter, 1).invoke()
    }
}
