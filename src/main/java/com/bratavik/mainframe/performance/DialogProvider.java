package com.bratavik.mainframe.performance;

import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Opens the performance client's dialogs for the other parts of the client.
 */
public final class DialogProvider {

    private DialogProvider() {
    }

    /**
     * Shows the time bucket list over the owner; true when a time bucket was added, changed or
     * removed there, so the caller reloads its time buckets.
     */
    public static boolean createTimebucketListDialog(Dialog owner) {
        TimebucketListDialog dialog = new TimebucketListDialog(owner);
        dialog.pack();
        SwingUtil.centerOnFrame(owner, dialog);
        dialog.setVisible(true);
        return dialog.isChanged();
    }

    /**
     * Shows the editor of a new monitor schedule (modal); true when it was saved. original and
     * scheduleId name an existing schedule it replaces, null and -1 for a new one.
     */
    public static boolean createScheduleDialog(Frame owner, String title, ServiceNameElement element,
            Monitor original, int scheduleId, Monitor schedule) {
        ScheduleDialog dialog = new ScheduleDialog(owner, title, element, original, scheduleId, schedule);
        dialog.pack();
        SwingUtil.centerOnFrame(owner, dialog);
        dialog.setVisible(true);
        return dialog.isSaved();
    }
}
