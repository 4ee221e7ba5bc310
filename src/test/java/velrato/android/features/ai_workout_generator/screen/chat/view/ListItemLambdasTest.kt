/*
 * Checks that the list-item helper lambdas return null keys and content types, while the indexed
 * one still reads the list and so throws for an index past its end.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import org.junit.Assert.assertNull
import org.junit.Test
import velrato.android.virtuagym.presentation.screen.workout.editor.view.IndexedItemNoType

class ListItemLambdasTest {

    @Test
    fun listItemsGetNoKeyOrTypeButIndexesAreChecked() {
        val items = listOf("a", "b")
        assertNull(ItemsDefaultKeyNullLambda("a"))
        assertNull(ItemsContentTypeLambda(ItemsDefaultKeyNullLambda, items)(1))
        assertNull(IndexedItemNoType(items)(0))
        // The catch accepts only IndexOutOfBoundsException. If index 2 is read without failing,
        // the AssertionError thrown next is not caught and fails the test.
        try {
            IndexedItemNoType(items)(2)
            throw AssertionError("index 2 was read")
        } catch (e: IndexOutOfBoundsException) {
        }
    }
}
