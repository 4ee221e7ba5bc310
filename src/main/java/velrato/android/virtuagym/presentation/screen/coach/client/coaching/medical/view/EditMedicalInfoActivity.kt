/*
 * Screen where a coach edits a client's injuries, chronic diseases, their descriptions and an
 * emergency contact. onCreate builds the two spinners from enum entries and wires listeners that
 * push selections into the presenter. It then attaches itself as the presenter's view and calls
 * onViewResumed, which fills the widgets through the View callbacks below. On save, each section
 * becomes a Single; the Singles are zipped, and the combined success logs analytics and then
 * closes the screen. Save subscriptions live on the presenter and are cleared in onPause.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view

import velrato.android.common.extensions.subscribeOnSuccess
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import velrato.android.coaching.domain.model.medicalinfo.ChronicDisease
import velrato.android.coaching.domain.model.medicalinfo.Injury
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.toSingleLine
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenterAction
import velrato.android.virtuagym.presentation.widget.spinner.MultiSelectSpinner
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.ActivityEditMedicalInfoBinding
import javax.inject.Inject
import rx.Single
import rx.Subscription
import rx.internal.util.ScalarSynchronousSingle

class EditMedicalInfoActivity : BaseActivity(), MedicalInfoPresenter.View {

    companion object {

    }

    /**
     * Available only after the inject call in onCreate; presenter.view is assigned near the end of
     * onCreate, after all listeners are wired.
     */
    @Inject lateinit var presenter: MedicalInfoPresenter

    /**
     * NONE skips locking, so the binding must only be touched from the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityEditMedicalInfoBinding.inflate(layoutInflater)
    }

    /**
     * Labels for every Injury entry in enum order; a spinner position is mapped back through
     * Injury.values() by the same index, so both orders must stay aligned.
     */
    private val injuryItems: ArrayList<String> = ArrayList()
    /**
     * Label buffer for addInjury: each call appends and reapplies the whole list, so it must be
     * emptied before a fresh load or labels repeat.
     */
    private val selectedInjuries: ArrayList<String> = ArrayList()

    private val diseaseItems: ArrayList<String> = ArrayList()
    /**
     * Same buffer role as selectedInjuries, for addChronicDisease.
     */
    private val selectedDiseases: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Injector.activityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)

        binding.toolbar.setTitle(R.string.card_medical_title)
        toSingleLine(binding.scrollView, binding.toolbar)

        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // Labels come from each entry's nameResId in declaration order, e.g. the entry at index 2
        // becomes the third spinner item.
        Injury.entries.forEach {
            injuryItems.add(resources.getString(it.nameResId))
        }
        binding.injuriesSpinner.setItems(injuryItems)

        binding.injuriesSpinner.setListener(object : MultiSelectSpinner.OnMultipleItemsSelectedListener {
            override fun onItemsSelected(strings: List<String>) {
                // Don't need to do anything here
            }

            // Maps positions back to constants: indices [2, 0] keep the first and third Injury
            // values, in enum order rather than tap order. Any assignment makes the list non-null,
            // which marks injuries as changed for save.
            override fun onIndicesSelected(indices: List<Int>) {
                val enumValues = Injury.values()
                presenter.injuries =
                    ArrayList(enumValues.filterIndexed { index, _ ->
                        indices.contains(index)
                    })
            }

            // Clears the spinner only when the presenter holds an empty list; a null list, meaning
            // never touched, leaves it as is.
            override fun onSelectionCleared() {
                if (presenter.injuries?.isEmpty() == true) {
                    presenter.view.clearInjuries()
                }
            }
        })

        binding.injuriesSpinner.setEmptyText(resources.getString(R.string.no_injuries))

        ChronicDisease.entries.forEach {
            diseaseItems.add(resources.getString(it.nameResId))
        }
        binding.chronicDiseaseSpinner.setItems(diseaseItems)

        binding.chronicDiseaseSpinner.setListener(object : MultiSelectSpinner.OnMultipleItemsSelectedListener {
            override fun onItemsSelected(strings: List<String>) {
                // Don't need to do anything here
            }

            // Same index-to-enum mapping as for injuries, over ChronicDisease.values().
            override fun onIndicesSelected(indices: List<Int>) {
                val enumValues = ChronicDisease.values()
                presenter.chronicDiseases =
                    ArrayList(enumValues.filterIndexed { index, _ ->
                        indices.contains(index)
                    })
            }

            override fun onSelectionCleared() {
                if (presenter.chronicDiseases?.isEmpty() == true) {
                    presenter.view.clearChronicDiseases()
                }
            }
        })

        binding.chronicDiseaseSpinner.setEmptyText(resources.getString(R.string.no_chronic_diseases))

        binding.editInjuriesDescription.addTextChangedListener(InitInjuriesDescriptionListener(this))
        binding.editDiseaseDescription.addTextChangedListener(InitDiseaseDescriptionListener(this))
        binding.editEmergencyContact.addTextChangedListener(InitEmergencyContactListener(this))
        binding.editEmergencyPhone.addTextChangedListener(InitEmergencyPhoneListener(this))

        // Set only after every widget is wired, so the View callbacks triggered by onViewResumed
        // find a complete screen.
        presenter.view = this

        presenter.onViewResumed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.inflateMenu(R.menu.menu_edit_data)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                // Gets one Single per section, six in all: injuries, injury text, diseases,
                // disease text, emergency phone and emergency contact name.
                val saveSingles = ArrayList<Single<*>>()

                val injuries = presenter.injuries
                val injuriesSingle: Single<*>
                // Null means the spinner was never changed, so stored injuries are left alone; an
                // empty list still replaces, soft-deleting every stored injury and inserting none.
                if (injuries != null) {
                    val factory = presenter.factory
                    val model = presenter.model
                    // Every entry is written by the signed-in coach.
                    val userId = VelratoAppBase.prefs.userId
                    val injuryInfos = ArrayList<Any>()
                    for (injury in injuries) {
                        // Each selected Injury becomes one entry carrying its technicalValue, so
                        // three selections give three entries.
                        injuryInfos.add(factory.create(MedicalInfoType.INJURY, injury.technicalValue, userId))
                    }
                    injuriesSingle = model.replaceMedicalInfo(MedicalInfoType.INJURY, injuryInfos)
                } else {
                    // Selection never touched: nothing to replace
                    injuriesSingle = ScalarSynchronousSingle.create(0)
                }
                // In the untouched case this slot holds a Single that succeeds at once with 0, so
                // the zip still gets a result from it.
                saveSingles.add(injuriesSingle)
                // Passes both the edited text and the value first loaded, leaving the presenter to
                // decide what to write.
                saveSingles.add(
                    presenter.saveTextInfo(
                        MedicalInfoType.INJURY_EXTRA_INFO,
                        presenter.injuriesDescription,
                        presenter.initialInjuriesDescription
                    )
                )

                val diseases = presenter.chronicDiseases
                val diseasesSingle: Single<*>
                // Same null versus empty rule as for injuries.
                if (diseases != null) {
                    val factory = presenter.factory
                    val model = presenter.model
                    val userId = VelratoAppBase.prefs.userId
                    val diseaseInfos = ArrayList<Any>()
                    for (disease in diseases) {
                        diseaseInfos.add(factory.create(MedicalInfoType.DISEASE, disease.technicalValue, userId))
                    }
                    diseasesSingle = model.replaceMedicalInfo(MedicalInfoType.DISEASE, diseaseInfos)
                } else {
                    // Selection never touched: nothing to replace
                    diseasesSingle = ScalarSynchronousSingle.create(0)
                }
                saveSingles.add(diseasesSingle)
                saveSingles.add(
                    presenter.saveTextInfo(
                        MedicalInfoType.DISEASE_EXTRA_INFO,
                        presenter.chronicDiseasesDescription,
                        presenter.initialChronicDiseasesDescription
                    )
                )
                saveSingles.add(
                    presenter.saveTextInfo(
                        MedicalInfoType.EMERGENCY_PHONE_NUMBER,
                        presenter.emergencyContactPhoneNumber,
                        presenter.initialEmergencyPhone
                    )
                )
                saveSingles.add(
                    presenter.saveTextInfo(
                        MedicalInfoType.EMERGENCY_CONTACT_NAME,
                        presenter.emergencyContactName,
                        presenter.initialEmergencyContact
                    )
                )

                // The combined value reaches MedicalInfoPresenterAction index 0, which casts it to
                // Number; map's action runs only if the zipped Single succeeds.
                val zipped = Single.create(ZipSinglesAction(saveSingles))
                // Index 0 logs the save event and yields Unit; index 1 receives that Unit and
                // finishes the activity.
                val subscription: Subscription = zipped.map(MedicalInfoPresenterAction(presenter, 0)).subscribeOnSuccess(MedicalInfoPresenterAction(presenter, 1))
                // Kept on the presenter so the clear in onPause can end it if the screen pauses
                // before the save completes.
                presenter.subscriptions.add(subscription)
                return true
            }
            // No return here, so after onBackPressed the call still falls through to super.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // Nothing resubscribes in onResume, so a save cut off here does not resume.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        invalidateOptionsMenu()
        supportInvalidateOptionsMenu()

        // Tracked on every resume, not only on first creation.
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.CLIENT_MEDICAL_INFO)
    }

    override fun setInjuriesDescription(injuriesDescription: String?, fromReceiver: Boolean) {
        // fromReceiver is not used; setText fires the field's text watcher either way.
        binding.editInjuriesDescription.setText(injuriesDescription)
    }

    override fun setChronicDiseasesDescription(chronicDiseasesDescription: String?, fromReceiver: Boolean) {
        binding.editDiseaseDescription.setText(chronicDiseasesDescription)
    }

    override fun setEmergencyContact(emergencyContact: String) {
        binding.editEmergencyContact.setText(emergencyContact)
    }

    override fun setEmergencyContactPhone(emergencyContactPhone: String) {
        binding.editEmergencyPhone.setText(emergencyContactPhone)
    }

    /**
     * Empties the injury label buffer so the addInjury calls of a fresh load start from nothing.
     */
    override fun showLoading() {
        selectedInjuries.clear();
    }

    /**
     * Appends and reapplies the full list: addInjury("A") then addInjury("B") leaves the selection
     * as [A, B].
     */
    override fun addInjury(injury: String) {
        val newList = this.selectedInjuries;
        newList.add(injury);
        binding.injuriesSpinner.setSelection(newList)
    }

    /**
     * Sets an empty selection on the spinner; the selectedInjuries buffer itself is not emptied
     * here.
     */
    override fun clearInjuries() {
        binding.injuriesSpinner.setSelection(ArrayList())
    }

    override fun addChronicDisease(disease: String) {
        val newList = this.selectedDiseases;
        newList.add(disease);
        // Appends and reapplies the full list, same as addInjury.
        binding.chronicDiseaseSpinner.setSelection(newList)
    }

    override fun clearChronicDiseases() {
        binding.chronicDiseaseSpinner.setSelection(ArrayList())
    }

    /**
     * The emergency contact widgets stay visible whatever the presenter asks in this and the other
     * hide callbacks.
     */
    override fun hideEmergencyContactSection() {
    }

    override fun hideEmergencyContact() {
    }

    /**
     * Empties the disease label buffer; the injury buffer is emptied in showLoading instead.
     */
    override fun hideLoading() {
        selectedDiseases.clear()
    }

    override fun hideEmergencyContactPhone() {
    }
}
