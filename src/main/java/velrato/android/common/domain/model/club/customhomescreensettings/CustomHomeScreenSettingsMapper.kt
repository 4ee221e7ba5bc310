/*
 * Converts custom home screen settings between database rows and ContentValues. The constructor
 * resolves the transparent color resource once into a hex string, and fromCursor uses it whenever
 * a row's background color is null. fromCursor reads each column through CursorHelper into the
 * settings constructor. toContentValues writes the fields back, adds the club id column, which
 * fromCursor does not read, and stores booleans as integers.
 */
package velrato.android.common.domain.model.club.customhomescreensettings

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

class CustomHomeScreenSettingsMapper @Inject constructor(resourceRetriever: ResourceRetriever) : Mapper(), Mapper.CursorMapper<CustomHomeScreenSettings>, Mapper.ContentValuesMapper<CustomHomeScreenSettings> {

    @JvmField
    val transparentColor: String

    init {
        // "#%08X" writes the ARGB int as eight uppercase hex digits with alpha first. A negative
        // int prints as its 32-bit pattern, so 0x80FF0000 becomes "#80FF0000". The null theme
        // argument resolves the color without a theme.
        this.transparentColor = "#%08X".format(resourceRetriever.getResources().getColor(R.color.transparent, null))
    }

    override fun fromCursor(cursor: Cursor): CustomHomeScreenSettings {
        val id = CursorHelper.getLong(cursor, CustomHomeScreenSettingsTable.ID)
        // A null background color column falls back to the transparent hex string, so the model's
        // backgroundColor is never null here.
        val backgroundColor = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.BACKGROUND_COLOR) ?: transparentColor
        val order = CursorHelper.getInt(cursor, CustomHomeScreenSettingsTable.ORDER)
        // The !! throws NullPointerException when the name column is null, so every stored row
        // must have a name. The label below follows the same rule.
        val name = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.NAME)!!
        val visible = CursorHelper.getBoolean(cursor, CustomHomeScreenSettingsTable.VISIBLE)
        val label = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.LABEL)!!
        val icon = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.ICON)
        val proOnly = CursorHelper.getBoolean(cursor, CustomHomeScreenSettingsTable.PRO_ONLY)
        val link = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.LINK)
        val linkType = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.LINK_TYPE)
        // The contrast value is read as a float, and toContentValues writes the same field back to
        // this column.
        val contrastForText = CursorHelper.getFloat(cursor, CustomHomeScreenSettingsTable.CONTRAST_FOR_TEXT)
        val facebookPageToken = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.FACEBOOK_PAGE_TOKEN)

        return CustomHomeScreenSettings(id, backgroundColor, order, name, visible, label, icon, proOnly, link, linkType, contrastForText, facebookPageToken)
    }

    override fun toContentValues(entity: CustomHomeScreenSettings) = ContentValues().apply {
        put(CustomHomeScreenSettingsTable.ID, entity.id)
        put(CustomHomeScreenSettingsTable.CLUB_ID, entity.clubId)
        put(CustomHomeScreenSettingsTable.BACKGROUND_COLOR, entity.backgroundColor)
        put(CustomHomeScreenSettingsTable.ORDER, entity.order)
        put(CustomHomeScreenSettingsTable.NAME, entity.name)
        // The visible flag is stored as 1 or 0. Pro-only, below, is stored the same way.
        put(CustomHomeScreenSettingsTable.VISIBLE, if (entity.visible) 1 else 0)
        put(CustomHomeScreenSettingsTable.LABEL, entity.label)
        put(CustomHomeScreenSettingsTable.ICON, entity.icon)
        put(CustomHomeScreenSettingsTable.PRO_ONLY, if (entity.proOnly) 1 else 0)
        put(CustomHomeScreenSettingsTable.LINK, entity.link)
        put(CustomHomeScreenSettingsTable.LINK_TYPE, entity.linkType)
        put(CustomHomeScreenSettingsTable.CONTRAST_FOR_TEXT, entity.contrastForText)
        put(CustomHomeScreenSettingsTable.FACEBOOK_PAGE_TOKEN, entity.facebookPageToken)
    }
}
