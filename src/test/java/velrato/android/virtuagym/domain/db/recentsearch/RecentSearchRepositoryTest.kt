/*
 * Checks that RecentSearchRepository.getItems keeps only the rows of the primary club set in
 * prefs, newest timestamp first, cut to the count passed.
 */
package velrato.android.virtuagym.domain.db.recentsearch

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper

/** The recent searches are those made in the user's club, newest first, cut to the limit asked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class RecentSearchRepositoryTest {

    @Test
    fun theNewestSearchesOfTheClubComeFirst() {
        val database = TestDatabase.open()
        // Primary club is 5, so boxing at club 6 must be left out even though its timestamp of 400
        // is the highest.
        VelratoAppBase.prefs.preferences.edit().putLong("profile.primary_club", 5).commit()
        listOf(arrayOf<Any>("yoga", 5, 100), arrayOf<Any>("spinning", 5, 300), arrayOf<Any>("boxing", 6, 400), arrayOf<Any>("pilates", 5, 200))
            .forEach { database.execSQL("INSERT INTO recent_search (query, club_id, timestamp) VALUES (?, ?, ?)", it) }

        val repository = RecentSearchRepository().also { it.mapper = RecentSearchMapper() }
        val items = runBlocking { repository.getItems(2) }

        // Club 5 rows by timestamp are spinning 300, pilates 200 and yoga 100; a limit of 2 keeps
        // the first two.
        assertEquals(listOf("spinning", "pilates"), items.map { it.query })
    }
}
