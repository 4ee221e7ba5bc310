package velrato.android.common.data.db

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.virtuagym.domain.db.FitnessDatabase

/** Opens the app's database and hands it to the operations, as the app's component does. */
object TestDatabase {
    fun open(): SQLiteDatabase {
        val database = FitnessDatabase(RuntimeEnvironment.getApplication()).writableDatabase
        CommonInjector.componentFactory = object : CommonInjector.ComponentFactory {
            override fun getComponent() = object : ApplicationComponent {
                override fun database() = database
            }
        }
        return database
    }
}
