/*
 * Runnable that forwards one trap as email to an address under a subject, so the send can run off
 * the calling thread.
 */
package com.fenbetix.app.mibbrowser;

class TrapEmailTask implements Runnable{
	final String address;
	final String subject;
	final TrapEntry trap;
    TrapEmailTask(String toAddress,String mailSubject,TrapEntry trapEntry)
    {
        address = toAddress;subject = mailSubject;trap = trapEntry;
    }
    public void run()
    {
    	VarBindTranslator.forwardTrapAsEmail(address, subject, trap);
    	}
}
