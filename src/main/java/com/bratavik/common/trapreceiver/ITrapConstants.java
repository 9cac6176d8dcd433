/*
 * Constants shared by trap handling: display modes, severity codes with parallel colour and label
 * arrays, generic trap labels, and localized words for time spans and alarm states. Severity codes
 * 0 to 4 also serve as indexes into SEVERITY_COLORS and SEVERITY_STRINGS, so both arrays must keep
 * the same order and length as SEVERITIES. Every label is read from the NbBundle resources once,
 * when the interface is initialised.
 */
package com.bratavik.common.trapreceiver;

import java.awt.Color;
import java.io.Serializable;

import org.openide.util.NbBundle;

/**
 * This <code>ITrapConstants</code> defines all constants related to trap.
 */
public interface ITrapConstants extends Serializable {

  /**
   * The log and display mode -- means that the matched message will be logged and displayed.
   */
  public static final int LOG_DISPLAY_MODE = 0;

  /**
   * The log mode -- means that messages won't display in Message Panel.
   */
  public static final int LOG_ONLY_MODE = 1;

  /**
   * The ignore mode -- means that message will be ignored.
   */
  public static final int IGNORE_MODE = 2;

  /**
   * The colors for each severity.
   */
  public static final java.awt.Color[] SEVERITY_COLORS = {Color.white, Color.yellow,
      Color.orange, Color.pink, Color.red};

  /**
   * The constant for normal.
   */
  public static final short NORMAL = 0;

  /**
   * The constant for warning.
   */
  public static final short WARNING = 1;

  /**
   * The constant for minor.
   */
  public static final short MINOR = 2;

  /**
   * The constant for major.
   */
  public static final short MAJOR = 3;

  /**
   * The constant for critical state.
   */
  public static final short CRITCAL = 4;

  /**
   * The supported severities.
   */
  public static final short[] SEVERITIES = new short[] {NORMAL, WARNING, MINOR,
      MAJOR, CRITCAL};

  /**
   * The string for normal.
   */
  public static final String NORMAL_STRING = NbBundle.getBundle(ITrapConstants.class).
      getString("severity_normal");


  /**
   * The string for warning.
   */
  public static final String WARNING_STRING = NbBundle.getBundle(ITrapConstants.class).
    getString("severity_warning");


  /**
   * The string for minor.
   */
  public static final String MINOR_STRING = NbBundle.getBundle(ITrapConstants.class).
      getString("severity_minor");


  /**
   * The string for major.
   */
  public static final String MAJOR_STRING = NbBundle.getBundle(ITrapConstants.class).
      getString("severity_major");

  /**
   * The string for critical.
   */
  public static final String CRITICAL_STRING = NbBundle.getBundle(ITrapConstants.class).
      getString("severity_critical");


  /**
   * The severities string
   */
  public static final String[] SEVERITY_STRINGS = new String[] {
          NORMAL_STRING, WARNING_STRING, MINOR_STRING, MAJOR_STRING, CRITICAL_STRING};

  /**
   * Entry 0 of GENERIC_STRINGS, the localized label shown for generic trap value 0.
   */
  public static final String COLD_START = NbBundle.getMessage(ITrapConstants.class,
      "generic_cold_start");

  /**
   * Entry 1 of GENERIC_STRINGS, the localized label shown for generic trap value 1.
   */
  public static final String WARM_START = NbBundle.getMessage(ITrapConstants.class,
      "generic_warm_start");

  /**
   * Entry 2 of GENERIC_STRINGS, the localized label shown for generic trap value 2.
   */
  public static final String LINK_DOWN = NbBundle.getMessage(ITrapConstants.class,
      "generic_link_down");

  /**
   * Entry 3 of GENERIC_STRINGS, the localized label shown for generic trap value 3.
   */
  public static final String LINK_UP = NbBundle.getMessage(ITrapConstants.class,
      "generic_link_up");

  /**
   * Entry 4 of GENERIC_STRINGS, the localized label shown for generic trap value 4.
   */
  public static final String AUTH_FAILURE = NbBundle.getMessage(ITrapConstants.class,
      "generic_auth_failure");

  /**
   * Entry 5 of GENERIC_STRINGS, the localized label shown for generic trap value 5.
   */
  public static final String EGP_DOWN = NbBundle.getMessage(ITrapConstants.class,
      "generic_egp_down");

  /**
   * Indexed by the generic trap number, so valid values run from 0 to 6. The last entry is the
   * literal word Specific rather than a bundle lookup. MessageHelper checks the bounds before
   * indexing.
   */
  public static final String[] GENERIC_STRINGS = {COLD_START, WARM_START, LINK_DOWN,
      LINK_UP, AUTH_FAILURE, EGP_DOWN, "Specific"};

  /**
   * The string of hours for span time.
   */
  public static final String HOURS = NbBundle.getMessage(ITrapConstants.class,
      "hours");

  /**
   * The string of minutes for span time.
   */
  public static final String MINUTES = NbBundle.getMessage(ITrapConstants.class,
      "minutes");

  /**
   * The string of seconds for span time.
   */
  public static final String SECONDS = NbBundle.getMessage(ITrapConstants.class,
      "seconds");

  /**
   * The alarm string.
   */
  public static final String ALARM = NbBundle.getMessage(ITrapConstants.class,
      "alarm");

  /**
   * The rearm string.
   */
  public static final String REARM = NbBundle.getMessage(ITrapConstants.class,
      "rearm");

  /**
   * The error string.
   */
  public static final String ERROR = NbBundle.getMessage(ITrapConstants.class,
      "error");

}
