/*
 * Lists the .wav and .mp3 files in the sound folder under the server home's deploy/app.war
 * directory, writing each name as a file element inside one response element.
 */
package com.bratavik.web.performance;

import com.bratavik.common.util.AppUtil;
import com.bratavik.web.common.LaszloServlet;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SoundListsServlet extends LaszloServlet{
    /**
     * Computed once at class load; it ends with a separator.
     */
    private static final String SOUNDPATH =  AppUtil.getAppServerHomeDirectory() + File.separator + "deploy" + File.separator + "app.war" + File.separator + "sound" + File.separator;
    
    @Override
    public void process(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        PrintWriter pw = response.getWriter();
        File folder = new File(SOUNDPATH);
        // Matching is a case-sensitive suffix test on the name, so "alarm.WAV" is left out, while
        // a directory whose name ends in ".wav" or ".mp3" is listed.
        File[] files = folder.listFiles(new FileFilter(){
            public boolean accept(File file){
            return file.getName().endsWith(".wav") || file.getName().endsWith(".mp3");
            }
        });
        pw.println("<response>");
        for(int i=0, total = files.length; i<total; i++){
            String fileName = files[i].getName();
            pw.println("<file>" + fileName + "</file>");
        }
        pw.println("</response>");
        pw.flush();
    }
}
