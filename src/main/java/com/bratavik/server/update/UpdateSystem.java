package com.bratavik.server.update;

import com.bratavik.common.update.AnalysePatchFile;
import com.bratavik.common.util.AppUtil;

import java.io.File;
import java.util.Date;

import org.jboss.system.ServiceMBeanSupport;

/**
 * The update service. The patch zips applied to the server are kept in the folder patch of the
 * server home; the patch date is the newest of their dates (AnalysePatchFile) that can be read.
 */
public class UpdateSystem extends ServiceMBeanSupport implements UpdateSystemMBean {

    public Date getPatchDate() {
        Date newest = null;
        File[] files = new File(AppUtil.getAppServerHomeDirectory(), "patch").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().toLowerCase().endsWith(".zip")) {
                AnalysePatchFile patch = new AnalysePatchFile(files[i]);
                if (patch.getAnalyticFile() == null) {
                    continue; // cannot be read: passed over, as a zip with a bad date is
                }
                Date date = patch.getPatchDate();
                patch.close();
                if (date != null && (newest == null || date.after(newest))) {
                    newest = date;
                }
            }
        }
        return newest;
    }
}
