package velrato.android.virtuagym.domain.sync.worker

import velrato.android.common.data.ZipSinglesAction
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItem
import rx.Single

// Indexes 0 to 2 zip the captured singles; any other index keeps the club items whose id is in the captured list.
class SinglesZipOrFilterFunction(private val list: ArrayList<*>, private val index: Int) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        return when (index) {
            // Here the list must hold Singles; the zipped Single emits only after all of them
            // emit.
            0, 1, 2 -> Single.create(ZipSinglesAction(list.map { it as Single<*> }))
            else -> {
                @Suppress("UNCHECKED_CAST")
                val items = value as List<ClubSwitcherItem>
                // Here the list holds ids; items are kept in their own order, and an empty id list
                // yields an empty result.
                items.filter { list.contains(it.id) }
            }
        }
    }
}
