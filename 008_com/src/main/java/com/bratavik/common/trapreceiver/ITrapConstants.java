/*
 * Shared constants for trap handling: three display-mode codes, five severity levels numbered 0 to
 * 4 with matching color and label arrays, and localized words for time units and for alarm, rearm
 * and error.
 */
package com.bratavik.common.trapreceiver;

import com.fenbetix.util.he;

import java.awt.Color;

import org.openide.util.NbBundle;

public interface ITrapConstants extends he {
    int LOG_DISPLAY_MODE = 0;
    int LOG_ONLY_MODE = 1;
    int IGNORE_MODE = 2;


    /**
     * The colors are indexed by severity value, so NORMAL (0) maps to white and CRITCAL (4) to
     * red; this array, SEVERITIES and SEVERITY_STRINGS must keep the same order and length.
     */
    Color[] SEVERITY_COLORS = {Color.white, Color.yellow, Color.orange, Color.pink, Color.red};

    short NORMAL = 0;
    short WARNING = 1;
    short MINOR = 2;
    short MAJOR = 3;
    short CRITCAL = 4;

    short[] SEVERITIES = {NORMAL,
                         WARNING,
                         MINOR,
                         MAJOR,
                         CRITCAL};
    /**
     * The labels are read from this package's resource bundle when the interface is first
     * initialized, so a missing key makes getString throw MissingResourceException and that
     * initialization fails.
     */
    String NORMAL_STRING = NbBundle.getBundle(ITrapConstants.class).getString("severity_normal");
    String WARNING_STRING = NbBundle.getBundle(ITrapConstants.class).getString("severity_warning");
    String MINOR_STRING = NbBundle.getBundle(ITrapConstants.class).getString("severity_minor");
    String MAJOR_STRING = NbBundle.getBundle(ITrapConstants.class).getString("severity_major");
    String CRITICAL_STRING = NbBundle.getBundle(ITrapConstants.class).getString("severity_critical");
    String[] SEVERITY_STRINGS = {NORMAL_STRING,
                                WARNING_STRING,
                                MINOR_STRING,
                                MAJOR_STRING,
                                CRITICAL_STRING};

    String HOURS = NbBundle.getMessage(ITrapConstants.class, 
					  "hours");
    String MINUTES = NbBundle.getMessage(ITrapConstants.class, 
					    "minutes");
    String SECONDS = NbBundle.getMessage(ITrapConstants.class, 
					    "seconds");
    String ALARM = NbBundle.getMessage(ITrapConstants.class, 
					  "alarm");
    String REARM = NbBundle.getMessage(ITrapConstants.class, 
					  "rearm");
    String ERROR = NbBundle.getMessage(ITrapConstants.class, 
					  "error");

}
