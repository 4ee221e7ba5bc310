package velrato.android

import velrato.android.common.VelratoAppBase

/** The app base with nothing on top, for tests that need its process-wide preferences. */
class PrefsTestApp : VelratoAppBase()
