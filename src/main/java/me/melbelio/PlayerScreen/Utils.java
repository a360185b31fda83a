package me.melbelio.PlayerScreen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.bukkit.Location;

/**
 * Helpers shared by the plugin and the client: the date form of the queries, block locations,
 * chat JSON, IPv4 addresses and text highlighting.
 */
public class Utils {
    /**
     * The form in which the queries write dates, e.g. "2024-05-01 14:03:07".
     */
    public static final SimpleDateFormat SQL_DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String SQL_NOW() {
        return SQL_DATEFORMAT.format(new Date());
    }

    /**
     * The world name and the block coordinates, e.g. "world, 10, 64, -4".
     */
    public static String blockLocToString(Location location) {
        return location.getWorld().getName() + ", " + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ();
    }

    /**
     * The text pieces of a chat component in the order a player reads them: its text, then the
     * pieces of each element of its "with" and "extra" arrays. A plain string is one piece.
     */
    public static List<String> getTextFromJSONMessage(String json) {
        List<String> texts = new ArrayList<>();
        addTexts(JsonParser.parseString(json), texts);
        return texts;
    }

    private static void addTexts(JsonElement element, List<String> texts) {
        if (element.isJsonPrimitive()) {
            texts.add(element.getAsString());
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                addTexts(child, texts);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (String key : new String[]{"text", "with", "extra"}) {
                if (object.has(key)) addTexts(object.get(key), texts);
            }
        }
    }

    /**
     * True only for four dot-separated numbers from 0 to 255, such as "192.168.0.1".
     */
    public static boolean isValidIP4Address(String ip) {
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) return false;
        for (String part : parts) {
            if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) return false;
        }
        return true;
    }

    /**
     * Highlights every occurrence of each word in the component's text with the painter, beside
     * the highlights it already has.
     */
    public static void highLight(JTextComponent component, String[] words, Highlighter.HighlightPainter painter, boolean caseSensitive) {
        String text = component.getText();
        for (String word : words) {
            for (int i = 0; i + word.length() <= text.length(); i++) {
                if (text.regionMatches(!caseSensitive, i, word, 0, word.length())) {
                    try {
                        component.getHighlighter().addHighlight(i, i + word.length(), painter);
                    } catch (BadLocationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static class NameHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
        public NameHighlightPainter(Color color) {
            super(color);
        }
    }
}
