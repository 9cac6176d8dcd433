/*
 * Lets the user pick a patch zip, checks it, and starts installing it when its target version and
 * date fit this client. actionPerformed runs its checks in order: approved choice, file exists,
 * .zip name, readable archive, readable patch data, then version and date. The first failing check
 * shows a message and returns. An accepted patch goes, with its analysis and a progress dialog, to
 * InstallPatch on a new thread. recordUpdateInfo and createUpdateInfoFile keep a version and an
 * update time in an XML file in the client config directory.
 */
package com.bratavik.mainframe.actions;

import com.fenbetix.util.XmlUtil;
import com.bratavik.common.update.AnalysePatchFile;
import com.bratavik.common.util.AppUtil;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.update.InstallPatch;
import com.bratavik.mainframe.update.UpdateClientDialog;
import com.bratavik.mainframe.update.UpdateSystemMBeanInvoker;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;
import org.jboss.logging.Logger;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

public class ApplyPatchAction extends SystemAction {

    private static final Logger log = Logger.getLogger(ApplyPatchAction.class.getName());

    public ApplyPatchAction() {

    }

    public String getName() {
        return NbBundle.getMessage(getClass(), "actions_tools_applypatch");
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public void actionPerformed(ActionEvent ev) {
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }

                // Directories stay listed so the user can navigate. The filter only limits what
                // the chooser shows, so the extension is checked again after approval.
                return f.getName().toLowerCase().endsWith(".zip"); // accept only zip file.
            }

            public String getDescription() {
                return "Patch zip file(*.zip)";
            }
        });

        // Prompt the user with file selection window
        int r = fc.showOpenDialog(Startup.getFrame());
        File f = fc.getSelectedFile();
        if (r != JFileChooser.APPROVE_OPTION) {
            return;
        }

        if (!f.exists()) {
            JOptionPane.showMessageDialog(fc, NbBundle.getMessage(ApplyPatchAction.class, "MESSAGE_selected_file_no_exist"));
            return;
        }

        if (!f.getName().toLowerCase().endsWith(".zip")) {
            JOptionPane.showMessageDialog(fc, NbBundle.getMessage(ApplyPatchAction.class, "MESSAGE_select_zip_file"));
            return;
        }

        // A file named .zip can still be unreadable, so it is opened as an archive before its
        // contents are analysed.
        if (!isValidZipFile(f)) {
            JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle.getMessage(ApplyPatchAction.class, "MESSAGE_zip_file_invalid"));
            return;
        }

        AnalysePatchFile ap = new AnalysePatchFile(f);
        float validVersion = ap.getValidVersion();
        Date patchDate = ap.getPatchDate();

        // A null date or a version of -1 from AnalysePatchFile stops the install.
        if (patchDate == null || validVersion == -1) {
            JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle.getMessage(ApplyPatchAction.class, "MESSAGE_patch_file_error"));
            return;
        }

        // A patch installs only when its valid version equals this value exactly.
        float currentClientVersionInfo = 6.0F;

        Date serverPatchDate = UpdateSystemMBeanInvoker.getServerPatchDate();
        boolean isPatchDateNewer = false;

        // An equal date counts as newer, so a patch dated the same as the server's passes. A null
        // server date lets any patch date pass.
        if (serverPatchDate != null && !patchDate.before(serverPatchDate)) {
            isPatchDateNewer = true;
        } else if (serverPatchDate == null) {
            isPatchDateNewer = true;
        }

        // install when the patch fits this client version and is not older than the server's patch
        if (validVersion == currentClientVersionInfo && isPatchDateNewer) {
            UpdateClientDialog dialog = new UpdateClientDialog();
            dialog.setLabel(NbBundle.getMessage(ApplyPatchAction.class, "actions_update_result_title"));
            // The install runs on its own thread, which is started before the dialog it receives
            // is made visible.
            InstallPatch ip = new InstallPatch(f, ap, ap.isRestart(), dialog);
            Thread installPatchThread = new Thread(ip);
            installPatchThread.start();
            SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
            dialog.setVisible(true);
            return;

        } else if (validVersion > currentClientVersionInfo) {
            JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle.getMessage(ApplyPatchAction.class, "MESSAGE_current_version_old"));
            return;
        } else if (validVersion < currentClientVersionInfo) {
            JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle.getMessage(ApplyPatchAction.class, "MESSAGE_patch_version_old"));
            return;
        } else if (!isPatchDateNewer) {
            JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle.getMessage(ApplyPatchAction.class, "MESSAGE_patch_version_old"));
            return;
        }
    }

    /**
     * Writes both values as decimal strings in value attributes of updateinfo.xml. A missing file
     * is created fresh; otherwise both attributes are replaced and the file is rewritten. Errors
     * are logged, not thrown.
     */
    public static void recordUpdateInfo(int validVersion, long updateDate) {
        String fileName = AppUtil.getClientConfigDirectory() + "/updateinfo.xml";

        File file = new File(fileName);
        if (!file.exists()) {
            createUpdateInfoFile(file, validVersion, updateDate);
            return;
        }

        try {
            Document document = XmlUtil.read(fileName);
            Element element = document.getRootElement();

            // set element value
            element.element("validVersion").addAttribute("value", validVersion + "");
            element.element("updateDate").addAttribute("value", updateDate + "");

            XMLWriter output = new XMLWriter(new FileWriter(file));
            output.write(document);
            output.close();
        } catch (Exception e) {
            log.error("recordUpdateInfo", e);
        }
    }

    /**
     * Example: version 6 and time 1000 give an UpdateInfo root with a comment and value="6" and
     * value="1000" children.
     */
    private static void createUpdateInfoFile(File file, int validVersion, long updateDate) {
        Document document = DocumentHelper.createDocument();
        Element rootElement = document.addElement("UpdateInfo");
        rootElement.addComment("Last Update Infomation");
        rootElement.addElement("validVersion").addAttribute("value", validVersion + "");
        rootElement.addElement("updateDate").addAttribute("value", updateDate + "");

        try {
            XMLWriter output = new XMLWriter(new FileWriter(file));
            output.write(document);
            output.close();
        } catch (IOException e) {
            log.error("createDocument", e);
        }
    }

    /**
     * Opening reads the archive's directory, and any exception, including a missing or corrupt
     * file, means invalid. The handle is closed at once because only the check matters.
     */
    private boolean isValidZipFile(File file) {
        ZipFile zip;
        try {
            zip = new ZipFile(file);
            zip.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
