/*
 * Reads a text file into a list of its lines, stopping at the first blank or whitespace-only line
 * or at end of file.
 */
package com.fenbetix.app.mibbrowser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileLines
{
  static public List readLines(String filename) throws IOException
  {
    boolean tmpRevBool = MainFrame.l;
    BufferedReader br = null;
    try
    {
      List list = new ArrayList();

      // No charset is given, so the platform default charset is used to decode the file.
      br = new BufferedReader( new InputStreamReader(new FileInputStream(new File(
          filename))));

      String line = null;
      // The trim check stops reading at a blank line, so anything after it is never read. A file
      // whose first line is blank gives an empty list.
      while ( (line = br.readLine()) != null && line.trim().length() > 0)
      {
        list.add(line);
        if (tmpRevBool)
        {
          break;
        }
      }

      return list;
    }
    finally
    {
      // br is null only when opening the file threw, and then there is nothing to close.
      if (br != null)
      {
        br.close();
      }
    }
  }
}
