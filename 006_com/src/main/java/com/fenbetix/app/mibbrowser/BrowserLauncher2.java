/*
 * Adds nothing to BrowserTable, and its main method performs no work.
 */
package com.fenbetix.app.mibbrowser;

import com.ui.BrowserTable;

public class BrowserLauncher2 extends BrowserTable
{
	public BrowserLauncher2() {
	}

	public static void main(String[] args) 
	{

	}
}
