/*
 * Checks that `DaggerDatabaseComponent`, built on the common application component, injects a
 * database operation well enough to insert a club member. The row is then read back from the test
 * database through the same mapper.
 */
package velrato.android.common.injection

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.injection.component.DaggerDatabaseComponent

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class DatabaseComponentTest {

    @Test
    fun anOperationInjectedByTheDatabaseComponentStoresItsRows() {
        // The test database is opened before injection and is the one queried at the end.
        val db = TestDatabase.open()
        val member = ClubMember(11, 2, 3, 4, "Ann", null, true)
        val operation = InsertClubMembers(listOf(member))

        // `inject` fills the operation's fields before `execute` runs inside `runBlocking`.
        DaggerDatabaseComponent.builder().applicationComponent(CommonInjector.applicationComponent).build().inject(operation)
        runBlocking { operation.execute() }

        // The first row read back through `ClubMemberMapper` equals the inserted member, so
        // writing and mapping agree field for field.
        assertEquals(member, db.query(ClubMemberTable.NAME, null, null, null, null, null, null).use { it.moveToFirst(); ClubMemberMapper().fromCursor(it) })
    }
}
