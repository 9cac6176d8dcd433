/*
 * Hands a license response to a waiting thread through one-element arrays shared with the
 * LicenseDialog side. Under the shared lock it sets done, allowed and message, then wakes waiters
 * with notifyAll. Writes happen inside synchronized blocks on that same lock, so a thread waiting
 * on it sees them once woken.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.MessageHandler;

class LicenseResponseHandler implements MessageHandler {
    final /* synthetic */ LicenseDialog this$0;
    final /* synthetic */ boolean[] val$probingLicensedRequest;
    final /* synthetic */ Object val$lock;
    final /* synthetic */ boolean[] val$done;
    final /* synthetic */ boolean[] val$allowed;
    final /* synthetic */ String[] val$message;

    LicenseResponseHandler(LicenseDialog licenseDialog, boolean[] probingLicensedRequest, Object lock, boolean[] done, boolean[] allowed, String[] message) {
        this.this$0 = licenseDialog;
        this.val$probingLicensedRequest = probingLicensedRequest;
        this.val$lock = lock;
        this.val$done = done;
        this.val$allowed = allowed;
        this.val$message = message;
    }

    @Override
    public int handleMsg(byte msgType, int arg, Object msg) {
        // the server accepted the license file while probing
        if (this.val$probingLicensedRequest[0] && msgType == 16) {
            // While probing, type 16 counts as acceptance and is checked before the general type
            // filter.
            synchronized (this.val$lock) {
                this.val$done[0] = true;
                this.val$allowed[0] = true;
                this.val$message[0] = "Enterprise server accepted the license file.";
                this.val$lock.notifyAll();
            }
            return -1;
        }
        // Types other than 27, 26 and 24 return 0 and leave the shared state unchanged; of those
        // three, only 27 sets allowed.
        if (msgType != 27 && msgType != 26 && msgType != 24) {
            return 0;
        }
        synchronized (this.val$lock) {
            this.val$done[0] = true;
            this.val$allowed[0] = msgType == 27;
            // A null msg gives an empty message.
            this.val$message[0] = msg == null ? "" : msg.toString();
            this.val$lock.notifyAll();
        }
        return -1;
    }

    /**
     * Exceptions leave done, allowed and message untouched.
     */
    @Override
    public void handleException(Exception exception) {
    }
}
