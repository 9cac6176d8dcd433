package com.bratavik.server.login;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.login.User;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.management.ObjectName;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.junit.jupiter.api.Test;

/**
 * The host's start deploys the Login service and the schema; the desktop client looks up the RMI
 * adaptor over JNP on loopback and signs on with a user stored in the database.
 */
class LoginServiceTest {

    @Test
    void clientSignsOnThroughTheHostsNamingServer() throws Exception {
        System.setProperty("connectionurl", "jdbc:derby:memory:hosttest;create=true");
        org.jnp.server.Main naming = org.jboss.Main.start();
        try {
            addUser("ada", "Ada Lovelace", "engine");
            RMIAdaptor adaptor = JNDIClient.getSingletonRMIAdaptor();
            ObjectName login = new ObjectName("nMaster:service=Login");
            String[] sig = { String.class.getName(), String.class.getName() };
            User user = (User) ((RmiResponse) adaptor.invoke(login, "login", new Object[] { "ada", "engine" }, sig))
                    .getValue();
            assertEquals("Ada Lovelace", user.getFullName());
            assertTrue(user.isOperator() && user.isActive());
            assertNull(((RmiResponse) adaptor.invoke(login, "login", new Object[] { "ada", "wrong" }, sig)).getValue());
            assertTrue(JNDIClient.getRMIAdaptor().isRegistered(new ObjectName("nMaster:service=SystemStatus")));
        } finally {
            naming.stop();
            System.clearProperty("connectionurl");
        }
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
