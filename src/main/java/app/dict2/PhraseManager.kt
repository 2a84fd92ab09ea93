/*
 * Holds the phrase state as JSON in shared preferences and turns it into the engine's phrase file.
 * load and its aliases parse the stored JSON under the object's lock. saveState normalizes the
 * caller's lists, commits the JSON and then calls syncCustomPhrases, so the file always follows a
 * successful commit. syncCustomPhrases reads the state back, ranks and filters the entries, and
 * rewrites the file only when its text differs. autoCodes stands apart: it derives pinyin codes
 * from the base dictionary's reading index and touches no stored state.
 */
package app.dict2

import android.content.Context
import app.result.Pair
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The custom phrases: base words, imported word lists, the user's own words, and their options.
 * The state is kept in prefs `quickreply_phrases` and written for the pinyin engine as Rime's
 * `files/rime-user/custom_phrase.txt` (`text<TAB>code<TAB>weight`), which the engine reads when
 * it starts again on CUSTOM_PHRASES_CHANGED. Also the lock of every read-modify-write of the state.
 */
object PhraseManager {
    private const val PREFS = "quickreply_phrases"
    private const val KEY = "state"
    const val PHRASE_FILE = "custom_phrase.txt"

    /**
     * Reading under the same lock as saveState and syncCustomPhrases keeps a load from
     * interleaving with a save's read, commit and file write.
     */
    @JvmStatic
    fun load(context: Context): ImeState = synchronized(this) { readStored(context) }

    @JvmStatic
    fun loadState(context: Context): ImeState = load(context)

    @JvmStatic
    fun readState(context: Context): ImeState = load(context)

    /** Stores the state (Kotlin callers, named arguments) and writes the engine's phrase file. */
    @JvmStatic
    fun saveState(
        context: Context,
        symbolsEnabled: Boolean,
        baseWords: List<*>,
        importedWords: List<*>,
        userWords: List<*>,
        englishEnabled: Boolean,
        symbolRanks: Map<*, *>,
        rankAll: Set<*>?,
        symbolFreqSort: Boolean,
    ) {
        // syncCustomPhrases below takes this same lock again, which is allowed because JVM
        // monitors are reentrant.
        synchronized(this) {
            // A null rankAll re-reads the stored set, so callers that do not edit it leave it
            // untouched.
            val keepRankAll = rankAll ?: readStored(context).rankAll
            val state = ImeState(
                symbolsEnabled, pairs(baseWords), pairs(importedWords), pairs(userWords),
                englishEnabled, ranks(symbolRanks), strings(keepRankAll), symbolFreqSort,
            )
            val editor = context.getSharedPreferences(PREFS, 0).edit().putString(KEY, toJson(state).toString())
            // A failed commit throws IllegalStateException before the phrase file is touched, so
            // the file never reflects an unsaved state.
            check(editor.commit()) { "Unable to persist phrases" }
            syncCustomPhrases(context)
        }
    }

    // Java forms: (INSTANCE, context, the eight fields, mask). A null rankAll keeps the stored one.
    @JvmStatic
    fun saveState(
        manager: PhraseManager, context: Context, enabled: Boolean, items: List<*>, imported: List<*>,
        user: List<*>, englishEnabled: Boolean, symbolRanks: Map<*, *>, rankAll: Set<*>?, symbolFreqSort: Boolean, mask: Int,
    ) = manager.saveState(context, enabled, items, imported, user, englishEnabled, symbolRanks, rankAll, symbolFreqSort)

    /**
     * These overloads only forward to saveState; the trailing mask argument does not change what
     * is stored.
     */
    @JvmStatic
    fun save(
        manager: PhraseManager, context: Context, enabled: Boolean, items: List<*>, imported: List<*>,
        user: List<*>, englishEnabled: Boolean, symbolRanks: Map<*, *>, rankAll: Set<*>?, symbolFreqSort: Boolean, mask: Int,
    ) = manager.saveState(context, enabled, items, imported, user, englishEnabled, symbolRanks, rankAll, symbolFreqSort)

    @JvmStatic
    fun applyState(
        manager: PhraseManager, context: Context, enabled: Boolean, items: List<*>, imported: List<*>,
        user: List<*>, englishEnabled: Boolean, symbolRanks: Map<*, *>, rankAll: Set<*>?, symbolFreqSort: Boolean, mask: Int,
    ) = manager.saveState(context, enabled, items, imported, user, englishEnabled, symbolRanks, rankAll, symbolFreqSort)

    @JvmStatic
    fun persist(
        manager: PhraseManager, context: Context, enabled: Boolean, items: List<*>, imported: List<*>,
        user: List<*>, englishEnabled: Boolean, symbolRanks: Map<*, *>, rankAll: Set<*>?, symbolFreqSort: Boolean, mask: Int,
    ) = manager.saveState(context, enabled, items, imported, user, englishEnabled, symbolRanks, rankAll, symbolFreqSort)

    /** Built-in phrase lists ("places", "slang"), off until switched on. */
    @JvmStatic
    fun isBuiltinEnabled(context: Context, name: String): Boolean =
        context.getSharedPreferences("quickreply_builtin_dicts", 0).getBoolean(name, false)

    /**
     * Pinyin codes for a text of Han characters from the active base dictionary's readings, the
     * most used reading first; empty when a character has no reading. Codes longer than 48 letters
     * fall back to the syllables' initials.
     */
    @JvmStatic
    fun autoCodes(context: Context, text: String): List<String> {
        // Maps a one-character string to its readings list; a character absent from it ends the
        // lookup with an empty result.
        val index = BaseDictManager.readingIndex(context)
        val perChar = ArrayList<List<String>>()
        var offset = 0
        while (offset < text.length) {
            val cp = text.codePointAt(offset)
            offset += Character.charCount(cp)
            // Whitespace is skipped, so "你 好" yields the same codes as "你好"; any other non-Han
            // code point, such as a Latin letter or a digit, rejects the whole text.
            if (Character.isWhitespace(cp)) continue
            if (Character.UnicodeScript.of(cp) != Character.UnicodeScript.HAN) return emptyList()
            val readings = index[String(Character.toChars(cp))]
            if (readings.isNullOrEmpty()) return emptyList()
            perChar.add(readings)
        }
        if (perChar.isEmpty()) return emptyList()
        // Builds the cross product of readings one character at a time, prefix-major, starting
        // from one empty combination.
        var combos = listOf(emptyList<String>())
        for (readings in perChar) {
            val next = ArrayList<List<String>>()
            for (prefix in combos) {
                for (reading in readings) {
                    // Caps the combinations at 8. With two characters of three readings each, the
                    // first pass gives 3 and the second would give 9 but stops at 8, dropping the
                    // last reading of the last prefix. Once the cap is reached, every later
                    // character adds nothing new, so the result never exceeds 8.
                    if (next.size >= 8) break
                    next.add(prefix + reading)
                }
            }
            combos = next
        }
        // A LinkedHashSet keeps first-seen order while merging duplicates, such as two reading
        // combinations whose initials collide.
        val codes = LinkedHashSet<String>()
        for (syllables in combos) {
            val full = syllables.joinToString("")
            // A long full spelling falls back to one letter per syllable, e.g. the syllables "ni"
            // and "hao" give "nh". Texts of more than 48 syllables still exceed 48 letters and are
            // dropped by the range check.
            val code = if (full.length <= 48) full else syllables.joinToString("") { it.substring(0, 1) }
            if (code.length in 1..48) codes.add(code)
        }
        return codes.toList()
    }

    /** Writes the engine's phrase file from the stored state; true when its content changed. */
    @JvmStatic
    fun syncCustomPhrases(context: Context): Boolean = synchronized(this) {
        val state = readStored(context)
        val sb = StringBuilder()
        sb.append("# QuickReply custom phrases\n")
        sb.append("# english_enabled: ").append(state.englishEnabled).append('\n')
        sb.append("# symbol_freq_sort: ").append(state.symbolFreqSort).append('\n')
        // The header lines are followed by Rime's "..." marker; only the lines after it are read
        // as entries.
        sb.append("...\n")
        val seen = HashSet<String>()
        fun add(text: String, code: String, weight: Int) {
            if (text.isEmpty() || code.isEmpty()) return
            // With English off, entries whose text is only ASCII letters are left out; mixed text
            // such as "A股" is kept.
            if (!state.englishEnabled && text.all { it in 'a'..'z' || it in 'A'..'Z' }) return
            // The first text and code pair wins, and later duplicates are skipped. Because user
            // words go in first, a user entry keeps weight 100 even if the same pair is imported
            // or built in.
            if (!seen.add(text + '\t' + code)) return
            // Tabs and newlines inside the text become spaces so that one entry stays one line of
            // three columns. The code is written as it is.
            sb.append(text.replace('\t', ' ').replace('\n', ' ')).append('\t').append(code).append('\t').append(weight).append('\n')
        }
        for (p in state.user) add((p as Pair).first.toString(), p.second.toString(), 100)
        for (p in state.imported) {
            val text = (p as Pair).first.toString()
            // Imported entries with a symbol rank get 60 minus the rank, e.g. rank 5 gives 55.
            // Unranked ones get 50, and base words rank below both at 40.
            val rank = (state.symbolRanks[text] as? Number)?.toInt()
            add(text, p.second.toString(), if (rank != null) 60 - rank else 50)
        }
        if (state.enabled) {
            for (p in state.items) add((p as Pair).first.toString(), p.second.toString(), 40)
        }
        for (name in listOf("places", "slang")) {
            if (!isBuiltinEnabled(context, name)) continue
            // A missing or unreadable asset only skips that list, so the rest of the file is still
            // written.
            val lines = try {
                context.assets.open("phrases/$name.tsv").bufferedReader(Charsets.UTF_8).use { it.readLines() }
            } catch (e: java.io.IOException) {
                emptyList()
            }
            for (line in lines) {
                if (line.isEmpty() || line.startsWith("#")) continue
                val parts = line.split('\t')
                // Built-in codes are trimmed and lowercased. Lines with fewer than two
                // tab-separated columns are ignored.
                if (parts.size >= 2) add(parts[0].trim(), parts[1].trim().lowercase(), 30)
            }
        }
        val dir = File(context.filesDir, "rime-user")
        dir.mkdirs()
        val file = File(dir, PHRASE_FILE)
        val content = sb.toString()
        // An unchanged file is left as it is and false is returned, so callers can skip restarting
        // the engine.
        if (file.isFile && file.readText(Charsets.UTF_8) == content) return false
        val tmp = File(dir, "$PHRASE_FILE.tmp")
        // Writing to a sibling temp file and renaming it over the real file keeps readers from
        // seeing a half-written phrase file.
        tmp.writeText(content, Charsets.UTF_8)
        check(tmp.renameTo(file)) { "cannot write $file" }
        true
    }

    private fun readStored(context: Context): ImeState {
        // No stored state yields the default state built from an empty list.
        val raw = context.getSharedPreferences(PREFS, 0).getString(KEY, null) ?: return ImeState(emptyList<Any>())
        // Any malformed part, such as a non-integer rank or a pair array that is not an array,
        // raises JSONException. The whole state then falls back to the default, not a partial
        // parse.
        return try {
            val json = JSONObject(raw)
            val ranks = LinkedHashMap<String, Int>()
            val rankJson = json.optJSONObject("symbolRanks") ?: JSONObject()
            for (key in rankJson.keys()) ranks[key] = rankJson.getInt(key)
            val rankAll = LinkedHashSet<String>()
            val rankAllJson = json.optJSONArray("rankAll") ?: JSONArray()
            for (i in 0 until rankAllJson.length()) rankAll.add(rankAllJson.getString(i))
            // Missing flags default to enabled true, englishEnabled true and symbolFreqSort false.
            ImeState(
                json.optBoolean("enabled", true), readPairs(json.optJSONArray("items")),
                readPairs(json.optJSONArray("imported")), readPairs(json.optJSONArray("user")),
                json.optBoolean("englishEnabled", true), ranks, rankAll, json.optBoolean("symbolFreqSort", false),
            )
        } catch (e: org.json.JSONException) {
            ImeState(emptyList<Any>())
        }
    }

    private fun readPairs(array: JSONArray?): List<Pair> {
        if (array == null) return emptyList()
        val out = ArrayList<Pair>(array.length())
        for (i in 0 until array.length()) {
            // Each pair is stored as a two-element array [text, code], the form toJson writes.
            val item = array.getJSONArray(i)
            out.add(Pair(item.getString(0), item.getString(1)))
        }
        return out
    }

    private fun toJson(state: ImeState): JSONObject {
        // Writes each pair as [first, second], which readPairs reads back with getString.
        fun pairsJson(list: List<*>) = JSONArray().also { a ->
            for (p in list) a.put(JSONArray().put((p as Pair).first).put(p.second))
        }
        val ranks = JSONObject()
        for ((k, v) in state.symbolRanks) ranks.put(k.toString(), (v as Number).toInt())
        return JSONObject()
            .put("enabled", state.enabled)
            .put("items", pairsJson(state.items))
            .put("imported", pairsJson(state.imported))
            .put("user", pairsJson(state.user))
            .put("englishEnabled", state.englishEnabled)
            .put("symbolRanks", ranks)
            .put("rankAll", JSONArray(state.rankAll.map { it.toString() }))
            .put("symbolFreqSort", state.symbolFreqSort)
    }

    // Callers hand in the project's Pair or Kotlin's (text to code); stored as the project's Pair.
    private fun pairs(list: List<*>): List<Pair> = list.map {
        // Both pair types become the project's Pair with string parts. Any other element throws
        // before anything is committed, since the mapping runs ahead of the preferences write.
        when (it) {
            is Pair -> Pair(it.first.toString(), it.second.toString())
            is kotlin.Pair<*, *> -> Pair(it.first.toString(), it.second.toString())
            else -> throw IllegalArgumentException("not a phrase pair: $it")
        }
    }

    private fun ranks(map: Map<*, *>): Map<String, Int> {
        val out = LinkedHashMap<String, Int>()
        // Keys are stringified, and each value must be a Number; anything else fails the cast.
        for ((k, v) in map) out[k.toString()] = (v as Number).toInt()
        return out
    }

    /**
     * Converts the elements to strings in a LinkedHashSet, so the input's iteration order is kept.
     */
    private fun strings(set: Set<*>): Set<String> = set.mapTo(LinkedHashSet()) { it.toString() }
}
