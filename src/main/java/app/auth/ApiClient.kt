/*
 * Builds and checks the server origin once per instance. It then sends JSON requests there through
 * HttpURLConnection and reads size-capped replies into ApiResponse values. purchase and the Java
 * overload both lead into the main request method, which depends on baseUrl having passed
 * buildBaseUrl. A shared OkHttpClient with redirects disabled sits alongside it, and
 * readEventStream turns an executed event-stream call into a status string or passes it to
 * readSessionEventCode. Of the companion regexes, only tokenPattern and ipPattern are used in this
 * file.
 */
package app.auth

import app.dict.SpeechHotwordUtilsKt.readSessionEventCode
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URI
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.internal.connection.RealCall
import org.json.JSONObject

class ApiClient {
    /**
     * Computed once when the instance is created. It is null when the configured server fails
     * validation, and then every request through this instance fails at checkNotNull.
     */
    @JvmField
    val baseUrl = buildBaseUrl()

    /**
     * A plan outside tokenPattern (1 to 32 letters, digits, underscores or hyphens) throws
     * IllegalArgumentException before any network work. Otherwise this POSTs {"plan": plan} with
     * the session token as a bearer header, and a 2xx reply over 16384 bytes comes back as an
     * empty JSON object.
     */
    fun purchase(session: AccountSession, plan: String): ApiResponse {
        require(tokenPattern.matches(plan))
        return request(
            api = this,
            path = "/v1/opcpay/purchase",
            body = JSONObject().put("plan", plan),
            token = session.sessionToken,
            connectTimeout = 5_000,
            readTimeout = 15_000,
            okLimit = 16 * 1024,
        )
    }

    private fun buildBaseUrl(): String? {
        return runCatching {
            val uri = URI(System.getProperty("quickreply.server", "http://203.0.113.10").trim())
            // A string with no scheme, such as example.com, parses with a null host and is
            // rejected.
            val host = uri.host ?: return@runCatching null
            val isHttps = uri.scheme.equals("https", ignoreCase = true)
            // Plain http is only accepted for a bare IPv4 host.
            val isBareIpHttp = uri.scheme.equals("http", ignoreCase = true) && ipPattern.matches(host)
            // User info, query, fragment or any path beyond / would corrupt the URL built as
            // baseUrl + path, so any of them rejects the whole value. An explicit port must lie in
            // 1..65535, and -1 means no port was given.
            if (!isHttps && !isBareIpHttp || uri.rawUserInfo != null ||
                uri.rawQuery != null || uri.rawFragment != null ||
                uri.path !in setOf("", "/") || uri.port != -1 && uri.port !in 1..65535
            ) {
                return@runCatching null
            }
            URI(
                if (isHttps) "https" else "http",
                null,
                host.lowercase(Locale.ROOT),
                when {
                    isHttps && uri.port == 443 || !isHttps && uri.port == 80 -> -1
                    else -> uri.port
                },
                null,
                null,
                null,
            ).toString()
        }.getOrNull()
    }

    companion object {
        /**
         * Shared client that follows neither plain nor TLS redirects, with a 5 s connect timeout
         * and a 60 s read timeout.
         */
        @JvmField
        val client: OkHttpClient = OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()

        // Java callers pass Kotlin's default mask: bits 1-3 stand for body, token and method (null
        // by default), bits 4-6 for the three limits, whose explicit values the callers no longer
        // carry, so the defaults apply.
        @JvmStatic
        fun request(api: ApiClient, path: String, body: JSONObject?, token: String?, method: String?, mask: Int): ApiResponse =
            request(
                api,
                path,
                body.takeIf { mask and 2 == 0 },
                token.takeIf { mask and 4 == 0 },
                method.takeIf { mask and 8 == 0 },
            )

        /**
         * Returns an ApiResponse for any HTTP status it receives. The body becomes an empty
         * JSONObject when it is absent, empty, over the limit or not a JSON object. Connection
         * errors and a null baseUrl propagate as exceptions, and the connection is disconnected on
         * every path.
         */
        fun request(
            api: ApiClient,
            path: String,
            body: JSONObject? = null,
            token: String? = null,
            method: String? = null,
            connectTimeout: Int = 5_000,
            readTimeout: Int = 15_000,
            okLimit: Int = 16 * 1024,
        ): ApiResponse {
            // Example: no body and no method gives GET, and a body with no method gives POST.
            val verb = method ?: if (body == null) "GET" else "POST"
            val baseUrl = checkNotNull(api.baseUrl)
            val connection = URI(baseUrl + path).toURL().openConnection() as HttpURLConnection
            try {
                connection.instanceFollowRedirects = false
                connection.useCaches = false
                connection.connectTimeout = connectTimeout
                connection.readTimeout = readTimeout
                connection.requestMethod = verb
                connection.setRequestProperty("Accept", "application/json")
                token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
                if (body != null) {
                    val requestBody = body.toString().toByteArray(Charsets.UTF_8)
                    // Request bodies over 512 KiB throw IllegalArgumentException before anything
                    // is sent.
                    require(requestBody.size <= 512 * 1024)
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.doOutput = true
                    connection.setFixedLengthStreamingMode(requestBody.size)
                    connection.outputStream.use { it.write(requestBody) }
                }
                val code = connection.responseCode
                // Redirects are not followed, so a 3xx status returns as-is with an empty body and
                // no stream is read.
                if (code in 300..399) {
                    return ApiResponse(code, JSONObject())
                }
                val stream = if (code in 200..299) {
                    connection.inputStream
                } else {
                    // errorStream can be null when the server sent no body, which ends as an empty
                    // JSONObject below.
                    connection.errorStream
                }
                // okLimit applies only to successful replies; error bodies are always capped at
                // 16384 bytes.
                val limit = if (code in 200..299) okLimit else 16 * 1024
                val json = stream?.let { input ->
                    runCatching {
                        input.use { source ->
                            val output = ByteArrayOutputStream()
                            val buffer = ByteArray(2_048)
                            var read: Int
                            while (source.read(buffer).also { read = it } != -1) {
                                // Throws once the running total would pass limit, and runCatching
                                // turns that into null. Example with limit 16384: eight full
                                // 2048-byte reads reach exactly 16384, and any further byte fails.
                                check(output.size() + read <= limit)
                                output.write(buffer, 0, read)
                            }
                            // A zero-length body gives null rather than a parse error; text that
                            // is not a JSON object throws and also ends as null.
                            output.takeIf { it.size() > 0 }?.let { JSONObject(it.toString("UTF-8")) }
                        }
                    }.getOrNull()
                }
                return ApiResponse(code, json ?: JSONObject())
            } finally {
                connection.disconnect()
            }
        }

        @JvmStatic
        fun readEventStream(request: RealCall): String? {
            // use closes the response, and with it the stream, whichever branch returns.
            return request.execute().use { response ->
                val responseBody = response.body
                val source = responseBody?.source()
                // On 401 the body is parsed only if it ends within 16384 bytes, because
                // request(16_385) is false when fewer bytes exist. A larger, unparsable or missing
                // body reports unauthorized.
                if (response.code == 401) {
                    val payload = runCatching {
                        if (source?.request(16_385) == false) {
                            JSONObject(source.readUtf8())
                        } else {
                            null
                        }
                    }.getOrNull()
                    return@use if (payload?.optString("code") == "session_replaced") {
                        "session_replaced"
                    } else {
                        "unauthorized"
                    }
                }
                // Any other non-200 status, or a missing body, returns null without reading.
                if (response.code != 200 || source == null || responseBody == null) {
                    return@use null
                }
                val type = responseBody.contentType() ?: return@use null
                // Only a text/event-stream type reaches readSessionEventCode; parameters such as
                // charset are not checked.
                if (type.type != "text" || type.subtype != "event-stream") {
                    return@use null
                }
                readSessionEventCode(source)
            }
        }

        /**
         * An optional +86 with optional spaces, then 11 digits starting with 1 and a second digit
         * of 3 to 9, captured as group 1.
         */
        @JvmField
        val phonePattern = Regex("(?:\\+86\\s*)?(1[3-9][0-9]{9})")
        /**
         * Lowercase hex in 8-4-4-4-12 groups; uppercase hex does not match.
         */
        @JvmField
        val uuidPattern = Regex("[a-f0-9]{8}(?:-[a-f0-9]{4}){3}-[a-f0-9]{12}")
        val tokenPattern = Regex("[A-Za-z0-9_-]{1,32}")
        /**
         * A case-insensitive scheme from a fixed set, followed by 1 to 2048 characters that are
         * neither whitespace nor control characters.
         */
        @JvmField
        val urlPattern = Regex("(?:https|alipays?)://[^\\s\\u0000-\\u001F\\u007F]{1,2048}", setOf(RegexOption.IGNORE_CASE))
        @JvmField
        val smsCodePattern = Regex("[0-9]{6}")
        /**
         * Four dot-separated groups of one to three digits, anchored at both ends.
         */
        val ipPattern = Regex("^\\d{1,3}(\\.\\d{1,3}){3}$")
    }
}
