/*
 * Sends a system and user prompt to a configured chat-model HTTP endpoint and turns the answer
 * into at most three short reply strings. requestReplies validates the config and picks the
 * protocol family. It then normalizes the URL, builds the JSON body through the build lambda and
 * posts it with postJson. The reply text is parsed with the matching parser, falling back to the
 * other one, and is then split from a JSON array or from plain lines. requestReplies does blocking
 * network I/O, so it must run off the Android main thread.
 */
package app.auth

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.keyboard.NamedThreadFactory2
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

object AiClient {
    /**
     * Single-threaded, so submitted tasks run one at a time in submission order.
     */
    @JvmField
    val executor = Executors.newSingleThreadExecutor(NamedThreadFactory2(8))
    /**
     * Runnables posted here run on the UI thread.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Reads only the first choice and prefers message.content, then the top-level text field. It
     * throws IllegalStateException when choices is missing or empty, or when both are blank; a
     * missing choices array quotes the first 200 characters of the body.
     */
    fun parseOpenAiReply(response: String): String {
        val choices = JSONObject(response).optJSONArray("choices")
            ?: throw IllegalStateException("响应里没有 choices：${response.take(200)}")
        if (choices.length() == 0) throw IllegalStateException("模型没有返回候选内容")
        val choice = choices.getJSONObject(0)
        val content = choice.optJSONObject("message")?.optString("content").orEmpty()
        if (content.isNotBlank()) return content
        val text = choice.optString("text")
        if (text.isBlank()) throw IllegalStateException("无法解析模型返回内容")
        return text
    }

    /**
     * Joins the text of every block whose type is text, in order. For example, a thinking block
     * followed by text blocks "a" and "b" yields "ab". Entries that are not objects are skipped,
     * and a blank result throws.
     */
    fun parseAnthropicReply(response: String): String {
        val content = JSONObject(response).optJSONArray("content")
            ?: throw IllegalStateException("响应里没有 content：${response.take(200)}")
        val text = StringBuilder()
        for (index in 0 until content.length()) {
            val block = content.optJSONObject(index) ?: continue
            // Only text blocks are part of the reply.
            if (block.optString("type") == "text") {
                text.append(block.optString("text"))
            }
        }
        if (text.isBlank()) throw IllegalStateException("模型没有返回文本")
        return text.toString()
    }

    /**
     * Posts a JSON body and returns the response text; a non-2xx status throws.
     */
    fun postJson(url: String, apiKey: String, anthropic: Boolean, body: String): String {
        // Timeouts are in milliseconds: 15 s to connect and 45 s between reads.
        val http = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 15_000
            readTimeout = 45_000
            doOutput = true
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
            setRequestProperty("Accept", "application/json")
            // The auth header depends on the protocol: x-api-key plus a version header, or a
            // Bearer Authorization header.
            if (anthropic) {
                setRequestProperty("x-api-key", apiKey)
                setRequestProperty("anthropic-version", "2023-06-01")
            } else {
                setRequestProperty("Authorization", "Bearer $apiKey")
            }
        }
        try {
            // The body is written before responseCode is read, and reading the code completes the
            // request.
            http.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val code = http.responseCode
            val stream = if (code in 200..299) http.inputStream else http.errorStream
            // errorStream can be null, so a failed status may come with an empty body.
            val response = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            if (code !in 200..299) {
                // The message always begins "HTTP <code>"; the retry in requestReplies matches on
                // that prefix.
                throw IllegalStateException("HTTP $code: ${response.take(300)}")
            }
            return response
        } finally {
            // Runs on success and on every thrown path.
            http.disconnect()
        }
    }

    /**
     * Asks the configured model for up to three replies.
     */
    @JvmStatic
    fun requestReplies(config: AiConfig, systemPrompt: String, userPrompt: String): List<String> {
        val endpoint = config.endpoint.trim()
        if (endpoint.isEmpty()) throw IllegalStateException("没有配置 AI 接口地址")
        val apiKey = config.apiKey
        if (apiKey.isBlank()) throw IllegalStateException("没有配置 AI 接口密钥")
        // An explicit protocol wins; otherwise the endpoint text decides, and anything else is
        // treated as openai.
        val anthropic = when (config.protocol) {
            "anthropic" -> true; "openai" -> false
            else -> { val lo = endpoint.lowercase(); "anthropic" in lo || "claude" in lo }
        }
        var url = endpoint.trimEnd('/')
        url = if (anthropic) {
            when {
                url.endsWith("/messages") -> url
                url.endsWith("/v1") -> "$url/messages"
                else -> "$url/v1/messages"
            }
        } else {
            when {
                url.endsWith("/chat/completions") -> url
                url.endsWith("/v1") -> "$url/chat/completions"
                else -> "$url/v1/chat/completions"
            }
        }
        val model = config.model
        // Request field that switches thinking on or off, for providers known to accept one.
        val thinkingKnob = when {
            anthropic -> null
            "deepseek" in model.lowercase() -> "thinking"
            "qwen" in model.lowercase() -> "enable_thinking"
            else -> null
        }
        // For the openai protocol, `think` is sent as the value of thinkingKnob when one exists
        // and `think` is not null; null leaves the field out.
        // For the anthropic protocol, false adds a disabled thinking block.
        val build = { think: Boolean? ->
            if (anthropic) {
                // The anthropic shape puts the system prompt at top level with a single user
                // message and a 300-token cap.
                JSONObject().apply {
                    put("model", model); put("max_tokens", 300)
                    put("system", systemPrompt)
                    put("messages", JSONArray().put(
                        JSONObject().put("role", "user").put("content", userPrompt)
                    ))
                    // Only false adds the block; true and null both leave thinking out of the
                    // request.
                    if (think == false) put("thinking", JSONObject().put("type", "disabled"))
                }.toString()
            } else {
                // The openai shape sends the system prompt as the first message, with temperature
                // 0.8 and a 300-token cap.
                JSONObject().apply {
                    put("model", model); put("temperature", 0.8); put("max_tokens", 300)
                    put("messages", JSONArray().apply {
                        put(JSONObject().put("role", "system").put("content", systemPrompt))
                        put(JSONObject().put("role", "user").put("content", userPrompt))
                    })
                    // With no matching model name, thinkingKnob is null and no thinking field is
                    // ever sent.
                    if (thinkingKnob != null && think != null) put(thinkingKnob, think)
                }.toString()
            }
        }
        // Only the host of the endpoint is logged.
        Log.i("QuickReplyAi",
            "ai call model=$model source=server protocol=${if (anthropic) "anthropic" else "openai"} host=${URI(url).host} think=${if (thinkingKnob == null) "n/a" else "off"}")
        // One retry without the thinking field when the provider rejects it.
        val response = try {
            postJson(url, apiKey, anthropic, build(true))
        } catch (e: IllegalStateException) {
            // Retries only when a thinking field was sent and the status was 400 or 422. Other
            // statuses, bodies that are not JSON, and IOExceptions propagate unchanged, since
            // those are not IllegalStateException.
            if (thinkingKnob == null || !e.message.orEmpty().let { it.startsWith("HTTP 400") || it.startsWith("HTTP 422") }) throw e
            Log.i("QuickReplyAi", "ai call knob rejected, retrying without it")
            postJson(url, apiKey, anthropic, build(null))
        }
        val firstAttempt = runCatching {
            if (anthropic) parseAnthropicReply(response) else parseOpenAiReply(response)
        }
        val replyText = firstAttempt.getOrNull() ?: run {
            // The body may follow the other protocol family; if that fails too,
            // the first error is the one reported.
            val secondAttempt = runCatching {
                if (anthropic) parseOpenAiReply(response) else parseAnthropicReply(response)
            }
            // firstAttempt is a failure on this path, so exceptionOrNull is non-null.
            if (secondAttempt.isFailure) throw firstAttempt.exceptionOrNull()!!
            secondAttempt.getOrThrow()
        }

        // Example: "```json\n[\"a\"]\n```" is reduced to "[\"a\"]"; text without a leading fence
        // is only trimmed.
        val cleaned = replyText.trim().let { text ->
            // Strip an outer code fence around the reply.
            if (!text.startsWith("```")) text
            else text.removePrefix("```json").removePrefix("```").trim().let {
                val end = it.lastIndexOf("```")
                if (end >= 0) it.substring(0, end).trim() else it
            }
        }
        val replies = mutableListOf<String>()
        // Slicing from the first '[' to the last ']' tolerates prose around the array, such as
        // "Sure: [\"hi\",\"\",\"ok\"]", which yields hi and ok.
        val start = cleaned.indexOf('['); val end = cleaned.lastIndexOf(']')
        if (start >= 0 && start < end) {
            // A malformed array is ignored and leads to the line-based fallback below.
            runCatching { JSONArray(cleaned.substring(start, end + 1)) }.getOrNull()?.let { array ->
                for (index in 0 until array.length()) {
                    val value = array.optString(index).trim()
                    if (value.isNotEmpty()) replies += value
                }
            }
        }
        if (replies.isEmpty()) {
            // Each line loses surrounding quote, bullet and backtick characters and a numbering
            // prefix. For example, "1. Hello" becomes "Hello" and "- \"Hi\"" becomes "Hi". Blank
            // lines are dropped.
            replies += cleaned.lineSequence().map {
                it.trim().trim('"', '\'', '-', '*', ' ', '`')
            }.map { it.replace(Regex("^\\d+[.、)]\\s*"), "").trim() }
                .filter { it.isNotEmpty() }
                .take(3)
        }
        if (replies.isEmpty()) throw IllegalStateException("模型没有返回可用的回复")
        // The array branch has no limit of its own, so the cap of three is applied here.
        return replies.take(3)
    }

}
