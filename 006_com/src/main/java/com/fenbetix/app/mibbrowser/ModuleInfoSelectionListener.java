/*
 * Fills the three tabs of a module details view (general information, revisions and imports) for
 * the module name selected in a list. valueChanged calls the static show(). show() gets the module
 * set, finds the first ModuleInfo whose name equals the selection, and writes its data as HTML
 * into new read-only editor panes that replace each tab's old contents. The list and tabbed pane
 * are held in static fields. So the listener built most recently decides which components show()
 * updates, and show() needs one to exist first.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibTranslator;
import com.fenbetix.util.ModuleInfo;
import com.fenbetix.util.RevisionInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ModuleInfoSelectionListener implements ListSelectionListener {
    private static JList moduleList;
    private static JTabbedPane tabbedPane;

    public ModuleInfoSelectionListener(JList list, JTabbedPane pane) {
        this.moduleList = list;
        this.tabbedPane = pane;
    }

    public static void show() {
        // In mode 0, the MibLoader set is used when it is non-null (the second call fetches it
        // again); otherwise MibTranslator's set is used. In any other mode, the MibLoader result
        // is kept as it is.
        HashSet modules = MibLoader.getModulesInfo();
        if (MainFrame.mode == 0) {
            if (modules != null) {
                modules = MibLoader.getModulesInfo();
            } else {
                modules = MibTranslator.getModulesInfo();
            }
        }

        Iterator moduleIterator = modules.iterator();
        // A current selection is required. valueChanged checks for one before calling, and any
        // other caller must do the same.
        String selectedName = moduleList.getSelectedValue().toString();
        // The tab order is fixed: index 0 holds general info, 1 holds revisions and 2 holds
        // imports. Each tab component must be a JPanel.
        JPanel infoPanel = (JPanel) tabbedPane.getComponent(0);
        JPanel revisionPanel = (JPanel) tabbedPane.getComponent(1);
        JPanel importPanel = (JPanel) tabbedPane.getComponent(2);
        // The tabs are cleared before the lookup. If no module matches, the tabs end up holding
        // the new panes with no text set.
        infoPanel.removeAll();
        importPanel.removeAll();
        revisionPanel.removeAll();
        JEditorPane infoPane = new JEditorPane();
        JEditorPane importPane = new JEditorPane();
        JEditorPane revisionPane = new JEditorPane();
        StringBuffer revisionText = new StringBuffer(" ");
        StringBuffer importText = new StringBuffer(" ");
        revisionPane.setContentType("text/html");
        revisionPane.setEditable(false);
        infoPane.setContentType("text/html");
        infoPane.setEditable(false);
        importPane.setContentType("text/html");
        importPane.setEditable(false);

        // The loop is labelled so that a nonzero mode inside the revision or import loops can
        // leave the whole search at once. That skips the setText calls, so no pane receives its
        // text.
        search:
        while (moduleIterator.hasNext()) {
            ModuleInfo module = (ModuleInfo) moduleIterator.next();
            // The name match is exact and case-sensitive. Only the first matching module is shown,
            // because of the break at the end of this block.
            if (module.getModuleName().equals(selectedName)) {
                StringBuffer infoText = new StringBuffer("");
                infoText.append(ModulesDialog.addTabsContentsHead("File Name: "));
                infoText.append(ModulesDialog.addTabsContentsBody(ModulesDialog.removeQuotes(module.getFileName())));
                StringBuffer dateText = new StringBuffer("");
                String lastUpdated = ModulesDialog.removeQuotes(module.getLastUpdated());

                // identity, contact, description and revisions are only shown when LAST-UPDATED is set
                details:
                {
                    if (MainFrame.mode == 0) {
                        if (lastUpdated.length() <= 0) {
                            break details;
                        }

                        infoText.append(ModulesDialog.addTabsContentsHead(" Module Identity: "));
                        infoText.append(ModulesDialog.addTabsContentsBody(ModulesDialog.removeQuotes(module.getModuleIdentity())));
                        infoText.append(ModulesDialog.addTabsContentsHead((ModulesDialog.removeQuotes("Organization:"))));
                        infoText.append(ModulesDialog.addTabsContentsBody(ModulesDialog.removeQuotes(module.getOrganization())));
                        infoText.append(ModulesDialog.addTabsContentsHead(" Last Updated: "));
                    }

                    // 11 characters: the date uses a two-digit year
                    if (MainFrame.mode == 0 && lastUpdated.length() == 11) {
                        // For example, "9901010000Z" has 11 characters and becomes "99-01-01".
                        infoText.append(ModulesDialog.addTabsContentsBody(dateText.append(lastUpdated.substring(0, 2)).append("-").append(lastUpdated.substring(2, 4)).append("-").append(lastUpdated.substring(4, 6)).toString()));
                    } else {
                        // Any other length is read as a four-digit year from the first eight
                        // characters, so "199901010000Z" becomes "1999-01-01". This needs a value
                        // of at least 8 characters.
                        infoText.append(ModulesDialog.addTabsContentsBody(dateText.append(lastUpdated.substring(0, 4)).append("-").append(lastUpdated.substring(4, 6)).append("-").append(lastUpdated.substring(6, 8)).toString()));
                    }

                    infoText.append(ModulesDialog.addTabsContentsHead("Contact Info:"));
                    // The contact text is wrapped in pre so its line breaks and spacing are kept
                    // in the HTML view.
                    infoText.append(ModulesDialog.addTabsContentsBody(new StringBuffer().append("<pre>").append(ModulesDialog.removeQuotes(module.getContactInfo())).append("</pre>").toString()));
                    String description = ModulesDialog.removeQuotes(module.getDescrition());
                    if (MainFrame.mode != 0 || description != null) {
                        // An empty description adds no heading at all.
                        if (description.length() > 0) {
                            infoText.append(ModulesDialog.addTabsContentsHead("Description:"));
                            infoText.append(ModulesDialog.addTabsContentsBody(new StringBuffer().append("<pre> ").append(description).append("</pre>").toString()));
                        }
                    }

                    ArrayList revisions = module.getRevisions();

                    // Revisions are written from the last stored entry back to the first.
                    for (int index = revisions.size() - 1; index >= 0; --index) {
                        RevisionInfo revision = (RevisionInfo) revisions.get(index);
                        String timestamp = ModulesDialog.removeQuotes(revision.getRevisionTimestamp());
                        int timestampLength = timestamp.length();
                        if (MainFrame.mode != 0) {
                            break search;
                        }

                        // Timestamps use the same two formats as LAST-UPDATED: 11 characters give
                        // YY-MM-DD, and other lengths give YYYY-MM-DD from the first eight
                        // characters.
                        if (MainFrame.mode == 0 && timestampLength == 11) {
                            revisionText.append(ModulesDialog.addTabsContentsHead(new StringBuffer().append(" Timestamp: ").append(timestamp.substring(0, 2)).append("-").append(timestamp.substring(2, 4)).append("-").append(timestamp.substring(4, 6)).toString()));
                        } else {
                            revisionText.append(ModulesDialog.addTabsContentsHead(new StringBuffer().append(" Timestamp: ").append(timestamp.substring(0, 4)).append("-").append(timestamp.substring(4, 6)).append("-").append(timestamp.substring(6, 8)).toString()));
                        }

                        revisionText.append(ModulesDialog.addTabsContentsBody(new StringBuffer().append("<pre>").append(ModulesDialog.removeQuotes(revision.getDescription())).append("</pre>").toString()));
                        if (MainFrame.mode != 0) {
                            break;
                        }
                    }
                }

                // Each entry maps a source module name to a HashSet of imported symbols. The set
                // has no defined order, so the symbols under a heading can appear in any order.
                Iterator importIterator = module.getImportsInfo().entrySet().iterator();

                while (importIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) importIterator.next();
                    importText.append(ModulesDialog.addTabsContentsHead(new StringBuffer().append(" Import from ").append(entry.getKey().toString()).append(" :").toString()));
                    HashSet symbols = (HashSet) entry.getValue();
                    if (MainFrame.mode != 0) {
                        break search;
                    }

                    Iterator symbolIterator = symbols.iterator();
                    while (symbolIterator.hasNext()) {
                        importText.append(ModulesDialog.removeQuotes(symbolIterator.next().toString())).append("<br>");
                    }
                    // This extra break leaves a blank line between source modules.
                    importText.append("<br>");
                }

                revisionPane.setText(revisionText.toString());
                // Setting the caret to 0 scrolls each pane to the top after its text is replaced.
                revisionPane.setCaretPosition(0);
                infoPane.setText(infoText.toString());
                infoPane.setCaretPosition(0);
                importPane.setText(importText.toString());
                importPane.setCaretPosition(0);
                break;
            }

            if (MainFrame.mode != 0) {
                break;
            }
        }

        // The panes are added whether or not a module matched.
        revisionPanel.add(new JScrollPane(revisionPane));
        importPanel.add(new JScrollPane(importPane));
        infoPanel.add(new JScrollPane(infoPane));
        // This is needed because children were removed and added after the tabbed pane was laid
        // out. Without it, the old layout can stay on screen.
        tabbedPane.revalidate();
        tabbedPane.repaint();
    }

    public void valueChanged(ListSelectionEvent event) {
        // Does nothing while the list is empty or has no selection. The list model must be a DefaultListModel.
        if (!((DefaultListModel) moduleList.getModel()).isEmpty() && moduleList.getSelectedValue() != null) {
            show();
        }

    }
}
