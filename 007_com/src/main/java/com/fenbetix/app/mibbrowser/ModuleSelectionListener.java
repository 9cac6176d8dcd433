/*
 * Fills a three-tab details view for the module chosen in a module list. valueChanged skips an
 * empty list or empty selection, then showModuleDetails finds the module by name, builds HTML text
 * for general info, revision timestamps and imports, and puts fresh editor panes into the tabs.
 * Both fields are static and are set by the constructor, so showModuleDetails works only after a
 * listener has been built.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.util.MibModuleDefinition;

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

public class ModuleSelectionListener implements ListSelectionListener
{
	/**
	 * The selected value's toString is what gets matched against module names.
	 */
	private static JList moduleList;
    /**
     * Tab order is fixed: component 0 holds general info, 1 the revision timestamps and 2 the
     * imports, and each must be a JPanel.
     */
    private static JTabbedPane detailTabs;
    
	public ModuleSelectionListener(JList moduleList, JTabbedPane detailTabs)
	{
		this.moduleList = moduleList;
        this.detailTabs = detailTabs;
    }
	
	public static void showModuleDetails()
    {
        int debugLevel=MainFrame.controlFlag;
        
    Iterator it=null;
    // The cached module collection is used when it exists; otherwise the modules come from
    // MibUtil.
    if(MibModuleCache.getModules()!=null){
        it=MibModuleCache.getModules().iterator();
        if(debugLevel!=0){
    		it= MibUtil.getModules().iterator();
        }
    	}else{
    		it=MibUtil.getModules().iterator();
    	}
    	
        String moduleSelected = moduleList.getSelectedValue().toString();
        
        JPanel generalTabPanel = (JPanel) detailTabs.getComponent(0);
		JPanel timestampsTabPanel = (JPanel) detailTabs.getComponent(1);
        JPanel importsTapPanel = (JPanel)detailTabs.getComponent(2);
        
       
		// Clearing all three panels first keeps panes from earlier selections from piling up,
		// since a new scroll pane is added to each at the end.
		generalTabPanel.removeAll();
		importsTapPanel.removeAll();
		timestampsTabPanel.removeAll();
		
		JEditorPane htmlBox = new JEditorPane();
		JEditorPane htmlBoxForImports = new JEditorPane();
		JEditorPane timeStampsBox = new JEditorPane();
		
		// Both buffers start with one space, so a module with no revisions or imports still sets a
		// non-empty text on its pane.
		StringBuffer buffTimestamp = new StringBuffer(" ");
		StringBuffer importsBuffer = new StringBuffer(" ");
		
		timeStampsBox.setContentType("text/html"); 
		timeStampsBox.setEditable(false);
		
		htmlBox.setContentType("text/html"); 
		htmlBox.setEditable(false);
		
		htmlBoxForImports.setContentType("text/html"); 
		htmlBoxForImports.setEditable(false);
		
		String lastUpdated;
		String date;
		
		while(it.hasNext())
		{
			MibModuleDefinition module = (MibModuleDefinition)it.next();
			
			// Matching is by exact, case-sensitive name; if no module matches, the three panes
			// stay empty but are still added to the tabs.
			if(module.getName().equals(moduleSelected))
			{	
				StringBuffer buff = new StringBuffer("");
				buff.append(ModulesDialog.header("File Name: "));
                buff.append(ModulesDialog.sectionHtml(ModulesDialog.stripQuotes(module.getFileName())));
                StringBuffer dateSb = new StringBuffer("");
				lastUpdated = ModulesDialog.stripQuotes(module.getLastUpdated());
				// Identity, organization, update date, contact, description and revisions are
				// shown only when the stripped last-updated value is non-empty; the file name and
				// imports are always shown.
				if(lastUpdated.length() > 0)
				{
					buff.append(ModulesDialog.header(" Module Identity: "));
					buff.append(ModulesDialog.sectionHtml(ModulesDialog.stripQuotes(module.getModuleIdentity())));
					buff.append(ModulesDialog.header(ModulesDialog.stripQuotes("Organization:")));
					buff.append(ModulesDialog.sectionHtml(ModulesDialog.stripQuotes(module.getOrganization())));
					
					buff.append(ModulesDialog.header(" Last Updated: "));
                    // 11 characters: two-digit year, otherwise four-digit year
                    if (lastUpdated.length() == 11) {
                        // For an 11-character value such as 9912010000Z the first six digits give
                        // 99-12-01.
                        date = dateSb.append(lastUpdated.substring(0, 2)).append("-").append(lastUpdated.substring(2, 4)).append("-").append(lastUpdated.substring(4, 6)).toString();
                        buff.append(ModulesDialog.sectionHtml(date));
                    }
                    if (lastUpdated.length() != 11 || debugLevel != 0) {
                        // For a 13-character value such as 200001010000Z the first eight digits
                        // give 2000-01-01.
                        date = dateSb.append(lastUpdated.substring(0, 4)).append("-").append(lastUpdated.substring(4, 6)).append("-").append(lastUpdated.substring(6, 8)).toString();
                        buff.append(ModulesDialog.sectionHtml(date));
                    }
					
					buff.append(ModulesDialog.header("Contact Info:"));
	                // The pre tag keeps the contact text's own line breaks and spacing in the HTML
	                // view.
	                String txt = "<pre>" + ModulesDialog.stripQuotes(module.getContactInfo()) + "</pre>";
	                buff.append(ModulesDialog.sectionHtml(txt));
	                
	                String description = ModulesDialog.stripQuotes(module.getDescription());
					// An empty or null description leaves out both its header and its section.
					if(description != null && description.length() > 0)
					{
						buff.append(ModulesDialog.header("Description:"));
						txt = "<pre> " + description +"</pre>";
						buff.append(ModulesDialog.sectionHtml(txt));
					}
					
					ArrayList tsvt = module.getRevisions();
					String timestamp;
					com.fenbetix.util.RevisionInfo revInfo;
							// Revisions are walked from the last list entry to the first, so the
							// timestamp tab lists them in reverse of the stored order; each gets a
							// date header in the same two- or four-digit-year form as Last
							// Updated, followed by its description.
							for(int i = tsvt.size() - 1; i >= 0; i--)
							{
								revInfo = (com.fenbetix.util.RevisionInfo)tsvt.get(i);
								timestamp = ModulesDialog.stripQuotes(revInfo.getDate());
                                if (timestamp.length() == 11) {
                                    buffTimestamp.append(ModulesDialog.header(" Timestamp: " + timestamp.substring(0, 2) + "-" + timestamp.substring(2, 4) + "-" + timestamp.substring(4, 6)));
                                }
                                if (timestamp.length() != 11 || debugLevel != 0) {
                                    buffTimestamp.append(ModulesDialog.header(" Timestamp: " + timestamp.substring(0, 4) + "-" + timestamp.substring(4, 6) + "-" + timestamp.substring(6, 8)));
                                }
								
								txt = "<pre>" + ModulesDialog.stripQuotes(revInfo.getDescription()) + "</pre>";
								buffTimestamp.append(ModulesDialog.sectionHtml(txt));
								
								if(debugLevel != 0)
			                    {
			                        break;
			                    }
							}
				}
				
				HashSet impVector;
				Map.Entry entry;
				String str;
				// Each entry maps the name of a module imported from to a HashSet of imported
				// symbols; the cast fails for any other value type. Symbols appear in set
				// iteration order, one per line, with a blank line after each group.
				Map imports = module.getImports(); 
				String impKey;
				for (Iterator iter = imports.entrySet().iterator(); iter.hasNext();)
				{
					entry = (Map.Entry)iter.next();
					impKey = entry.getKey().toString();
					importsBuffer.append(ModulesDialog.header(" Import from " + impKey + " :"));
					
					impVector = (HashSet)entry.getValue();
					
					for(Iterator it1 = impVector.iterator(); it1.hasNext();)
	                {
	                    str = it1.next().toString();
	                    str = ModulesDialog.stripQuotes(str);
	                    importsBuffer.append(str).append("<br>");
	                    if(debugLevel != 0)
	                    {
	                        break;
	                    }
	                }
					
					importsBuffer.append("<br>");
				    if(debugLevel != 0)
	                {
	                    break;
	                }
				}
				
				
				timeStampsBox.setText(buffTimestamp.toString());
				// Setting the caret to 0 after setText scrolls each pane back to the top.
				timeStampsBox.setCaretPosition(0);
				
				htmlBox.setText(buff.toString());
				htmlBox.setCaretPosition(0);
				
				htmlBoxForImports.setText(importsBuffer.toString());
				htmlBoxForImports.setCaretPosition(0);
				
				if(debugLevel == 0)
                {
                    break;
                }
			}
			
			if(debugLevel != 0)
	        {
	            break;
	        }
		}
		// The revalidate and repaint that follow are needed because the panels' children were
		// replaced after they had been laid out.
		timestampsTabPanel.add(new JScrollPane(timeStampsBox));
		importsTapPanel.add(new JScrollPane(htmlBoxForImports));
		generalTabPanel.add(new JScrollPane(htmlBox));

		detailTabs.revalidate();
		detailTabs.repaint();
	}
	
	public void valueChanged(ListSelectionEvent e)
	{
		// The model must be a DefaultListModel. An empty model or an empty selection skips the
		// refresh, which avoids the null selection that showModuleDetails cannot handle.
		DefaultListModel moduleListModel = (DefaultListModel)moduleList.getModel() ; 
		if(!moduleListModel.isEmpty() && moduleList.getSelectedValue() != null){
			showModuleDetails();
		}
	}
}
