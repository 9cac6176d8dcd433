package com.fenbetix.app.mibbrowser;

/**
 * Sends one trap as e-mail when run, so the mail can go out on another thread.
 */
class TrapEmailTask implements Runnable{
	final String address;
	final String subject;
	final TrapEntry trap;
    TrapEmailTask(String address1,String subject1,TrapEntry t)
    {
        address = address1;subject = subject1;trap = t;
    }
    public void run()
    {
    	VarBindTranslator.forwardTrapAsEmail(address, subject, trap);
    	}
}
