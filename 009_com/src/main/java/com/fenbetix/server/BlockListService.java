package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.BlockStore;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Reads, validates and stores the source address and trap OID blocking lists.
 *
 * <p>The filter values are stored as a comma-separated list of regular expressions. Trap OID
 * patterns that do not begin with a dot get one prepended. A wildcard display form, in which dots
 * are shown unescaped, can be converted to and from the stored form.</p>
 */
public final class BlockListService
{
	/** Defines the maximum accepted text length for one stored filter. */
	public static final int MAX_LENGTH = 65536;

	/** Defines the maximum number of comma-separated patterns in one stored filter. */
	public static final int MAX_PATTERNS = 1000;

	/**
	 * Creates a blocking-list service.
	 *
	 * <p>Construction has no side effects and performs no IO.</p>
	 */
	public BlockListService()
	{
	}

	/**
	 * Returns the stored source and OID block filters.
	 *
	 * @return a fresh snapshot of the two stored filter strings
	 */
	public BlockList get()
	{
		BlockStore store = BlockStore.getInstance();
		return new BlockList(store.getBlockedIPs(), store.getBlockedOIDs());
	}

	/**
	 * Validates and stores both source-address and trap-OID filters as one operation.
	 *
	 * <p>Validation runs before persisting either field. If one field is invalid, the other field
	 * is not written.</p>
	 *
	 * @param sourceAddresses comma-separated source-address patterns
	 * @param trapOids comma-separated trap-OID patterns
	 * @return the normalized values written to the store
	 * @throws FilterException when either field contains invalid filter data
	 */
	public BlockList update(String sourceAddresses, String trapOids)
	{
		// Both fields are normalized before anything is saved, so an invalid trapOids value throws
		// before the store is written.
		String ips = normalize(sourceAddresses, false, "sourceAddresses");
		String oids = normalize(trapOids, true, "trapOids");
		BlockStore.getInstance().saveBlocks(ips, oids);
		return new BlockList(ips, oids);
	}

	/**
	 * Validates and normalizes one comma-separated set of regular expressions.
	 *
	 * <p>Each pattern is trimmed and compiled with the JDK regex engine. Blank items are
	 * dropped.</p>
	 *
	 * @param s submitted filter text; {@code null} is treated as the empty filter
	 * @param mustStartWithDot whether a dot is prepended to every non-empty pattern that does not
	 * already begin with one
	 * @param field request field name attached to validation errors
	 * @return the trimmed patterns joined with {@code ", "}
	 * @throws FilterException when the text is too long, has too many patterns, or a pattern fails
	 * regular-expression compilation
	 */
	public static String normalize(String s, boolean mustStartWithDot, String field)
	{
		if (s == null)
		{
			s = "";
		}
		s = s.trim();
		// The length limit is applied after trimming and before splitting, so oversized text is
		// rejected without compiling anything.
		if (s.length() > MAX_LENGTH)
		{
			throw new FilterException(field, "The filter is too long");
		}
		if (s.length() == 0)
		{
			return "";
		}
		// A limit of -1 keeps trailing empty items, so "a,b," yields three items. Blank items
		// count toward MAX_PATTERNS even though the loop drops them.
		String[] items = s.split(",", -1);
		if (items.length > MAX_PATTERNS)
		{
			throw new FilterException(field, "The filter contains too many patterns");
		}

		StringBuilder sb = new StringBuilder();
		for (String item : items)
		{
			item = item.trim();
			if (item.length() == 0)
			{
				continue;
			}
			// The dot is added before compiling, so the pattern that is validated is the one that
			// gets stored. For example, "1\.3" becomes ".1\.3".
			if (mustStartWithDot && !item.startsWith("."))
			{
				item = "." + item;
			}
			try
			{
				Pattern.compile(item);
			}
			catch (PatternSyntaxException e)
			{
				String message = e.getDescription();
				// This keeps a readable message when the description is missing or blank.
				if (message == null || message.trim().length() == 0)
				{
					message = "the pattern is not valid";
				}
				throw new FilterException(field, "Invalid regular expression: " + message);
			}
			if (sb.length() > 0)
			{
				sb.append(", ");
			}
			sb.append(item);
		}
		return sb.toString();
	}

	/**
	 * Converts stored block text to the simplified wildcard display text.
	 *
	 * <p>Escaped dots followed by {@code .*} are displayed as {@code .*}; all other escaped dots
	 * are displayed as {@code .}.</p>
	 *
	 * @param stored regular expressions exactly as returned by {@link #get()}
	 * @return the display text, or an empty string when the input is {@code null} or empty
	 */
	public static String toDisplayText(String stored)
	{
		if (stored == null || stored.length() == 0)
		{
			return "";
		}
		// Order matters here. Replacing "\." first would turn "\..*" into "..*", so the ".*" form
		// would never be found. For example, "1\.2\..*" displays as "1.2.*".
		return stored.replace("\\..*", ".*").replace("\\.", ".");
	}

	/**
	 * Converts wildcard display text into the stored regular-expression form.
	 *
	 * <p>Backslash escapes are copied unchanged. Outside square brackets, commas are copied, a
	 * {@code .*} becomes an escaped dot followed by {@code .*}, and other dots are escaped, except
	 * a dot at the start of a pattern when {@code ipAddress} is set. Whitespace at the start of a
	 * pattern is copied unchanged.</p>
	 *
	 * @param display wildcard-style value
	 * @param ipAddress whether a dot at the start of a pattern stays unescaped
	 * @return the stored regular-expression value, or an empty string when the input is
	 * {@code null} or empty
	 */
	public static String fromDisplayText(String display, boolean ipAddress)
	{
		if (display == null || display.length() == 0)
		{
			return "";
		}

		StringBuilder sb = new StringBuilder(display.length() + 16);
		boolean inBrackets = false;
		// true once the current pattern has content
		boolean afterToken = false;
		for (int i = 0; i < display.length(); i++)
		{
			char c = display.charAt(i);
			// A backslash is copied together with the character after it, so an already escaped
			// dot is not escaped again. A backslash at the very end falls through and is copied
			// alone.
			if (c == '\\' && i + 1 < display.length())
			{
				sb.append(c).append(display.charAt(++i));
				afterToken = true;
				continue;
			}
			if (c == ',' && !inBrackets)
			{
				sb.append(c);
				afterToken = false;
				continue;
			}
			// Leading whitespace leaves afterToken false, so a dot after it still counts as the
			// start of a pattern.
			if (!afterToken && Character.isWhitespace(c))
			{
				sb.append(c);
				continue;
			}
			if (c == '[')
			{
				inBrackets = true;
			}
			if (c == ']')
			{
				inBrackets = false;
			}
			// Dots inside square brackets are already literal and are copied unchanged.
			if (c == '.' && !inBrackets)
			{
				// ".*" takes precedence over the leading-dot rule. For example, "10.1.*" becomes
				// "10\.1\..*".
				if (i + 1 < display.length() && display.charAt(i + 1) == '*')
				{
					sb.append("\\..*");
					i++;
				}
				else if (ipAddress && !afterToken)
				{
					// This dot is at the start of the pattern, so it stays unescaped.
					sb.append('.');
				}
				else
				{
					sb.append("\\.");
				}
			}
			else
			{
				sb.append(c);
			}
			afterToken = true;
		}
		return sb.toString();
	}
}
