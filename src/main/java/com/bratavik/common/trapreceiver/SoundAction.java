/*
 * Alarm action naming a sound file; getSoundPath joins that name onto a fixed sound folder under
 * the application server's deploy tree. The constructor always replaces the "alarm.mp3" default,
 * even with null.
 */
package com.bratavik.common.trapreceiver;

import com.bratavik.common.util.AppUtil;

import java.io.File;

public class SoundAction
    extends AlarmAction {
  private static final String SOUNDPATH =
      AppUtil.getAppServerHomeDirectory() + File.separator + "deploy" +
      File.separator + "app.war" + File.separator + "sound" + File.separator;
  private String _file = "alarm.mp3";

  public SoundAction(boolean isScript, String file) {
    super(isScript);
    _file = file;
  }

  public String getFile() {
    return _file;
  }

  public String getSoundPath() {
    return SOUNDPATH + _file;
  }
}
