/*
 * Rebuilds a three-tab detail view whenever the module list's selection changes. The constructor
 * stores the list and tabbed pane in static fields. The static show() reads the selected module
 * name and finds it in the loaded module info set. It renders the General, Revisions and Imports
 * content as HTML in new read-only editor panes, then swaps them into the tabbed pane. show()
 * needs a ModuleDialog to have been constructed first, or the static fields are still null.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Container;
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

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.util.MibModuleInfo;
import com.fenbetix.util.RevisionEntry;

/**
 * Shows the general, revision and import details of the MIB module selected in the list.
 */
public class ModuleDialog implements ListSelectionListener {
    /**
     * Static, so every instance shares one list and tabbed pane, and the most recent constructor
     * call decides which ones show() uses.
     */
    private static JList _moduleDialogList;
    private static JTabbedPane _moduleDialogTabbedPane;

    public ModuleDialog(JList moduleList, JTabbedPane tabbedPane) {

        _moduleDialogList = moduleList;

        _moduleDialogTabbedPane = tabbedPane;


    }

    public static void show() {
        String myState[] = RuntimeState.getState();

        Set modulesInfo = null;
        modulesInfo = MibTreeLoader.getModulesInfo();
        if (myState == null) {

            // Falls back to the facade's module set when the tree loader returns none; otherwise
            // it fetches from the loader again.
            if (modulesInfo == null) {
                modulesInfo = MibFacade.getModulesInfo();
            } else {
                modulesInfo = MibTreeLoader.getModulesInfo();
            }
        }
        // The module set must be non-null here, or iterator() throws.
        Iterator it = modulesInfo.iterator();

        // Requires a selected value, since toString on a null selection throws; valueChanged
        // checks for this before calling.
        String command = _moduleDialogList.getSelectedValue().toString();


        // New panels and panes are built on every call, so nothing from the previously shown
        // module carries over.
        GridPanel panel = new GridPanel();
        GridPanel revisionsPanel = new GridPanel();
        GridPanel importsPanel = new GridPanel();

        panel.removeAll();

        importsPanel.removeAll();

        revisionsPanel.removeAll();
        JEditorPane revisionEditorPane = new JEditorPane();
        JEditorPane importEditorPane = new JEditorPane();
        JEditorPane generalEditorPane = new JEditorPane();


        StringBuffer revisionHtml = new StringBuffer(" ");
        StringBuffer importHtml = new StringBuffer(" ");
        // The HTML content type lets the markup from HtmlContentBuilder render instead of showing
        // as raw tags.
        revisionEditorPane.setContentType("text/html");
        revisionEditorPane.setEditable(false);
        generalEditorPane.setContentType("text/html");
        generalEditorPane.setEditable(false);
        importEditorPane.setContentType("text/html");
        importEditorPane.setEditable(false);

        moduleLoop:
        while (it.hasNext()) {
            MibModuleInfo info = (MibModuleInfo) it.next();
            // The list entry's text must equal getModuleName() exactly, case included, for the
            // module to be shown.
            if (info.getModuleName().equals(command)) {
                String data;

                //General Tab
                StringBuffer generalHtml = new StringBuffer("");


                generalHtml.append(HtmlContentBuilder.addTabsContentsHead("File Name: "));
                data = HtmlContentBuilder.removeQuotes(info.getFileName());
                generalHtml.append(HtmlContentBuilder.addTabsContentsBody(data));


                StringBuffer dateText = new StringBuffer("");
                int len = 0;


                String lastUpdated = HtmlContentBuilder.removeQuotes(info.getLastUpdated());
                len = lastUpdated.length();

                // Modules without a last-updated value only show the file name and the imports
                if (myState != null || len > 0) {
                    if (myState == null) {
                        generalHtml.append(HtmlContentBuilder.addTabsContentsHead(" Module Identity: "));
                        data = HtmlContentBuilder.removeQuotes(info.getModuleIdentity());
                        generalHtml.append(HtmlContentBuilder.addTabsContentsBody(data));
                        String org = HtmlContentBuilder.removeQuotes("Organization:");
                        generalHtml.append(HtmlContentBuilder.addTabsContentsHead(org));
                        data = HtmlContentBuilder.removeQuotes(info.getOrganization());
                        generalHtml.append(HtmlContentBuilder.addTabsContentsBody(data));
                        generalHtml.append(HtmlContentBuilder.addTabsContentsHead(" Last Updated: "));
                    }
                    // An 11-character timestamp is read as two-digit-year form and any other
                    // length as four-digit-year form, keeping only the date; e.g. 9811040000Z
                    // gives 98-11-04 and 199811040000Z gives 1998-11-04.
                    if (myState == null && len == 11) {
                        generalHtml.append(HtmlContentBuilder.addTabsContentsBody(dateText.append(lastUpdated.substring(0, 2)).append("-")
                                .append(lastUpdated.substring(2, 4)).append("-").append(lastUpdated.substring(4, 6)).toString()));
                    } else {
                        generalHtml.append(HtmlContentBuilder.addTabsContentsBody(dateText.append(lastUpdated.substring(0, 4)).append("-")
                                .append(lastUpdated.substring(4, 6)).append("-").append(lastUpdated.substring(6, 8)).toString()));
                    }


                    generalHtml.append(HtmlContentBuilder.addTabsContentsHead("Contact Info:"));
                    data = HtmlContentBuilder.removeQuotes(info.getContactInfo());
                    generalHtml.append(HtmlContentBuilder.addTabsContentsBody("<pre>" + data + "</pre>"));
                    data = HtmlContentBuilder.removeQuotes(info.getDescription());
                    // With a null runtime state, the Description heading is added only when the
                    // text is non-null and non-empty.
                    if (myState != null || data != null) {
                        if (data.length() > 0) {
                            generalHtml.append(HtmlContentBuilder.addTabsContentsHead("Description:"));
                            generalHtml.append(HtmlContentBuilder.addTabsContentsBody("<pre> " + data + "</pre>"));
                        }
                    }


                    //Revisions Tab
                    ArrayList revisions = info.getRevisions();
                    RevisionEntry re;
                    String revTime;
                    int v;
                    // Revisions are walked from the last list entry to the first, so the list's
                    // final entry appears at the top of the tab.
                    for (v = revisions.size() - 1; v >= 0; v--) {
                        re = (RevisionEntry) revisions.get(v);
                        revTime = HtmlContentBuilder.removeQuotes(re.getRevisionTimestamp());
                        len = revTime.length();

                        if (myState != null) {
                            break moduleLoop;
                        }
                        // Same length rule as Last Updated; any timestamp of another length needs
                        // at least 8 characters, or substring throws
                        // StringIndexOutOfBoundsException.
                        if (len == 11) {
                            revisionHtml.append(HtmlContentBuilder.addTabsContentsHead(" Timestamp: " + revTime.substring(0, 2) + "-" + revTime.substring(2, 4) + "-" + revTime.substring(4, 6)));
                        } else {
                            revisionHtml.append(HtmlContentBuilder.addTabsContentsHead(" Timestamp: " + revTime.substring(0, 4) + "-" + revTime.substring(4, 6) + "-" + revTime.substring(6, 8)));
                        }
                        revisionHtml.append(HtmlContentBuilder.addTabsContentsBody("<pre>" + HtmlContentBuilder.removeQuotes(re.getDescription()) + "</pre>"));


                    }
                }

                //For Imports Tab
                Set imprt = info.getImportsInfo().entrySet();
                // Each source module gets a heading followed by its imported names, one per line,
                // then a blank line; the order follows the map's iteration.
                Iterator importIterator = imprt.iterator();
                while (importIterator.hasNext()) {
                    Map.Entry importEntry = (Map.Entry) importIterator.next();
                    String moduleKey = importEntry.getKey().toString();
                    importHtml.append(HtmlContentBuilder.addTabsContentsHead(" Import from " + moduleKey + " :"));
                    // The map value must be a HashSet or the cast throws, and its iteration order,
                    // and so the order of names, is not defined.
                    HashSet importedNames = (HashSet) importEntry.getValue();

                    if (myState != null) {
                        break moduleLoop;
                    }

                    Iterator nameIterator = importedNames.iterator();
                    while (nameIterator.hasNext()) {
                        importHtml.append(HtmlContentBuilder.removeQuotes(nameIterator.next().toString())).append("<br>");
                    }
                    importHtml.append("<br>");
                }

                revisionEditorPane.setText(revisionHtml.toString());
                // Resetting the caret to 0 after setText leaves each scroll pane showing the top
                // of its text.
                revisionEditorPane.setCaretPosition(0);
                generalEditorPane.setText(generalHtml.toString());
                generalEditorPane.setCaretPosition(0);
                importEditorPane.setText(importHtml.toString());
                importEditorPane.setCaretPosition(0);
                // Stops at the first module whose name matches; if none matches, all three panes
                // stay empty.
                break;

            }
            if (myState != null) {


                break;
            }

        }


        revisionsPanel.add(new JScrollPane(revisionEditorPane));

        importsPanel.add(new JScrollPane(importEditorPane));


        panel.add(new JScrollPane(generalEditorPane));

        // Tabs are replaced rather than updated, so after each call their indices are General 0,
        // Revisions 1 and Imports 2.
        _moduleDialogTabbedPane.removeAll();
        _moduleDialogTabbedPane.addTab("General", panel);
        _moduleDialogTabbedPane.addTab("Revisions", revisionsPanel);
        _moduleDialogTabbedPane.addTab("Imports", importsPanel);

    }

    /**
     * Skips the rebuild when the model is empty or nothing is selected. The model must be a DefaultListModel, or the cast
     * throws.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (!((DefaultListModel) _moduleDialogList.getModel()).isEmpty() && _moduleDialogList.getSelectedValue() != null) {
            // show() reads the list's current selection rather than the event, so it renders
            // whatever is selected at the moment it runs.
            show();
        }
    }

}
