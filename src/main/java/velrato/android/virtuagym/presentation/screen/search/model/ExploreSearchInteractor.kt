package velrato.android.virtuagym.presentation.screen.search.model

import android.content.Context
import velrato.android.common.domain.model.club.ClubFeatures
import javax.inject.Inject

/**
 * The explore search's sections: the header each section of results starts with.
 */
class ExploreSearchInteractor @Inject constructor(val context: Context) {

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * The header type's ordinal is the factory's index, so reordering HeaderType changes which
     * header each type gets.
     */
    fun header(type: ExploreSearchListHeaderItem.HeaderType): ExploreSearchListHeaderItem =
        ExploreSearchHeaderFactory(this, type.ordinal).invoke() as ExploreSearchListHeaderItem
}
