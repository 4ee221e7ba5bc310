package velrato.android.common.data.db

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.Injector

/** Opens the app's database and hands it to the operations, as the app's component does. */
object TestDatabase {
    fun open(): SQLiteDatabase {
        // The factory is set before applicationComponent is read, so the component comes from this
        // test's application.
        CommonInjector.componentFactory = Injector.ComponentFactory(RuntimeEnvironment.getApplication())
        return CommonInjector.applicationComponent.database()
    }
}
