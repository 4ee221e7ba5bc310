/*
 * Drives a paged request as an RxJava Single.OnSubscribe producing a list of items. call requests
 * the first page from the subclass, passes that Single through ParseResult with the e operator and
 * subscribes a success handler and an error handler. ParseResult reaches back to the enclosing
 * requestNextPage for each response and wraps the ApiResponse in a helper given to the g operator.
 * Subclasses supply both page requests as raw Singles.
 */
package velrato.android.common.data.api.pagination;

import android.util.Pair;

import velrato.android.common.data.api.errorhandling.HttpError;
import velrato.android.common.data.api.response.ApiResponse;

import java.util.Collection;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.functions.Action1;
import rx.functions.Func1;

@Deprecated
public abstract class GetAllByPaginationV0<ObjectType> implements Single.OnSubscribe<List<ObjectType>> {

    public abstract Single requestFirstPage();

    public abstract Single requestNextPage();

    @Override
    public final void call(final SingleSubscriber<? super List<ObjectType>> singleSubscriber) {
        OnSuccessNextPage onSuccessNextPage = new OnSuccessNextPage(2, singleSubscriber);
        // The int constructor leaves subscriber empty, so it is assigned on the next line;
        // OnErrorPassThrough.call dereferences it, and that assignment has to happen before
        // subscribe can deliver an error.
        OnErrorPassThrough onErrorPassThrough = new OnErrorPassThrough(0);
        onErrorPassThrough.subscriber = singleSubscriber;
        requestFirstPage()
            .e(new ParseResult())
            .subscribe(onSuccessNextPage, onErrorPassThrough);
    }

    public class OnSuccessNextPage implements Action1<Pair<Integer, Collection<ObjectType>>> {

        public OnSuccessNextPage(int pageNumber, SingleSubscriber<? super List<ObjectType>> singleSubscriber) {
        }

        @Override
        public final void call(Pair<Integer, Collection<ObjectType>> pair) {
            Collection<ObjectType> items = pair.second;
            throw null;
        }
    }

    public class OnErrorPassThrough implements Action1<HttpError> {

        /**
         * Must be assigned before call runs, because call forwards straight to it.
         */
        public SingleSubscriber<? super List<ObjectType>> subscriber;

        public OnErrorPassThrough() {
            throw null;
        }

        public OnErrorPassThrough(int ignored) {
        }

        @Override
        public final void call(HttpError httpError) {
            // The HttpError reaches the downstream subscriber unchanged and ends the Single with
            // that error.
            subscriber.onError(httpError);
        }
    }

    /**
     * An inner, non-static class so that call can reach the enclosing instance's requestNextPage.
     */
    public class ParseResult implements Func1<ApiResponse, Single> {

        @Override
        public final Single call(ApiResponse apiResponse) {
            // Each response from the first page leads to one next-page request, with that response
            // captured in the helper passed to g.
            return requestNextPage().g(new GetAllByPaginationV0$ParseResult$1(apiResponse));
        }
    }
}
