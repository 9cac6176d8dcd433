/*
 * Modal dialog that lists the loaded MIB modules and unloads the ones selected. buildUi fills a
 * sorted list and wires OK and Cancel to listener classes. unloadSelected removes each module from
 * the MIB utility, the cached definitions, the loader and the configuration, then saves and
 * reloads the tree.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.MibModuleDefinition;
import com.belvario.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class UnloadMibDialog extends JDialog {
    /**
     * Starts false and is read here only through isConfirmed.
     */
    boolean confirmed = false;
    private JList mibList;

    public UnloadMibDialog(Frame parent) {
        super(parent, true);
        buildUi(parent);
    }

    private void buildUi( Frame parent ) {
        setTitle( AppUtils.getMessageOr("unloadMibs", "Unload MIB Files") );

        JPanel content = new JPanel();
		content.setLayout(new BorderLayout());

		String[] mibNames = MibLoader.getLoadedMibNames();
		// Sorted so the list shows names in String order, with capital letters before lower case.
		Arrays.sort(mibNames);
        JList mibList = new JList(mibNames);
        this.mibList = mibList;
		JScrollPane js = new JScrollPane(mibList);
		js.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		js.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		content.add(js, BorderLayout.CENTER);

		JButton OkButton = new JButton(AppUtils.getMessage("Ok"));
		JButton CancelButton = new JButton(AppUtils.getMessage("Cancel"));

		JPanel buttonContainer = new JPanel();
		buttonContainer.setLayout(new BorderLayout());
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(OkButton);
		buttonPanel.add(CancelButton);

		buttonContainer.add(buttonPanel, BorderLayout.EAST);
		content.add(buttonContainer, BorderLayout.SOUTH);

		OkButton.addActionListener(new DialogConfirmListener(this));
		CancelButton.addActionListener(new CloseActionListener(this));

		getContentPane().add(content);
		setSize(500, 400);
		SwingUtils.centerOnFrame(parent, this);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

	/**
	 * Unloads every selected module; with nothing selected it still saves the config and reloads
	 * the tree.
	 */
	final void unloadSelected() {
          int x = MainFrame.controlFlag;
		Object[] unloadList = mibList.getSelectedValues();
		BrowserConfig config = MainFrame.getConfig();

		int i=0;
        while(true){
            if( i >= unloadList.length )
                break;
			String mibName = unloadList[i].toString();
			MibUtil.unloadMib(mibName);
			HashSet cached = MibLoader.getCachedMibs();
			Iterator iter = cached.iterator();
			// Drops every cached definition whose module name equals the selected name, so a later
			// cache save no longer contains it.
			while (iter.hasNext()) {
				MibModuleDefinition def = (MibModuleDefinition) iter.next();
				if (def.getModuleName().equals(mibName)) {
					iter.remove();
				}
				 if( x != 0 )
                   break;
			}

			// The cache file is rewritten after each module only when caching is enabled, while
			// the in-memory set is always replaced.
			if (config.isCacheEnabled()) {
				MibLoader.saveCache(MibLoader.cacheFile, cached);
			}

			MibLoader.setCachedMibs(cached);
			MibLoader.removeMib(mibName);
			config.removeMibFile(mibName);
			 i++;
            if( x != 0 )
               break;
		}

		MainFrame.saveConfig();

		// Clearing before the reload rebuilds the tree from the modules still loaded.
		MibLoader.clearTree();
		MibLoader.reload();
	}

	public boolean isConfirmed() {
		return confirmed;
	}
}
