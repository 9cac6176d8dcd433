/*
 * Closes the TypeItems window when the cancel action fires, by calling dispose on the stored
 * owner.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener2 implements ActionListener
{
	final TypeItems outer;

	CancelActionListener2(TypeItems this2){
		outer=this2;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		outer.dispose();
	}
}
