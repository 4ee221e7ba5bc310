/*
 * A Kotlin no-argument function object holding one StreamItemBasePresenter. Each invoke reads that
 * presenter's scope through getCoroutineScope and passes it to BuildersKt.c, together with a new
 * StreamItemBasePresenter$onLikeFailed$1$1$1 block built around the same presenter and a final 3,
 * then returns Unit.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;

public final class StreamItemLikeFailedHandler implements Function0 {
    public final StreamItemBasePresenter presenter;

    public StreamItemLikeFailedHandler(StreamItemBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        StreamItemBasePresenter streamItemBasePresenter = this.presenter;
        BuildersKt.c(streamItemBasePresenter.getCoroutineScope(), null, null, new StreamItemBasePresenter$onLikeFailed$1$1$1(streamItemBasePresenter, null), 3);
        return Unit.INSTANCE;
    }
}
