/*
 * Decides whether a text holds a listed word by normalizing both the text and the words and
 * testing for a substring. The list is loaded lazily from a class-path resource on the first check
 * and is then shared by all callers.
 */
package com.ss.union.sdk.article.base;

import com.ss.union.sdk.debug.DebugLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Checks text against the SDK's word list (lg_sensitive_words.txt, one word a line, # for a
 * comment, shipped with the code). Case and spaces do not hide a word.
 */
public class SensitiveWordFilter {
    public static final int RESULT_CLEAN = 0;
    public static final int RESULT_SENSITIVE = 1;
    public static final int RESULT_EMPTY = -1;
    /**
     * Null until the first check; after that it is kept for the life of the class, even when
     * empty.
     */
    private static List<String> words;

    private static synchronized List<String> words() {
        if (words == null) {
            words = new ArrayList<>();
            // A read that fails midway keeps the words read so far, and the file is not read
            // again.
            try (InputStream in = SensitiveWordFilter.class.getResourceAsStream("/lg_sensitive_words.txt")) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null; ) {
                    String word = normalize(line);
                    // Normalizing first turns a line such as " # note" into "#note", which is
                    // skipped, and turns a blank line into an empty word, which is also skipped.
                    if (!word.isEmpty() && !word.startsWith("#")) {
                        words.add(word);
                    }
                }
            } catch (Exception e) {
                DebugLog.logError("SensitiveWordFilter", "word list unreadable: " + e);
            }
        }
        return words;
    }

    private static String normalize(String text) {
        // Removes every run of whitespace and lower-cases the rest, so "Bad  Word" becomes
        // "badword"; Locale.ROOT keeps lower-casing the same in every device language.
        return text.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    /** RESULT_SENSITIVE when the text holds a listed word, RESULT_CLEAN when not, RESULT_EMPTY for no text. */
    public static int check(String text) {
        if (text == null || text.trim().isEmpty()) {
            return RESULT_EMPTY;
        }
        String normalized = normalize(text);
        for (String word : words()) {
            // A plain substring test: with "bad" listed, "My BAD day" normalizes to "mybadday" and
            // is sensitive, and so is any longer word that contains it.
            if (normalized.contains(word)) {
                return RESULT_SENSITIVE;
            }
        }
        return RESULT_CLEAN;
    }
}
