package com.bratavik.common.performance;

import com.bratavik.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replaces $name variables (such as $appDir, the application home directory) in the commands
 * and paths of monitor parameters.
 */
public class CommandVarProcessor
{
  private CommandVarProcessor()
  {
  }

  /** The standard variables: appDir. */
  public static Map getVars()
  {
    Map vars = new HashMap();
    vars.put("appDir", AppUtil.getAppHomeDirectory());
    return vars;
  }

  /** The standard variables with the given ones added (the given ones win). */
  public static Map getVars(Map extra)
  {
    Map vars = getVars();
    if (extra != null)
    {
      vars.putAll(extra);
    }
    return vars;
  }

  /** Replaces each $name of the map in the text by its value; longer names are replaced first. */
  public static String parseMessage(String text, Map vars)
  {
    if (text == null || vars == null)
    {
      return text;
    }
    List names = new ArrayList(vars.keySet());
    Collections.sort(names, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        return ((String) b).length() - ((String) a).length();
      }
    });
    for (int i = 0; i < names.size(); i++)
    {
      String name = (String) names.get(i);
      Object value = vars.get(name);
      text = text.replace("$" + name, value == null ? "" : value.toString());
    }
    return text;
  }
}
