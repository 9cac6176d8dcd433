/*
 * Runs a script on its own thread by calling doIt on a new ScriptRunner with the directory and
 * name given at construction.
 */
package com.fenbetix.app.mibbrowser;

class DirectoryActionThread extends Thread
{
	final String dir;
	final String name;
	final ScriptBrowseListener scriptBrowseListener;

	DirectoryActionThread(ScriptBrowseListener scriptBrowseListener,final String dir,final String name)
	{
		this.scriptBrowseListener=scriptBrowseListener;
		this.dir=dir;
		this.name=name;
	}

	public void run()
	{
		ScriptRunner sr=new ScriptRunner();
		sr.doIt(dir,name);
	}
}
