/*
 * Opens the MIB browser through MainFrame, optionally with an Ok/Cancel panel and a Traps Only
 * toggle, and afterwards keeps whether Ok was clicked and the OID that ViewType reports once
 * MainFrame.open returns. A static flag, set false when the class loads, gates the open overloads:
 * each one calls MainFrame.open only while the flag is false. The toggle's action listener and
 * TrapFilterListener both call updateTrapFilter with the same one-element arrays, so they share
 * the cached full and filtered tree models.
 */
package com.fenbetix.mibwindow;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.Logger2;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Wraps MainFrame.open and records whether Ok was pressed and the OID from ViewType once open
 * returns.
 */
public class BrowserDialog
{
	/**
	 * Reset to false at the start of every open call, even when MainFrame.open is skipped; only
	 * the listener added to the Ok button sets it true.
	 */
	boolean _isOk;
	/**
	 * An open call that skips MainFrame.open leaves this unchanged, so it can still hold the OID
	 * from an earlier call.
	 */
	String _oid;
	public static final String NO = "no";

	private static boolean enabled;
    static {
        System.setProperty("browser.showConfig", NO);
        System.setProperty("browser.showTrapReceiver", NO);
        System.setProperty("browser.showLogWin",  NO);
        BrowserDialog.setEnabled(false);
    }


	public void open(Frame owner)
	{
		open(owner,null,null,null, null);
	}

	/**
	 * Opens the browser with a "Traps Only" toggle for selecting a trap
	 */
	public void openForTrapSelection(Frame owner)
	{
		JPanel check = new JPanel();
		JButton okButton = new JButton("Ok");
		JButton cancelButton = new JButton("Cancel");
		JToggleButton trapsOnly=new JToggleButton("Traps Only", true);
		boolean isBrowserNotOpen = isDisabled();

		check.add(okButton);
		check.add(cancelButton);
		check.add(trapsOnly);

		// Cache model instances
		final DefaultTreeModel[] fullTreeModel=new DefaultTreeModel[1];
		// One-element arrays are shared mutable holders: slot 0 keeps the tree's original model
		// and the filtered model across toggles and across both listeners.
		final TrapTreeModel[] trapTreeModel=new TrapTreeModel[1];

		// listen to trapsOnly button
		trapsOnly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				updateTrapFilter(trapsOnly, fullTreeModel, trapTreeModel);
			}
		});

		// Clicking the toggle is the only thing that fires its action, so this listener is what
		// applies the initial selected state once the panel is shown.
		trapsOnly.addHierarchyListener(new TrapFilterListener(this, trapsOnly, fullTreeModel, trapTreeModel));

		open(owner,true,false,false,check,okButton,cancelButton,null,null);

		// Runs only when the flag was true on entry, which is the case where open skipped
		// MainFrame.open.
		if (!isBrowserNotOpen)
			Logger2.setToken("ztDYhc");
	}

	/**
	 * With the flag false, the first call captures the tree's current model as the full model, and
	 * any model that is not a DefaultTreeModel ends the call. When the toggle is selected, a
	 * TrapTreeModel is built once over that root (a cached one only has its cache cleared) and
	 * stays installed; when it is not selected, the full model is restored. With the flag true,
	 * nothing happens until a full model has been cached, and the call ends on the full model.
	 */
	static void updateTrapFilter(JToggleButton trapsOnly, DefaultTreeModel[] fullTreeModel, TrapTreeModel[] trapTreeModel)
	{
		boolean isBrowserNotOpen = isDisabled();
		ExpandableTree tree = MibBrowserMain.getTree();
		if (tree == null) return;

		DefaultTreeModel fullModel=fullTreeModel[0];

		if (isBrowserNotOpen)
		{
			if (fullModel == null)
			{
				TreeModel model=tree.getModel();

				if (model instanceof DefaultTreeModel)
					fullTreeModel[0] = (DefaultTreeModel)model;
				else
					return;
			}
		}
		else if (fullModel == null)
			return;


		if (trapsOnly.isSelected())
		{
			TrapTreeModel trapModel=trapTreeModel[0];
			if (isBrowserNotOpen && trapModel == null)
			{
				// Built over the captured root, so both views share the same node objects.
				trapTreeModel[0] = new TrapTreeModel((TreeNode)fullTreeModel[0].getRoot());
			}
			else
				trapModel.clearCache();

			// switch to filtered model
			tree.setModel(trapTreeModel[0]);

			// With the flag false, this return keeps the filtered model installed.
			if (isBrowserNotOpen)
				return;
		}

		// switch to full model
		tree.setModel(fullTreeModel[0]);
	}

	/**
	 * Proceeds only while the flag is false; the OID is read from ViewType right after
	 * MainFrame.open returns.
	 */
	public void open(AgentProperties p, Frame owner, boolean showMibTree,
				boolean showNMSV, boolean showResultLog,
				JPanel tabQuickOptionsPanel,
				AbstractButton okButton, AbstractButton cancelButton,
				String title, File mibsDir)
	{
		boolean isBrowserNotOpen = isEnabled();
		_isOk=false;

		if (!isBrowserNotOpen)
		{
			if (okButton!=null)
			{
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e)
					{
						BrowserDialog.this._isOk=true;
					}
				});
			}

			MainFrame.open(p, owner, showMibTree, showNMSV, showResultLog,
							tabQuickOptionsPanel,
							okButton, cancelButton, null, null,
							title, null, true,mibsDir);
			_oid=ViewType.getOID();
		}
	}

	/**
	 * Same flow as the AgentProperties overload, but it passes a startup agent address and OID
	 * instead of properties, title and MIBs folder.
	 */
	public void open(Frame owner, boolean showMibTree,
				boolean showNMSV, boolean showResultLog,
				JPanel tabQuickOptionsPanel,
				AbstractButton okButton, AbstractButton cancelButton,
				String agentIP, String oid)
	{
		boolean isBrowserNotOpen = isEnabled();
		_isOk=false;

		if (!isBrowserNotOpen)
		{
			if (okButton!=null)
			{
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e)
					{
						BrowserDialog.this._isOk=true;
					}
				});
			}

			MainFrame.open(owner, showMibTree, showNMSV, showResultLog,
							tabQuickOptionsPanel,
							okButton, cancelButton, null, null,
							agentIP, oid);
			_oid=ViewType.getOID();
		}
	}

	public void open(Frame owner, String title, String agentIP, String nmsvDataView, String mibsPath)
	{
		_isOk=false;

		boolean isBrowserNotOpen = isDisabled();

		{
			JPanel check = new JPanel();
			JButton okButton = new JButton("Ok");
			JButton cancelButton = new JButton("Cancel");

			check.add(okButton);
			check.add(cancelButton);

			if (isBrowserNotOpen)
			{
				if (okButton!=null)
				{
					okButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							BrowserDialog.this._isOk=true;
						}
					});
				}

				MainFrame.open(owner,true,false,false,check,okButton,cancelButton, title, agentIP, nmsvDataView, mibsPath);
				_oid=ViewType.getOID();
			}
		}
	}

	public boolean isOK()
	{
		return _isOk;
	}

	public String getOID()
	{
		return _oid;
	}

	public static void setEnabled(boolean _isBrowserEnabled)
	{
		enabled = _isBrowserEnabled;
	}

	public static boolean isEnabled()
	{
		return enabled;
	}

	public static boolean isDisabled()
	{
		return !isEnabled();
	}
}
