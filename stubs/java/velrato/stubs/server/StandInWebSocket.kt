/*
 * Part of the stand-in for the app's server: lets it answer websocket services (RFC 6455) on the
 * same port as its HTTP API. The front door accepts each connection; an upgrade request is handed
 * to the server as a websocket, any other request is piped unchanged to the JDK HTTP server behind.
 */
package velrato.stubs.server

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64
import kotlin.concurrent.thread

/** What an upgrade request asked for: its path (no slashes around it), query and headers (lower-case names). */
class WebSocketRequest(val path: String, val query: String?, val headers: Map<String, String>)

internal class WebSocketFront(
    port: Int,
    private val backendPort: () -> Int,
    private val onUpgrade: (WebSocketRequest, StandInWebSocket) -> Unit
) {
    private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())

    val host: String get() = server.inetAddress.hostAddress
    val port: Int get() = server.localPort

    fun start() {
        thread(isDaemon = true, name = "stand-in front") {
            while (!server.isClosed) {
                val client = try { server.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) { serve(client) }
            }
        }
    }

    fun stop() = server.close()

    private fun serve(client: Socket) = try {
        client.use {
            val input = client.getInputStream().buffered()
            val head = readHead(input) ?: return
            val lines = head.split("\r\n")
            val headers = lines.drop(1).filter { ':' in it }
                .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
            if (headers["upgrade"].equals("websocket", ignoreCase = true)) {
                val target = lines.first().split(' ').getOrElse(1) { "/" }
                val request = WebSocketRequest(target.substringBefore('?').trim('/'), target.substringAfter('?', "").ifEmpty { null }, headers)
                onUpgrade(request, StandInWebSocket(client, input, headers["sec-websocket-key"].orEmpty()))
            } else {
                Socket(InetAddress.getLoopbackAddress(), backendPort()).use { backend ->
                    backend.getOutputStream().apply { write(head.toByteArray(Charsets.ISO_8859_1)); flush() }
                    thread(isDaemon = true) {
                        pipe(input, backend.getOutputStream())
                        runCatching { backend.shutdownOutput() }
                    }
                    pipe(backend.getInputStream(), client.getOutputStream())
                }
            }
        }
    } catch (e: IOException) {
    }

    /** The request line and headers up to the empty line, or null if the client left first. */
    private fun readHead(input: InputStream): String? {
        val head = ByteArrayOutputStream()
        var last4 = 0
        while (last4 != 0x0d0a0d0a) {
            val byte = input.read()
            if (byte < 0) return null
            head.write(byte)
            last4 = (last4 shl 8) or byte
        }
        return head.toString(Charsets.ISO_8859_1.name())
    }

    private fun pipe(from: InputStream, to: OutputStream) {
        val buffer = ByteArray(8192)
        try {
            while (true) {
                val count = from.read(buffer)
                if (count < 0) break
                to.write(buffer, 0, count)
                to.flush()
            }
        } catch (e: IOException) {
        }
    }
}

/** One websocket connection, server side: text messages in and out, pings answered, closes echoed. */
class StandInWebSocket internal constructor(socket: Socket, input: InputStream, private val key: String) {

    private val input = DataInputStream(input)
    private val output = socket.getOutputStream()

    fun accept() {
        val digest = MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray())
        output.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
            "Sec-WebSocket-Accept: ${Base64.getEncoder().encodeToString(digest)}\r\n\r\n").toByteArray())
        output.flush()
    }

    fun refuse(status: Int, reason: String) {
        output.write("HTTP/1.1 $status $reason\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
        output.flush()
    }

    /** The next text message, or null once the client has closed the connection. */
    fun receive(): String? {
        val message = ByteArrayOutputStream()
        while (true) {
            val first = input.read()
            val second = input.read()
            if (first < 0 || second < 0) return null
            val length = when (val short = second and 0x7f) {
                126 -> input.readUnsignedShort().toLong()
                127 -> input.readLong()
                else -> short.toLong()
            }
            val mask = if (second and 0x80 != 0) ByteArray(4).also { input.readFully(it) } else null
            val payload = ByteArray(length.toInt()).also { input.readFully(it) }
            mask?.let { for (i in payload.indices) payload[i] = (payload[i].toInt() xor it[i % 4].toInt()).toByte() }
            when (first and 0x0f) {
                0x8 -> { frame(0x8, payload); return null }
                0x9 -> frame(0xA, payload)
                0xA -> {}
                else -> {
                    message.write(payload)
                    if (first and 0x80 != 0) return message.toString(Charsets.UTF_8.name())
                }
            }
        }
    }

    fun send(text: String) = frame(0x1, text.toByteArray())

    @Synchronized
    private fun frame(opcode: Int, payload: ByteArray) {
        output.write(0x80 or opcode)
        when {
            payload.size < 126 -> output.write(payload.size)
            payload.size < 65536 -> { output.write(126); output.write(payload.size shr 8); output.write(payload.size and 0xff) }
            else -> { output.write(127); for (shift in 56 downTo 0 step 8) output.write((payload.size.toLong() shr shift).toInt() and 0xff) }
        }
        output.write(payload)
        output.flush()
    }
}
