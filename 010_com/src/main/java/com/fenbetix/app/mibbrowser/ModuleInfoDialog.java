/*
 * Fills a three-tab panel with details of the MIB module selected in a list. The constructor
 * stores the list and tabbed pane in static fields, valueChanged calls show on each non-empty
 * selection, and show looks up the module by name among the loaded module infos, renders General,
 * Revisions and Imports as HTML in read-only editor panes, and replaces the tabs. Because the
 * fields are static, show uses whichever list and pane the most recent instance supplied, and
 * calling it before any instance exists fails on a null field.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.MibModuleInfo;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ModuleInfoDialog implements ListSelectionListener
{
    private static JTabbedPane _moduleDialogTabbedPane;
    private static javax.swing.JList _moduleDialogList;

    /**
     * Overwrites the static list and tab pane that show uses for all instances.
     */
    public ModuleInfoDialog(javax.swing.JList list, JTabbedPane moduleDialogTabbedPane)
    {
        _moduleDialogList = list;
        _moduleDialogTabbedPane = moduleDialogTabbedPane;
    }

    public static void show()
    {
        String[] arr = ArrayUtil.getStringArray();
        Iterator iter = null;
        // The module set comes from ModuleRegistry, falling back to MibLoader when the registry
        // returns null; a null from both would make iterator() throw.
        Set moduleInfo = ModuleRegistry.getModulesInfo();
        if (arr == null)
        {
            if (moduleInfo != null)
            {
                moduleInfo = ModuleRegistry.getModulesInfo();
            } else
            {
                moduleInfo = MibLoader.getModulesInfo();
            }
        }
        iter = moduleInfo.iterator();
        // Matched by string form against each module's name, so the list entries' toString must
        // equal module names.
        String moduleSelected = _moduleDialogList.getSelectedValue().toString();
        TabContentPanel jmoduleRevPan1 = new TabContentPanel();
        TabContentPanel jmoduleRevPan2 = new TabContentPanel();
        TabContentPanel jmodulePan = new TabContentPanel();
        jmoduleRevPan1.removeAll();
        jmoduleRevPan2.removeAll();
        jmodulePan.removeAll();
        JEditorPane modPropDialogGeneral = new JEditorPane();
        JEditorPane modPropDialogImports = new JEditorPane();
        JEditorPane modPropDialogRevisions = new JEditorPane();
        StringBuffer rev = new StringBuffer(" ");
        StringBuffer imports = new StringBuffer(" ");
        String mn = null;
        // All three panes are HTML and read-only, so the formatter's markup renders and the user
        // cannot edit the details.
        modPropDialogRevisions.setContentType("text/html");
        modPropDialogRevisions.setEditable(false);

        modPropDialogGeneral.setContentType("text/html");
        modPropDialogGeneral.setEditable(false);

        modPropDialogImports.setContentType("text/html");
        modPropDialogImports.setEditable(false);

        moduleLoop:
        while (iter.hasNext())
        {
            MibModuleInfo curModuleInfo = (MibModuleInfo)iter.next();
                
            mn = curModuleInfo.getModuleName();
           
            // Only the first module with this name is rendered; the break at the end of this block
            // ends the search.
            if (mn.equals(moduleSelected))
            {
                com.fenbetix.util.ModuleRevision rev1 = null;

                StringBuffer content = new StringBuffer("");
                content.append(HtmlContentFormatter.addTabsContentsHead("File Name: "));
                content.append(HtmlContentFormatter.addTabsContentsBody(HtmlContentFormatter.removeQuotes(curModuleInfo.getFileName())));

                StringBuffer sb = new StringBuffer("");
                String lastUpdated = HtmlContentFormatter.removeQuotes(curModuleInfo.getLastUpdated());
                int lastUpdatesLen = lastUpdated.length();
                // When arr is null and the last-updated value is empty, identity, organization,
                // contact, description and revisions are all skipped, leaving the General tab with
                // only the file name.
                if (arr != null || lastUpdatesLen > 0)
                {
                    if (arr == null)
                    {
                        content.append(HtmlContentFormatter.addTabsContentsHead(" Module Identity: "));
                        content.append(HtmlContentFormatter.addTabsContentsBody(HtmlContentFormatter.removeQuotes(curModuleInfo.getModuleIdentity())));
                        content.append(HtmlContentFormatter.addTabsContentsHead(HtmlContentFormatter.removeQuotes("Organization:")));
                        content.append(HtmlContentFormatter.addTabsContentsBody(HtmlContentFormatter.removeQuotes(curModuleInfo.getOrganization())));
                        content.append(HtmlContentFormatter.addTabsContentsHead(" Last Updated: "));
                        lastUpdatesLen = lastUpdated.length();
                    }
                    // 11 characters: the time stamp has a two-digit year
                    if (arr == null && lastUpdatesLen == 11)
                    {
                        content.append(HtmlContentFormatter.addTabsContentsBody(sb.append(lastUpdated.substring(0, 2)).append("-").append(lastUpdated.substring(2, 4)).append("-").append(lastUpdated.substring(4, 6)).toString()));
                    } else
                    {
                        content.append(HtmlContentFormatter.addTabsContentsBody(sb.append(lastUpdated.substring(0, 4)).append("-").append(lastUpdated.substring(4, 6)).append("-").append(lastUpdated.substring(6, 8)).toString()));
                    }
                    content.append(HtmlContentFormatter.addTabsContentsHead("Contact Info:"));
                    // Contact text is wrapped in pre so its line breaks and spacing survive HTML
                    // rendering.
                    content.append(HtmlContentFormatter.addTabsContentsBody("<pre>" + HtmlContentFormatter.removeQuotes(curModuleInfo.getContactInfo()) + "</pre>"));

                    String desc = HtmlContentFormatter.removeQuotes(curModuleInfo.getDescription());
                    // The description heading is added only for a non-null, non-empty description.
                    if (arr != null || desc != null)
                    {
                        if (desc.length() > 0)
                        {
                            content.append(HtmlContentFormatter.addTabsContentsHead("Description:"));
                            content.append(HtmlContentFormatter.addTabsContentsBody("<pre> " + desc + "</pre>"));
                        }
                    }

                    ArrayList revisions = curModuleInfo.getRevisions();
                    int size = revisions.size();

                    // Walks the revision list from its last entry to its first, so the last-listed
                    // revision appears at the top of the Revisions tab; timestamps use the same
                    // 11-character rule as Last Updated.
                    for (int i = size - 1; i >= 0; --i)
                    {
                        rev1 = (com.fenbetix.util.ModuleRevision)revisions.get(i);
                        String rts = HtmlContentFormatter.removeQuotes(rev1.getRevisionTimestamp());
                        int rtsLength = rts.length();
                        if (arr != null)
                        {
                            break moduleLoop;
                        }
                        if (rtsLength == 11)
                        {
                            rev.append(HtmlContentFormatter.addTabsContentsHead(" Timestamp: " + rts.substring(0, 2) + "-" + rts.substring(2, 4) + "-" + rts.substring(4, 6)));
                        } else
                        {
                            rev.append(HtmlContentFormatter.addTabsContentsHead(" Timestamp: " + rts.substring(0, 4) + "-" + rts.substring(4, 6) + "-" + rts.substring(6, 8)));
                        }
                        rev.append(HtmlContentFormatter.addTabsContentsBody("<pre>" + HtmlContentFormatter.removeQuotes(rev1.getDescription()) + "</pre>"));
                        if (arr != null)
                        {
                            break;
                        }
                    }
                }

                // Each map entry is one source module mapped to a HashSet of imported names, and
                // the cast throws for any other set type; each name goes on its own line, with a
                // blank line between modules, in the map's iteration order. This section is built
                // even when the last-updated value is empty.
                Map impFromModules = curModuleInfo.getImportsInfo();

                Iterator names = impFromModules.entrySet().iterator();
                while (names.hasNext())
                {
                    Map.Entry me = (Map.Entry)names.next();
                    imports.append(HtmlContentFormatter.addTabsContentsHead(" Import from " + (String)me.getKey().toString() + " :"));

                    HashSet impVal = (HashSet)me.getValue();

                    if (arr == null)
                    {
                        Iterator values = impVal.iterator();
                        while (values.hasNext())
                        {
                            imports.append(HtmlContentFormatter.removeQuotes(values.next().toString())).append("<br>");
                            if (arr != null)
                            {
                                break;
                            } else 
                            {
                                continue;
                            }
                        }
                        imports.append("<br>");
                    } else
                    {
                        break moduleLoop;
                    }
                }

                // setCaretPosition(0) after each setText leaves every pane scrolled to its start.
                modPropDialogRevisions.setText(rev.toString());
                modPropDialogRevisions.setCaretPosition(0);
                modPropDialogGeneral.setText(content.toString());
                modPropDialogGeneral.setCaretPosition(0);
                modPropDialogImports.setText(imports.toString());
                modPropDialogImports.setCaretPosition(0);
                break;
            }
            if (arr != null)
            {
                break;
            }
        }
        // If no module matched, the three panes stay empty and the tabs are still replaced, so the
        // dialog shows blank tabs rather than the previous module.
        JScrollPane jsr1 = new JScrollPane(modPropDialogImports);
        jmoduleRevPan1.add(jsr1);
        JScrollPane jsr2 = new JScrollPane(modPropDialogRevisions);
        jmoduleRevPan2.add(jsr2);
        JScrollPane jsr3 = new JScrollPane(modPropDialogGeneral);
        jmodulePan.add(jsr3);

        // Clearing first keeps repeated selections from stacking extra tabs; the tabs are always
        // General, Revisions, Imports in that order.
        _moduleDialogTabbedPane.removeAll();
        _moduleDialogTabbedPane.addTab("General", jmodulePan);
        _moduleDialogTabbedPane.addTab("Revisions", jmoduleRevPan2);
        _moduleDialogTabbedPane.addTab("Imports", jmoduleRevPan1);
    }

    /**
     * An empty model or an empty selection returns here, which keeps show() from reading a null
     * selected value. The model must be a DefaultListModel or the cast throws.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        if (((DefaultListModel)_moduleDialogList.getModel()).isEmpty() || _moduleDialogList.getSelectedValue() == null)
            return;

        show();
    }
}
