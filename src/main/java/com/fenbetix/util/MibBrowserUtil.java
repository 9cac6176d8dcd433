package com.fenbetix.util;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.valnedor.VerticalLabel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/** Helper functions and constants for the MIB browser application */
public class MibBrowserUtil {
	private static String _home;
    private static URI _homeURI;
    private static Properties bundleProps = new Properties();
    
    /**
     * Returns the decoded file part of this class's code source location, for example the jar path
     * with "%20" turned back into spaces, or null if it cannot be found.
     */
    static String getJarPath() {
        try {
            String ret = URLDecoder.decode(MibBrowserUtil.class.getProtectionDomain().getCodeSource().getLocation().getFile(), "UTF-8");

            return ret;
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }
    
    /**
     * The URI is cached only once it is built; after a failure the field stays null and the next
     * call tries again.
     */
    public static URI getAppHomeURI() {
        if (_homeURI == null) {
            try {
                String path = getJarPath();
                // strip the jar file name and its directory
                path = path.substring(0, path.lastIndexOf("/", path.lastIndexOf("/") - 1));
                // Spaces are escaped because the URI constructor rejects them.
                path = StringUtil.replaceString(path, " ", "%20");
                _homeURI = new URI("file:/" + "/" + path);
            } catch (Exception ex) {
                Logger2.error(ex);
            }
        }
        return _homeURI;
    }
	
    
    /**
     * Must stay above the static block that reads it, since static initializers run in text order.
     */
    public static final boolean IS_CHINESE="chinese".equals(System.getProperty("edition"));

    /** Default error message for connecting to an agent */
    public static final String CONNECT_ERROR_MSG = getString("Failed to connect to the SNMP agent.");

    /** Default error message for time out when connecting to an agent */
    public static final String CONNECT_TIME_OUT_MSG = getString("Time out");

    public static final String NO_DATA_AVAILABLE = getString("noDataAvailable", "No data available.");
    public static final String GETTING_DATA = getString("gettingData", "Getting Data...");

    /**
     * Returns the application's home directory: the app.home property when set, else two levels
     * above the location of the jar.
     */
    public static String getAppHomeDirectory() {
        if (_home == null) {
            try {
                String path = System.getProperty("app.home");
                // Else two levels up from the jar, the jar's directory and then its parent;
                // canonical form resolves links and "..".
                path = path != null ? new File(path).getCanonicalPath()
                        : GeneralUtil.getParentFile(new File(getJarPath())).getParentFile().getCanonicalPath();
                _home = path;
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        return _home;
    }
    
    /**
     * All Mac data lives under this container path in the user's home.
     */
    public static final String MAC_DIR_PREFIX=System.getProperty("user.home")+"/Library/Containers/"+"com.fenbetix.mibent"+"/Data/Documents";

    /**
     * Returns the config directory inside the Mac container, creating it if missing.
     */
    public static String getMacConfigDirectory(){
    	// mkdirs creates any missing parents; its result is not checked, so the path is returned
    	// even if creation failed.
    	String path = MAC_DIR_PREFIX+"/config";
    	File f = new File(path);
    	boolean exist = f.exists();
    	if(!exist)
    	{
    		f.mkdirs();
    	}
    	return path;
    }
    
    /**
     * Gets the absolute path of the directory the application saves log files to
     */
    public static String getLogDirectory() {
    	String prefix = null;
    	if(MainFrame.IS_MAC){
    		prefix= MAC_DIR_PREFIX+"/log/";
    		// ensure this dir created
	    	File f = new File(prefix);
	    	boolean exist = f.exists();
	    	if(!exist)
	    	{
	    		f.mkdirs();
	    	}    		
    	}
    	else{
    		// Non-Mac logs go under the application home; the path ends with a separator.
    		prefix = getAppHomeDirectory() + "/log/";
    	}
         
        return prefix;
    }

    private static String getUserDataRoot(){
    	String s=null;
    	if(MainFrame.IS_MAC){
    		s=MAC_DIR_PREFIX;
    		return s;
    	}
    	
		// A non-null netbeans.user is returned as is; otherwise the application home is used.
		s = System.getProperty("netbeans.user");
		if (s == null) {
			// without netbeans.user the data lives under the application home
			s = System.getProperty("user.home");
			if(s!=null)
				s += "/.imibrowser";
			s = getAppHomeDirectory();
		}
		
		return s;
    }
    
    /**
     * Gets the absolute path of the configuration directory of this application
     */
    public static String getConfigDirectory() {
    	String s = null;
    	
    	if(MainFrame.IS_MAC)
    	{
    		s = getMacConfigDirectory();
			// make sure the necessary config files exist in the Mac container
			resetConfigFile(s, "mibbrowser.xml", false);
			resetConfigFile(s, "trapd.xml", false);
			resetConfigFile(s, "licenseTemp.html", false);
    	}
    	else{
			s = System.getProperty("netbeans.user");
			if (s == null) {
				s = System.getProperty("user.home");
				if(s!=null)
					s = getAppHomeDirectory()+ "/config";
				else
					s = getAppHomeDirectory() + File.separator + "config";
			} else {
				File netbeans_user = new File(s);
				if (netbeans_user != null && netbeans_user.exists()) {
					// The config directory is placed beside the netbeans.user directory, as a
					// sibling named "config".
					String username = netbeans_user.getAbsolutePath();
					int length_of_username = username.lastIndexOf("/");
					if (length_of_username < 0) {
						// Falls back to a Windows separator when the path has no "/".
						length_of_username = username.lastIndexOf("\\");
					}
					if (length_of_username < 0) {
						System.err.println("Cannot get AppData directory");
					}
					String c = username.substring(0, length_of_username);
					s = c + File.separator + "config";
				} else {
					s = null;
					System.err.println("User directory doesn't exist");
				}
			}        		
    	}
   	
		return s;
    }

    /**
     * Gets the absolute path of the database directory of this application
     */
    public static String getDbDirectory() {
    	String prefix = getUserDataRoot();
		String db=prefix + "/database";
		// Logged on every call.
		Logger2.info("Database dir:"+db);
        return prefix + "/database";
    }

    /**
     * Gets the absolute path, ending with a separator, of a directory under the user's data
     * root (the Mac container, netbeans.user or the application home). An empty name gives the
     * data root itself. The directory is not created.
     */
    public static String getSpecificDirectory(String name) {
    	String dir = getUserDataRoot() + File.separator;
    	if (name != null && name.length() > 0) {
    		dir += name + File.separator;
    	}
    	return dir;
    }

    /**
     * Gets the absolute path of the temp directory of this application
     */
    public static String getTempDirectory(){
    	String s=null;
    	if(MainFrame.IS_MAC){
	    	s = MAC_DIR_PREFIX + "/temp";
	    	// ensure this dir created
	    	File f = new File(s);
	    	boolean exist = f.exists();
	    	if(!exist)
	    	{
	    		f.mkdirs();
	    	}
    	}
    	else{
    		s=getAppHomeDirectory() + File.separator + "temp";
    	}
    	return s;
    }
    /**
     * Gets an icon from a file name, which is under images directory.
     */
    public static ImageIcon getImage(String imgName) {
        if (imgName == null) {
            return null;
        } else {
            // The name is resolved against the classpath root "/images/".
            return new ImageIcon(MibBrowserUtil.class.getResource("/images/" + imgName));
        }
    }
    
    /**
     * Gets a string from the resource bundle
     */
    public static String getString(String key, String defValue) {
        String s = bundleProps.getProperty(key);
        if (s == null) {
            return defValue;
        } else {
            return s;
        }
    }

    /**
     * Gets a string from the resource bundle
     */
    public static String getString(String key) {
        String s = bundleProps.getProperty(key);
        if (s == null) {
            // A missing key returns the key itself, so English text can serve as the key, as in
            // getString("Time out").
            return key;
        }
        return s;
    }
    
    private static boolean resourcesLoaded = false;
    
    /**
     * Only entries already holding a FontUIResource are replaced, leaving fonts set explicitly by
     * the application unchanged.
     */
    private static void applyFontToDefaults(Font fnt) {
        FontUIResource font = new FontUIResource(fnt);
        for (Enumeration e = UIManager.getDefaults().keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            Object value = UIManager.get(key);
            if (value instanceof FontUIResource)
                UIManager.put(key, font);
        }
    }
    
    static {
    	// Runs once when the class is first used, before any component built after that reads
    	// these defaults.
    	if (IS_CHINESE)
    	{
	        FontUIResource msyh = new FontUIResource("\u951f\u65a4\u62f7\u951f\u65a4\u62f7", Font.PLAIN, 12);
	        applyFontToDefaults(msyh);
	        UIManager.put("controlFont", msyh);
	        UIManager.put("Button.font",msyh);  
	        UIManager.put("ToggleButton.font", msyh);  
	        UIManager.put("RadioButton.font", msyh);  
	        UIManager.put("CheckBox.font", msyh);  
	        UIManager.put("ColorChooser.font", msyh);  
	        UIManager.put("ComboBox.font", msyh);  
	        UIManager.put("Label.font", msyh);  
	        UIManager.put("List.font", msyh);  
	        UIManager.put("MenuBar.font", msyh);  
	        UIManager.put("MenuItem.font", msyh);  
	        UIManager.put("MenuItem.acceleratorFont", msyh);  
	        UIManager.put("RadioButtonMenuItem.font", msyh);  
	        UIManager.put("CheckBoxMenuItem.font", msyh);  
	        UIManager.put("Menu.font", msyh);  
	        UIManager.put("PopupMenu.font", msyh);  
	        UIManager.put("OptionPane.font", msyh);
	        UIManager.put("OptionPane.messageFont", msyh);  
	        UIManager.put("Panel.font", msyh);  
	        UIManager.put("ProgressBar.font", msyh);  
	        UIManager.put("ScrollPane.font", msyh);  
	        UIManager.put("Viewport.font", msyh);  
	        UIManager.put("TabbedPane.font", msyh);  
	        UIManager.put("Table.font", msyh);  
	        UIManager.put("TableHeader.font", msyh);  
	        UIManager.put("TextField.font", msyh);  
	        UIManager.put("PasswordField.font", msyh);  
	        UIManager.put("TextArea.font", msyh);  
	        UIManager.put("TextPane.font", msyh);  
	        UIManager.put("EditorPane.font", msyh);  
	        UIManager.put("TitledBorder.font", msyh);  
	        UIManager.put("ToolBar.font", msyh);  
	        UIManager.put("ToolTip.font", msyh);  
	        UIManager.put("Tree.font", msyh);  
	        UIManager.put("InternalFrame.titleFont", msyh);
	        UIManager.put("windowTitleFont", msyh);
    	}
    }
    
    public static void loadResources() {
        if (resourcesLoaded) {
            return;
        }
        // Set before any check, so a later call never retries, even when the bundle file was
        // missing or failed to load.
        resourcesLoaded = true;
        if (!IS_CHINESE) return;
        
        String bundleFn = getAppHomeDirectory() + File.separator + "config" + File.separator + "Bundle.properties";
        File f = new File(bundleFn);
        if (!f.exists())
        	return;
        
        InputStream is = null;
        try {
            is = new FileInputStream(bundleFn);
            Properties props = new Properties();
            props.load(is);

            for (Map.Entry<Object, Object> entry : props.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // Blank values are skipped so that getString falls back to its default or key.
                if (value.trim().length() == 0) continue;
                // Properties keys cannot hold plain spaces or colons, so the file writes them as
                // '_' and '`'; "Time_out" becomes "Time out".
                key = key.replace('_', ' ');
                key = key.replace('`', ':');
                bundleProps.put(key, value);
            }

        } catch (Exception ex) {
            Logger2.error(ex);
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger2.error(ex);
            }
        }
    }

    
   /**
    * An unset property means show; "yes" means show; anything else is decided by
    * StringUtil.getBool.
    */
   public static boolean show(String pname){
	   String isOn = System.getProperty(pname);
	   if(isOn==null)
		   return true;
	   boolean b="yes".equalsIgnoreCase(isOn);
	   if(b)
		   return true;
	   return StringUtil.getBool(isOn);
   }
   
    public static final String MIB_SUB = ".imibrowser";
    public static final String APP_ID = "com.fenbetix.mibent";
    
	/**
	 * Copies a config file from the application's config directory into the given directory,
	 * unless it already exists there and overrideFlag is false.
	 */
    public static void resetConfigFile(String newDir, String sourceName, boolean overrideFlag){
		try{
			File target = new File(newDir + File.separator + sourceName);
			if(target.exists()&&!overrideFlag){
				return;
			}
					
			// The source is always the application's own config directory.
			String f2path=getAppHomeDirectory() + File.separator + "config" + File.separator + sourceName;

			String c = FileUtil.readFile(f2path);
			FileUtil.writeFile(target.getAbsolutePath(), c);
		}catch (IOException e) {
			Logger2.error(e);
		}
    }
    
    
    /**
     * Adds all the given agents to the combo box
     */
    public static void addToAddressCombo(JComboBox addressCombo, AgentProperties[] data) {
    	if(data==null)
			return;
        for (int i = 0; i < data.length; i++) {
            addToAddressCombo(addressCombo, data[i]);
        }
        
        // also add the agent given on the command line
        if (CommandLineOptions2.isOptions()) {
            // Added after the saved agents, so it ends up last in the box.
            addToAddressCombo(addressCombo, new AgentProperties(CommandLineOptions2.getHost(), CommandLineOptions2.getPort(), CommandLineOptions2.getVersion(), CommandLineOptions2.getCommunity(), null));
        }
    }

    /**
     * Adds agent properties to a combo box. An equal entry already in the box is removed first.
     */
    public static AgentProperties addToAddressCombo(JComboBox addressCombo, AgentProperties sri) {
        // remove this AgentProperties if added before 
        int size = addressCombo.getItemCount();
        for (int i = 0; i < size; i++) {
            Object o = addressCombo.getItemAt(i);
            if (o instanceof AgentProperties) {
                AgentProperties agent = (AgentProperties) o;
                // Only the first equal entry is removed; the loop stops because the item count has
                // changed.
                if (sri != null && sri.equals(agent)) {
                    addressCombo.removeItem(agent);
                    break;
                }
            }
        }
        // append it as the last item
        addressCombo.addItem(sri);
        return sri;
    }
    
    /**
     * Create Label for displaying error message and other messages
     */
    public static JLabel createErrorMessageLabel(String msg){
    	// msg is placed inside the HTML as is, so any markup in it is rendered.
    	VerticalLabel errLabel = new VerticalLabel("<HTML><H1><FONT COLOR=\"#666666\">&nbsp;&nbsp;&nbsp;&nbsp;"+msg+"</FONT></H1>");
    	errLabel.setAntiAlias(true);
    	return errLabel;
    }
    

    /**
     * Displays an error message on the given panel
     */
    public static void showErrorMessage(JPanel contentPanel, String msg) {
    	JPanel timeOutPanel = new JPanel(new BorderLayout());
    	timeOutPanel.add(createErrorMessageLabel(msg), BorderLayout.NORTH);

        // Assumes contentPanel uses BorderLayout; validate lays out the added panel.
        contentPanel.add(timeOutPanel, BorderLayout.CENTER);
        contentPanel.validate();
    }

    /** OID of highspeed */
    public static final String IF_HIGH_SPEED_OID = ".1.3.6.1.2.1.31.1.1.1.15";
    
    /**
     * Returns the ifHighSpeed value of the interface with the given index, or -1 if it could
     * not be retrieved.
     */
    public static int getIfHighSpeed(int index, SnmpSession session) {
        try {
            SnmpPdu response = session.snmpGetRequest(IF_HIGH_SPEED_OID + "." + index);
            // Any non-zero error status yields -1.
            if (response.getErrorStatus() != 0) {
                return -1;
            }

            SnmpValue value = response.getFirstVarBind().getValue();
            switch (value.getType()) {
                case 66:
                case 65:
                    // Tags 65 and 66 (Counter32, Gauge32) are read as unsigned integers and
                    // narrowed to int; tag 2 as an INTEGER.
                    return (int) ((SnmpUnsignedInteger) value).getValue();
                    
                case 2:
                    return ((AsnInteger) value).getValue();
                    
                default:
                	Logger2.error("ifHighSpeed. Unkown data type:"+value.getType());
                    return -1;
            }
        } catch (IOException ex) {
            Logger2.error("Can't get high speed");
        }

        return -1;
    }

	public static boolean overrideFlag = false;
    /** 
     * For every entry whose speed is at the maximum value, fetches ifHighSpeed and replaces
     * the entry's value with the speed in bits per second.
     */
    public static void getIfHighSpeed(VarBind[] hSpeedEntries, VarBind[] lSpeedEntries, SnmpSession session) {
    	// hSpeedEntries and lSpeedEntries are parallel arrays; lSpeedEntries needs at least as
    	// many elements.
    	int length = hSpeedEntries.length;
    	
    	List needGetHighSpeedIndex = new ArrayList();
    	int needGetHighSpeedIndexCount = 0;
    	 	
    	//Get index that its high speed need get
    	for (int i = 0; i < length; i++) {
        	long devIfHighSpeed = Long.parseLong(hSpeedEntries[i].getValue().toString());
        	int devIfSpeed = Integer.valueOf(lSpeedEntries[i].getValue().toString());
        	
        	if(devIfHighSpeed == SnmpGauge32.MAX_VALUE.getValue()) { // entries at the maximum value need ifHighSpeed
        		// The value of the matching lSpeedEntries element is used as the interface index
        		// in the OID.
        		needGetHighSpeedIndex.add(String.valueOf(devIfSpeed));
        		needGetHighSpeedIndexCount++;
        	}
        }
    
    	//create oid array that will be get
    	String[] highSpeedOids = new String[needGetHighSpeedIndexCount];
    	int size = needGetHighSpeedIndex.size();
    	for(int j = 0; j < size; j++) {
    		highSpeedOids[j] = IF_HIGH_SPEED_OID + "." + needGetHighSpeedIndex.get(j);
    	}
    	
    	SnmpPdu snmpPdu = null;
    	// snmpPdu stays null when nothing needs fetching; the second loop then never reads it,
    	// because no entry matches.
    	if(size > 0) {
    		try {
    			snmpPdu = session.snmpGetRequest(highSpeedOids);
    		} catch (IOException ex) {
    			ex.printStackTrace();
    			Logger2.error("Can't get high speed");
    		}
    		// On a failed request no entry is changed.
    		if (snmpPdu == null) {
    			return;
    		}
    	}
    	
    	int k = 0;
   	 	for (int i = 0; i < length; i++) {
       	long devIfHighSpeed = Long.parseLong(hSpeedEntries[i].getValue().toString());
        	if(devIfHighSpeed == SnmpGauge32.MAX_VALUE.getValue()) { 
        		// k follows the order of the first loop, so the n-th matching entry reads the n-th
        		// varbind.
        		int counterValue = getCounterValue(snmpPdu.getVarBind(k));
        		k++;
           	// A zero or -1 result, including unknown types, leaves the entry unchanged.
           	if (counterValue > 0) {
          	 			// ifHighSpeed counts in millions of bits per second; the long literal
          	 			// keeps the product from overflowing int, so 10000 becomes 10000000000.
          	 			devIfHighSpeed = counterValue * 1000000L;
          	 			AsnCounter64 counter64 = new AsnCounter64(devIfHighSpeed);
           			hSpeedEntries[i].setValue(counter64);
           	}
        	}
        }
    }
    
    /**
     * Gets the counter value of a given entry 
     */
	private static int getCounterValue(VarBind arpEntry) {
		SnmpValue value = arpEntry.getValue();
		switch (value.getType()) {
		case 66:
		case 65:
			return (int) ((SnmpUnsignedInteger) value).getValue();
		case 2:
			return ((AsnInteger) value).getValue();
		default:
			Logger2.error("ifHighSpeed. Unkown data type:" + value.getType());
			return -1;
		}
	}

	/**
	 * Copies source directory to a target directory as well sub directories and
	 * files
	 */
	public static boolean copyDirectory(File source, File target)
			throws IOException {
		// Directories are copied recursively; mkdir creates only the last level, so target's
		// parent must already exist.
		if (source.isDirectory()) {
			if (!target.exists()) {
				target.mkdir();
			}

			String[] children = source.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(source, children[i]), new File(target,
						children[i]));
			}
			return true;
		}

		// A missing source returns false; an existing file overwrites target.
		if (source.exists()) {
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(target);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies one file to another path, overwriting the target.
	 */
	public static void copyFile(String source, String target) throws IOException {
		File src = new File(source);
		if (!src.isFile())
			throw new FileNotFoundException(source);
		copyDirectory(src, new File(target));
	}

	/** Name of the file, in the config directory, listing the recently run scripts */
	public static final String RECENT_SCRIPTS_FILE = "recentScripts.txt";

	/** How many recently run scripts are remembered */
	public static final int MAX_RECENT_SCRIPTS = 10;

	/**
	 * Returns the recently run script files, most recent first; an empty array when there
	 * are none.
	 */
	public static String[] getRecentScriptFiles() {
		List list = readRecentScriptFiles();
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Puts a script file at the top of the recently run scripts (removing an earlier entry of
	 * the same file) and saves the list.
	 */
	public static void addRecentScriptFile(String fileName) {
		if (fileName == null || fileName.trim().length() == 0)
			return;
		LinkedList list = readRecentScriptFiles();
		list.remove(fileName);
		list.addFirst(fileName);
		while (list.size() > MAX_RECENT_SCRIPTS) {
			list.removeLast();
		}
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileOutputStream(getConfigDirectory() + File.separator + RECENT_SCRIPTS_FILE), false);
			for (int i = 0; i < list.size(); i++) {
				out.println(list.get(i));
			}
		} catch (IOException ex) {
			Logger2.error(ex);
		} finally {
			if (out != null)
				out.close();
		}
	}

	private static LinkedList readRecentScriptFiles() {
		LinkedList list = new LinkedList();
		File f = new File(getConfigDirectory() + File.separator + RECENT_SCRIPTS_FILE);
		if (!f.exists())
			return list;
		String content = FileUtil.readFile(f.getAbsolutePath());
		if (content == null)
			return list;
		String[] lines = content.split("\\r?\\n");
		for (int i = 0; i < lines.length && list.size() < MAX_RECENT_SCRIPTS; i++) {
			String line = lines[i].trim();
			if (line.length() > 0 && !list.contains(line))
				list.add(line);
		}
		return list;
	}

	/*
	 * Control-flow flags of the obfuscated callers. The MIB browser runs with the values below;
	 * callers test them to pick their normal branch. Static fields that callers flip are kept
	 * as plain public fields.
	 */
	public static int counter;
	public static int flag;
	public static int mode;
	public static boolean modeFlag;
	public static boolean checkFlag;
	public static boolean e;
	public static boolean enabled;
	public static boolean flowToggle;
	public static boolean toggleFlag;
	public static boolean stateFlag;
	public static boolean guardToggle;

	private static final int[] EMPTY_FLAGS = new int[0];

	public static int[] getFlags() { return null; }
	public static Logger2[] getLoggers() { return null; }
	public static int[] getFlowGuard() { return null; }
	public static int[] getFlowGuards() { return null; }
	public static int[] controlFlags() { return null; }
	public static int[] getBranchFlags() { return null; }
	public static int[] getFlowStates() { return null; }
	public static int[] getAccessFlags() { return null; }
	public static int[] getMarkers() { return null; }
	public static int[] getStateFlags() { return null; }
	public static int[] getTestMode() { return EMPTY_FLAGS; }
	public static int[] capabilitiesAlt() { return EMPTY_FLAGS; }

	public static int getState() { return 0; }
	public static int getMode() { return 1; }
	public static int getControlFlag() { return 0; }
	public static int getDisabledFlag() { return 0; }
	public static int getEnabledFlag() { return 1; }
	public static int getPassFlag() { return 0; }
	public static int getModeFlag() { return 1; }
	public static int getPrimaryFlag() { return 0; }
	public static int getSecondaryFlag() { return 1; }
	public static int getStateFlag() { return 0; }
	public static int getInverseFlag() { return 0; }
	public static int getFlag() { return 1; }
	public static int getCheckFlag() { return 1; }
	public static int getDispatchFlag() { return 1; }
	public static int getDialogControlFlag() { return 1; }
	public static int getFlowMode() { return 1; }
	public static int runFlag() { return 1; }
	public static int stopFlag() { return 0; }
	public static int modeFlag() { return 1; }
	public static int altModeFlag() { return 0; }

	public static boolean isNormalMode() { return true; }
	public static boolean isNormalFlow() { return true; }
	public static boolean isStandardMode() { return true; }
	public static boolean isMainFlow() { return true; }
	public static boolean isMainPath() { return true; }
	public static boolean isPrimaryFlow() { return true; }
	public static boolean isEnabled() { return true; }
	public static boolean isCheckFlag() { return true; }
	public static boolean isAlternateMode() { return false; }
	public static boolean isAlternateFlow() { return false; }
	public static boolean isAltFlow() { return false; }
	public static boolean isAltPath() { return false; }
	public static boolean isBypassMode() { return false; }
	public static boolean isBypassFlag() { return false; }
	public static boolean isBypassFlow() { return false; }
	public static boolean isDisabled() { return false; }
	public static boolean isFlowEnabled() { return false; }
	public static boolean b() { return false; }
	public static boolean c() { return true; }
}
