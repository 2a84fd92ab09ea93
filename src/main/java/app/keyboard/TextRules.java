package app.keyboard;

import java.util.List;

import t0.g_2;

/**
 * The patterns QuickReplyPostProcessor tidies recognised speech with: collapsing whitespace,
 * joining split contractions ("don ' t", "do n't"), the literals whose spacing the punctuation model
 * must not change, and the end-of-sentence checks.
 */
public final class TextRules {
    public static final g_2 whitespace = new g_2("\\s+");
    /** "it ' s" becomes "it's" (TextLambda 5 joins group 1 and 2 with an apostrophe). */
    public static final g_2 cjkPunctuation = new g_2("([A-Za-z]+)\\s*['\u2019]\\s*([A-Za-z]+)");
    /** "do n't" becomes "don't", "wo n't" becomes "won't" (TextLambda 6). */
    public static final g_2 digitSpacing = new g_2("\\b([A-Za-z]+)\\s+n['\u2019]t\\b");
    /** Applied in order after the two joins. */
    public static final List replacements = List.of(
            new app.result.Pair(new g_2("\\s+([,.!?;:])"), "$1"),
            new app.result.Pair(new g_2("([,.!?;:])(?=[A-Za-z])"), "$1 "));
    /** A literal with its neighbours in the input, such as "3.5", "a@b" or "10:30". */
    public static final g_2 spacedLiteral = new g_2("([0-9A-Za-z])([.:/@_%+\\-])([0-9A-Za-z])");
    public static final g_2 endsWithPunctuation = new g_2("[.!?\u3002\uff01\uff1f,\uff0c;\uff1b:\uff1a\u2026]$");
    public static final g_2 englishQuestion = new g_2("^(what|why|how|when|where|who|whom|whose|which|is|are|am|was|were|do|does|did|can|could|would|will|shall|should|may|might|have|has)\\b");
}
