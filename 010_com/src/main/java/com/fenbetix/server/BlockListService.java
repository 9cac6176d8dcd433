/*
 * Validates, stores and reads two comma-separated regular-expression filters, one for source
 * addresses and one for trap OIDs, and converts between the stored regex text and a shorter
 * display text. update runs each field through normalize, hands both results to the BlockStore
 * singleton, and returns the normalized pair, while get reads back whatever the store holds.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.BlockStore;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Reads and updates the server's block filters.
 */
public final class BlockListService {
    /**
     * Counted on the raw split pieces, so empty entries such as the middle of "a,,b" count too.
     */
    public static final int MAX_PATTERNS = 1000;
    /**
     * Checked after trimming, so surrounding whitespace does not count.
     */
    public static final int MAX_LENGTH = 65536;

    public BlockSettings get() {
        BlockStore window = BlockStore.getInstance();
        return new BlockSettings(window.getBlockedIPs(), window.getBlockedOIDs());
    }

    /**
     * Both fields are validated before saveBlocks runs, so an invalid trapOids value throws and
     * leaves the store unchanged.
     */
    public BlockSettings update(String sourceAddresses, String trapOids) {
        String normalizedSourceAddresses = normalize(sourceAddresses, false, "sourceAddresses");
        String normalizedTrapOids = normalize(trapOids, true, "trapOids");

        BlockStore.getInstance().saveBlocks(normalizedSourceAddresses, normalizedTrapOids);

        return new BlockSettings(normalizedSourceAddresses, normalizedTrapOids);
    }

    /**
     * Validates the comma-separated Java regular expressions and returns them in normalized form.
     */
    public static String normalize(String filter, boolean mayUseGlob, String fieldName) {
        // A null or whitespace-only filter becomes "", which is returned as an empty filter rather
        // than rejected.
        String normalized = filter == null ? "" : filter.trim();
        if (normalized.length() > MAX_LENGTH) {
            throw new FilterValidationException(fieldName, "The filter is too long");
        }
        if (normalized.length() == 0) {
            return "";
        }

        // A limit of -1 keeps trailing empty pieces, so "a," yields two pieces; the empty one is
        // skipped below but still counts against MAX_PATTERNS.
        String[] pieces = normalized.split(",", -1);
        if (pieces.length > MAX_PATTERNS) {
            throw new FilterValidationException(fieldName, "The filter contains too many patterns");
        }

        StringBuilder valid = new StringBuilder();
        for (String piece : pieces) {
            String pattern = piece.trim();
            if (pattern.length() == 0) {
                continue;
            }
            // OID patterns always begin with a dot
            if (mayUseGlob && !pattern.startsWith(".")) {
                // For example, "1.3.6" is stored as ".1.3.6" when mayUseGlob is true.
                pattern = "." + pattern;
            }
            try {
                // Compiled only to check the syntax; the compiled Pattern is discarded and the
                // text itself is kept.
                Pattern.compile(pattern);
            } catch (PatternSyntaxException ex) {
                String description = ex.getDescription();
                if (description == null || description.trim().length() == 0) {
                    description = "the pattern is not valid";
                }
                throw new FilterValidationException(fieldName, "Invalid regular expression: " + description);
            }
            // Pieces are rejoined with ", ", so " a ,b" normalizes to "a, b".
            if (valid.length() > 0) {
                valid.append(", ");
            }
            valid.append(pattern);
        }
        return valid.toString();
    }

    /**
     * Converts the saved regular expression into a compact wildcard-like display syntax.
     */
    public static String toDisplayText(String regex) {
        if (regex == null || regex.length() == 0) {
            return "";
        }

        // This order matters: "\..*" must be replaced before "\." or it would become "..*";
        // "\.1\..*" becomes "\.1.*" here and ".1.*" after the next line.
        String converted = regex.replace("\\..*", ".*");
        converted = converted.replace("\\.", ".");
        return converted;
    }

    /**
     * Converts the compact wildcard-like display syntax into regular-expression syntax.
     */
    public static String fromDisplayText(String displayText, boolean mayStartWithWildcard) {
        if (displayText == null || displayText.length() == 0) {
            return "";
        }

        StringBuilder regex = new StringBuilder(displayText.length() + 16);
        // true once the current comma-separated pattern has content
        boolean escaped = false;
        boolean bracketStarted = false;
        for (int i = 0; i < displayText.length(); i++) {
            char current = displayText.charAt(i);
            // A backslash and the character after it are copied verbatim; a trailing lone
            // backslash falls through to the last branch.
            if (current == '\\' && i + 1 < displayText.length()) {
                regex.append(current).append(displayText.charAt(++i));
                escaped = true;
            } else if (current == ',' && !bracketStarted) {
                regex.append(current);
                escaped = false;
            } else if (Character.isWhitespace(current) && !escaped) {
                regex.append(current);
            } else {
                if (current == '[') {
                    bracketStarted = true;
                }
                if (current == ']') {
                    bracketStarted = false;
                }
                // For example, "1.3.*" becomes "1\.3\..*"; only a dot at the very start of a
                // pattern stays an unescaped wildcard, and only when mayStartWithWildcard is true.
                if (current == '.' && !bracketStarted) {
                    if (i + 1 < displayText.length() && displayText.charAt(i + 1) == '*') {
                        regex.append("\\..*");
                        i++;
                    } else if (mayStartWithWildcard && !escaped) {
                        regex.append('.');
                    } else {
                        regex.append("\\.");
                    }
                } else {
                    regex.append(current);
                }
                escaped = true;
            }
        }
        return regex.toString();
    }
}
