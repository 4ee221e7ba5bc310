/*
 * The card reads everything from the given state: the definition's thumbnail goes into a classic
 * ImageView through the image loader, its name sits beside it, and a label in the accent colour
 * ends the row. Clicking anywhere on the card runs GpsTrackerActionLambda with the training
 * navigator.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.widget.ImageView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.extensions.accentColor
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R

/**
 * The activity the workout will be logged as, with its picture; tapping it opens the training to
 * pick another one.
 */
@Composable
fun ActivityCard(imageLoader: ImageLoader, trainingNavigator: Navigator, currentState: GpsTrackingState) {
    // May be null before an activity is chosen; the name then shows as empty text and the loader
    // gets a null thumbnail.
    val definition = currentState.activityDefinition
    Card(
        modifier = Modifier
            .padding(start = dimensionResource(R.dimen.keyline1), top = dimensionResource(R.dimen.keyline1), end = dimensionResource(R.dimen.keyline1))
            .fillMaxWidth()
            .testTag("gps_activity_card")
            .clickable { GpsTrackerActionLambda(trainingNavigator, 2).invoke() },
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.bg_screen_primary)),
    ) {
        Row(modifier = Modifier.padding(dimensionResource(R.dimen.content_spacing)), verticalAlignment = Alignment.CenterVertically) {
            // The ImageView is created once; update runs again whenever the state it reads
            // changes, so the loader is called anew for each new definition.
            AndroidView(
                factory = { ImageView(it) },
                modifier = Modifier.size(48.dp),
                update = { imageLoader.load(definition?.thumb, ImageQualityPath.ACTIVITY_THUMB_180_180).placeholder(R.drawable.ic_activity_default).into(it) },
            )
            // While the activity is being changed, an ellipsis stands in for the name; the weight
            // lets the name take the row's free width, pushing the label to the end.
            Text(
                text = if (currentState.isChangingActivity) "…" else definition?.name.orEmpty(),
                modifier = Modifier.weight(1f).padding(start = dimensionResource(R.dimen.content_spacing)),
                fontWeight = FontWeight.Bold,
                color = colorResource(R.color.fg_text_primary),
            )
            // Only a label: the click belongs to the whole card.
            Text(text = stringResource(R.string.gps_change_activity), color = accentColor())
        }
    }
}
