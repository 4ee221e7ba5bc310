package velrato.android.virtuagym.presentation.widget.navigationfab

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * A floating button that opens and closes a menu of navigation items ([navigationFabItemHolder]);
 * its icon turns while the menu is open.
 */
class BrandAwareNavigationFab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FloatingActionButton(context, attrs) {

    lateinit var navigationFabItemHolder: NavigationFabItemHolder

    var expanded = false

    /** Turns the icon from [fromDegrees] to [toDegrees]. */
    fun rotateTo(fromDegrees: Float, toDegrees: Float) {
        rotation = fromDegrees
        animate().rotation(toDegrees).setDuration(200).start()
    }
}
