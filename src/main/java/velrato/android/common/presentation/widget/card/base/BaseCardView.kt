package velrato.android.common.presentation.widget.card.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import velrato.android.virtuagym.pro.duplex.R

/**
 * Base of the cards of the home and coach screens: a card with an optional title above the
 * content a subclass sets. A card injects its dependencies and builds its view when it is created;
 * each time it is attached it shows only if [shouldBeShown], and then loads its data.
 */
abstract class BaseCardView(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {

    private val titleView = TextView(context).apply {
        visibility = GONE
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        setPadding(padding, padding, padding, 0)
    }
    private val contentContainer = FrameLayout(context)

    /**
     * This runs before a subclass's own property initializers, so inject and initView cannot use
     * fields the subclass sets in their declarations.
     */
    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(contentContainer)
        })
        // Injection comes first, so initView can use the injected fields.
        inject()
        initView()
    }

    /** Sets the card's injected fields. */
    open fun inject() {}

    /** Builds the card's content, through [setContentView]. */
    open fun initView() {}

    /** Runs each time the card is attached to a window. */
    open fun onAttach() {}

    /** Loads the card's data; runs on attach when the card is shown. */
    open fun load() {}

    /** Brings the shown data up to date. */
    open fun refreshView() {}

    open fun shouldBeShown(): Boolean = true

    /** Shows the card again if it should be shown, with its data loaded anew; else hides it. */
    fun refresh() {
        // The same check as on attach, without onAttach.
        if (shouldBeShown()) {
            visibility = VISIBLE
            load()
        } else {
            visibility = GONE
        }
    }

    /** Whether a tap on the card does something. */
    open fun isCardClickable(): Boolean = hasOnClickListeners()

    fun setContentView(view: View) {
        // Holds one content view at a time; setting another replaces it.
        contentContainer.removeAllViews()
        contentContainer.addView(view)
    }

    fun setTitle(title: String) {
        titleView.text = title
        // The title stays hidden until it is set.
        titleView.visibility = VISIBLE
    }

    fun setCardClickListener(onClick: () -> Unit) {
        setOnClickListener { onClick() }
    }

    fun removeCardClickListener() {
        setOnClickListener(null)
        // setOnClickListener(null) leaves the view clickable; this turns that off.
        isClickable = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, before the show check, whether or not the card is shown.
        onAttach()
        if (shouldBeShown()) {
            visibility = VISIBLE
            load()
        } else {
            visibility = GONE
        }
    }
}
