package velrato.android.virtuagym.data.injection.component

import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder

import android.view.View
import dagger.internal.DaggerGenerated
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter

/**
 * Builds what a view or a list row needs on top of the app-wide component, for the view that
 * asks; nothing is cached.
 */
@DaggerGenerated
class DaggerViewComponent(
    @JvmField val applicationComponent: ApplicationComponent,
    @JvmField val view: View
) : ViewComponent {

    override fun inject(holder: ActivityListItemViewHolder) {
        holder.imageLoader = imageLoader()
    }

    private fun imageLoader() = ImageLoader(applicationComponent.applicationContext()).also { it.platformUrl = applicationComponent.platformUrl() }

    override fun inject(holder: CoachClientListAdapter.ViewHolder) {
        holder.imageLoader = imageLoader()
        holder.dataFormatter = DateFormatter()
    }
}
