/*
 * Draws one tab's title as bold, padded responsive text, coloured from a shared long holder.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.compose.extensions.horizontalPadding
import velrato.android.compose.extensions.verticalPadding
import velrato.android.compose.text.ResponsiveText
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import kotlin.jvm.internal.Ref

/**
 * textColor is a plain Ref.LongRef rather than Compose state, so a new value written to it shows
 * only when this title recomposes for another reason.
 */
internal class BodyMetricTabTitle(
    private val tab: BodyMetricCompositionActivity.Companion.BodyMetricTab,
    private val textColor: Ref.LongRef
) : @Composable (Composer?, Int) -> Unit
{
    @Composable
    override fun invoke(it: Composer?, traceInformation: Int) {

        // The long's bits are reinterpreted as an unsigned value to build the Color, so the holder
        // must carry a packed Compose color value, not an ARGB int.
        ResponsiveText(
            modifier = Modifier
                .padding(vertical = verticalPadding())
                .padding(horizontal = horizontalPadding()),
            text = stringResource(tab.titleResId),
            style = VirtuagymTypography.bodyMedium.copy(
                fontWeight = FontWeight.Bold
            ),
            textColor = Color(textColor.element.toULong())
        )
    }
}
