/*
 * Modal dialog that lists MIB module names on the left and holds a tabbed pane on the right. The
 * constructor runs createDialog, which takes the ModuleInfo set from MibLoader, or from
 * MibRegistry when the loader returns null, sorts the module names and puts them in a JList. A
 * ModuleTabListener, given the list and the tabs, is registered as the list's selection listener.
 * The first module is then selected, initJTabbedPanel is called and the dialog is shown. The
 * static helpers build HTML fragments for the tab contents and strip double quotes from strings.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import com.fenbetix.protocol.snmp.MibRegistry;
import com.fenbetix.util.ModuleInfo;
import com.minerix.SwingUtil;

public class ModulesDialog extends JDialog
{
    /**
     * Set once in createDialog, which the constructor runs, and shared with the ModuleTabListener.
     */
    JTabbedPane tabs;

    /**
     * Wraps par1Str in a bold, white-on-blue heading div followed by a line break; the text goes
     * in as is, so any markup inside it stays markup.
     */
    public static StringBuffer addTabsContentsHead(String par1Str)
    {
        StringBuffer vBuffer = new StringBuffer("");
        vBuffer.append("<div style='Color:white;background:#007db5;font-weight:bold;font-size:12px;padding-left:5px'>");
        vBuffer.append(par1Str);
        vBuffer.append("</div><br>");
        return vBuffer;
    }

    //Attribute values to the tabs.
    public static StringBuffer addTabsContentsBody(String par1Str)
    {
        StringBuffer vBuffer = new StringBuffer("");
        vBuffer.append("<div style='font-size:10px;padding-top:6px;padding-left:10px'>");
        vBuffer.append(par1Str);
        vBuffer.append("</div>");
        // An empty bordered div follows each body and acts as a separator before the next entry.
        vBuffer.append("<div style='border:1px solid #c7c7c7 dotted'></div>");
        return vBuffer;
    }

    public ModulesDialog(Frame par1Frame)
    {
        // true makes the dialog modal, so the setVisible call at the end of createDialog blocks
        // the constructor until the dialog is closed.
        super(par1Frame, true);
        createDialog();
    }

    public static String removeQuotes(String par1Str)
    {
        // Every double quote becomes a space and trim then removes spaces only at the ends:
        // "IF-MIB" in quotes becomes IF-MIB, but a quote inside the text leaves a space behind.
        par1Str = par1Str.replace('\"', ' ');
        par1Str = par1Str.trim();
        return par1Str;
    }

    public void initJTabbedPanel()
    {
        // Delegates to the static ModuleTabListener.show; no argument from this dialog is passed.
        ModuleTabListener.show();
    }

    public void createDialog()
    {
        // The flag is read once, so every branch below sees the same value.
        boolean isShowing = MainFrame.flowFlag;

        setSize(770, 600);
        setTitle("MIB Modules Dialog");
        SwingUtil.centerOnFrame(MainFrame.getFrame(), this);
        setResizable(false);

        Container vContainer = getContentPane();
        vContainer.setLayout(new BorderLayout());

        JPanel vMibPanel = new JPanel();
        JPanel vMibPanel2 = new JPanel();
        DefaultListModel vDefaultListModel = new DefaultListModel<>();
        TitledBorder vTitledBorder = BorderFactory.createTitledBorder("MIB Modules");

        Set mSet = null;

        if (!isShowing)
        {
            // When MibLoader returns null, the module set comes from MibRegistry instead.
            if (MibLoader.getModulesInfo() != null)
            {

                mSet = MibLoader.getModulesInfo();
                if (isShowing)
                {
                    mSet = MibRegistry.getModulesInfo();
                }
            }
            else
            {
                mSet = MibRegistry.getModulesInfo();
            }
        }
        else
        {
            mSet = MibLoader.getModulesInfo();
        }
        List<String> mList = new ArrayList<String>();

        // Each element is cast to ModuleInfo, so an element of another type throws
        // ClassCastException.
        for (Object hdObject : mSet)
        {
            ModuleInfo vHd = (ModuleInfo) hdObject;
            mList.add(vHd.getModuleName());

            if (isShowing)
            {
                break;
            }
        }


        if (!isShowing)
        {
            // Names are sorted in natural String order, which is case-sensitive, so names in upper
            // case come before those in lower case.
            Collections.sort(mList);
        }

        for (String mObject : mList)
        {
            vDefaultListModel.addElement(mObject);

            if (isShowing)
            {
                break;
            }
        }

        JList mJList = new JList<>();
        mJList.setModel(vDefaultListModel);


        JScrollPane vJScrollPane = new JScrollPane(mJList);
        vJScrollPane.setPreferredSize(new Dimension(200, 485));
        vMibPanel.setBorder(vTitledBorder);


        vMibPanel.add(vJScrollPane);
        tabs = new JTabbedPane();


        // The listener gets both the list and the tab pane, so a selection change can reach the
        // tabs.
        mJList.addListSelectionListener(new ModuleTabListener(mJList, tabs));

        vMibPanel2.add(tabs);

        vContainer.add(vMibPanel, BorderLayout.WEST);
        vContainer.add(vMibPanel2, BorderLayout.CENTER);
        vContainer.add(new JLabel(" "), BorderLayout.NORTH);


        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ButtonCloseListener(this));
        closeButton.setSize(100, 100);

        JPanel vJPanelButton = new JPanel();
        vJPanelButton.setLayout(new FlowLayout());
        vJPanelButton.add(closeButton);

        vContainer.add(vJPanelButton, BorderLayout.SOUTH);


        if (!isShowing)
        {
            // Selecting index 0 fires the list's selection listener before initJTabbedPanel runs;
            // an empty list skips both and leaves the tabs empty.
            if (!vDefaultListModel.isEmpty())
            {
                mJList.setSelectedIndex(0);
                initJTabbedPanel();
            }
            setVisible(true);
        }

    }


}
