package com.bratavik.mainframe.performance;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.openide.util.NbBundle;

/**
 * Texts shared by the performance dialogs (buttons, time units, option sets), read from this
 * package's Bundle.properties.
 */
public final class DialogConstants {

    public static final String BUTTON_NEW      = getBundledString("button_new");
    public static final String BUTTON_MODIFY   = getBundledString("button_modify");
    public static final String BUTTON_SAVE     = getBundledString("button_save");
    public static final String BUTTON_ADVANCED = getBundledString("button_advanced");

    /** Interval units; the schedule code reads them back as "days", "hours", "minutes", "seconds". */
    public static final String LABEL_DAY    = getBundledString("label_day");
    public static final String LABEL_HOUR   = getBundledString("label_hour");
    public static final String LABEL_MINUTE = getBundledString("label_minute");
    public static final String LABEL_SECOND = getBundledString("label_second");

    /** Options of a yes/no question, in JOptionPane's YES_OPTION, NO_OPTION order. */
    public static final String[] YES_NO_OPTION = {
        getBundledString("option_yes"), getBundledString("option_no") };

    /** Asked when a removed schedule has dependent monitors. */
    public static final String MESSAGE_REMOVE_SCHEDULE_DEP = getBundledString("message_remove_schedule_dep");

    /**
     * Answers to MESSAGE_REMOVE_SCHEDULE_DEP: 0 keeps the dependents (their dependency is reset),
     * 1 removes them too, 2 cancels.
     */
    public static final String[] DEPENDENCIES_MONITORS_QUIT_OPTION = {
        getBundledString("option_keep_dependents"), getBundledString("option_remove_dependents"),
        getBundledString("option_cancel") };

    private DialogConstants() {
    }

    /** The bundle's text for the key, or the key itself when the bundle has none. */
    public static String getBundledString(String key) {
        if (key == null) {
            return null;
        }
        try {
            ResourceBundle bundle = NbBundle.getBundle(DialogConstants.class);
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
