/*
 * Writes the custom home screen settings items through a replace call on the database, one call
 * per item handed to computeItem, and reports per item whether a row id came back.
 */
package velrato.android.common.domain.db.customhomescreensettings.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import javax.inject.Inject

class ReplaceCustomHomeScreenSettings : AsyncDatabaseListTransaction<Any?> {

    @Inject
    lateinit var mapper: CustomHomeScreenSettingsMapper

    /**
     * Passes null as the entity list.
     */
    constructor() : super(null)

    constructor(entities: List<*>) : super(entities) {}

    public override fun computeItem(obj: Any): Int {
        // The cast throws ClassCastException for any item that is not CustomHomeScreenSettings.
        var settings = obj as CustomHomeScreenSettings


        val replacedRowId = database.replace(
                CustomHomeScreenSettingsTable.TABLE,
                null,
                mapper.toContentValues(settings)
        )

        // A positive row id counts as 1; zero or a negative result such as -1 counts as 0.
        return if (replacedRowId > 0L) 1 else 0
    }
}
