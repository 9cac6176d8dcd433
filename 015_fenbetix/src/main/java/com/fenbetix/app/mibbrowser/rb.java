/*
 * Passes every action event on to the dialog's find method.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class rb implements ActionListener{
	final rq this$0;

	rb(rq dialog){
		this.this$0 = dialog;
	}

	public void actionPerformed(ActionEvent event){
		this$0.find();
	}
}
