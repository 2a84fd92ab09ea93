/*
 * Converts a tab-separated word list into a ConvertResult of unique word and code pairs plus
 * optional ranks and syllable splits. Lines are read in one pass. Before the first data line,
 * header lines may declare column names either inline or as a list, and whether "rank" is among
 * them decides if the third column is read. Each data line is validated, checked against
 * exclusions and the soft limit, then recorded, and counts of refused and over-limit lines travel
 * back with the results.
 */
package app.dict2;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WordListParser {
    public static final t0.g_2 EMPTY = new t0.g_2("");

    // Bit 2 of options replaces the exclusions with the empty default, bit 4 caps the entries at 5000.
    public static ConvertResult parse(BufferedReader reader, Set exclusions, int options) throws IOException {
        Set exclSet = (options & 2) != 0 ? Y.y_2.b : exclusions;
        int softLimit = (options & 4) != 0 ? 5000 : Integer.MAX_VALUE;

        // Insertion-ordered set of accepted pairs; re-adding a pair keeps its first position, so
        // duplicates are neither counted nor reordered.
        LinkedHashMap<app.result.Pair, app.result.Unit> seen = new LinkedHashMap<>();
        // Ranks are keyed by word alone, so two codes for the same word share one rank and the
        // later line wins.
        java.util.Map<String, Integer> ranks = new LinkedHashMap<>();
        java.util.Map<app.result.Pair, List<String>> pairSyllables = new LinkedHashMap<>();
        java.util.List<String> headerColumns = new ArrayList<>();
        boolean sawKnownHeader = false;
        int skipped = 0;
        int skippedSoftLimit = 0;
        boolean inColumnsList = false;
        boolean readingHeader = true;

        BufferedReader closeTarget = new BufferedReader(reader);
        try {
            Iterator iterator = ((s0.a_2) Y.b.F(closeTarget)).iterator();
            while (iterator.hasNext()) {
                String line = t0.j_2.R0((String) iterator.next()).toString();
                // Inside a column list, blank and comment lines are not skipped here; they reach
                // the header branch, where they are ignored without ending the list.
                if (line.length() == 0 && !inColumnsList) continue;
                if (t0.r_2.i0(line, false, "#") && !inColumnsList) continue;

                if (t0.j_2.l0(line, '\t')) {
                    // A data line ends the header and any open column list.
                    readingHeader = false;
                    inColumnsList = false;
                    List<String> parts = t0.j_2.G0(line, new char[]{});
                    // Lines with fewer than two parts count as skipped.
                    if (parts.size() < 2) {
                        skipped++;
                        continue;
                    }

                    String word = t0.j_2.P0(parts.get(0)).toString();
                    String codePart = t0.j_2.P0(parts.get(1)).toString().toLowerCase(Locale.ROOT);
                    m0.g_2.d(codePart, "toLowerCase(...)");
                    String code = t0.r_2.g0(codePart, " ", "");

                    // Words must be 1 to 32 chars and the code must pass the EMPTY check; a
                    // one-char word also needs a non-empty code.
                    if (word.length() == 0 || word.length() > 32 || !EMPTY.d(code)) {
                        skipped++;
                        continue;
                    }
                    if (word.length() == 1 && code.length() == 0) {
                        skipped++;
                        continue;
                    }

                    app.result.Pair key = new app.result.Pair(word, code);
                    // Excluded pairs are dropped without raising either counter.
                    if (exclSet.contains(key)) continue;

                    // Checked before insertion, so with bit 4 set the 5001st distinct pair and
                    // every pair after it, duplicates included, go to skippedSoftLimit.
                    if (seen.size() >= softLimit) {
                        skippedSoftLimit++;
                        continue;
                    }

                    seen.put(key, app.result.Unit.INSTANCE);
                    // Syllables come from codePart rather than code, and are kept only when more
                    // than one non-empty piece remains.
                    if (t0.j_2.l0(codePart, ' ')) {
                        List<String> syllParts = t0.j_2.G0(codePart, new char[]{});
                        ArrayList<String> syllFiltered = new ArrayList<>();
                        for (Object o : syllParts) {
                            String s = (String) o;
                            if (s.length() > 0) syllFiltered.add(s);
                        }
                        java.util.List<String> syllables = syllFiltered;
                        if (syllables.size() > 1) {
                            pairSyllables.put(key, syllables);
                        }
                    }

                    // Before any known header the third column is always tried; after one, only
                    // when the header lists "rank".
                    if (parts.size() >= 3 && (!sawKnownHeader || headerColumns.contains("rank"))) {
                        String rankToken = t0.j_2.P0(parts.get(2)).toString();
                        Number rankNum = t0.q_2.a0(rankToken);
                        if (rankNum != null) {
                            int rankVal = rankNum.intValue();
                            // Ranks below 1 or unparsable are ignored and larger ones are capped,
                            // so 12 is stored as 9 and 0 is dropped.
                            if (rankVal >= 1) {
                                if (rankVal > 9) rankVal = 9;
                                ranks.put(word, rankVal);
                            }
                        }
                    }
                } else {
                    String trimmed = t0.j_2.P0(line).toString();
                    // A "..." line closes the header for good, so later column declarations are
                    // ignored.
                    if (m0.g_2.a(trimmed, "...")) {
                        inColumnsList = false;
                        readingHeader = false;
                        continue;
                    }
                    // Header lines count only while readingHeader is true, and inside a column
                    // list only non-blank, non-comment lines are processed.
                    if ((!inColumnsList || trimmed.length() != 0 && !t0.r_2.i0(trimmed, false, "#")) && readingHeader) {
                        if (!inColumnsList) {
                            // A bare "columns:" opens a list whose names follow on later lines.
                            if (m0.g_2.a(trimmed, "columns:")) {
                                inColumnsList = true;
                                continue;
                            }
                            if (!t0.r_2.i0(trimmed, false, "columns:")) continue;

                            String arrayStr = t0.j_2.P0(t0.j_2.C0(trimmed, "columns:")).toString();
                            Pattern p = Pattern.compile("");
                            m0.g_2.d(p, "compile(...)");
                            m0.g_2.e(arrayStr, "input");
                            String cleaned = p.matcher(arrayStr).replaceAll("");
                            m0.g_2.d(cleaned, "replaceAll(...)");
                            arrayStr = t0.j_2.P0(cleaned).toString();
                            // The inline form needs a bracketed value; otherwise the line is
                            // ignored and the header stays unknown.
                            if (!t0.r_2.i0(arrayStr, false, "[") || !t0.r_2.c0(arrayStr, "]")) continue;

                            List<String> items = t0.j_2.G0(t0.j_2.E0(arrayStr), new char[]{','});
                            ArrayList<String> mapped = new ArrayList<>(Y.o_2.c0(items, 10));
                            for (String item : items) {
                                String inner = t0.j_2.P0(item).toString();
                                inner = t0.j_2.Q0(inner, '"');
                                inner = t0.j_2.Q0(inner, '\'');
                                mapped.add(inner);
                            }
                            ArrayList<String> nonEmpty = new ArrayList<>();
                            for (String c : mapped) {
                                if (c.length() > 0) nonEmpty.add(c);
                            }
                            // A list whose items are all empty after quote stripping adds nothing
                            // and does not mark the header as known.
                            if (nonEmpty.isEmpty()) continue;
                            headerColumns.addAll(nonEmpty);
                        } else {
                            Pattern colPattern = Pattern.compile("");
                            m0.g_2.d(colPattern, "compile(...)");
                            m0.g_2.e(trimmed, "input");
                            Matcher colMatcher = colPattern.matcher(trimmed);
                            m0.g_2.d(colMatcher, "matcher(...)");
                            t0.d_2 colGroups = X.f.d(colMatcher, 0, trimmed);
                            // A list line that does not match ends the column list without adding
                            // a name.
                            if (colGroups == null) {
                                inColumnsList = false;
                                continue;
                            }

                            String name = (String) ((t0.c_2) colGroups.a()).get(1);
                            name = t0.j_2.P0(name).toString();
                            name = t0.j_2.Q0(name, '"');
                            name = t0.j_2.Q0(name, '\'');
                            if (name.length() <= 0) continue;
                            headerColumns.add(name);
                        }
                        // Reached only after at least one name was added, so sawKnownHeader
                        // implies headerColumns is not empty.
                        sawKnownHeader = true;
                    }
                }
            }
        } catch (Throwable t) {
            // On failure the throwable is rethrown after being passed with the reader to the
            // closing helper; the close below runs only on normal completion.
            try {
                throw t;
            } finally {
                Y.b.k(closeTarget, t);
            }
        }
        closeTarget.close();

        java.util.Set<app.result.Pair> keys = seen.keySet();
        m0.g_2.d(keys, "<get-keys>(...)");
        java.util.List<app.result.Pair> baseResults = Y.m_2.A0(keys);
        // True only when a header was recognised and named a rank column.
        boolean usedLegacyTsvMode = sawKnownHeader && headerColumns.contains("rank");

        return new ConvertResult(baseResults, ranks, usedLegacyTsvMode, skipped, skippedSoftLimit, pairSyllables);
    }
}
