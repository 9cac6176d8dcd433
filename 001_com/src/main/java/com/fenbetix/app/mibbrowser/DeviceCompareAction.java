/*
 * Opens the device comparison dialog, seeded from the main window. It claims the shared comparing
 * state and turns the address combo's selection or typed text into AgentProperties. It checks that
 * the address resolves, fills both address combos of a new CompareDialogFactory from the
 * AgentRegistry, and presets the second device and the OID. After the state is claimed, each
 * failure shows an error dialog, sets comparing back to false and returns before the dialog opens.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DeviceCompareAction implements ActionListener
{
  public void actionPerformed(ActionEvent e)
  {
    boolean flag = MainFrame.flag != 0;
    boolean flag1 = DeviceComparison.isComparing();
    if(!flag)
    {
      // A comparison already in progress blocks this one; the error names the running operation
      // and the comparing state is left as it is.
      if(flag1)
      {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Operation cannot be performed at this moment ( comparing devices: " + DeviceComparison.getCompareOperation() + " )."), "Error", 2);
        return;
      }
      flag1 = true;
    }
    // The state is claimed before any input is parsed, which is why every error return below sets
    // it back to false.
    DeviceComparison.setComparing(flag1);
    Object obj = CommandBar.getAddressCombo().getSelectedItem();
    String s = ((JTextField)CommandBar.getAddressCombo().getEditor().getEditorComponent()).getText();
    boolean flag2 = false;
    AgentProperties agentprop;
resolveAgent:
    {
      int i;
      // An existing AgentProperties is reused only when the editor text still equals the selected
      // item's text; any other case parses the typed text.
      if(obj != null)
      {
        i = s.equals(obj.toString()) ? 1 : 0;
        if(!flag)
        {
          if(i != 0)
          {
            i = obj instanceof AgentProperties ? 1 : 0;
            if(!flag)
            {
              if(i != 0)
              {
                agentprop = (AgentProperties)obj;
                break resolveAgent;
              }
              i = s.indexOf("@");
            }
          } else
          {
            i = s.indexOf("@");
          }
        }
      } else
      {
        i = s.indexOf("@");
      }
      int l = s.indexOf(":");
      int k = i;
newAgent:
      {
created:
        {
withPort:
          {
            if(!flag)
            {
              if(k > 0)
              {
                break withPort;
              }
              k = l;
            }
            // Text with neither '@' nor ':' past position 0, such as "router", becomes a host-only
            // agent; no port is set here, and a community from the main window replaces the
            // default.
            if(k <= 0)
            {
              AgentProperties agentprop3 = new AgentProperties(s);
              agentprop = AgentSettings.getInstance().fillAgentPropWithDefault(agentprop3);
              if(!flag)
              {
                if(MainFrame.getCommunity() != null)
                {
                  agentprop.setCommunity(MainFrame.getCommunity());
                }
                break created;
              }
              break newAgent;
            }
          }
          // Host followed by "@port" or ":port"; a second ':' keeps the whole text and the default SNMP port
          String s1 = s;
          int j = 161;
          int k1 = i;
portParsed:
          {
            if(!flag)
            {
              if(k1 > 0)
              {
                s1 = s.substring(0, i);
                try
                {
                  // Anything non-numeric after '@', including a further ':' as in "a@b:c", fails
                  // here and ends the action.
                  j = Integer.parseInt(s.substring(i + 1));
                  break portParsed;
                }
                catch(NumberFormatException exception)
                {
                  JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Invalid value.\nPort must be a number."), "Error", 0);
                  DeviceComparison.setComparing(false);
                  return;
                }
              }
              k1 = s.indexOf(":", l + 1);
            }
            int l1 = k1;
            if(!flag)
            {
              if(l1 >= 0)
              {
                break portParsed;
              }
              // Single ':' form: for "router:162" l is 6, so the host is "router" and the port
              // 162.
              s1 = s.substring(0, l);
              try
              {
                l1 = Integer.parseInt(s.substring(l + 1));
              }
              catch(NumberFormatException numberformatexception)
              {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Invalid value.\nPort must be a number."), "Error", 0);
                DeviceComparison.setComparing(false);
                return;
              }
            }
            j = l1;
          }
          // Typed agents get defaults first, then the parsed port and, when the main window has
          // one, its community.
          AgentProperties agentprop1 = new AgentProperties(s1);
          agentprop = AgentSettings.getInstance().fillAgentPropWithDefault(agentprop1);
          AgentProperties agentprop2 = agentprop;
          if(!flag)
          {
            agentprop2.setPort(j);
            if(MainFrame.getCommunity() != null)
            {
              agentprop2 = agentprop;
              agentprop2.setCommunity(MainFrame.getCommunity());
            }
          } else
          {
            agentprop2.setCommunity(MainFrame.getCommunity());
          }
        }
        agentprop = MibBrowserUtil.addToAddressCombo(CommandBar.getAddressCombo(), agentprop);
        CommandBar.getAddressCombo().setSelectedItem(agentprop);
      }
      // flag2 marks an agent built from typed text rather than taken from the combo.
      flag2 = true;
    }
     try
	{
    	 // Reused and typed agents alike must resolve; for a host name getByName does a name
    	 // lookup before the dialog opens.
    	 String ipAddress = agentprop.getIpAddress();
    	 InetAddress.getByName(ipAddress);
	} catch (UnknownHostException e1) {
		JOptionPane.showMessageDialog(MainFrame.getFrame(),
				MibBrowserUtil.getString("Invalid value.\nPlease input an IP address or host name."), "Error", 0);
		DeviceComparison.setComparing(false);
		return;
	}
    CompareDialogFactory compareDialogFactory = new CompareDialogFactory();
    JComboBox jcombobox = compareDialogFactory.getAddress1Combo();
    if(!flag)
    {
      // A reused agent is only selected; a typed one is inserted at index 0, selected and added to
      // MainFrame's config.
      MibBrowserUtil.addToAddressCombo(jcombobox, AgentRegistry.getInstance().getAgents());
      if(!flag2)
      {
        jcombobox.setSelectedItem(agentprop);
      } else
      {
        jcombobox.insertItemAt(agentprop, 0);
        jcombobox.setSelectedIndex(0);
        MainFrame.getConfig().addAgent(agentprop);
      }
    } else
    {
      jcombobox.setSelectedItem(agentprop);
    }
    jcombobox.updateUI();
    JComboBox jcombobox1 = compareDialogFactory.getAddress2Combo();
    MibBrowserUtil.addToAddressCombo(jcombobox1, AgentRegistry.getInstance().getAgents());
    jcombobox1.updateUI();
    // The second combo is preset to the device returned by DeviceCompareAction2.getLastDevice2.
    Object obj1 = DeviceCompareAction2.getLastDevice2();
    if(!flag)
    {
      if(obj1 != null)
      {
        // Scans for an AgentProperties item equal to that device and selects the first match.
        int j1 = jcombobox1.getItemCount();
        boolean flag3 = false;
        int k1 = 0;
        do
        {
          if(k1 >= j1)
          {
            break;
          }
          Object obj3 = jcombobox1.getItemAt(k1);
          if(flag)
          {
            break;
          }
          if(obj3 instanceof AgentProperties)
          {
            boolean flag4 = DeviceCompareAction2.getLastDevice2().equals(obj3);
            if(!flag)
            {
              if(flag4)
              {
                flag4 = true;
                jcombobox1.setSelectedItem(obj3);
              }
              flag3 = flag4;
              if(flag)
              {
                break;
              }
              if(flag3)
              {
                break;
              }
            }
          }
          k1++;
        } while(!flag);
        // Without a match the device is inserted at index 0 and selected, so it shows even when
        // the registry does not list it.
        if(!flag3)
        {
          jcombobox1.insertItemAt(DeviceCompareAction2.getLastDevice2(), 0);
          jcombobox1.setSelectedIndex(0);
        }
      }
      CommandBar.getAddressCombo().updateUI();
      obj1 = CommandBar.getOIDCombo().getSelectedItem();
    }
    if(!flag)
    {
      // No selected OID opens the dialog without calling setOidCombo; a plain entry is preset by
      // its text.
      if(obj1 == null)
      {
        compareDialogFactory.getDeviceCompareDialog().setVisible(true);
        return;
      }
    }
    if(!flag)
    {
      if(!(obj1 instanceof ObjectPair))
      {
        compareDialogFactory.setOidCombo(obj1.toString());
        compareDialogFactory.getDeviceCompareDialog().setVisible(true);
        return;
      }
    }
    // For an ObjectPair the text goes through MibLoader.lookupOID and is paired again with the
    // original second element.
    String s2 = MibLoader.lookupOID(obj1.toString()).toString();
    ObjectPair objectpair = new ObjectPair(s2, ((ObjectPair)obj1).second);
    compareDialogFactory.setOidCombo(objectpair);
    if(flag)
    {
      compareDialogFactory.setOidCombo(obj1.toString());
    }
    compareDialogFactory.getDeviceCompareDialog().setVisible(true);
  }
}
