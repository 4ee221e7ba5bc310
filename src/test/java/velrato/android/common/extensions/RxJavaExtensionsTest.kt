/*
 * Tests the RxJava 1 helpers: `await` suspends on a Single and gives its value or throws its
 * error, `combineSingles` joins Singles, and the subscribe helpers pass values on and drop errors.
 */
package velrato.android.common.extensions

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Observable
import rx.Single
import rx.subscriptions.CompositeSubscription

@RunWith(RobolectricTestRunner::class)
class RxJavaExtensionsTest {

    @Test
    fun awaitReturnsTheResultOrThrowsTheError() = runBlocking {
        // The value still comes back through `await` after `applyIoSchedulers`.
        assertEquals(4, Single.just(4).applyIoSchedulers().await())
        try {
            Single.error<Int>(IllegalStateException("down")).await()
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("down", e.message)
        }
    }

    @Test
    fun combinedSinglesSucceedOnceAllHave() {
        // The combined value is the count of Singles whatever their types: three give 3 and an
        // empty list gives 0. One error fails the whole result.
        assertEquals(3, combineSingles(listOf(Single.just(1), Single.just("a"), Single.just(true))).toBlocking().value())
        assertEquals(0, combineSingles(emptyList()).toBlocking().value())
        try {
            combineSingles(listOf(Single.just(1), Single.error<Int>(IllegalStateException()))).toBlocking().value()
            fail()
        } catch (e: IllegalStateException) {
        }
    }

    @Test
    fun subscriptionsHandOnResultsAndSwallowErrors() {
        val results = mutableListOf<Int>()
        val subscriptions = CompositeSubscription()
        // Only the two successful Singles add values, so `results` is [5, 6], and the two errors
        // are not thrown here.
        subscribeInto(subscriptions, Single.just(5)) { results += it }
        Single.just(6).subscribeOnSuccess { results += it }
        Single.error<Int>(IllegalStateException()).subscribeOnSuccess { results += it }
        Single.error<Int>(IllegalStateException()).subscribeSilently()
        assertEquals(listOf(5, 6), results)
        // A Single that never emits stays subscribed, so the composite still holds its
        // subscription.
        subscribeInto(subscriptions, Observable.never<Int>().toSingle()) { results += it }
        assertTrue(subscriptions.hasSubscriptions())
    }
}
