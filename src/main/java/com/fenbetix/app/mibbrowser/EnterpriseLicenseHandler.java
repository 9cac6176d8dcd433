/*
 * Message callback that reports the outcome of a license check through one-element arrays and a
 * lock object that it shares with whoever built it. On a final message it fills done, allowed and
 * message inside the lock, then calls notifyAll so that a thread waiting on that lock wakes up and
 * reads them. It returns -1 for the messages it handles and 0 for all others.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.MessageHandler;

class EnterpriseLicenseHandler implements MessageHandler
{
  final boolean[] probingLicensedRequest;
  final Object lock;
  final boolean[] done;
  final boolean[] allowed;
  final String[] message;
  final LicenseCheckerFactory dialog;

  EnterpriseLicenseHandler(LicenseCheckerFactory licDlg, boolean[] probingLicensedRequest, Object lock, boolean[] done, boolean[] allowed, String[] message)
  {
    dialog = licDlg;
    this.probingLicensedRequest = probingLicensedRequest;
    this.lock = lock;
    this.done = done;
    this.allowed = allowed;
    this.message = message;
  }

  @Override
  public int handleMsg(byte b, int requestId, Object obj)
  {
    // Code 16 counts as an acceptance only while probingLicensedRequest[0] is true; otherwise it
    // falls through and is ignored.
    if (probingLicensedRequest[0] && (b == 16))
    {
      synchronized (lock)
      {
        done[0] = true;

        allowed[0] = true;
        message[0] = "Enterprise server accepted the license file.";

        lock.notifyAll();
        return -1;
      }
    }

    if ((b == 27) || (b == 26) || (b == 24))
    {
      synchronized (lock)
      {
        done[0] = true;

        // Only code 27 sets allowed; codes 26 and 24 also end the wait, but as a denial.
        allowed[0] = (b == 27) & true;
        // A null payload gives an empty message rather than the text "null".
        message[0] = (obj == null ? "" : obj.toString());

        lock.notifyAll();
        return -1;
      }
    }

    return 0;
  }

  @Override
  public void handleException(Exception e)
  {
  }
}
