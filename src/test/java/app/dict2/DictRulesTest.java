package app.dict2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.dict.SpeechHotwordUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictRulesTest {

    static String rejected(String... lines) {
        try {
            SpeechHotwordUtilsKt.parseHotwordLines(Arrays.asList(lines));
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
        fail("accepted " + Arrays.toString(lines));
        return null;
    }

    /** Hotword lines: one colon at most, no separators, blank lines skipped, each line numbered in its error. */
    @Test
    public void hotwordLineRules() {
        assertTrue(rejected("北京", "a:b:c").startsWith("2 行"));
        assertTrue(rejected("上海#1").contains("分隔符"));
        assertTrue(rejected("x<y").startsWith("1 行"));
        assertEquals(2, SpeechHotwordUtilsKt.parseHotwordLines(Arrays.asList("北京", "", "hello")).size());
    }

    @Test
    public void moreThanFiftyHotwordsRejected() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 51; i++) {
            lines.add("word" + (char) ('a' + i % 26) + (char) ('a' + i / 26));
        }
        try {
            SpeechHotwordUtilsKt.parseHotwordLines(lines);
            fail("51 hotwords accepted");
        } catch (IllegalArgumentException e) {
            // the limit is 50 lines
        }
    }
}
