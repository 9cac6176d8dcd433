/*
 * Runnable that passes its stored flag to the shared local-only indicator when run.
 */
package com.fenbetix.app.mibbrowser;

class LocalOnlyIndicatorTask implements Runnable {
    final boolean localOnly;

    LocalOnlyIndicatorTask(boolean localOnly) {
        this.localOnly = localOnly;
    }

    @Override
    public void run() {
        ViewType.setLocalOnlyIndicator(this.localOnly);
    }
}
