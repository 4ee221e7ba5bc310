package velrato.android.activity_core.domain.sync.elralor.send

import velrato.android.activity_core.domain.model.elralor.ElraLor
import rx.Single

class SendAsNewPlanDefinitionsAndDelete : SendAsNewPlanDefinitions() {
    /**
     * This passes the parent's result through unchanged.
     */
    override fun send(elraLor: ElraLor): Single<Boolean> = super.send(elraLor).flatMap { success ->
        Single.just(success)
    }
}
