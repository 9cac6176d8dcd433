/*
 * A Swing timer that, once started, fires a jg built from the panel and index every delay
 * milliseconds.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.Timer;

class qq extends Timer{
	public qq(final hg panel,final int index,int delay){
		super(delay,new jg(panel,index));
	}
}
