package com.fenbetix.app.mibbrowser;

import java.awt.Dialog;
import java.util.Vector;

/**
 * Holds lazily created shared settings panels and the fixed SNMPv3 choice lists.
 */
public class MibBrowserRegistry
{


	public static SnmpUserPanel mibDialog = null;
    public static TrapSettingsPanel trapSettingsPanel = null;
    public static EmailSettingsPanel emailSettingsPanel = null;
    private static BrowserConfig config;

    /**
     * Labels for the SNMPv3 user fields, filled once by the static block below in this fixed
     * order.
     */
    static final Vector v3FieldLabels = new Vector();

    public static BrowserConfig getConfig(){
        return config;
    }

    public static synchronized EmailSettingsPanel getEmailSettingsPanel(){
        if(emailSettingsPanel == null){
            emailSettingsPanel = new EmailSettingsPanel();
        }
        return emailSettingsPanel;
    }


	static {


		// for snmpv3 user information
        v3FieldLabels.add("Username");
		v3FieldLabels.add("Engine ID");

		v3FieldLabels.add("Auth Protocol");
		v3FieldLabels.add("Auth Password");

		v3FieldLabels.add("Priv Protocol");
		v3FieldLabels.add("Priv Password");

		v3FieldLabels.add("SecLevel");
        // Captured once at class initialisation. getConfig keeps returning this reference even if
        // MibBrowserApp later hands out another object.
        config = MainFrame.getConfig();

    }


	static final String[] authProtocols = { "MD5", "SHA"};
	static final String[] privProtocols = { "DES", "AES"};
	/**
	 * Ordered from no security to authentication plus privacy.
	 */
	static final String[]  securityLevels = {"no auth, no priv", "auth, no priv", "auth, priv"};

    /**
	 * Creates and returns the single panel dialog used to configure all
	 * v3 parameters. If already constructed returns the previously constructed
	 * instance.
	 * @param parent the parent this dialog belongs to
	 * @return the panel for configuring SNMPv3
	 */
	public static synchronized SnmpUserPanel getMibDialog(Dialog parent)
	{

		if (mibDialog==null)
			mibDialog = new SnmpUserPanel(parent);

		return mibDialog;

    }


    /**
	 * Returns the shared trap settings panel, creating it on first use.
	 * @return the trap settings panel
	 */
	public static synchronized TrapSettingsPanel getTrapSettingsPanel() {
        if(trapSettingsPanel == null){
            trapSettingsPanel = new TrapSettingsPanel();
        }
        return trapSettingsPanel;
    }


}
