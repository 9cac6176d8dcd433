/*
 * Keeps the block filters in BlockSettings: update normalizes both comma-separated regular
 * expression lists before saving them, and get reads them back as a BlockList. normalize rejects
 * over-long text, too many patterns and patterns that fail to compile, and names the field in the
 * FilterException. toDisplayText and fromDisplayText convert between the saved form, where literal
 * dots are escaped, and a plainer form shown to the user.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.BlockSettings;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Saves and validates block filters.
 */
public final class FilterManager {
    public static final int MAX_PATTERNS = 1_000;
    public static final int MAX_LENGTH = 64 * 1024;

    /**
     * Reads the saved filters.
     */
    public BlockList get() {
        BlockSettings settings = BlockSettings.getInstance();
        return new BlockList(settings.getBlockedIPs(), settings.getBlockedOIDs());
    }

    /**
     * Normalizes and saves the filter text for both fields together.
     */
    public BlockList update(String sourceText, String oidText) {
        String normalizedIps = normalize(sourceText, false, "sourceAddresses");
        String normalizedOids = normalize(oidText, true, "trapOids");
        // Both fields are normalized before anything is saved, so an invalid pattern in either
        // field leaves the stored filters unchanged.
        BlockSettings.getInstance().saveBlocks(normalizedIps, normalizedOids);
        return new BlockList(normalizedIps, normalizedOids);
    }

    /**
     * Normalizes comma-separated regular expressions.
     */
    public static String normalize(String value, boolean oidField, String fieldName) {
        String source = value == null ? "" : value.trim();
        if (source.length() > MAX_LENGTH) {
            throw new FilterException(fieldName, "The filter is too long");
        }
        if (source.isEmpty()) return "";

        // A limit of -1 keeps trailing empty entries, so they count towards MAX_PATTERNS even
        // though the loop skips them.
        String[] rawPatterns = source.split(",", -1);
        if (rawPatterns.length > MAX_PATTERNS) {
            throw new FilterException(fieldName, "The filter contains too many patterns");
        }

        StringBuilder normalized = new StringBuilder();
        for (String rawPattern : rawPatterns) {
            String pattern = rawPattern.trim();
            if (pattern.isEmpty()) continue;

            // OID patterns always start with a dot
            if (oidField && !pattern.startsWith(".")) {
                pattern = "." + pattern;
            }
            try {
                Pattern.compile(pattern);
            } catch (PatternSyntaxException e) {
                String detail = e.getDescription();
                if (detail == null || detail.trim().isEmpty()) {
                    detail = "the pattern is not valid";
                }
                throw new FilterException(fieldName, "Invalid regular expression: " + detail);
            }
            // Entries are rejoined with a comma and a space, so " a ,, b" becomes "a, b".
            if (normalized.length() > 0) normalized.append(", ");
            normalized.append(pattern);
        }
        return normalized.toString();
    }

    /**
     * Converts the saved filter text to the form shown to the user.
     */
    public static String toDisplayText(String value) {
        // Replacing \..* first turns an escaped dot followed by .* into a single .*, so 1\.3\..*
        // shows as 1.3.* rather than 1.3..*.
        if (value == null) return "";
        if (value.length() == 0) return "";

        // escaped dots are shown as plain dots
        return value.replace("\\..*", ".*")
                    .replace("\\.", ".");
    }

    /**
     * Converts display text back to the saved filter form.
     */
    public static String fromDisplayText(String value, boolean oidField) {
        if (value == null) return "";
        if (value.length() == 0) return "";

        StringBuilder converted = new StringBuilder(value.length() + 16);
        boolean hasContent = false;
        boolean inCharacterClass = false;
        // A single pass tracks whether the current comma-separated pattern has content yet and
        // whether the position is inside [...], where dots and commas are left alone.
        for (int i = 0; i < value.length(); i++) {
            char character = value.charAt(i);
            // A backslash and the character after it are copied unchanged, so escaped text is not
            // escaped again; a lone trailing backslash falls through and is copied.
            if (character == '\\' && i + 1 < value.length()) {
                converted.append(character).append(value.charAt(i + 1));
                i++;
                hasContent = true;
            } else if (character == ',' && !inCharacterClass) {
                converted.append(character);
                hasContent = false;
            } else if (!hasContent && Character.isWhitespace(character)) {
                // leading whitespace of a pattern is copied as is
                converted.append(character);
            } else {
                if (character == '[') inCharacterClass = true;
                if (character == ']') inCharacterClass = false;
                // Outside a class, .* becomes \..* and other dots become \.; only the leading dot
                // of an OID pattern stays plain, so .1.3.* becomes .1\.3\..* in the OID field.
                if (character == '.' && !inCharacterClass) {
                    if (i + 1 < value.length() && value.charAt(i + 1) == '*') {
                        converted.append("\\..*");
                        i++;
                    } else if (oidField && !hasContent) {
                        converted.append('.');
                    } else {
                        converted.append("\\.");
                    }
                } else {
                    converted.append(character);
                }
                hasContent = true;
            }
        }
        return converted.toString();
    }
}
