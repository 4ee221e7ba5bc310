/*
 * Shows the logged values of one body metric and lets the user log a new one, acting as the
 * presenter's view. onCreate injects, hands this view and the type to the presenter, then starts
 * loading. The presenter calls back showBodyMetrics with the list and showValueInput when a value
 * is to be entered.
 */
package velrato.android.features.progress.presentation.screen.detail.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import app.progress.ProgressDetailClickListener
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.features.progress.databinding.ActivityProgressTrackerDetailBinding
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.presentation.screen.detail.presenter.ProgressTrackerDetailPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import javax.inject.Inject

/**
 * The values logged of one body metric (the type in `extra_metric_type`), newest first, with a
 * button to log a new one.
 */
class ProgressTrackerDetailActivity : FitnessBaseActivity(), ProgressTrackerDetailPresenter.View {

    @Inject
    lateinit var presenter: ProgressTrackerDetailPresenter

    lateinit var binding: ActivityProgressTrackerDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any use of presenter.
        Injector.activityComponent(this).inject(this)
        binding = ActivityProgressTrackerDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.actionButton.setOnClickListener(ProgressDetailClickListener(this, 1))
        // view and type are lateinit in the presenter and read by load, so both are set before it.
        presenter.view = this
        // Throws NullPointerException when the intent lacks the extra; createIntent supplies it.
        presenter.type = intent.getStringExtra(EXTRA_METRIC_TYPE)!!
        // The toolbar shows the raw type key.
        binding.toolbar.title = presenter.type
        displayCancel(binding.toolbar)
        presenter.load()
    }

    fun onActionClicked() {
        presenter.onAddClicked()
    }

    override fun showBodyMetrics(bodyMetrics: List<BodyMetric>) {
        // Cleared first so each load replaces the list; the rows keep the order the presenter
        // gives.
        binding.valueList.removeAllViews()
        bodyMetrics.forEach { metric ->
            binding.valueList.addView(TextView(this).apply {
                // A row reads as the formatted date, a colon and the value, such as 72.5 kg; a
                // null unit leaves no trailing space.
                text = "${DateFormatter().formatDate(metric.logDate)}: ${metric.value}${metric.unit?.let { " $it" } ?: ""}"
            })
        }
    }

    override fun showValueInput(onValueEntered: (Float) -> Unit) {
        // Accepts decimal numbers only; without the signed flag no minus sign can be typed.
        val input = EditText(this).apply { inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL }
        // OK passes the parsed value on. Empty or unparsable text makes toFloatOrNull return null,
        // and nothing is logged. Cancel just closes the dialog.
        AlertDialog.Builder(this)
            .setTitle(presenter.type)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> input.text.toString().toFloatOrNull()?.let(onValueEntered) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * createIntent starts this screen with the type that onCreate requires.
     */
    companion object {
        const val EXTRA_METRIC_TYPE = "extra_metric_type"

        fun createIntent(context: Context, type: String): Intent =
            Intent(context, ProgressTrackerDetailActivity::class.java).putExtra(EXTRA_METRIC_TYPE, type)
    }
}
