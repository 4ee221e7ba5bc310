/*
 * Fills its slot with a faint white overlay and draws a padded cardio-tracking icon on top of it.
 * It is a RowScope extension, so it can only be called inside a Row, such as a button's content
 * lambda.
 */
package velrato.android.compose.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import velrato.android.virtuagym.pro.duplex.R

@Composable
fun RowScope.BrandedFloatingActionButtonContent() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Alpha 0.16 comes before the background, so the white fill is drawn at 16% opacity and
        // only lightens what lies beneath.
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .alpha(0.16f)
                .background(colorResource(com.brightcove.player.R.color.white)),
        )
        // The icon fills the Box minus content_spacing on every side, so its size follows the
        // container and not a fixed dp value.
        Icon(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimensionResource(R.dimen.content_spacing)),
            painter = painterResource(R.drawable.ic_track_cardio),
            contentDescription = stringResource(R.string.track_cardio),
            tint = colorResource(R.color.black),
        )
    }
}
