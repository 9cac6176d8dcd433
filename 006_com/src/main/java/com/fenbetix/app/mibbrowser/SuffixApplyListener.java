package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SuffixApplyListener implements ActionListener{
	private final SuffixDialog dialog;
	SuffixApplyListener(SuffixDialog sd){
		this.dialog=sd;
	}
	public void actionPerformed(ActionEvent ev)
	{
		//Use the suffix as the afterfix for the original index
		String suffix=SuffixDialog.normalizeSuffix(SuffixDialog.getSuffixField(dialog).getText().trim());
		if(suffix.length()>0)
		{			
			// With no table, the field is cleared and focus returns to it.
			if(SuffixDialog.getTable(dialog)!=null){
				if(!SuffixDialog.isValidSuffix(suffix)
				){
					JOptionPane.showMessageDialog(MainFrame.getFrame(),MibBrowserUtil.getString("Suffix is illeagal."));
					SuffixDialog.getSuffixField(dialog).requestFocus();
					return;
				}
				//change all the indexes in the table by adding the suffix
				for(int i=0;i<SuffixDialog.getTable(dialog).getRowCount();i++)
				{
					String index=SuffixDialog.getTable(dialog).getValueAt(i,0).toString();
					if(SuffixDialog.hasSuffix(index))
					{//remove the original suffix,and add the new one
						// An existing suffix is dropped by keeping only the text before the first
						// dot, and then the new suffix is appended.
						index=index.substring(0,index.indexOf("."))+SuffixDialog.normalizeSuffix(suffix);
					}else
						index=index+SuffixDialog.normalizeSuffix(suffix);
					SuffixDialog.getTable(dialog).setValueAt(index,i,0);
				}
				// The dialog closes only after every row has been rewritten.
				dialog.dispose();
				return;
			}
			else 
			{
				SuffixDialog.getSuffixField(dialog).setText("");
			}
		}
		else	//if the suffix is blank
		{
			SuffixDialog.getSuffixField(dialog).setText("");
		}
		SuffixDialog.getSuffixField(dialog).requestFocus();
	}
}
