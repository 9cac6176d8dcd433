/*
 * Shows the details of the MIB module selected in a list. On each usable selection it finds the
 * ModuleInfo whose name matches the selected value. It renders three HTML panes from it (general
 * identity data, revisions and imports) and replaces all tabs of the shared JTabbedPane with them.
 * The list and tab pane live in static fields set by the constructor, which is what lets the
 * static show() reach them; constructing another listener points show() at the new pair. show()
 * needs a selected value in the list, which valueChanged checks before calling it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.ModuleInfo;
import com.fenbetix.util.RevisionInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ModuleInfoSelectionListener implements ListSelectionListener
{
    private static JList moduleList;
    private static JTabbedPane tabbedPane;

    public ModuleInfoSelectionListener(JList moduleList, JTabbedPane tabbedPane)
    {
        this.moduleList = moduleList;
        this.tabbedPane = tabbedPane;
    }

    /**
     * Builds fresh panels and editor panes on every call, so nothing from an earlier selection
     * survives. If no module name matches, the three tabs are still rebuilt with empty panes.
     */
    public static void show()
    {
        boolean controlFlag = MainFrame.controlFlag != 0;
        Set modulesInfo = MibRegistry.getModulesInfo();
        if (!controlFlag)
        {
            // When MibRegistry has no module set, the set from MibLoader is used instead.
            if (modulesInfo != null)
            {
                modulesInfo = MibRegistry.getModulesInfo();
            }
            else
            {
                modulesInfo = MibLoader.getModulesInfo();
            }
        }

        Iterator iterator = modulesInfo.iterator();
        // The selected value's toString is compared with each module name, so list entries must
        // print as the exact module name.
        String strName = moduleList.getSelectedValue().toString();
        SizedPanel panel1 = new SizedPanel();
        SizedPanel panel3 = new SizedPanel();
        SizedPanel panel2 = new SizedPanel();

        panel1.removeAll();
        panel2.removeAll();
        panel3.removeAll();
        JEditorPane  moduleInfoText = new JEditorPane();
        JEditorPane  importsInfoText = new JEditorPane();
        JEditorPane  revisionsInfoText = new JEditorPane();
        // Both buffers start with a single space, so a module without revisions or imports still
        // gets non-empty pane text.
        StringBuffer revisionsInfo = new StringBuffer(" ");
        StringBuffer importsInfo = new StringBuffer(" ");
        // The HTML content type makes each pane render the strings built below as markup rather
        // than literal text.
        revisionsInfoText.setContentType("text/html");
        revisionsInfoText.setEditable(false);

        moduleInfoText.setContentType("text/html");
        moduleInfoText.setEditable(false);


        importsInfoText.setContentType("text/html");
        importsInfoText.setEditable(false);

        while (iterator.hasNext())
        {

            ModuleInfo   moduleInfo = (ModuleInfo)iterator.next();
            if (moduleInfo.getModuleName().equals(strName))
            {
                StringBuffer sb = new StringBuffer("");
                sb.append(HtmlUtil.addTabsContentsHead("File Name: "));
                sb.append(HtmlUtil.addTabsContentsBody(HtmlUtil.removeQuotes(moduleInfo.getFileName())));
                StringBuffer sb1 = new StringBuffer("");
                String lastUpdated = HtmlUtil.removeQuotes(moduleInfo.getLastUpdated());
                // Without a last-updated value only the file name and imports are shown
                if (controlFlag || lastUpdated.length() > 0)
                {
                    if (!(controlFlag))
                    {
                        sb.append(HtmlUtil.addTabsContentsHead(" Module Identity: "));
                        sb.append(HtmlUtil.addTabsContentsBody(HtmlUtil.removeQuotes(moduleInfo.getModuleIdentity())));
                        sb.append(HtmlUtil.addTabsContentsHead(HtmlUtil.removeQuotes("Organization:")));
                        sb.append(HtmlUtil.addTabsContentsBody(HtmlUtil.removeQuotes(moduleInfo.getOrganization())));
                        sb.append(HtmlUtil.addTabsContentsHead(" Last Updated: "));
                    }
                    int lastupLength = lastUpdated.length();
                    // An 11-character value is read as a two-digit-year form, so "9903151200Z"
                    // becomes "99-03-15". Any other length uses the first eight characters, so
                    // "199903151200Z" becomes "1999-03-15"; such values need at least eight
                    // characters.
                    if (!(controlFlag) && lastupLength == 11)
                    {
                        sb.append(HtmlUtil.addTabsContentsBody(sb1.append(lastUpdated.substring(0, 2)).append("-").append(lastUpdated.substring(2, 4)).append("-").
                                                         append(lastUpdated.substring(4, 6)).toString()));
                    }
                    else
                    {
                        sb.append(HtmlUtil.addTabsContentsBody(sb1.append(lastUpdated.substring(0, 4)).append("-").append(lastUpdated.substring(4, 6)).
                                                         append("-").append(lastUpdated.substring(6, 8)).toString()));
                    }
                    sb.append(HtmlUtil.addTabsContentsHead("Contact Info:"));
                    // The <pre> wrapper keeps the line breaks and spacing of the contact text
                    // inside the HTML pane.
                    sb.append(HtmlUtil.addTabsContentsBody("<pre>" + HtmlUtil.removeQuotes(moduleInfo.getContactInfo()) + "</pre>"));
                    String Descr = HtmlUtil.removeQuotes(moduleInfo.getDescrition());
                    // The Description heading appears only for a non-empty description.
                    if ((controlFlag || Descr != null) && Descr.length() > 0)
                    {
                        sb.append(HtmlUtil.addTabsContentsHead("Description:"));
                        sb.append(HtmlUtil.addTabsContentsBody("<pre> " + Descr + "</pre>"));
                    }
                    ArrayList revisionsInfoArray = moduleInfo.getRevisions();
                    // Revisions are walked from the last list entry back to the first, so the pane
                    // shows them in reverse of the stored order. Their timestamps follow the same
                    // 11-character and other-length date rules as the last-updated value.
                    for (int i = revisionsInfoArray.size() - 1; i >= 0; i--)
                    {

                        RevisionInfo revision = (RevisionInfo)revisionsInfoArray.get(i);
                        String timeStamp = HtmlUtil.removeQuotes(revision.getRevisionTimestamp());
                        int timestampLength = timeStamp.length();
                        if (controlFlag)
                        {
                            break;
                        }
                        if (!(controlFlag) && timestampLength == 11)
                        {
                            revisionsInfo.append(HtmlUtil.addTabsContentsHead(" Timestamp: " + timeStamp.substring(0, 2) + "-" + timeStamp.substring(2, 4) + "-" + timeStamp.substring(4, 6)));
                        }
                        else
                        {
                            revisionsInfo.append(HtmlUtil.addTabsContentsHead(" Timestamp: " + timeStamp.substring(0, 4) + "-" + timeStamp.substring(4, 6) + "-" + timeStamp.substring(6, 8)));
                        }
                        revisionsInfo.append(HtmlUtil.addTabsContentsBody("<pre>" + HtmlUtil.removeQuotes(revision.getDescription()) + "</pre>"));
                    }
                }
                // Each entry maps a source module name to a HashSet of imported names. Each group
                // gets a heading followed by one name per line, in the set's iteration order. This
                // runs whether or not the general section above was filled.
                Iterator it = moduleInfo.getImportsInfo().entrySet().iterator();

                while (it.hasNext()&&!controlFlag)
                {
                    Map.Entry pairs = (Map.Entry)it.next();
                    importsInfo.append(HtmlUtil.addTabsContentsHead(" Import from " + pairs.getKey().toString() + " :"));
                    HashSet arrayOfImportsTag = (HashSet)pairs.getValue();
                    Iterator it1 = arrayOfImportsTag.iterator();
                    if (controlFlag)
                    {
                        break;
                    }
                    while (it1.hasNext())
                    {
                        importsInfo.append(HtmlUtil.removeQuotes(it1.next().toString())).append("<br>");
                        if (controlFlag)
                        {
                            break;
                        }
                    }
                    importsInfo.append("<br>");

                }
                // Setting the caret to 0 after setText keeps each scroll pane at the top of its
                // new content.
                revisionsInfoText.setText(revisionsInfo.toString());
                revisionsInfoText.setCaretPosition(0);
                moduleInfoText.setText(sb.toString());
                moduleInfoText.setCaretPosition(0);
                importsInfoText.setText(importsInfo.toString());
                importsInfoText.setCaretPosition(0);
                // stop after the selected module
                break;
            }
            if (controlFlag)
            {
                break;
            }
        }

        panel3.add(new JScrollPane(revisionsInfoText));
        panel2.add(new JScrollPane(importsInfoText));
        panel1.add(new JScrollPane(moduleInfoText));
        // Tabs are cleared and re-added in General, Revisions, Imports order on every call. Their
        // indexes therefore stay fixed across selections, and the first added tab, General,
        // becomes selected.
        tabbedPane.removeAll();
        tabbedPane.addTab("General", panel1);
        tabbedPane.addTab("Revisions", panel3);
        tabbedPane.addTab("Imports", panel2);
    }

    public void valueChanged(ListSelectionEvent listSelectionEvent)
    {
        // Skips events while the DefaultListModel is empty or nothing is selected, such as when
        // the list is cleared, because show() reads the selected value. getValueIsAdjusting is not
        // checked, so a dragged selection can rebuild the tabs several times.
        if (!((DefaultListModel)moduleList.getModel()).isEmpty() && moduleList.getSelectedValue() != null)
        {
            show();
        }

    }
}
