/*
 * Runnable that calls fireTableDataChanged on its nq owner when run.
 */
package com.fenbetix.app.mibbrowser;

class ai implements Runnable {
    final nq owner;

    ai(nq nq) {
        this.owner = nq;
    }

    public void run() {
        owner.fireTableDataChanged();
    }
}
