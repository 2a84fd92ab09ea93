/*
 * One function class covers many small conversions, checks and side effects, chosen by caseIndex
 * in a single when. Each case casts its argument to the type it expects, so a mismatched argument
 * throws ClassCastException. Cases return a String, a Boolean, a connection or Unit. Indices 0, 2,
 * 8, 10, 11, 12, 14, 16 and 23 all format a Byte as hex, and so does any index not listed. Cases
 * 18 to 20 repeat the steps of the line fallback in AiClient.requestReplies.
 */
package app.keyboard

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import org.json.JSONObject

/**
 * Shared function object; [caseIndex] selects which small conversion or check it performs.
 */
class TextLambda(val caseIndex: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val it = value as Byte
                // Negative bytes are formatted as unsigned, so -1 gives "ff" and 10 gives "0a".
                return "%02x".format(it)
            }

            1 -> {
                val line = value as ParsedHotwordLine
                return buildString {
                    // A null weight yields the word alone.
                    val w = line.weight?.toDouble()
                    append(line.word)
                    append(
                        if (w == null) {
                            ""
                        } else if (w % 1.0 == 0.0) {
                            " :" + w.toInt().toString()
                        } else {
                            " :" + String.format(Locale.ROOT, "%.1f", w)
                        }
                    )
                }
            }

            2 -> {
                val it = value as Byte
                return "%02x".format(it)
            }

            3 -> {
                val output = value as FileOutputStream
                // Forces buffered file data to storage before returning; this blocks until the
                // sync completes.
                output.fd.sync()
                return Unit
            }

            4 -> {
                val item = value as LogEntry
                return item.line
            }

            5 -> {
                val match = value as MatchResult
                // Joins the first two groups with an apostrophe, so groups "it" and "s" give
                // "it's".
                return match.groupValues[1] + "'" + match.groupValues[2]
            }

            6 -> {
                val match = value as MatchResult
                // "wo" maps to "won't"; any other group gets "n't" appended, so "do" gives
                // "don't".
                return if (match.groupValues[1] == "wo") "won't" else match.groupValues[1] + "n't"
            }

            7 -> {
                val target = value as URL
                // Opens but does not connect. A URL whose scheme does not yield an
                // HttpURLConnection fails the cast.
                return target.openConnection() as HttpURLConnection
            }

            8 -> {
                val it = value as Byte
                return "%02x".format(it)
            }

            9 -> {
                val file = value as ModelFileSpec
                // Returns the whole path when it has no '/'.
                return file.path.substringAfterLast('/')
            }

            10 -> {
                val it = value as Byte
                return "%02x".format(it)
            }

            11 -> {
                val it = value as Byte
                return "%02x".format(it)
            }

            12 -> {
                val it = value as Byte
                return "%02x".format(it)
            }

            13 -> {
                val message = value as String
                DebugLog.log("engine", message)
                return Unit
            }

            14 -> {
                val it = value as Byte
                return "%02x".format(it)
            }

            15 -> {
                val line = value as ParsedHotwordLine
                return buildString {
                    // Unlike case 1, there is no space before the colon and fractions keep full
                    // Double text, so 2.46 gives "word:2.46".
                    val w = line.weight?.toDouble()
                    append(line.word)
                    append(
                        // Weight is separated by a bare ':'.
                        if (w == null) {
                            ""
                        } else if (w % 1.0 == 0.0) {
                            ":" + w.toInt().toString()
                        } else {
                            ":" + w.toString()
                        }
                    )
                }
            }

            16 -> {
                val it = value as Byte
                return "%02x".format(it)
            }

            17 -> {
                val text = value as String
                return text.trimEnd().toString()
            }

            18 -> {
                val text = value as String
                // Trims whitespace first, then strips quote, bullet and backtick characters from
                // both ends.
                return text.trim().toString().trim('"', '\'', '-', '*', ' ', '`')
            }

            19 -> {
                val text = value as String
                return text.replace(Pattern.compile("^\\d+[.、)]\\s*").toRegex(), "").trim()
                        .toString()
            }

            20 -> {
                val text = value as String
                return text.isNotEmpty()
            }

            21 -> {
                val child = value as File
                // False for directories and for paths that do not exist.
                return child.isFile
            }

            22 -> {
                val query = value as String
                // Uses form encoding, so spaces become '+'.
                return URLEncoder.encode(query, "UTF-8")
            }

            23 -> {
                val it = value as Byte
                return "%02x".format(it)
            }

            24 -> {
                val entry = value as String
                // Produces a list-item line with four-space indent and the entry in double quotes.
                return "    - \"$entry\""
            }

            25 -> {
                val line = value as String
                // Matching ignores surrounding whitespace, but the replacement always has a
                // two-space indent.
                return if (line.trim().toString() == "dictionary: luna_pinyin") {
                    // Point the schema at the luna_pinyin_dp dictionary instead.
                    "  dictionary: luna_pinyin_dp"
                } else {
                    line
                }
            }

            26 -> {
                val text = value as String
                // Only trailing whitespace is ignored, so a line with leading spaces before "..."
                // still passes.
                return text.trimEnd().toString() != "..."
            }

            27 -> {
                val entry = value as ZipEntry
                // A matching entry at the archive root, with no '/' before the name, does not
                // match.
                return entry.name.endsWith("/libfeelime_smoke.so")
            }

            28 -> {
                value as JSONObject
                return Unit
            }

            else -> {
                val it = value as Byte
                return "%02x".format(it)
            }
        }
    }

}
