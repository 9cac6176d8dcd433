/*
 * Reads and updates the blocked source address and trap OID filters kept in the TrapdConfig
 * singleton, and converts filters between their stored regex form and editable display text.
 * update runs each field through normalize, saves the results through saveBlocks and returns them
 * as a BlockSnapshot. normalize trims the input, splits it on commas, drops empty items, adds a
 * leading dot to OIDs, checks that each item compiles as a regex and joins the items with ", ".
 * toDisplayText and fromDisplayText turn escaped dots into plain dots and back.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapdConfig;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class BlockListService
{
  /**
   * Limits the filter length in characters after trimming; longer input is rejected before it is
   * split.
   */
  public static final int MAX_LENGTH = 65536;
  public static final int MAX_PATTERNS = 1000;

  public BlockSnapshot get() {
    TrapdConfig config = TrapdConfig.getInstance();
    return new BlockSnapshot(config.getBlockedIPs(), config.getBlockedOIDs());
  }

  public BlockSnapshot update(String sourceAddresses, String trapOids) {
    // Both fields are validated before anything is saved, so a FilterException from either one
    // leaves the stored config unchanged.
    String normalizedAddresses = normalize(sourceAddresses, false, "sourceAddresses");
    String normalizedOids = normalize(trapOids, true, "trapOids");
    TrapdConfig.getInstance().saveBlocks(normalizedAddresses, normalizedOids);
    return new BlockSnapshot(normalizedAddresses, normalizedOids);
  }

  public static String normalize(String filter, boolean oidMode, String fieldName) {
    filter = filter == null ? "" : filter.trim();
    if (filter.length() > MAX_LENGTH)
      throw new FilterException(fieldName, "The filter is too long");
    if (filter.length() == 0)
      return "";
    // A limit of -1 keeps trailing empty items, so "a," gives two items; the empty one is skipped
    // below but still counts toward MAX_PATTERNS.
    String[] patterns = filter.split(",", -1);

    if (patterns.length > MAX_PATTERNS) {
      throw new FilterException(fieldName, "The filter contains too many patterns");
    }

    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < patterns.length; i++) {
      String pattern = patterns[i].trim();
      if (pattern.length() == 0) {
        continue;
      }

      // OID patterns always start with a leading dot
      if (oidMode && (!(pattern.startsWith("."))))
      {
        pattern = '.' + pattern;
      }

      try
      {
        // The pattern is compiled only to validate it; the compiled result is discarded and the
        // text is stored as written.
        Pattern.compile(pattern);
      } catch (PatternSyntaxException e) {
        String description = e.getDescription();
        if ((description == null) || (description.trim().length() == 0)) {
          description = "the pattern is not valid";
        }
        throw new FilterException(fieldName, "Invalid regular expression: " + description);
      }
      if (builder.length() > 0) {
        builder.append(", ");
      }

      builder.append(pattern);
    }

    return builder.toString();
  }

  public static String toDisplayText(String filter) {
    if (filter == null)
      return "";
    if (filter.length() == 0)
      return "";
    // This replacement must run first: stored \..* becomes .*, whereas the next replacement alone
    // would turn it into ..*.
    filter = filter.replace("\\..*", ".*");
    filter = filter.replace("\\.", ".");
    return filter;
  }

  public static String fromDisplayText(String text, boolean oidMode)
  {
    if (text == null)
      return "";
    if (text.length() == 0)
      return "";
    StringBuilder builder = new StringBuilder(text.length() + 16);
    boolean inBracket = false;
    // 0 at the start of a pattern (after a separator), 1 inside a pattern
    int inPattern = 0;

    for (int j = 0; j < text.length(); j++)
    {
      char c = text.charAt(j);
      // An escape pair is copied as is, so an escaped comma or dot is neither treated as a
      // separator nor escaped again; a lone backslash at the end falls through to the default
      // branch.
      if ((c == '\\') && (j + 1 < text.length()))
      {
        builder.append(c);
        builder.append(text.charAt(++j));

        inPattern = 1;
      }
      else if ((c == ',') && (!(inBracket)))
      {
        builder.append(c);
        inPattern = 0;
      }
      else if ((inPattern == 0) && (Character.isWhitespace(c))) {
        builder.append(c);
      } else {
        if (c == '[') {
          inBracket = true;
        }

        if (c == ']') {
          inBracket = false;
        }

        // In OID mode ".1.3.*" becomes ".1\.3\..*": the leading dot stays plain, the inner dot is
        // escaped and ".*" becomes "\..*".
        if ((c == '.') && (!(inBracket))) {
          if ((j + 1 < text.length()) && (text.charAt(j + 1) == '*'))
          {
            builder.append("\\..*");

            j++;
          }
          else if (oidMode && (inPattern == 0)) {
            // leading dot of an OID stays unescaped
            builder.append('.');
          }
          else {
            builder.append("\\.");
          }
        }
        else
        {
          builder.append(c);
        }
        inPattern = 1;
      }
    }
    return builder.toString();
  }
}
