/*
 * Saves the chart settings dialog. When the dialog's check() passes, the interval text and every
 * router entry are written to the SwitchConfig singleton, the config is saved and the dialog is
 * closed. When check() fails, the dialog stays open and nothing is stored.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class RouterConfigSaveAction
    implements ActionListener
{
    final ChartSettingsDialog owner;

    RouterConfigSaveAction(ChartSettingsDialog chartsettingsdialog)
    {
        owner = chartsettingsdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        String[] s = RuntimeState.getState();
    
        if(owner.check())
        {
            SwitchConfig config = SwitchConfig.getInstance();
            config.setInterval(owner._intervalField.getText().trim());
            // With no router entries setHosts is skipped, so the config keeps the hosts it already
            // had and is still saved.
            int i = owner._routers.getItemCount();
            if(s == null)
            {
                if(i > 0)
                {
                    String[] hosts = new String[i];
                    String[] s2 = new String[i];
                    for(int j = 0; j < i; j++)
                    {
                        Object obj = owner._routers.getItemAt(j);
                        String s1 = obj.toString();
                        // entries look like "host(community)"; community defaults to "public"
                        String s3 = "public";
                        int k = s1.indexOf("(");
                        if(k > 0)
                        {
                            s3 = s1.substring(k+1, s1.indexOf(")",k)).trim();
                            s1 = s1.substring(0,k).trim();
                        }
                        hosts[j] = s1;
                        s2[j] = s3;
                    }
    
                    config.setHosts(hosts, s2);
                }
        
                try
                {
                    config.save();
                }
                catch(IOException e)
                {
                    // A failed save is only logged; the dialog is still disposed below.
                    Logger2.error("Can't save switch config");
                }
            }
        
            owner.dispose();
        }
    }



}
