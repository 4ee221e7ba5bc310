/*
 * Checks the headers the explore search interactor builds for each result section, reading the
 * expected strings from the Robolectric application's resources. The interactor gets an empty
 * ClubFeatures, and the second test writes the shared prefs' set of club features, which changes
 * the classes header.
 */
package velrato.android.virtuagym.presentation.screen.search

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchInteractor
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem.HeaderType
import velrato.android.virtuagym.pro.duplex.R

/**
 * Each section of the explore search's results has its header; the classes say why they can't be
 * booked when no club has a schedule.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ExploreSearchHeadersTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * clubFeatures is set before any header() call; with a fresh ClubFeatures and nothing in the
     * prefs, the classes subtitle is expected to show.
     */
    private val interactor = ExploreSearchInteractor(context).also { it.clubFeatures = ClubFeatures() }

    @Test
    fun eachSectionHasItsHeader() {
        val titles = HeaderType.entries.associateWith { interactor.header(it) }
        // associateWith keeps the entries' order, so types and titles are compared in declaration
        // order, challenges first and workouts last.
        assertEquals(HeaderType.entries.toList(), titles.values.map { it.type })
        assertEquals(
            listOf(R.string.challenges, R.string.activities, R.string.classes, R.string.videos, R.string.video_workouts, R.string.workouts).map(context::getString),
            titles.values.map { it.title }
        )
    }

    @Test
    fun theClassesSubtitleShowsOnlyWithoutASchedule() {
        assertEquals(context.getString(R.string.explore_search_classes_subtitle), interactor.header(HeaderType.CLASS).subtitle)
        // Writing FIXED_SCHEDULE under this prefs key is enough for the next header() call to drop
        // the subtitle.
        VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", setOf(ClubFeatureOption.FIXED_SCHEDULE.name))
        assertNull(interactor.header(HeaderType.CLASS).subtitle)
    }
}
