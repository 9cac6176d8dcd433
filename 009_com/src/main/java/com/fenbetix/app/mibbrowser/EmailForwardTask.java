/*
 * Wraps one e-mail forward of a trap as a Runnable: run passes the stored recipient, subject and
 * trap entry to VarBindTranslator.forwardTrapAsEmail on whichever thread executes it.
 */
package com.fenbetix.app.mibbrowser;

class EmailForwardTask implements Runnable
{
    EmailForwardTask(TrapForwarder forwarder, String to, String subject,
                     TrapEntry td)
    {
        this.forwarder = forwarder;
        this.to = to;
        this.subject = subject;
        this.td = td;
    }

    public void run()
    {
        VarBindTranslator.forwardTrapAsEmail(to, subject, td);
    }

    final String subject;
    final String to;
    final TrapEntry td;
    final TrapForwarder forwarder;
}
