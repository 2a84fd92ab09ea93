/*
 * Reads romaji typed into a composition as kana and answers each command of the open stamp by
 * publishing a snapshot through respond. Apart from startNative and destroySession, which only
 * clear it, romaji changes only in handleCommand. Each branch that edits or commits romaji then
 * calls snapshot, which rebuilds the candidate list from romaji and stores it in candidates, so a
 * ChooseCommand can only match an id from the last published snapshot. toKana serves both the
 * preedit, with finish false so a trailing n stays as typed, and every commit, with finish true.
 */
package app.dict2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The Japanese mode: romaji typed in the composition is read as kana. The candidates are the
 * hiragana, the katakana and the romaji as typed; space or enter commits the hiragana.
 */
public final class BasicEngine extends BaseEngine {
    /**
     * Maps romaji syllables of one to three characters to kana; toKana looks keys up longest
     * first, so "kya" gives きゃ rather than splitting at "ki".
     */
    private static final Map<String, String> KANA = new HashMap<>();

    static {
        String[] table = {
            "a", "あ", "i", "い", "u", "う", "e", "え", "o", "お",
            "ka", "か", "ki", "き", "ku", "く", "ke", "け", "ko", "こ",
            "sa", "さ", "shi", "し", "si", "し", "su", "す", "se", "せ", "so", "そ",
            "ta", "た", "chi", "ち", "ti", "ち", "tsu", "つ", "tu", "つ", "te", "て", "to", "と",
            "na", "な", "ni", "に", "nu", "ぬ", "ne", "ね", "no", "の",
            "ha", "は", "hi", "ひ", "fu", "ふ", "hu", "ふ", "he", "へ", "ho", "ほ",
            "ma", "ま", "mi", "み", "mu", "む", "me", "め", "mo", "も",
            "ya", "や", "yu", "ゆ", "yo", "よ",
            "ra", "ら", "ri", "り", "ru", "る", "re", "れ", "ro", "ろ",
            "wa", "わ", "wo", "を", "nn", "ん", "n'", "ん",
            "ga", "が", "gi", "ぎ", "gu", "ぐ", "ge", "げ", "go", "ご",
            "za", "ざ", "ji", "じ", "zi", "じ", "zu", "ず", "ze", "ぜ", "zo", "ぞ",
            "da", "だ", "di", "ぢ", "du", "づ", "de", "で", "do", "ど",
            "ba", "ば", "bi", "び", "bu", "ぶ", "be", "べ", "bo", "ぼ",
            "pa", "ぱ", "pi", "ぴ", "pu", "ぷ", "pe", "ぺ", "po", "ぽ",
            "kya", "きゃ", "kyu", "きゅ", "kyo", "きょ", "sha", "しゃ", "shu", "しゅ", "sho", "しょ",
            "cha", "ちゃ", "chu", "ちゅ", "cho", "ちょ", "nya", "にゃ", "nyu", "にゅ", "nyo", "にょ",
            "hya", "ひゃ", "hyu", "ひゅ", "hyo", "ひょ", "mya", "みゃ", "myu", "みゅ", "myo", "みょ",
            "rya", "りゃ", "ryu", "りゅ", "ryo", "りょ", "gya", "ぎゃ", "gyu", "ぎゅ", "gyo", "ぎょ",
            "ja", "じゃ", "ju", "じゅ", "jo", "じょ", "bya", "びゃ", "byu", "びゅ", "byo", "びょ",
            "pya", "ぴゃ", "pyu", "ぴゅ", "pyo", "ぴょ",
            "xa", "ぁ", "xi", "ぃ", "xu", "ぅ", "xe", "ぇ", "xo", "ぉ", "xtu", "っ", "-", "ー",
        };
        // The table holds key and value pairs side by side, so the step is two: table[i] is the
        // romaji and table[i + 1] its kana.
        for (int i = 0; i < table.length; i += 2) {
            KANA.put(table[i], table[i + 1]);
        }
    }

    public final Context appContext;
    /**
     * The uncommitted letters, lowercased on entry; emptied by every commit, by ResetInput and by
     * a successful choice.
     */
    public String romaji = "";
    /**
     * Candidates of the last snapshot; ChooseCommand searches only this list, and each snapshot
     * replaces it, empty when romaji is empty.
     */
    public List<Candidate> candidates = new ArrayList<>();

    public BasicEngine(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void startNative() {
        // Nothing here can throw, so the open in BaseEngine always goes on to READY.
        this.romaji = "";
        this.candidates = new ArrayList<>();
    }

    @Override
    public final void destroySession() {
        this.romaji = "";
        this.candidates = new ArrayList<>();
    }

    @Override
    public final EngineResponse handleCommand(EngineRequest request, Function1<? super EngineEvent, Unit> publish) {
        Command command = request.command;
        if (command instanceof KeyEvent2) {
            int scalar = ((KeyEvent2) command).unicodeScalar;
            // A scalar above 0xFFFF becomes 0, which fails every test below, so such a key falls
            // through to the commit branch with its full code point.
            char c = scalar <= 0xFFFF ? Character.toLowerCase((char) scalar) : 0;
            // An apostrophe is kept only after n, so "n'" reads as ん; any other apostrophe ends
            // the composition as a mark.
            if ((c >= 'a' && c <= 'z') || c == '-' || (c == '\'' && this.romaji.endsWith("n"))) {
                this.romaji += c;
                publish.invoke(respond(EngineState.READY, snapshot(null)));
            } else {
                // Character.toChars throws for an invalid code point; BaseEngine catches that and
                // emits ERROR. Example: romaji "ka" and '.' commit "か。"; with empty romaji only
                // the mark is committed.
                String mark = scalar == '.' ? "。" : scalar == ',' ? "、" : new String(Character.toChars(scalar));
                String commit = toKana(this.romaji, true) + mark;
                this.romaji = "";
                publish.invoke(respond(EngineState.READY, snapshot(commit)));
            }
        } else if (command instanceof ResetEvent) {
            // With nothing composed a space is committed; otherwise only the finished kana, with
            // no space after it.
            String commit = this.romaji.isEmpty() ? " " : toKana(this.romaji, true);
            this.romaji = "";
            publish.invoke(respond(EngineState.READY, snapshot(commit)));
        } else if (command instanceof CommitComposing) {
            // An empty composition commits nothing, yet a snapshot is still published.
            String commit = this.romaji.isEmpty() ? null : toKana(this.romaji, true);
            this.romaji = "";
            publish.invoke(respond(EngineState.READY, snapshot(commit)));
        } else if (command instanceof BackspaceCommand) {
            if (this.romaji.isEmpty()) {
                // consumed false with EMPTY_COMPOSING leaves the key untaken.
                publish.invoke(respond(EngineState.READY, snapshot(null), false, EngineStatus.EMPTY_COMPOSING));
            } else {
                this.romaji = this.romaji.substring(0, this.romaji.length() - 1);
                publish.invoke(respond(EngineState.READY, snapshot(null)));
            }
        } else if (command instanceof ChooseCommand) {
            ChooseCommand choose = (ChooseCommand) command;
            // Any event since the client's snapshot, even an acknowledge, raises revision and
            // makes this choice invalid.
            if (choose.expectedRevision != this.revision) {
                return errorResponse();
            }
            for (Candidate candidate : this.candidates) {
                if (candidate.id.equals(choose.candidateId)) {
                    this.romaji = "";
                    publish.invoke(respond(EngineState.READY, snapshot(candidate.text)));
                    return EmptyResponse.INSTANCE;
                }
            }
            return errorResponse();
        } else if (command instanceof PageNext || command instanceof PagePrevious) {
            // The candidates are never split into pages, so either direction only reports
            // PAGE_BOUNDARY without taking the key.
            long expected = command instanceof PageNext ? ((PageNext) command).expectedRevision : ((PagePrevious) command).expectedRevision;
            if (expected != this.revision) {
                return errorResponse();
            }
            publish.invoke(respond(EngineState.READY, snapshot(null), false, EngineStatus.PAGE_BOUNDARY));
        } else if (command instanceof ResetInput) {
            this.romaji = "";
            publish.invoke(respond(EngineState.READY, snapshot(null)));
        } else if (command instanceof ClearEvent || command instanceof DeleteCandidate) {
            return new RejectedResult(EngineStatus.NOT_DELETABLE);
        } else if (command instanceof MovePreeditCursor || command instanceof SetT9Reading) {
            return new RejectedResult(EngineStatus.INVALID_COMMAND);
        } else if (command instanceof ActionNoop) {
            acknowledge(publish);
        } else {
            return new RejectedResult(EngineStatus.STALE_STAMP);
        }
        return EmptyResponse.INSTANCE;
    }

    /** The composition as kana with its candidates; the commit, if any, ends it. */
    public final EngineSnapshot snapshot(String commit) {
        List<Candidate> list = new ArrayList<>();
        // finish false keeps a final n as "n", since the next letter may make it な or にゃ.
        String kana = toKana(this.romaji, false);
        if (!this.romaji.isEmpty()) {
            String hiragana = toKana(this.romaji, true);
            // Duplicates are dropped and ids use the list size, so indices stay contiguous.
            // Example: "-" gives ー for both hiragana and katakana, leaving two candidates, ー and
            // "-".
            String[] texts = {hiragana, toKatakana(hiragana), this.romaji};
            for (String text : texts) {
                boolean seen = false;
                for (Candidate c : list) {
                    seen |= c.text.equals(text);
                }
                if (!seen) {
                    list.add(new Candidate(CandidateIds.makeId(0, list.size(), "basic", text), text));
                }
            }
        }
        this.candidates = list;
        return new EngineSnapshot(kana, this.romaji, list, false, false, commit, -1, -1);
    }

    /** Romaji to hiragana; a doubled consonant gives a small tsu, a final n waits unless finishing. */
    public static String toKana(String romaji, boolean finish) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        int n = romaji.length();
        while (i < n) {
            char c = romaji.charAt(i);
            // A doubled consonant other than n gives a small tsu and moves on one, so the second
            // letter starts the syllable: "kka" gives っか.
            if (i + 1 < n && c == romaji.charAt(i + 1) && c != 'n' && "aiueo-'".indexOf(c) < 0) {
                out.append('っ');
                i++;
                continue;
            }
            if (c == 'n' && i + 1 < n && romaji.charAt(i + 1) == 'n') {
                // "nn" is one n sound unless the second n starts the next syllable (konnichi).
                out.append('ん');
                // Example "konnichi": at the first n the next but one is i, so only one n is used
                // and "ni" gives に, yielding こんにち; a final "nn" uses both.
                i += i + 2 < n && "aiueoy".indexOf(romaji.charAt(i + 2)) >= 0 ? 1 : 2;
                continue;
            }
            String kana = null;
            int len = 3;
            for (; len >= 1; len--) {
                if (i + len <= n) {
                    kana = KANA.get(romaji.substring(i, i + len));
                    if (kana != null) {
                        break;
                    }
                }
            }
            if (kana != null) {
                out.append(kana);
                i += len;
            } else if (c == 'n' && (i + 1 < n ? "aiueoy".indexOf(romaji.charAt(i + 1)) < 0 : finish)) {
                out.append('ん');
                i++;
            } else {
                // Letters that start no syllable stay as typed, so a lone "k" shows in the preedit
                // until completed.
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    public static String toKatakana(String hiragana) {
        StringBuilder sb = new StringBuilder(hiragana.length());
        for (int i = 0; i < hiragana.length(); i++) {
            char c = hiragana.charAt(i);
            // Hiragana ぁ through ゖ and katakana ァ through ヶ are the same distance apart, 0x60; ー
            // and romaji letters pass unchanged.
            sb.append(c >= 'ぁ' && c <= 'ゖ' ? (char) (c + 0x60) : c);
        }
        return sb.toString();
    }
}
