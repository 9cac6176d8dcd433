/*
 * Modal dialog that lists the loaded MIB files alphabetically so several can be selected and
 * unloaded. Unloading a name removes it from MibTranslator and drops its module entries. It also
 * rewrites the module cache when caching is on and removes the name from the loader and the saved
 * configuration; the tree is then cleared and repainted. The static setOk and unloadSelected
 * helpers give package code access to the ok flag and the unload step.
 */
package com.fenbetix.app.mibbrowser;

import com.gui.DialogUtil;
import com.fenbetix.protocol.snmp.MibTranslator;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.ModuleInfo;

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

public class UnloadMibDialog extends JDialog
{
	/**
	 * false until setOk changes it.
	 */
	private boolean ok = false;
	private JList mibList;

	public UnloadMibDialog(Frame frame)
	{
		super(frame, true);
		buildUi(frame);
	}

	private void buildUi(Frame frame)
	{
		setTitle(MibBrowserUtil.getString("unloadMibs", "Unload MIB Files"));
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		String[] mibsArray = MibLoader.getMibs();
		// The array from MibLoader.getMibs is sorted in place before it backs the list.
		Arrays.sort(mibsArray);
		JList mibList = new JList<String>(mibsArray);
		this.mibList = mibList;
		JScrollPane scrollPane = new JScrollPane(mibList);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		JButton okButton = new JButton(MibBrowserUtil.getString("Ok"));
		JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
		JPanel buttonWrapper = new JPanel();
		buttonWrapper.setLayout(new BorderLayout());
		JPanel buttonRow = new JPanel();
		buttonRow.add(okButton);
		buttonRow.add(cancelButton);
		buttonWrapper.add(buttonRow, BorderLayout.EAST);
		mainPanel.add(buttonWrapper, BorderLayout.SOUTH);
		okButton.addActionListener(new ApplyCloseListener(this));
		cancelButton.addActionListener(new DisposeListener(this));
		getContentPane().add(mainPanel);
		setSize(500, 400);
		DialogUtil.centerOnFrame(frame, this);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	private void unloadSelectedMibs()
	{
		int p = MainFrame.mode;
		// Selected names are processed in list order; an empty selection skips the loop but still
		// saves the config and clears and repaints the tree.
		Object[] selectedValues = this.mibList.getSelectedValues();
		MibBrowserConfig config = MainFrame.getConfig();
		int i = 0;
		while (i < selectedValues.length)
		{
			String mibName = selectedValues[i].toString();
			MibTranslator.unloadMib(mibName);
			HashSet modulesInfo = MibLoader.getModulesInfo();
			if (p != 0)
			{
				return;
			}
			// Entries whose file name equals the MIB name are removed through the iterator, which
			// avoids a ConcurrentModificationException while walking the set.
			Iterator modulesIter = modulesInfo.iterator();
			while (modulesIter.hasNext())
			{
				ModuleInfo moduleEntry = (ModuleInfo) modulesIter.next();
				if (moduleEntry.getFileName().equals(mibName))
				{
					if (p == 0)
					{
						modulesIter.remove();
					}
				}
				if (p == 0)
				{
					continue;
				}
			}
			// The cache, module info, loader and config are updated per MIB, so each pass rewrites
			// the cache once when caching is enabled.
			if (config.isMibCacheEnabled())
			{
				MibLoader.writeModulesInfoToCacheFile(MibLoader.MODULE_CACHE_FILE, modulesInfo);
			}
			MibLoader.updateModulesInfo(modulesInfo);
			MibLoader.removeMib(mibName);
			config.removeMib(mibName);
			i += 1;
			if (p != 0)
			{
				break;
			}
		}
		// Saved once after the loop rather than once per MIB.
		MainFrame.saveConfig();
		MibLoader.clearTree();
		MibLoader.repaintAll();
	}

	/**
	 * Static so package code can set the private flag; returns the flag it was given.
	 */
	static boolean setOk(UnloadMibDialog dialog, boolean flag)
	{
		dialog.ok = flag;
		return flag;
	}

	static void unloadSelected(UnloadMibDialog dialog)
	{
		dialog.unloadSelectedMibs();
	}

	public boolean isOk()
	{
		return this.ok;
	}
}
