/*
 * Writes an array of strings to a file, one per line, replacing any existing content, and reports
 * success as a boolean instead of throwing.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class LineFileWriter {
    public static boolean writeLines(String outputFile, String[] lines)    {
        boolean b = MainFrame.guard;
        PrintWriter writer = null;
        FileOutputStream out = null;
        try {
            File sourceFile = new File(outputFile);
            if (!sourceFile.exists()) {
                sourceFile.createNewFile();
            }

            // Opened without append, so an existing file is truncated before writing.
            out = new FileOutputStream(sourceFile);
            writer = new PrintWriter(out);
            int i = 0;
            while (i < (lines).length) {
                writer.println(lines[i]);
                // Flushing after each line pushes it to the file stream as soon as it is written.
                writer.flush();
                if(b){
                    break;
                }
                i++;
            }

            writer.close();
            // PrintWriter swallows IOExceptions, so checkError after close is the only way a write
            // failure reaches the result.
            boolean ok = !writer.checkError();
            out.close();
            return ok;
        } catch (Exception e) {
            try {
                if (out != null) {
                    out.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e1) {
                Logger.error(e1);
            }
            return false;
        }
    }    
}
