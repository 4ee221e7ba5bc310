package velrato.android.compose.collapsingscaffold

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The height of a collapsing toolbar, between the height of its shortest child (collapsed) and
 * that of its tallest (expanded). Scrolling it by a negative amount collapses it, by a positive one
 * expands it; what it can't take is left to the caller.
 */
@Stable
class CollapsingToolbarState(initial: Int = Int.MAX_VALUE) : ScrollableState {

    /**
     * Starts at Int.MAX_VALUE so that the first measure, which lowers it to the tallest child's
     * height, shows the toolbar fully expanded.
     */
    var height: Int by mutableIntStateOf(initial)
        private set

    /**
     * Kept as snapshot state so that anything reading maxHeight is updated when the children are
     * measured again.
     */
    val maxHeightState = mutableStateOf(Int.MAX_VALUE)

    var minHeight: Int = 0
        /**
         * Raises height to a new minimum, so height never falls below the shortest child.
         */
        internal set(value) {
            field = value
            if (height < value) height = value
        }

    var maxHeight: Int
        get() = maxHeightState.value
        /**
         * Lowers height to a new maximum. The default Int.MAX_VALUE height ends up here at the
         * tallest child.
         */
        internal set(value) {
            maxHeightState.value = value
            if (height > value) height = value
        }

    /** 0 when collapsed, 1 when expanded. */
    val progress: Float
        get() = if (maxHeight == minHeight) 1f else ((height - minHeight).toFloat() / (maxHeight - minHeight)).coerceIn(0f, 1f)

    // The fraction of a pixel not yet applied, so slow drags still move the toolbar.
    private var deferredConsumption = 0f

    /**
     * Moves by whole pixels only. The fraction is carried over, but the full clamped delta is
     * reported as consumed. Example: three drags of -0.4 give -0.4, -0.8 and -1.2 pending, so only
     * the third shrinks height by 1 and leaves -0.2.
     */
    private val scrollableState = ScrollableState { delta ->
        val consumed = if (delta < 0) {
            // Both values are ≤ 0, so max picks the smaller step. At minHeight this is 0 and the
            // caller keeps the whole delta.
            max((minHeight - height).toFloat(), delta)
        } else {
            min((maxHeight - height).toFloat(), delta)
        }
        val current = consumed + deferredConsumption
        val currentInt = current.toInt()
        if (abs(current) > 0) {
            height += currentInt
            deferredConsumption = current - currentInt
        }
        consumed
    }

    override val isScrollInProgress: Boolean
        get() = scrollableState.isScrollInProgress

    /**
     * Consumes synchronously, which the nested scroll callbacks rely on.
     */
    override fun dispatchRawDelta(delta: Float): Float = scrollableState.dispatchRawDelta(delta)

    override suspend fun scroll(scrollPriority: MutatePriority, block: suspend ScrollScope.() -> Unit) =
        scrollableState.scroll(scrollPriority, block)
}

/**
 * The state of a scaffold with a collapsing toolbar over its body: the toolbar's state and how far
 * the toolbar is moved up.
 */
@Stable
class CollapsingToolbarScaffoldState(
    val toolbarState: CollapsingToolbarState,
    initialOffsetY: Int = 0,
) {
    var offsetY: Int by mutableIntStateOf(initialOffsetY)
}

/**
 * Survives recomposition but not recreation of the activity, since it uses remember and not saved
 * state.
 */
@Composable
fun rememberCollapsingToolbarState(): CollapsingToolbarState = remember { CollapsingToolbarState() }

/**
 * Keyed on the toolbar state, so passing a different one builds a new scaffold state and resets
 * offsetY.
 */
@Composable
fun rememberCollapsingToolbarScaffoldState(
    toolbarState: CollapsingToolbarState = rememberCollapsingToolbarState(),
): CollapsingToolbarScaffoldState = remember(toolbarState) { CollapsingToolbarScaffoldState(toolbarState) }

/** What the toolbar's children can say about themselves. */
interface CollapsingToolbarScope {
    /** Keeps the child at the top of the toolbar while it collapses; the other children move up with it. */
    fun contentModifier(modifier: Modifier): Modifier
}

/** The receiver of the scaffold's body. */
interface CollapsingToolbarScaffoldScope

/**
 * Ignores and replaces any parent data already on the child, so a pinned child carries only this
 * marker.
 */
private object PinnedChild : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any = PinnedChild
}

private object CollapsingToolbarScopeInstance : CollapsingToolbarScope {
    override fun contentModifier(modifier: Modifier): Modifier = modifier.then(PinnedChild)
}

private object CollapsingToolbarScaffoldScopeInstance : CollapsingToolbarScaffoldScope

/**
 * A toolbar as tall as its tallest child when expanded and as its shortest when collapsed; its
 * height follows [collapsingToolbarState].
 */
@Composable
fun CollapsingToolbar(
    modifier: Modifier,
    clipToBounds: Boolean,
    collapsingToolbarState: CollapsingToolbarState,
    content: @Composable CollapsingToolbarScope.() -> Unit,
) {
    // Children are measured with unbounded height so each reports its natural height. The tallest
    // and shortest of those become the bounds.
    Layout(
        content = { CollapsingToolbarScopeInstance.content() },
        modifier = if (clipToBounds) modifier.clipToBounds() else modifier,
    ) { measurables, constraints ->
        val childConstraints = constraints.copy(minWidth = 0, minHeight = 0, maxHeight = Constraints.Infinity)
        val placeables = measurables.map { it.measure(childConstraints) }
        val pinned = measurables.map { it.parentData == PinnedChild }
        // Max is set before min. With no children both are 0 and the toolbar takes no height.
        collapsingToolbarState.maxHeight = placeables.maxOfOrNull { it.height } ?: 0
        collapsingToolbarState.minHeight = placeables.minOfOrNull { it.height } ?: 0
        val height = collapsingToolbarState.height
        val width = placeables.maxOfOrNull { it.width } ?: 0
        // Example: tallest child 200 px, height 120 px, so unpinned children move up by 80 px
        // while pinned ones stay at the top.
        val collapsedBy = collapsingToolbarState.maxHeight - height
        layout(width.coerceIn(constraints.minWidth, constraints.maxWidth), height) {
            placeables.forEachIndexed { index, placeable ->
                placeable.placeRelative(0, if (pinned[index]) 0 else -collapsedBy)
            }
        }
    }
}

/**
 * A collapsing toolbar over a body: scrolling the body up first collapses the toolbar, and
 * scrolling down past the body's top expands it again.
 */
@Composable
fun CollapsingToolbarScaffold(
    modifier: Modifier,
    state: CollapsingToolbarScaffoldState,
    toolbarModifier: Modifier = Modifier,
    toolbar: @Composable CollapsingToolbarScope.() -> Unit,
    body: @Composable CollapsingToolbarScaffoldScope.() -> Unit,
) {
    val toolbarState = state.toolbarState
    val connection = remember(toolbarState) {
        object : NestedScrollConnection {
            /**
             * Upward drags (negative y) collapse the toolbar before the body scrolls. The body
             * gets whatever the toolbar can't take.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
                if (available.y < 0) Offset(0f, toolbarState.dispatchRawDelta(available.y)) else Offset.Zero

            /**
             * Downward drags reach the toolbar only after the body has used what it can, so the
             * body returns to its top before the toolbar expands.
             */
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
                if (available.y > 0) Offset(0f, toolbarState.dispatchRawDelta(available.y)) else Offset.Zero
        }
    }
    Column(modifier.nestedScroll(connection)) {
        // Clipping keeps unpinned children that are shifted up from drawing above the toolbar.
        CollapsingToolbar(toolbarModifier.fillMaxWidth(), true, toolbarState, toolbar)
        // The body gets whatever height the toolbar leaves.
        Box(Modifier.fillMaxWidth().weight(1f)) { CollapsingToolbarScaffoldScopeInstance.body() }
    }
}
