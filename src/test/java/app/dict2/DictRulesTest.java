/*
 * Checks three input rules: hotword line parsing, number formatting of recognized speech, and
 * refusal of a malformed base dictionary. Hotword tests go through the rejected helper, which
 * returns the parser's error message so assertions can check which line it names. The number test
 * keeps one post-processor and turns the preference on between two calls. The second call then
 * formats differently, so the flag is read when formatAsr runs, not when the processor is built.
 */
package app.dict2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.dict.SpeechHotwordUtilsKt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quickreply.post.QuickReplyPostProcessor;

@RunWith(RobolectricTestRunner.class)
public class DictRulesTest {

    /**
     * Returns the IllegalArgumentException message. Any other exception propagates, and lines that
     * parse fail the test.
     */
    static String rejected(String... lines) {
        try {
            SpeechHotwordUtilsKt.parseHotwordLines(Arrays.asList(lines));
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
        fail("accepted " + Arrays.toString(lines));
        // Unreachable, since fail throws an AssertionError; it is here only so the method
        // compiles.
        return null;
    }

    /** Hotword lines: one colon at most, no separators, blank lines skipped, each line numbered in its error. */
    @Test
    public void hotwordLineRules() {
        // The first line is valid, so the error comes from the two-colon second line, and the
        // message starts with its 1-based number.
        assertTrue(rejected("北京", "a:b:c").startsWith("2 行"));
        assertTrue(rejected("上海#1").contains("分隔符"));
        assertTrue(rejected("x<y").startsWith("1 行"));
        // The empty middle line is skipped rather than counted, so three lines give two hotwords.
        assertEquals(2, SpeechHotwordUtilsKt.parseHotwordLines(Arrays.asList("北京", "", "hello")).size());
    }

    @Test
    public void moreThanFiftyHotwordsRejected() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 51; i++) {
            // Two suffix letters from i % 26 and i / 26 keep all 51 words distinct (i = 0 gives
            // "wordaa", i = 27 gives "wordbb"), so only the count can cause the rejection.
            lines.add("word" + (char) ('a' + i % 26) + (char) ('a' + i / 26));
        }
        try {
            SpeechHotwordUtilsKt.parseHotwordLines(lines);
            fail("51 hotwords accepted");
        } catch (IllegalArgumentException e) {
            // the limit is 50 lines
        }
    }

    /** Recognized text with the number flag: numerals in dates, amounts and decimals become digits, words keep theirs. */
    @Test
    public void asrNumbersFormatted() {
        Context context = RuntimeEnvironment.getApplication();
        QuickReplyPostProcessor post = new QuickReplyPostProcessor(context, null);
        // With the preference unset, the text comes back unchanged.
        assertEquals("一百二十三个人", post.formatAsr("一百二十三个人"));
        // commit() writes synchronously, so the very next formatAsr call already sees the flag.
        context.getSharedPreferences("quickreply_asr", 0).edit().putBoolean("asr_number_itn", true).commit();
        assertEquals("123个人", post.formatAsr("一百二十三个人"));
        assertEquals("3.5", post.formatAsr("三点五"));
        assertEquals("0.5", post.formatAsr("零点五"));
        assertEquals("2005年3月5号", post.formatAsr("两千零五年三月五号"));
        assertEquals("9点15分", post.formatAsr("九点十五分"));
        assertEquals("第1名", post.formatAsr("第一名"));
        // 一 inside the words 一起 and 一样 is left alone; only numerals in number contexts are
        // converted.
        assertEquals("我们一起去", post.formatAsr("我们一起去"));
        assertEquals("一样好", post.formatAsr("一样好"));
    }

    /** A dictionary without a single text-TAB-code line is refused and leaves no slot behind. */
    @Test
    public void malformedDictionaryRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File malformed = new File(context.getCacheDir(), "malformed.dict.yaml");
        // Below the YAML header, the only entry separates text and code with spaces, not a tab, so
        // there is no valid entry.
        Files.write(malformed.toPath(), "---\nname: luna_pinyin\n...\n甲乙丙 jia yi bing\n".getBytes(StandardCharsets.UTF_8));
        Option result = BaseDictManager.INSTANCE.install(context, new DictRequest(Uri.fromFile(malformed)), "malformed", null);
        assertEquals("BASE_DICT_INVALID", result.label);
        String[] slots = BaseDictManager.slotsDir(context).list();
        // list() gives null when the slots directory does not exist, which counts the same as zero
        // slots.
        assertEquals(0, slots == null ? 0 : slots.length);
    }
}
