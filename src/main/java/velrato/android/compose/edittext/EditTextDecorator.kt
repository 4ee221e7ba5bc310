/*
 * Supplies a composable wrapper that places a text field inside a styled row, with content aligned
 * to the top start.
 */
package velrato.android.compose.edittext

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import velrato.android.virtuagym.pro.duplex.R

/**
 * RoundedCornerShape(30) uses percent, so the corners round by 30% of the shorter side; the
 * padding comes after background, so it sits inside the colored area.
 */
object EditTextDecorator {
    // Draws the inner text field on a rounded off-white background with padding
    @Composable
    fun getInstance(
        innerTextField: @Composable () -> Unit
    ) = Row(
        modifier = Modifier
            .background(
                color = colorResource(R.color.off_white),
                shape = RoundedCornerShape(30)
            )
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        innerTextField()
    }
}
