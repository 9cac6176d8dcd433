package com.fenbetix.util;

import java.io.Serializable;

/**
 * A module revision: a raw timestamp and a description. Revisions sort by timestamp, with
 * two-digit years widened to four digits.
 */
public class RevisionEntry implements Serializable, Comparable {
    private String _description;
    final MibModuleInfo owner;
    String _timestamp;

    public RevisionEntry(MibModuleInfo owner, String timestamp, String description) {
        this.owner = owner;
        this._timestamp = timestamp;
        this._description = description;
    }

    public String getRevisionTimestamp() {
        return this._timestamp;
    }

    public String getDescription() {
        return this._description;
    }

    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException for anything other than a RevisionEntry.
        RevisionEntry that = (RevisionEntry)other;
        int[] guard = MibBrowserUtil.getFlowGuard();
        String[] stamps = new String[]{this._timestamp, that._timestamp};

        int index = 0;
        while (index < stamps.length) {
            // Quotes are stripped first, so a quoted and an unquoted stamp compare alike.
            stamps[index] = StringUtil.replaceString(stamps[index], "\"", "");
            if (guard == null) {
                // Two-digit years: 8x and 9x belong to the 1900s, the rest to the 2000s
                if (stamps[index].length() == 11) {
                    if (stamps[index].charAt(0) == '9' || stamps[index].charAt(0) == '8') {
                        stamps[index] = "19" + stamps[index];
                    } else {
                        stamps[index] = "20" + stamps[index];
                    }
                }
                ++index;
            }

            if (guard != null) {
                break;
            }
        }

        // Comparison is plain lexicographic, so it matches chronological order only when both
        // stamps have the same layout.
        return stamps[0].compareTo(stamps[1]);
    }
}
