/*
 * Action that builds a GraphComponent and runs its doQuery on a new thread each time it fires,
 * keeping the query off the event thread; the no-argument form takes its label from qe.h.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.qe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class MibGraphActionListener extends AbstractAction implements ActionListener{
   
	public MibGraphActionListener(String s){
        super(s);
    }

    public MibGraphActionListener(){
        super(qe.h);
    }


   @Override 
   public void actionPerformed(ActionEvent ev){
	   new Thread(new Runnable(){
		public void run(){
			GraphComponent component = new GraphComponent();
			component.doQuery();
		}}
		
	   ).start();
   }
}
