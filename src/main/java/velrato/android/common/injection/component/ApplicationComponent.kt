package velrato.android.common.injection.component

import android.database.sqlite.SQLiteDatabase

/**
 * The app-wide objects.
 */
interface ApplicationComponent {
    fun database(): SQLiteDatabase
}
