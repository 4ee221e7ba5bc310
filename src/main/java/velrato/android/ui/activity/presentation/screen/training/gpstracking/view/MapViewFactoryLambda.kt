/*
 * Ignores the context it is given and returns the same prebuilt MapView on every call, so the view
 * is never recreated here.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.content.Context
import com.google.android.gms.maps.MapView

class MapViewFactoryLambda(
    private val mapView: MapView,
    private val kind: Int,
) : (Context) -> MapView {
    override fun invoke(c: Context): MapView = when (kind) {
        else -> mapView
    }
}
