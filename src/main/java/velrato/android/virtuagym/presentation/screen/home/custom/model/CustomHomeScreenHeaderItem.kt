package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenAdapterViewType

/**
 * The head of the home screen: the club's logo over its logo background.
 */
data class CustomHomeScreenHeaderItem(
    val logoUrl: String,
    val logoBackgroundUrl: String,
    val backgroundType: BackgroundType
) : ListItem {

    /** What stands behind the logo; value is the club setting's name. */
    enum class BackgroundType(val value: String) {
        /**
         * The values are matched exactly and case-sensitively against the stored setting.
         */
        NONE("none"),
        IMAGE("image"),
        COLOR("color");

        /**
         * A null value also maps to NONE.
         */
        companion object {
            /** An unknown or empty setting shows the logo alone. */
            @JvmStatic
            fun fromValue(value: String?): BackgroundType = values().firstOrNull { it.value == value } ?: NONE
        }
    }

    /**
     * A fixed id, distinct from the banner item's -2. A list holds exactly one header.
     */
    override val uniqueId: Long get() = -1L

    override fun getViewType() = CustomHomeScreenAdapterViewType.HEADER_ITEM
}
