/*
 * Checks three Utils helpers: IPv4 address checking, collecting the text pieces of chat JSON, and
 * highlighting words in a Swing text area.
 */
package me.melbelio.PlayerScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTextArea;
import javax.swing.text.Highlighter;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void onlyFourNumbersFrom0To255AreAnIp4Address() {
        for (String ip : new String[]{"127.0.0.1", "0.0.0.0", "255.255.255.255"}) {
            assertTrue(ip, Utils.isValidIP4Address(ip));
        }
        for (String ip : new String[]{"256.0.0.1", "1.2.3", "1.2.3.4.5", "1..2.3", "1.2.3.", "a.b.c.d", "-1.2.3.4", "1.2.3.4 ", "Steve", ""}) {
            assertFalse(ip, Utils.isValidIP4Address(ip));
        }
    }

    @Test
    public void chatJsonGivesItsTextsInReadingOrder() {
        // The expected order is depth first: the object's own text, then each "with" entry (the
        // number 1 comes out as "1"), then each "extra" entry, where " to " comes before its
        // nested "Steve".
        assertEquals(Arrays.asList("Gave ", "1", "Diamond", " to ", "Steve", "!"),
                Utils.getTextFromJSONMessage("{\"text\":\"Gave \",\"with\":[1,{\"text\":\"Diamond\"}],\"extra\":[{\"text\":\" to \",\"extra\":[\"Steve\"]},\"!\"]}"));
        // A bare JSON string, or a top-level array of strings and text objects, also yields its
        // pieces in order.
        assertEquals(Arrays.asList("plain"), Utils.getTextFromJSONMessage("\"plain\""));
        assertEquals(Arrays.asList("a", "b"), Utils.getTextFromJSONMessage("[\"a\",{\"text\":\"b\"}]"));
    }

    @Test
    public void everyOccurrenceIsHighlightedBesideEarlierHighlights() {
        JTextArea area = new JTextArea("Steve gave steve a STEVE head");
        Utils.highLight(area, new String[]{"head"}, new Utils.NameHighlightPainter(Color.yellow), false);
        Utils.highLight(area, new String[]{"steve"}, new Utils.NameHighlightPainter(Color.orange), false);
        Set<Integer> starts = new TreeSet<>();
        for (Highlighter.Highlight highlight : area.getHighlighter().getHighlights()) {
            starts.add(highlight.getStartOffset());
        }
        // Starts 0, 11 and 19 show that matching ignores case, and 25 is "head", so the second
        // call keeps the earlier highlight; the TreeSet sorts the starts whatever order the
        // highlights come in.
        assertEquals("[0, 11, 19, 25]", starts.toString());
    }
}
