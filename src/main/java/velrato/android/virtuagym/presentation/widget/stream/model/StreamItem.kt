package velrato.android.virtuagym.presentation.widget.stream.model

/**
 * An entry of a social stream: the content it shows, which the server knows by its remote id (two
 * entries of the same content are one item).
 */
class StreamItem(val content: Content) {

    class Content(val remoteId: Long)
}
