package com.bratavik.mainframe.login;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.login.User;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.server.login.UserDBProcessor;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The client's sign-on window against the host's Login service on loopback: the stored user signs
 * on, then the server refuses the licence, so the client's start (Startup.login) would exit.
 */
class LoginDialogTest {

    @Test
    void storedUserSignsOnAndTheLicenceIsRefused() throws Exception {
        System.setProperty("connectionurl", "jdbc:derby:memory:clientlogin;create=true");
        org.jnp.server.Main naming = org.jboss.Main.start();
        try {
            addUser("grace", "Grace Hopper", "cobol");
            LoginDialog[] ld = new LoginDialog[1];
            SwingUtilities.invokeAndWait(() -> {
                ld[0] = new LoginDialog();
                ld[0].setVisible(true);
                List<Component> found = new ArrayList<>();
                collect(ld[0].getContentPane(), found);
                ((JTextField) found.get(0)).setText("127.0.0.1");
                ((JTextField) found.get(1)).setText("grace");
                ((JPasswordField) found.get(2)).setText("cobol");
                ((JButton) found.get(3)).doClick();
            });
            String message = closeMessage(ld[0]);
            assertTimeoutPreemptively(Duration.ofSeconds(30), ld[0]::wait2);
            assertEquals("grace", ld[0].getLoginUser().getName());
            assertEquals("Grace Hopper", ld[0].getLoginUser().getFullName());
            assertFalse(ld[0].isLicenseOk());
            assertTrue(message.startsWith("The licence") || message.startsWith("The server has no licence"), message);
            SwingUtilities.invokeAndWait(ld[0]::dispose);
        } finally {
            naming.stop();
            System.clearProperty("connectionurl");
        }
    }

    /** The text fields in order (server, user, password), then the OK button in place 3. */
    private static void collect(Container c, List<Component> list) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField || child instanceof JButton && ICommonBundle.OK.equals(((JButton) child).getText())) {
                list.add(child);
            } else if (child instanceof Container) {
                collect((Container) child, list);
            }
        }
    }

    /** Waits for the dialog's own message box, closes it and returns its text. */
    private static String closeMessage(Window owner) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.getOwner() == owner && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    Object text = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
                    SwingUtilities.invokeAndWait(w::dispose);
                    return String.valueOf(text);
                }
            }
            Thread.sleep(100);
        }
        return fail("no message box");
    }

    private static void addUser(String name, String fullName, String password) throws Exception {
        try (Connection c = DefaultConnection.getConnection();
                PreparedStatement ps = c.prepareStatement("INSERT INTO login_t VALUES (?, ?, ?, ?, ?)")) {
            ps.setString(1, name);
            ps.setString(2, fullName);
            ps.setString(3, UserDBProcessor.encrypt(password));
            ps.setInt(4, User.USER_OPERATOR);
            ps.setString(5, SqlUtil.getString(true));
            ps.executeUpdate();
        }
    }
}
