package velrato.android.common.data.db

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.module.ApplicationModule
import velrato.android.virtuagym.domain.db.FitnessDatabase

/** Opens the app's database and hands it to the operations, as the app's component does. */
object TestDatabase {
    fun open(): SQLiteDatabase {
        val application = RuntimeEnvironment.getApplication()
        val module = ApplicationModule(application, FitnessDatabase(application))
        CommonInjector.componentFactory = object : CommonInjector.ComponentFactory {
            override fun getComponent() = module
        }
        return module.database()
    }
}
