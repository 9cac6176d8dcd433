/*
 * Shows a modal dialog listing the MIB files recorded in the configuration, sorted by name, with
 * OK and Cancel buttons. OK sets a flag that callers read with isOk after the dialog returns; both
 * buttons also get listeners built around this dialog. unloadSelectedMibs removes each selected
 * MIB from the loaded set, from the module info and from the configuration. It then saves the
 * configuration and rebuilds the module tree by starting a fresh loader over the MIBs that remain.
 */
package com.fenbetix.app.mibbrowser;

import com.a.jc;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.id;
import com.fenbetix.util.ld;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class UnloadMibDialog extends JDialog
{
	/**
	 * Stays false unless OK is pressed; Cancel or closing the window leaves it false.
	 */
	private boolean _isOk = false;
	private JList _fileList;
	public UnloadMibDialog(Frame parent)
	{
		// Modal, so setVisible(true) blocks the caller until the dialog closes; after that, isOk
		// can be read.
		super(parent, true);
		this.init(parent);
	}
	
	private void init(Frame parent)
	{
		this.setTitle(MibBrowserUtil.getString("unloadMibs", "Unload MIB Files"));
		JPanel center = new JPanel();
		center.setLayout(new BorderLayout());
		String[] mibFiles = MainFrame.getConfig().getMibsInConfig();
		// Natural String order, so names compare case-sensitively and uppercase letters sort
		// before lowercase.
		Arrays.sort(mibFiles);

		JList list = new JList(mibFiles);
		_fileList = list;
		JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		center.add(scrollPane, BorderLayout.CENTER);
		JButton okBt = new JButton(MibBrowserUtil.getString("Ok"));
		JButton canelBt = new JButton(MibBrowserUtil.getString("Cancel"));
		JPanel bottom = new JPanel();
		bottom.setLayout(new BorderLayout());
		JPanel btPane = new JPanel();
		btPane.add(okBt);
		btPane.add(canelBt);
		bottom.add(btPane, BorderLayout.CENTER);
		center.add(bottom, BorderLayout.SOUTH);
		okBt.addActionListener(new em(this));
		okBt.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_isOk = true;
			}
		});
		canelBt.addActionListener(new fm(this));
		this.getContentPane().add(center);
		this.setSize(500, 400);
		jc.centerOnFrame(parent,this);
		// Closing from the title bar disposes the dialog without touching _isOk.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	private void unloadSelectedMibs()
	{

		boolean _s = MainFrame.z != 0;
		// The list keeps JList's default multiple-interval selection mode, so several MIBs can be
		// picked. An empty selection skips the loop but still saves the config and rebuilds the
		// tree.
		Object[] mibsNameToBeRemove = _fileList.getSelectedValues();
		pb config = MainFrame.getConfig();
		Logger2.info("To unload selected MIBs, size:" + mibsNameToBeRemove.length);
		for(int i=0; i<mibsNameToBeRemove.length; i++)
		{
			String mibName = mibsNameToBeRemove[i].toString();
			com.fenbetix.c.a.gb.unloadMib(mibName);
			Set moduleInfo = en.getModulesInfo();
			if(!_s)
			{
				//remove mibName module from moduleInfo.
				Iterator iter = moduleInfo.iterator();
				while (!_s? iter.hasNext():true)
				{
					id mi = (id) iter.next();
					String fn = mi.getFileName();
					if( (!_s)&& fn.equals(mibName))
					{
						//remove it from moduleInfo Set.
						iter.remove();
					        
					}
					if(_s)
					{
						break;
					}
				}
			}
			//update changing module info to cache file.
			if(!_s && config.isMibCacheEnabled())
			{
				// The cache file is rewritten after each MIB, so at each step it holds the set
				// with the current name already removed.
				en.writeModulesInfoToCacheFile(en.MODULE_CACHE_FILE, moduleInfo);
			}

			en.updateModulesInfo(moduleInfo);
			en.removeMib(mibName);
			config.removeMib(mibName);
			if(_s)
			{
				break;
			}
		}
		// These steps run once, after every selected MIB has been handled, so the tree is rebuilt
		// a single time rather than once per MIB.
		MainFrame.saveConfig();
		en.clearTree();
		ld.unloadAllMibs();
		//Initialize the modules tree from en.getMibs().
		en loader = new en(en.getMibs(),(DefaultMutableTreeNode) zc.getTree().getModel().getRoot(),zc.getTree(), new wg(), true);
		loader.start();
	}

	public boolean isOk()
	{
		return this._isOk;
	}
}
