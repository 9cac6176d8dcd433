/*
 * Copies the interval and host list from an OidSelectorPanel into the SwitchConfig singleton,
 * saves it, then disposes the panel. Invalid input returns early with nothing changed. A failed
 * save is only logged, and the panel is still disposed.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

  class SaveSwitchConfigListener implements ActionListener
  {
    final OidSelectorPanel owner;
    SaveSwitchConfigListener( OidSelectorPanel owner1 )
    {
        owner = owner1;
    }

    public void actionPerformed( ActionEvent e )
    {
      if( !OidSelectorPanel.isInputValid(owner) ) {
        return;
      }
      SwitchConfig dev = SwitchConfig.getInstance();
      dev.setInterval( OidSelectorPanel.getIntervalField(owner).getText().trim() );

      int count = OidSelectorPanel.getHostCombo(owner).getItemCount();
      // With an empty combo, setHosts is not called at all.
      if( count > 0 ) {
        String[] hosts = new String[ count ];
        String[] communities = new String[ count ];
        for( int i=0; i<count; i++ ) {
          // items look like "host" or "host(community)"
          String str = (String)OidSelectorPanel.getHostCombo(owner).getItemAt( i ).toString();
          // For example, "sw1(private)" gives host "sw1" and community "private", while a plain
          // "sw1" gets "public". A "(" at index 0 is not treated as a community.
          int index1 = str.indexOf( "(" );
          String community = "public";
          if( index1 > 0 ) {
            int index2 = str.indexOf( ")", index1 );
            community = str.substring( index1 + 1, index2 ).trim();
            str = str.substring( 0, index1 ).trim();
          }
          hosts[i] = str;
          communities[i] = community;
        }
        dev.setHosts( hosts, communities );
      }
      try {
        dev.save();
      }
      catch( IOException ex ) {
        Logger2.error("Can't save switch config");
      }
      owner.dispose();
    }
  }
