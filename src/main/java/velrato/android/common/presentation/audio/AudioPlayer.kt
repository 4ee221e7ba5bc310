package velrato.android.common.presentation.audio

import android.content.Context
import android.media.MediaPlayer
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.logging.Logger
import java.io.IOException
import javax.inject.Inject

/**
 * Base of the players that give sound feedback: plays the app's audio assets and reads the texts
 * to speak from the resources.
 */
open class AudioPlayer {

    @Inject
    lateinit var activity: Context

    @Inject
    lateinit var durationFormatter: DurationFormatter

    /**
     * A new Texts on each call, reading from the injected context.
     */
    fun resources(): Texts = Texts(activity)

    /**
     * Plays the asset at [path] from the start on [mediaPlayer]; an asset that can't be opened is
     * logged and skipped.
     */
    fun playFile(mediaPlayer: MediaPlayer?, path: String) {
        // A null player plays nothing and raises no error.
        if (mediaPlayer == null) return
        try {
            // reset clears any earlier source, so the player can take a new one. The asset's
            // descriptor is closed once the player has started.
            activity.assets.openFd(path).use { file ->
                mediaPlayer.reset()
                mediaPlayer.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                // prepare is synchronous, so the caller waits until the asset is ready.
                mediaPlayer.prepare()
                mediaPlayer.start()
            }
        } catch (exception: IOException) {
            // Only IOException is caught. Any other exception from the player still reaches the
            // caller.
            Logger.logException(exception)
        }
    }

    class Texts(private val context: Context) {
        fun getString(id: Int): String = context.getString(id)

        fun stringArray(id: Int): Array<String> = context.resources.getStringArray(id)

        /**
         * quantity only chooses the plural form. A count shown in the text must also be passed in
         * formatArgs.
         */
        fun plurals(id: Int, quantity: Int, vararg formatArgs: Any): String =
            context.resources.getQuantityString(id, quantity, *formatArgs)

        /** Joins the parts of a spoken message in order. */
        fun format(vararg parts: String): String = parts.joinToString(" ")
    }
}
