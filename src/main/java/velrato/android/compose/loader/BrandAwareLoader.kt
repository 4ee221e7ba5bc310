/*
 * Shows Material's indeterminate circular progress indicator in color, its size and place left to
 * the caller's modifier.
 */
package velrato.android.compose.loader

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The loading spinner, in the club's [color].
 */
@Composable
fun BrandAwareLoader(modifier: Modifier = Modifier, color: Color) {
    CircularProgressIndicator(modifier = modifier, color = color)
}
