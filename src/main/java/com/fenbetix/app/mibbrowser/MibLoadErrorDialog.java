/*
 * Runnable that shows an information dialog on the main frame saying a MIB file did not load,
 * followed by the error text. Because it is a Runnable, it can be handed to the Swing event thread
 * to run.
 */
package com.fenbetix.app.mibbrowser;

class MibLoadErrorDialog implements java.lang.Runnable {
    final java.lang.String fileName;
    final java.lang.String text;

    MibLoadErrorDialog(java.lang.String fileName, java.lang.String text) {
        this.fileName = fileName;
        this.text = text;
    }

    public void run() {
        javax.swing.JOptionPane.showMessageDialog(MainFrame.getFrame(), "MIB (" + this.fileName + ") was not loaded successfully. Error:\n" + this.text, com.fenbetix.util.MibBrowserUtil.getString("Warning"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
    }
}
