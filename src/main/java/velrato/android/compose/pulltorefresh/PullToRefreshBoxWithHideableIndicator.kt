package velrato.android.compose.pulltorefresh

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.virtuagym.pro.duplex.R

/**
 * @param indicatorAlignment The alignment for the indicator within this container. By default,
 * it is aligned to the TopCenter.
 * @param showIndicator A boolean value that tracks whether to show the [PullToRefreshDefaults.Indicator]
 * by default.
 * @param containerColor The background color of the indicator. By default, it is
 * [colorResource(id = R.color.bg_screen_primary)].
 *
 * @param contentColor The color of the indicator's content.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3Api::class)
@Composable
fun PullToRefreshBoxWithHideableIndicator(
    modifier: Modifier = Modifier,
    pullToRefreshState: PullToRefreshState,
    isRefreshing: Boolean,
    alignment: Alignment = Alignment.TopStart,
    containerColor: Color = colorResource(id = R.color.bg_screen_primary),
    contentColor: Color,
    contentPadding: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
    positionalThreshold: Dp = PullToRefreshDefaults.PositionalThreshold,
    indicatorAlignment: Alignment = Alignment.TopCenter,
    showIndicator: Boolean = true,
    onRefresh: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    // Wraps Material3 PullToRefreshBox so the pull gesture and onRefresh keep working even when
    // the indicator is hidden; showIndicator only decides whether the indicator slot draws
    // anything.
    PullToRefreshBox(
        modifier = modifier,
        state = pullToRefreshState,
        isRefreshing = isRefreshing,
        contentAlignment = alignment,
        onRefresh = onRefresh,
        indicator = {
            if (showIndicator) {
                // The same pullToRefreshState and isRefreshing go to both the box and the
                // indicator, so the indicator follows the gesture the box handles. contentPadding
                // pads only the indicator, after it is aligned within the box, not the content;
                // with the zero default the indicator sits flush at indicatorAlignment.
                // positionalThreshold sets how far the indicator must be pulled before a release
                // counts as a refresh.
                PullToRefreshDefaults.Indicator(
                    state = pullToRefreshState,
                    isRefreshing = isRefreshing,
                    modifier = Modifier
                        .align(indicatorAlignment)
                        .padding(contentPadding),
                    containerColor = containerColor,
                    color = contentColor,
                    threshold = positionalThreshold
                )
            }
        },
        content = content
    )
}
