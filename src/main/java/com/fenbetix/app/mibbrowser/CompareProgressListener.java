/*
 * Shows comparison progress in the status bar on each action event. The message holds the device
 * name, a count of completed cycles and a dot pattern that grows and shrinks. While flowFlag is
 * set, tick never resets and the pattern stays as a single dot.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CompareProgressListener implements ActionListener
{
    private String name;

    private int tick = 0;
    private int cycles = 0;

    public CompareProgressListener(String s)
    {

        name = s;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean lstop ;
        lstop = MainFrame.flowFlag;
        String progress;
        tick +=1;
        // The fifth call resets tick to 0 and counts one cycle. Calls one to five show "...",
        // "......", "...", "." and ".", then cycles becomes 1.
        if(!lstop && tick == 5) {                
            tick = 0;
            cycles +=1;
        }

        if(lstop || tick == 0) {                
            progress = ".     ";
        }
        else
        {
            if(tick == 1) {
                progress = "...   ";
            }
            else
            {
                if(tick == 2) {
                    progress = "......";
                }
                else
                {
                    if((tick == 3))
                    {
                        progress = "...   ";
                    }
                    else
                    {
                        progress = ".     ";
                    }

                }

            }
        }

        // The whole built message, name and count included, is passed to getString.
        MainFrame.setStatusMessage(MibBrowserUtil.getString("Comparing Devices ( please wait, " + name + " " + cycles + progress + " )"));
    }

}
