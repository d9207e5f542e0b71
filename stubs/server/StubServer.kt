// Stand-in for the app's market and herd-book server, which cannot be had: a small working
// replacement on the JDK's HTTP server, written from the app's own callers, request and response
// classes and parsers. Data lives in memory while it runs. Every answer is
// {"code":0,"msg":"","data":...}; a bad request or an unknown id gets a non-zero code and a msg.
package com.jalvetra.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.concurrent.atomic.AtomicLong

class StubServer private constructor() {

    private class Fail(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val ids = AtomicLong(1)
    private val animals = linkedMapOf<Long, JsonObject>()
    private val likes = mutableMapOf<Long, MutableSet<String>>()
    private val comments = mutableMapOf<Long, MutableList<JsonObject>>()
    private val records = linkedMapOf<Long, JsonObject>()
    private val files = mutableMapOf<String, ByteArray>()

    /** The base URL the app's setting is pointed at, ending in "/". */
    val baseUrl = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { ex -> handle(ex) }
        server.start()
    }

    /** Forgets all data, for a fresh start between tests. */
    @Synchronized fun reset() {
        animals.clear(); likes.clear(); comments.clear(); records.clear(); files.clear()
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trim('/').split('/')
            if (path[0] == "files" && path.size == 2) {
                val bytes = synchronized(this) { files[path[1]] } ?: throw Fail(404, "no such file")
                send(ex, 200, bytes, "image/jpeg")
                return
            }
            if (path.size < 3 || path[0] != "api" || path[1] != "charwadash") throw Fail(404, "unknown endpoint")
            val query = parseQuery(ex.requestURI.rawQuery)
            val body = ex.requestBody.readBytes()
            val data = synchronized(this) {
                route(ex.requestMethod, path.drop(2), query, body, ex.requestHeaders.getFirst("Content-Type").orEmpty())
            }
            reply(ex, 0, "", data)
        } catch (e: Fail) {
            reply(ex, e.code, e.message ?: "error", null)
        } catch (e: Exception) {
            reply(ex, 400, "bad request: ${e.message}", null)
        }
    }

    private fun route(method: String, p: List<String>, query: Map<String, String>, body: ByteArray, type: String): JsonElement? {
        val id = p.getOrNull(1)?.let { it.toLongOrNull() ?: throw Fail(400, "bad id") }
        return when {
            p[0] == "animals" && id == null && method == "GET" -> JsonArray().apply { animals.values.forEach { add(it) } }
            p[0] == "animals" && id == null && method == "POST" -> publish(json(body))
            p[0] == "animals" && id != null && method == "PUT" -> {
                val a = animals[id] ?: throw Fail(404, "no such listing")
                val req = json(body)
                for (k in listOf("title", "description", "price", "city", "contact_name", "phone", "images")) {
                    if (req.has(k)) a.addProperty(k, req.str(k))
                }
                null
            }
            p[0] == "animals" && id != null && method == "DELETE" -> {
                animals.remove(id) ?: throw Fail(404, "no such listing")
                likes.remove(id); comments.remove(id)
                null
            }
            p[0] == "like" && id != null && method == "POST" -> {
                val a = animals[id] ?: throw Fail(404, "no such listing")
                val device = json(body).str("device_id").ifEmpty { throw Fail(400, "device_id required") }
                val set = likes.getOrPut(id) { mutableSetOf() }
                val liked = if (set.remove(device)) false else set.add(device)
                a.addProperty("like_count", set.size)
                JsonObject().apply { addProperty("liked", liked); addProperty("like_count", set.size) }
            }
            p[0] == "comments" && id != null && method == "GET" -> {
                if (id !in animals) throw Fail(404, "no such listing")
                JsonArray().apply { comments[id].orEmpty().forEach { add(it) } }
            }
            p[0] == "comment" && method == "POST" -> {
                val req = json(body)
                val animalId = req.get("animal_id")?.asLong ?: throw Fail(400, "animal_id required")
                val a = animals[animalId] ?: throw Fail(404, "no such listing")
                if (req.str("content").isBlank()) throw Fail(400, "content required")
                val c = JsonObject().apply {
                    for (k in listOf("content", "user_name", "user_avatar")) addProperty(k, req.str(k))
                    addProperty("created_at", Instant.now().toString())
                }
                val list = comments.getOrPut(animalId) { mutableListOf() }
                list.add(c)
                a.addProperty("comment_count", list.size)
                c
            }
            (p[0] == "upload" || p[0] == "livestock-upload") && method == "POST" ->
                JsonArray().apply {
                    for (bytes in multipartImages(body, type)) {
                        val name = "${ids.getAndIncrement()}.jpg"
                        files[name] = bytes
                        add(baseUrl + "files/" + name)
                    }
                }
            p[0] == "livestock-records" && id == null && method == "GET" -> {
                val device = query["device_id"].orEmpty().ifEmpty { throw Fail(400, "device_id required") }
                JsonArray().apply { records.values.filter { it.str("device_id") == device }.forEach { add(it) } }
            }
            p[0] == "livestock-records" && id == null && method == "POST" -> {
                val r = record(json(body), JsonObject())
                if (r.str("device_id").isEmpty()) throw Fail(400, "device_id required")
                val newId = ids.getAndIncrement()
                r.addProperty("id", newId)
                r.addProperty("create_time", System.currentTimeMillis())
                records[newId] = r
                r
            }
            p[0] == "livestock-records" && id != null && method == "PUT" ->
                record(json(body), records[id] ?: throw Fail(404, "no such record"))
            p[0] == "livestock-records" && id != null && method == "DELETE" -> {
                records.remove(id) ?: throw Fail(404, "no such record")
                null
            }
            else -> throw Fail(404, "unknown endpoint")
        }
    }

    /** New listings wait for review (status 0), as the app tells its users; there is no review step here. */
    private fun publish(req: JsonObject): JsonObject {
        if (req.str("title").isBlank()) throw Fail(400, "title required")
        val newId = ids.getAndIncrement()
        val a = JsonObject()
        a.addProperty("id", newId)
        a.addProperty("publisher_id", req.get("publisher_id")?.asLong ?: 0L)
        for (k in listOf("device_id", "title", "description", "price", "city", "contact_name", "phone", "images", "animal_type")) {
            a.addProperty(k, req.str(k))
        }
        a.addProperty("status", 0)
        a.addProperty("create_time", System.currentTimeMillis())
        a.addProperty("like_count", 0)
        a.addProperty("comment_count", 0)
        a.addProperty("liked_by_me", 0)
        animals[newId] = a
        return a
    }

    /**
     * Copies the sent fields into r. The ear tag and pen number are answered under both names the
     * app reads, and images (sent as JSON text) as an array.
     */
    private fun record(req: JsonObject, r: JsonObject): JsonObject {
        for (k in listOf("device_id", "age", "breed", "gender", "color", "note", "animal_type", "record_time")) {
            if (req.has(k)) r.addProperty(k, req.str(k))
        }
        for ((a, b) in listOf("ear_tag" to "ring_number", "pen_number" to "cage_number")) {
            if (req.has(a) || req.has(b)) {
                val v = if (req.has(a)) req.str(a) else req.str(b)
                r.addProperty(a, v); r.addProperty(b, v)
            }
        }
        if (req.has("images")) {
            val raw = req.get("images")
            r.add("images", if (raw.isJsonArray) raw else JsonParser.parseString(raw.asString.ifBlank { "[]" }))
        }
        return r
    }

    /** The contents of the form parts named "images". */
    private fun multipartImages(body: ByteArray, type: String): List<ByteArray> {
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw Fail(400, "multipart body expected")
        // ISO-8859-1 maps every byte to one char, so the parts can be cut out as text.
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            if (!head.contains("name=\"images\"")) return@mapNotNull null
            part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.ifEmpty { throw Fail(400, "no images") }
    }

    private fun json(body: ByteArray): JsonObject = JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject

    private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun reply(ex: HttpExchange, code: Int, msg: String, data: JsonElement?) {
        val out = JsonObject().apply { addProperty("code", code); addProperty("msg", msg); add("data", data) }
        send(ex, 200, gson.toJson(out).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")
    }

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        @Volatile private var running: StubServer? = null

        /** Starts the server once and points the app's base-URL setting at it. */
        @Synchronized fun start(): StubServer = running ?: StubServer().also {
            running = it
            System.setProperty("charwadash.base_url", it.baseUrl)
        }
    }
}
