/*
 * Suggests spelling candidates for a French keyboard engine from a native hunspell dictionary plus
 * a sorted word index, grouped lookups and a replacement table. startNative opens the dictionary
 * and loads the tables, and it must run first, since the handle is 0 until then. handleCommand
 * edits the composing text and calls refreshCandidates, which rebuilds the whole candidate list.
 * buildPageState then cuts that list into pages of eight for each published snapshot.
 * destroySession frees the native handle under the same lock as startNative.
 */
package app.dict2

import android.content.Context
import android.util.Log
import app.lexicon.WordList
import app.dict.SpeechHotwordUtilsKt.buildReplacementTable
import app.dict.SpeechHotwordUtilsKt.generateVariants
import app.dict.SpeechHotwordUtilsKt.groupByNormalizedKey
import app.dict.SpeechHotwordUtilsKt.loadPrefixIndex
import com.feelime.ime.nativeengine.NativeSmoke
import quickreply.post.QuickReplyPostProcessor
import java.io.File

/**
 * dictName names the dictionary files and tags every candidate id, and sampleWord must pass the
 * spell check or startup fails.
 */
class FrenchSpellEngine(
    context: Context,
    private val dictName: String,
    private val sampleWord: String,
) : BaseEngine() {
    private val appContext = context.applicationContext
    /**
     * Text typed since the last commit; every command that changes it calls refreshCandidates
     * afterwards.
     */
    private var composing = ""
    /**
     * Ranked and deduplicated, and replaced in full on each refresh; ChooseCommand looks candidate
     * ids up here.
     */
    private var candidates: List<Candidate> = emptyList()
    /**
     * 0 means no dictionary is open: it is set by startNative and reset by destroySession.
     */
    private var hunspellHandle: Long = 0L
    /**
     * Zero-based page of eight candidates, reset to 0 whenever the list is rebuilt.
     */
    private var pageIndex = 0

    /**
     * Searched by lower-bound binary search on lowercased words, so its words must be sorted in
     * lowercase order.
     */
    private var wordList: WordList? = null
    /**
     * Keyed by lowercased text; refreshCandidates looks up both the whole input and the word after
     * an elision head.
     */
    private var extraSuggestions: HashMap<String, List<String>>? = null
    private var frequencyIndex: QuickReplyPostProcessor? = null

    companion object {

        // Guards creation and destruction of native hunspell handles.
        private val lock = Any()

        /**
         * Accented letter to its unaccented base letter.
         */
        @JvmField val accentFolding: Map<Char, Char> = mapOf(
            'é' to 'e', 'è' to 'e', 'ê' to 'e', 'ë' to 'e',
            'à' to 'a', 'â' to 'a',
            'î' to 'i', 'ï' to 'i',
            'ô' to 'o',
            'ù' to 'u', 'û' to 'u',
            'ç' to 'c',
            'É' to 'E', 'È' to 'E', 'Ê' to 'E', 'Ë' to 'E',
            'À' to 'A', 'Â' to 'A',
            'Î' to 'I', 'Ï' to 'I',
            'Ô' to 'O',
            'Ù' to 'U', 'Û' to 'U',
            'Ç' to 'C',
            '\u0451' to '\u0435', '\u0401' to '\u0415',
        )

        /**
         * Accented forms for each ASCII base letter.
         */
        @JvmField val diacriticVariants: Map<Char, CharArray> = mapOf(
            'a' to charArrayOf(),
            'e' to charArrayOf(),
            'i' to charArrayOf('î', 'ï'),
            'o' to charArrayOf('ô'),
            'u' to charArrayOf(),
            'c' to charArrayOf('ç'),
        )
    }

    override fun startNative() {
        // A missing data directory fails with ENGINE_DATA_MISMATCH when the locator reports a
        // mismatch, and with ENGINE_INIT_FAILED otherwise.
        val dataRoot = DictionaryLocator.locateDataDir(appContext, "hunspell")
            ?: throw EngineError(
                if (DictionaryLocator.dataMismatch) EngineStatus.ENGINE_DATA_MISMATCH
                else EngineStatus.ENGINE_INIT_FAILED,
            )
        val hunspellDir = File(dataRoot, "hunspell")
        synchronized(lock) {
            val dic = File(hunspellDir, dictName + "")
            val aff = File(hunspellDir, dictName + "")
            hunspellHandle = NativeSmoke.hunspellCreate(dic.path, aff.path)
            // A zero handle is how the native create call reports failure.
            if (hunspellHandle == 0L) {
                throw EngineError(EngineStatus.ENGINE_INIT_FAILED)
            }
            // The dictionary must recognise the known sample word.
            if (NativeSmoke.hunspellSpell(hunspellHandle, sampleWord) != 1) {
                throw EngineError(EngineStatus.ENGINE_INIT_FAILED)
            }

            // The index and the grouped map are loaded only after the dictionary passes the
            // sample-word check.
            val index = loadPrefixIndex(File(hunspellDir, "$dictName.prefix.txt"))
            wordList = index
            extraSuggestions = groupByNormalizedKey(index.words) as HashMap<String, List<String>>

            if (dictName.startsWith("")) {
                frequencyIndex = buildReplacementTable(wordList?.words ?: emptyList<String>())
            }
        }
    }

    /**
     * Successful commands report through publish and return EmptyResponse. A bad candidate id or a
     * revision mismatch returns errorResponse, and a stale action returns RejectedResult, without
     * publishing or changing state.
     */
    override fun handleCommand(
        request: EngineRequest,
        publish: (EngineEvent) -> Unit,
    ): EngineResponse {
        val cmd = request.command
        val rev = EngineState.READY

        when (cmd) {
            is KeyEvent2 -> {
                // Appends one code point, which takes two chars when it lies outside the basic
                // plane.
                composing += String(intArrayOf(cmd.unicodeScalar), 0, 1)
                refreshCandidates()
                publish(respond(rev, buildPageState(null)))
            }
            is ResetEvent -> {
                // ResetEvent commits the text with a trailing space, while CommitComposing below
                // commits it without one.
                val commit = composing + ' '
                composing = ""
                refreshCandidates()
                publish(respond(rev, buildPageState(commit)))
            }
            is CommitComposing -> {
                val commit = composing
                composing = ""
                refreshCandidates()
                publish(respond(rev, buildPageState(commit)))
            }
            is BackspaceCommand -> {
                // Backspace on empty text changes nothing and publishes an EMPTY_COMPOSING
                // failure.
                if (composing.isEmpty()) {
                    publish(respond(rev, buildPageState(null), false, EngineStatus.EMPTY_COMPOSING))
                } else {
                    // Removes a whole code point: for "ab" followed by an emoji, the length is 4,
                    // charCount is 2, so end is 2.
                    val end = composing.length - Character.charCount(composing.codePointBefore(composing.length))
                    val s = composing.substring(0, end)
                    composing = s
                    refreshCandidates()
                    publish(respond(rev, buildPageState(null)))
                }
            }
            is ChooseCommand -> {
                // The id lookup happens before the revision check, so an unknown id fails even
                // when the revision matches.
                val chosen = candidates.find { c -> c.id == cmd.candidateId } ?: return errorResponse()
                if (cmd.expectedRevision != revision) return errorResponse()
                val commit = chosen.text + ' '
                composing = ""
                refreshCandidates()
                publish(respond(rev, buildPageState(commit)))
            }
            is PageNext -> {
                if (cmd.expectedRevision != revision) return errorResponse()
                // Index of the last page, e.g. 17 candidates give 16 / 8 = 2, and an empty list
                // gives page 0.
                val lastPage = maxOf(0, candidates.size - 1) / 8
                if (pageIndex >= lastPage) {
                    publish(respond(rev, buildPageState(null), false, EngineStatus.PAGE_BOUNDARY))
                } else {
                    pageIndex++
                    publish(respond(rev, buildPageState(null)))
                }
            }
            is PagePrevious -> {
                if (cmd.expectedRevision != revision) return errorResponse()
                if (pageIndex == 0) {
                    publish(respond(rev, buildPageState(null), false, EngineStatus.PAGE_BOUNDARY))
                } else {
                    pageIndex--
                    publish(respond(rev, buildPageState(null)))
                }
            }
            is ResetInput -> {
                composing = ""
                refreshCandidates()
                publish(respond(rev, buildPageState(null)))
            }
            is ClearEvent,
            is DeleteCandidate,
            is MovePreeditCursor,
            is SetT9Reading,
            -> {
                // Not handled by this engine.
            }
            ActionNoop.INSTANCE ->
                acknowledge(publish)
            // A stale action is rejected without publishing anything.
            ActionStale.INSTANCE ->
                return RejectedResult(EngineStatus.STALE_STAMP)
        }
        return EmptyResponse.INSTANCE
    }

    /**
     * Running this twice is harmless, since the handle is zeroed and the check skips a second
     * destroy.
     */
    override fun destroySession() {
        synchronized(lock) {
            if (hunspellHandle != 0L) NativeSmoke.hunspellDestroy(hunspellHandle)
            hunspellHandle = 0L
        }
    }

    /**
     * Final order: the input itself if it spells correctly, then grouped words, then spelling
     * variants, elided forms, hunspell suggestions, prefix hits and replacements. This comes from
     * prepending at index 0 in reverse order; distinct at the end keeps only the first copy of
     * each word.
     */
    fun refreshCandidates() {
        pageIndex = 0
        val input = composing
        if (input.isEmpty()) {
            candidates = emptyList()
            return
        }

        // Blank native suggestions are dropped.
        val list = NativeSmoke.hunspellSuggest(hunspellHandle, input)
            .asSequence().filter(String::isNotBlank)
            .toMutableList()

        // Up to 24 index words starting with the input (case-insensitive).
        val wl = wordList
        val prefixHits = if (wl != null) {
            val key = input.lowercase()
            val words = wl.words
            var low = 0
            var high = words.size
            // Lower bound: low ends at the first word whose lowercase is not less than the key,
            // e.g. [able, bas, bateau, bord] with key "ba" gives low 1.
            while (low < high) {
                val mid = (low + high) ushr 1
                if (words[mid].lowercase() < key) {
                    low = mid + 1
                } else {
                    high = mid
                }
            }
            val hits = ArrayList<String>(minOf(24, words.size - low))
            while (low < words.size && hits.size < 24) {
                val word = words[low++]
                // Matching words sit together in sorted order, so the scan stops at the first word
                // that does not match.
                if (!word.startsWith(input, ignoreCase = true)) break
                hits.add(word)
            }
            hits
        } else {
            null
        }
        list.addAll(prefixHits ?: emptyList())

        if (dictName.startsWith("")) {
            val table = frequencyIndex
            if (table != null) {
                var matches: List<String> = emptyList()
                val key = input.lowercase()
                if (key.isNotEmpty()) {
                    // primary and secondary are parallel arrays, and the value for primary[i] is
                    // secondary[i].
                    val words = table.primary as Array<String>
                    var low = 0
                    var high = words.size
                    while (low < high) {
                        val mid = (low + high) ushr 1
                        if (words[mid] < key) {
                            low = mid + 1
                        } else {
                            high = mid
                        }
                    }
                    // Keep the 8 shortest replacements, equal lengths in alphabetical order.
                    val best = ArrayList<String>(minOf(8, 16))
                    var i = low
                    while (i < words.size && words[i].startsWith(key)) {
                        val value = (table.secondary as Array<String>)[i]
                        var at = best.size
                        // Insertion step: walks back past longer entries and past equal-length
                        // entries that sort after the value. With [ou, les] and "aux", "les" is
                        // passed and "ou" stops the walk, giving [ou, aux, les].
                        while (at > 0) {
                            val prev = best[at - 1]
                            if (prev.length <= value.length && (prev.length != value.length || prev <= value)) break
                            at--
                        }
                        if (at < 8) {
                            best.add(at, value)
                            // Keeps the list at eight entries by dropping the longest one.
                            if (best.size > 8) best.removeAt(best.size - 1)
                        }
                        i++
                    }
                    matches = best
                }
                list.addAll(matches)
            }
        }

        // Elided forms: split the input into a head and the word that follows the apostrophe.
        if (dictName.startsWith("")) {
            val elisionScores = LinkedHashMap<String, Int>()
            val word = input
            val splits = ArrayList<Pair<String, String>>(3)
            // "jusqu" is split off only when at least one letter follows it.
            if (word.length >= 6 && word.startsWith("jusqu")) {
                splits.add("jusqu" to word.substring(5))
            }
            if (word.length >= 3 && word.startsWith("")) {
                splits.add("" to word.substring(2))
            }
            if (word.length >= 3 && "".contains(word[0])) {
                splits.add(word[0].toString() to word.substring(1))
            }
            for ((head, rest) in splits) {
                // The rest after "jusqu" may be a single letter, while other heads need at least
                // two.
                val minLength = if (head == "jusqu") 1 else 2
                if (rest.length < minLength) continue
                if (!"".contains(rest[0].toString().lowercase())) continue

                val groups = extraSuggestions ?: emptyMap()
                val forms = ArrayList<String>()
                // Forms are the rest itself if it spells, then its grouped words, then
                // spelling-checked variants. Only the variant loop stops at four forms.
                if (NativeSmoke.hunspellSpell(hunspellHandle, rest) == 1) {
                    forms.add(rest)
                }
                val grouped = groups[rest.lowercase()]
                if (grouped != null) {
                    for (form in grouped) {
                        if (!forms.contains(form)) forms.add(form)
                    }
                }
                for (variant in (generateVariants(rest.lowercase()) as List<String>)) {
                    if (forms.size >= 4) break
                    if (!forms.contains(variant)) {
                        if (NativeSmoke.hunspellSpell(hunspellHandle, variant) == 1) {
                            forms.add(variant)
                        }
                    }
                }
                for (form in forms) {
                    if (!"".contains(form[0].toString().lowercase())) continue
                    val elided = head + "'" + form
                    if (elisionScores.containsKey(elided)) continue
                    // Whole elided word known: best score; head and word only known apart: +100.
                    if (NativeSmoke.hunspellSpell(hunspellHandle, elided) == 1) {
                        elisionScores[elided] = form.count { "".contains(it) }
                        continue
                    }
                    val elidedHead = head + "'"
                    if (NativeSmoke.hunspellSpell(hunspellHandle, elidedHead) == 1 &&
                        NativeSmoke.hunspellSpell(hunspellHandle, form) == 1
                    ) {
                        elisionScores[elided] = 100 + form.count { "".contains(it) }
                    }
                }
            }
            val ranked = elisionScores.entries
                .sortedWith(compareBy<Map.Entry<String, Int>>({ it.value }, { it.key }))
            list.addAll(0, ranked.map { it.key })
        }

        extraSuggestions?.let { extras ->
            list.addAll(0, extras[input.lowercase()] ?: return@let)
        }

        // Up to 4 spelling variants not yet listed, placed after the grouped suggestions.
        if (dictName.startsWith("")) {
            // Variants already in the list are skipped, so they are not counted toward the limit
            // of four.
            val seen = list.toHashSet()
            val variants = ArrayList<String>(4)
            var tried = 0
            for (variant in (generateVariants(input.lowercase()) as List<String>)) {
                tried++
                if (seen.contains(variant) || NativeSmoke.hunspellSpell(hunspellHandle, variant) != 1) {
                    continue
                }
                variants.add(variant)
                if (variants.size == 4) break
            }
            Log.d("QuickReplyFr", "variants forms=" + tried + " out=" + variants.size)
            if (variants.isNotEmpty()) {
                // pos is the number of grouped words just prepended, so the variants land right
                // after them and before the elided forms.
                val pos = extraSuggestions?.get(input.lowercase())?.size ?: 0
                list.addAll(pos, variants)
            }
        }

        if (NativeSmoke.hunspellSpell(hunspellHandle, input) == 1) {
            // The input keeps its typed case and goes first when hunspell accepts it.
            list.add(0, input)
        }
        // Rank is the position in the deduplicated list, so each id encodes the final order.
        candidates = list.distinct().mapIndexed { rank, wd ->
            Candidate(CandidateIds.makeId(0, rank, "hunspell-$dictName", wd), wd)
        }
    }

    // Snapshot of the current page of 8 candidates.
    fun buildPageState(commit: String?): EngineSnapshot {
        // E.g. 19 candidates on page 2 drop 16 and take 3; hasPrev is true and hasNext is false,
        // since 19 is not above 24.
        val page = candidates.drop(pageIndex * 8).take(8)
        return EngineSnapshot(
            composing,
            composing,
            page,
            pageIndex > 0,
            candidates.size > (pageIndex + 1) * 8,
            commit, -1, -1,
        )
    }
}
