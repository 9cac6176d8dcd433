package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.BlockRegistry;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Validates and stores the source-address and trap-OID block filters.
 *
 * <p>A block filter is a comma-separated list. Each item is a regular
 * expression. The display form additionally uses '*' after a dot as a
 * wildcard and shows literal dots without their escape.</p>
 */
public final class FilterPatterns {
	/**
	 * Both limits are checked before any pattern is compiled. MAX_PATTERNS counts items after
	 * splitting on commas, empty ones included.
	 */
	public static final int MAX_PATTERNS = 1_000;
	public static final int MAX_LENGTH = 64 * 1_024;

	/** Returns the current source-address and trap-OID block rules. */
	public BlockRules get() {
		final BlockRegistry registry = BlockRegistry.getInstance();
		return new BlockRules(registry.getBlockedIPs(),
				registry.getBlockedOIDs());
	}

	/**
	 * Validates both block filters and saves them.
	 *
	 * @throws IllegalArgumentException when a filter is too long, contains
	 *                                  too many patterns or an item is not a
	 *                                  valid regex
	 */
	public BlockRules update(String sourceAddresses, String trapOids) {
		final String addresses =
				normalize(sourceAddresses, false, "sourceAddresses");
		final String oids = normalize(trapOids, true, "trapOids");
		BlockRegistry.getInstance().saveBlocks(addresses, oids);
		return new BlockRules(addresses, oids);
	}

	/**
	 * Converts a stored filter value to its '*' display form.
	 */
	public static String toDisplayText(String stored) {
		if (stored == null || stored.length() == 0) return "";
		// Escaped dot followed by ".*" becomes ".*", remaining escaped dots become plain dots.
		return stored.replace("\\..*", ".*").replace("\\.", ".");
	}

	/**
	 * Converts the '*' display form of a filter back to regular expressions.
	 */
	public static String fromDisplayText(String displayText, boolean isOid) {
		if (displayText == null || displayText.length() == 0) return "";
		final StringBuilder regex = new StringBuilder(displayText.length() + 16);
		boolean inCharacterClass = false;
		// true once a non-blank character of the current pattern has been seen
		boolean patternStarted = false;
		for (int i = 0; i < displayText.length(); i++) {
			final char ch = displayText.charAt(i);
			if (ch == '\\' && i + 1 < displayText.length()) {
				// escape sequences are kept as they are
				regex.append(ch).append(displayText.charAt(i + 1));
				i++;
				patternStarted = true;
				continue;
			}
			if (ch == ',' && !inCharacterClass) {
				regex.append(ch);
				patternStarted = false;
				continue;
			}
			if (!patternStarted && Character.isWhitespace(ch)) {
				regex.append(ch);
				continue;
			}
			if (ch == '[') {
				inCharacterClass = true;
			}
			if (ch == ']') {
				inCharacterClass = false;
			}
			if (ch == '.' && !inCharacterClass) {
				if (i + 1 < displayText.length() && displayText.charAt(i + 1) == '*') {
					regex.append("\\..*");
					i++;
				} else if (isOid && !patternStarted) {
					// the leading dot of an OID is kept unescaped
					regex.append('.');
				} else {
					regex.append("\\.");
				}
			} else {
				regex.append(ch);
			}
			patternStarted = true;
		}
		return regex.toString();
	}

	public static String normalize(String filter, boolean isOid,
								   String fieldName) {
		// Length is checked before splitting, so an oversized value is rejected without building
		// the item array.
		filter = filter == null ? "" : filter.trim();
		if (filter.length() > MAX_LENGTH) {
			throw new FilterException(fieldName, "The filter is too long");
		}
		if (filter.length() == 0) return "";
		// A limit of -1 keeps trailing empty items, so ",,," counts as four patterns. Empty items
		// are then dropped.
		final String[] patterns = filter.split(",", -1);
		if (patterns.length > MAX_PATTERNS) {
			throw new FilterException(fieldName, "The filter contains too many patterns");
		}
		final StringBuilder normalized = new StringBuilder();
		for (String pattern : patterns) {
			pattern = pattern.trim();
			if (pattern.length() == 0) continue;
			// Example: OID item "1.3.6" is stored as ".1.3.6".
			if (isOid && !pattern.startsWith(".")) pattern = "." + pattern;
			try {
				Pattern.compile(pattern);
			} catch (PatternSyntaxException e) {
				String description = e.getDescription();
				if (description == null || description.trim().length() == 0) {
					description = "the pattern is not valid";
				}
				throw new FilterException(fieldName, "Invalid regular expression: " + description);
			}
			// Items are rejoined with ", ", so " a, ,b " is stored as "a, b".
			if (normalized.length() > 0) normalized.append(", ");
			normalized.append(pattern);
		}
		return normalized.toString();
	}
}
