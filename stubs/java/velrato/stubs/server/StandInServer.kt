/*
 * Stand-in for the app's server (the platform API, its services and its token service), which
 * can't be had. A small HTTP server on this machine that keeps accounts, issues and checks access
 * tokens, and stores in memory what the app sends, answering from that store. Its websocket services
 * (the AI workout generator, the club's Fitzone screen) are answered on the same port (StandInWebSocket.kt).
 */
package velrato.stubs.server

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class StandInServer(port: Int = 0) {

    /** One request as it arrived, for the tests to look at. */
    data class Received(val method: String, val path: String, val query: String?, val headers: Map<String, String>, val body: String)

    private class Token(val email: String, var expiresAt: Long)

    private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val front = WebSocketFront(port, { http.address.port }, ::webSocket)
    private val accounts = ConcurrentHashMap<String, String>()
    private val tokens = ConcurrentHashMap<String, Token>()
    private val nextId = AtomicLong(1)

    /**
     * Per account, per collection path, the stored objects by id. Each keeps the time of its last
     * change ("timestamp_edit", seconds) and a "deleted" flag, so that syncs since a time see
     * deletions too.
     */
    private val store = ConcurrentHashMap<String, MutableMap<String, MutableMap<Long, Map<String, Any?>>>>()

    val received: MutableList<Received> = CopyOnWriteArrayList()

    /** How long an issued token lasts. */
    var tokenLifetimeSeconds = 3600L

    /** Stands in for the AI workout generator service: the activities it picks from. */
    val aiWorkoutGenerator = AiWorkoutGeneratorStandIn()

    /**
     * Stands in for the video-on-demand service (`fod/v2/<list>`, read without the user's sign-in):
     * the lists its content has, by name (videos, categories, difficulties), as the tests give them.
     */
    val videoOnDemand: MutableMap<String, List<Map<String, Any?>>> = ConcurrentHashMap()

    /**
     * Stands in for the banks the IBAN check knows, as the tests give them: BIC and name by country
     * and bank code (an IBAN's first two letters and what follows its check digits, e.g. "NLABNA").
     */
    val banks: MutableMap<String, Pair<String, String>> = ConcurrentHashMap()

    val url: String get() = "http://${front.host}:${front.port}/"

    init {
        http.createContext("/") { exchange -> exchange.use { answer(it) } }
        http.executor = null
    }

    fun start() = apply { http.start(); front.start() }

    fun stop() {
        front.stop()
        http.stop(0)
    }

    fun addAccount(email: String, password: String) {
        accounts[email] = password
    }

    /** Ends every issued token on the server's side, as when they run out or are revoked. */
    fun expireTokens() = tokens.values.forEach { it.expiresAt = 0 }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        received += Received(
            exchange.requestMethod, path, exchange.requestURI.rawQuery,
            exchange.requestHeaders.mapValues { it.value.joinToString(",") }, body
        )
        if (path == "auth/protocol/openid-connect/token" && exchange.requestMethod == "POST") {
            return issueToken(exchange, form(body))
        }
        if (path.startsWith("fod/v2/") && exchange.requestMethod == "GET") {
            return videoOnDemand[path.removePrefix("fod/v2/")]?.let { send(exchange, 200, it) }
                ?: send(exchange, 404, mapOf("message" to "Not found"))
        }
        val email = accountOf(exchange.requestHeaders.getFirst("Authorization"))
            ?: return send(exchange, 401, mapOf("statuscode" to 401, "statusmessage" to "Unauthorized"))
        val collections = store.getOrPut(email) { ConcurrentHashMap() }
        if (path == "v1/device_registration" && exchange.requestMethod != "GET") {
            return deviceRegistration(exchange, collections.getOrPut(path) { ConcurrentHashMap() }, body)
        }
        if (path == "v1/user/current" && exchange.requestMethod == "DELETE") {
            // The account is deleted with what it stored; its sign-ins end.
            accounts.remove(email)
            store.remove(email)
            tokens.values.removeIf { it.email == email }
            return envelope(exchange, path, null, 0)
        }
        if (path == "v1/iban/validate" && exchange.requestMethod == "GET") {
            return envelope(exchange, path, ibanValidation(query(exchange)["iban"].orEmpty()), 1)
        }
        if (exchange.requestMethod == "DELETE" && path.substringBeforeLast('/').endsWith("/booking")) {
            return cancelBooking(exchange, collections, path.substringBeforeLast("/booking"))
        }
        if (path.endsWith("settings")) {
            return settings(exchange, collections.getOrPut(path) { ConcurrentHashMap() }, body)
        }
        val (collection, id) = path.substringAfterLast('/').toLongOrNull()
            ?.let { path.substringBeforeLast('/') to it } ?: (path to null)
        val items = collections.getOrPut(collection) { ConcurrentHashMap() }
        when (exchange.requestMethod) {
            "GET" -> if (id == null && collection.endsWith("/current")) {
                // The signed-in account's own object (its profile): the last one written there.
                items.values.maxByOrNull { it["timestamp_edit"] as Long }?.let { envelope(exchange, collection, it, 1) }
                    ?: send(exchange, 404, mapOf("statuscode" to 404, "statusmessage" to "Not found"))
            } else if (id == null) {
                val since = query(exchange)["sync_from"]?.toLongOrNull()?.let { if (it > 100_000_000_000) it / 1000 else it } ?: 0
                val changed = items.values.filter { (it["timestamp_edit"] as Long) >= since }
                // A page ("offset", "limit") is taken in the items' rank, or else id, order.
                val page = query(exchange)["limit"]?.toIntOrNull()?.let { limit ->
                    changed.sortedBy { (it["rank"] as? Number)?.toLong() ?: it["id"] as Long }
                        .drop(query(exchange)["offset"]?.toIntOrNull() ?: 0).take(limit)
                } ?: changed
                envelope(exchange, collection, page, page.size)
            } else {
                items[id]?.let { envelope(exchange, collection, it, 1) } ?: send(exchange, 404, mapOf("statuscode" to 404, "statusmessage" to "Not found"))
            }
            "PUT", "POST" -> {
                @Suppress("UNCHECKED_CAST")
                val sent = (if (body.isBlank()) emptyMap<String, Any?>() else whole(json.fromJson(body)) as Map<String, Any?>)
                val batch = sent.values.singleOrNull() as? List<*>
                if (sent.size == 1 && batch != null && batch.all { it is Map<*, *> }) {
                    @Suppress("UNCHECKED_CAST")
                    return batch(exchange, collections, collection, sent.keys.single(), batch as List<Map<String, Any?>>)
                }
                // An item that names itself by a guid is written over the one of that guid.
                val known = (sent["guid"] as? String)?.let { guid -> items.entries.firstOrNull { it.value["guid"] == guid }?.key }
                val itemId = id ?: (sent["id"] as? Number)?.toLong()?.takeIf { it > 0 } ?: known ?: nextId.getAndIncrement()
                val item = sent + mapOf("id" to itemId, "deleted" to 0, "timestamp_edit" to now()) + planDefinitionIds(collection, itemId, sent) + coachClientAnswers(collection, itemId)
                items[itemId] = item
                envelope(exchange, collection, item, 1)
            }
            "DELETE" -> if (id != null && items[id] != null) {
                items[id] = items[id]!! + mapOf("deleted" to 1, "timestamp_edit" to now())
                envelope(exchange, collection, null, 0)
            } else {
                send(exchange, 404, mapOf("statuscode" to 404, "statusmessage" to "Not found"))
            }
            else -> send(exchange, 405, mapOf("statuscode" to 405, "statusmessage" to "Method not allowed"))
        }
    }

    /**
     * A booking of a flexible schedule's class (`.../event/<id>/booking/<member>`) is cancelled as
     * the server does it: the stored event is no longer booked, answered 202 (accepted).
     */
    private fun cancelBooking(exchange: HttpExchange, collections: MutableMap<String, MutableMap<Long, Map<String, Any?>>>, event: String) {
        val items = collections[event.substringBeforeLast('/')]
        val id = event.substringAfterLast('/').toLongOrNull()
        val booked = id?.let { items?.get(it) }?.takeIf { it["member_is_booked"] == true }
            ?: return send(exchange, 404, mapOf("statuscode" to 404, "statusmessage" to "Not found"))
        items!![id] = booked + mapOf("member_is_booked" to false, "timestamp_edit" to now())
        send(exchange, 202, mapOf("statuscode" to 202, "statusmessage" to "Accepted"))
    }

    /**
     * An IBAN is valid when its check digits hold (ISO 13616: the first four characters moved to
     * the end, letters as numbers from 10, the whole mod 97 is 1); a valid one's bank is named.
     */
    private fun ibanValidation(iban: String): Map<String, Any?> {
        val digits = (iban.drop(4) + iban.take(4)).map { if (it.isDigit()) "$it" else "${it.uppercaseChar() - 'A' + 10}" }.joinToString("")
        val valid = iban.length in 15..34 && iban.all { it in '0'..'9' || it.uppercaseChar() in 'A'..'Z' } &&
            digits.toBigInteger().mod(97.toBigInteger()) == java.math.BigInteger.ONE
        val bank = banks.entries.firstOrNull { valid && (iban.take(2) + iban.drop(4)).startsWith(it.key) }?.value
        return mapOf("valid" to valid, "bic" to bank?.first, "bank_name" to bank?.second)
    }

    /**
     * A coach's client picture (".../picture") is answered with the address it is kept under as
     * the client's avatar, an activation request (".../activation") with a new activation key, an
     * uploaded image (v1/image, kept as sent) with the file name it is stored under.
     */
    private fun coachClientAnswers(collection: String, itemId: Long): Map<String, Any?> = when {
        collection.endsWith("/picture") -> mapOf("avatar_url" to "$collection/$itemId.jpg")
        collection.endsWith("/activation") -> mapOf("activation_key" to UUID.randomUUID().toString())
        collection == "v1/image" -> mapOf("filename" to "$itemId.jpg")
        else -> emptyMap()
    }

    /**
     * A plan definition (v1/plan/definition) is answered with its id as plan_id, and each of its
     * activities, day by day, gets an id of its own (act_ids), as the app reads the answer.
     */
    private fun planDefinitionIds(collection: String, itemId: Long, sent: Map<String, Any?>): Map<String, Any?> {
        if (collection != "v1/plan/definition") return emptyMap()
        val days = (sent["act_days"] as? List<*>).orEmpty().map { day ->
            (day as? List<*>).orEmpty().map { (it as Map<*, *>) + ("id" to nextId.getAndIncrement()) }
        }
        return mapOf("plan_id" to itemId, "act_days" to days, "act_ids" to days.map { day -> day.map { it["id"] } })
    }

    /**
     * A websocket service, for a live token (as the bearer header or the "access_token" query): the
     * AI workout generator at services/ai-workout-generator answers each text message (a request)
     * with the service's messages; the club's Fitzone screen at services/fitzone/socket answers
     * nothing. Every message is kept in [received] as method "WS".
     */
    private fun webSocket(request: WebSocketRequest, socket: StandInWebSocket) {
        val token = form(request.query ?: "")["access_token"]
        if (request.path != "services/ai-workout-generator" && request.path != "services/fitzone/socket") return socket.refuse(404, "Not Found")
        accountOf(request.headers["authorization"] ?: token?.let { "Bearer $it" }) ?: return socket.refuse(401, "Unauthorized")
        socket.accept()
        // The club's Fitzone screen only takes in what the sessions send.
        if (request.path == "services/fitzone/socket") {
            while (true) received += Received("WS", request.path, request.query, request.headers, socket.receive() ?: return)
        }
        while (true) {
            val message = socket.receive() ?: return
            received += Received("WS", request.path, request.query, request.headers, message)
            @Suppress("UNCHECKED_CAST")
            val sent = runCatching { json.fromJson(message) as? Map<String, Any?> }.getOrNull()
                ?: mapOf("action" to null)
            aiWorkoutGenerator.answer(sent) { socket.send(json.toJson(it)) }
        }
    }

    /**
     * A write whose body holds only a list of objects under one name is a batch. Each object is
     * stored as its own item of the collection and answered with its id and the "client_id" it
     * came with; at ".../batch_delete" each names an item by its "id" or "<name>_id" and is marked
     * deleted, and the answer lists the client ids that were and weren't.
     */
    private fun batch(
        exchange: HttpExchange, collections: MutableMap<String, MutableMap<Long, Map<String, Any?>>>,
        path: String, name: String, entries: List<Map<String, Any?>>
    ) {
        if (path.endsWith("/batch_delete")) {
            val items = collections.getOrPut(path.removeSuffix("/batch_delete")) { ConcurrentHashMap() }
            val (removed, failed) = entries.partition { entry ->
                val id = (entry["id"] ?: entry.entries.firstOrNull { it.key.endsWith("_id") && it.key != "client_id" }?.value) as? Number
                val item = id?.let { items[it.toLong()] }?.takeIf { (it["deleted"] as? Number)?.toInt() == 0 }
                item?.let { items[id.toLong()] = it + mapOf("deleted" to 1, "timestamp_edit" to now()) } != null
            }
            val result = mapOf("successes" to removed.map { it["client_id"] }, "errors" to mapOf("removal_failed" to failed.map { it["client_id"] }))
            return envelope(exchange, path, result, removed.size)
        }
        val items = collections.getOrPut(path) { ConcurrentHashMap() }
        val stored = entries.map { entry ->
            val itemId = (entry["id"] as? Number)?.toLong()?.takeIf { it > 0 } ?: nextId.getAndIncrement()
            items[itemId] = entry + mapOf("id" to itemId, "deleted" to 0, "timestamp_edit" to now())
            mapOf("id" to itemId, "client_id" to entry["client_id"])
        }
        envelope(exchange, path, mapOf(name to stored, "errors" to emptyList<Any>()), stored.size)
    }

    /**
     * The push device registrations: a POST stores what was sent under a new guid, a PUT stores it
     * over the registration its guid names; a PUT without a known guid is refused as not specified,
     * a body that isn't a JSON object as invalid JSON.
     */
    private fun deviceRegistration(exchange: HttpExchange, registrations: MutableMap<Long, Map<String, Any?>>, body: String) {
        @Suppress("UNCHECKED_CAST")
        val sent = runCatching { json.fromJson(body) as Map<String, Any?> }.getOrNull()
            ?: return send(exchange, 400, mapOf("statuscode" to 400, "statusmessage" to "Invalid JSON"))
        val known = registrations.entries.firstOrNull { it.value["device_registration_guid"] == sent["device_registration_guid"] }
        val (id, guid) = when {
            exchange.requestMethod == "POST" -> nextId.getAndIncrement() to UUID.randomUUID().toString()
            known != null -> known.key to known.value["device_registration_guid"]
            else -> return send(exchange, 400, mapOf("statuscode" to 400, "statusmessage" to "device_registration_guid not specified"))
        }
        registrations[id] = sent + mapOf("id" to id, "device_registration_guid" to guid, "deleted" to 0, "timestamp_edit" to now())
        envelope(exchange, "v1/device_registration", registrations[id], 1)
    }

    /**
     * A settings path holds one object (kept under id 0): a write replaces the fields it sends, a
     * read gives what was written, {} at first.
     */
    private fun settings(exchange: HttpExchange, document: MutableMap<Long, Map<String, Any?>>, body: String) {
        if (exchange.requestMethod == "PUT" || exchange.requestMethod == "POST") {
            @Suppress("UNCHECKED_CAST")
            document[0] = (document[0] ?: emptyMap()) + whole(json.fromJson(body)) as Map<String, Any?>
        }
        envelope(exchange, "", document[0] ?: emptyMap<String, Any?>(), 1)
    }

    private fun issueToken(exchange: HttpExchange, form: Map<String, String>) {
        val email = form["username"]
        if (form["grant_type"] != "password" || email == null || accounts[email] == null || accounts[email] != form["password"]) {
            // Answered 401, where OAuth 2.0 answers invalid_grant with 400, so code that tells the
            // two apart sees another status here.
            return send(exchange, 401, mapOf("error" to "invalid_grant"))
        }
        val expiresAt = now() + tokenLifetimeSeconds
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val claims = json.toJson(mapOf("sub" to email, "exp" to expiresAt, "scope" to form["scope"], "azp" to form["client_id"]))
        // The token reads as a JWT with its claims, but it carries no signature; it is honoured
        // only by its entry in tokens, and its exp claim ends nothing by itself.
        val token = encoder.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            encoder.encodeToString(claims.toByteArray()) + "." + UUID.randomUUID()
        tokens[token] = Token(email, expiresAt)
        send(exchange, 200, mapOf("token_type" to "Bearer", "access_token" to token, "expires_in" to tokenLifetimeSeconds))
    }

    /** The account a request acts for: a live token it was issued, or its email and password. */
    private fun accountOf(authorization: String?): String? = when {
        authorization == null -> null
        authorization.startsWith("Bearer ") -> tokens[authorization.removePrefix("Bearer ")]
            ?.takeIf { it.expiresAt > now() }?.email
        authorization.startsWith("Basic ") -> String(Base64.getDecoder().decode(authorization.removePrefix("Basic ")))
            .split(":", limit = 2).takeIf { it.size == 2 && accounts[it[0]] == it[1] }?.get(0)
        else -> null
    }

    /**
     * The platform API wraps results in its status envelope; the services answer {"data": ...},
     * a list under the collection's name.
     */
    private fun envelope(exchange: HttpExchange, collection: String, result: Any?, count: Int) = send(
        exchange, 200, if (collection.startsWith("services/")) {
            mapOf("data" to if (result is List<*>) mapOf(collection.substringAfterLast('/') to result) else result)
        } else {
            mapOf(
                "statuscode" to 200, "statusmessage" to "OK", "timestamp" to now(),
                "result_count" to count, "result" to result
            )
        }
    )

    private fun send(exchange: HttpExchange, status: Int, answer: Any) {
        val bytes = json.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** JSON numbers arrive as doubles; whole ones are kept as longs so that they are sent back as sent. */
    private fun whole(value: Any?): Any? = when (value) {
        is Double -> if (value % 1.0 == 0.0) value.toLong() else value
        is Map<*, *> -> value.mapValues { whole(it.value) }
        is List<*> -> value.map { whole(it) }
        else -> value
    }

    private fun now() = System.currentTimeMillis() / 1000

    private fun query(exchange: HttpExchange) = form(exchange.requestURI.rawQuery ?: "")

    private fun form(body: String): Map<String, String> = body.split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    companion object {
        /** Runs the stand-in on its own, on the given port (or any free one), until stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(args.firstOrNull()?.toInt() ?: 0).start()
            println("Stand-in server at ${server.url}")
        }
    }
}
