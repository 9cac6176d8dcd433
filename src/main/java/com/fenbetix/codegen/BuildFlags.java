package com.fenbetix.codegen;

import com.fenbetix.snmp.agent.ConfigManager;
import com.fenbetix.snmp.agent.MibNode;
import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.TreeNode2;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The agent code generator: loads the MIB files of a project and writes the Java sources of an
 * SNMP agent for them into the package directory under the project directory:
 * <ul>
 * <li>the OID tree class of all the MIB modules (OidTreeGenerator), named after the first module
 * plus "Tree";</li>
 * <li>per scalar group an MBean interface and its class (the parent node's name plus "Group"),
 * one attribute per scalar;</li>
 * <li>per table a table class (the table node's name) and a row class (the entry node's name),
 * one attribute per column;</li>
 * <li>Agent.java, the agent's main, which builds the tree, registers the groups and tables and
 * starts the agent.</li>
 * </ul>
 * Groups and tables whose MIB name is in the excluded set are not written. With an owner frame the
 * user chooses them first in a SelectionDialog.
 * The static settings (preset values, PDU parameter, object name domain, SNMP data types) are set
 * by the launcher or the Agent Builder window before start.
 */
public class BuildFlags
{
    public static final int STANDARD_AGENT = 0;
    public static final int MASTER_SUB_AGENT = 1;
    public static final int SUBAGENT_ONLY = 2;

    static boolean _presetNeeded = false;
    static boolean _addPdu = true;
    static String _objectNameDomain = "fenbeTix";
    static boolean _snmpDataType = false;

    /**
     * Flags of the obfuscated build, set by JavaSourceBuilder while logging is on.
     */
    static int[] _flags;

    Frame _owner;
    HashSet _excludedClasses;
    int _agentType = STANDARD_AGENT;
    String _memberVarPrefix = "_";

    /** java name of each MIB node (util.MibNode -> String), given in tree order as the OID tree copy does */
    HashMap _javaNames = new HashMap();

    /**
     * @param owner frame of the table/group SelectionDialog; null generates without asking
     * @param excludedClasses MIB names of the groups and tables not to generate; a SelectionDialog
     * rewrites it
     */
    public BuildFlags(Frame owner, HashSet excludedClasses)
    {
        _owner = owner;
        _excludedClasses = excludedClasses == null ? new HashSet() : excludedClasses;
    }

    public static void setFlags(int[] flags)
    {
        _flags = flags;
    }

    public static int[] getFlags()
    {
        return _flags;
    }

    public static void setPresetNeeded(boolean preset)
    {
        _presetNeeded = preset;
    }

    public static boolean isPresetNeeded()
    {
        return _presetNeeded;
    }

    public static void setAddPdu(boolean addPdu)
    {
        _addPdu = addPdu;
    }

    public static boolean isAddPdu()
    {
        return _addPdu;
    }

    public static void setObjectNameDomain(String domain)
    {
        _objectNameDomain = domain;
    }

    public static String getObjectNameDomain()
    {
        return _objectNameDomain;
    }

    public static void setSnmpDataType(boolean snmpDataType)
    {
        _snmpDataType = snmpDataType;
    }

    public static boolean isSnmpDataType()
    {
        return _snmpDataType;
    }

    public void setAgentType(int agentType)
    {
        _agentType = agentType;
    }

    public void setMemberVarPrefix(String prefix)
    {
        _memberVarPrefix = prefix;
    }

    /**
     * The directory of the generated sources: the project directory plus the package path, e.g.
     * "/home/u/gen" and "com.abc" give "/home/u/gen/com/abc". Returns null for a directory with a
     * space, which the compile and run command lines cannot take.
     */
    public static String getSourceDirectory(String directory, String packageName)
    {
        if (directory == null)
        {
            directory = ".";
        }
        if (directory.indexOf(' ') >= 0)
        {
            return null;
        }
        if (packageName == null || packageName.trim().length() == 0)
        {
            return directory;
        }
        return directory + File.separator + packageName.trim().replace('.', File.separatorChar);
    }

    /**
     * Generates the agent sources.
     *
     * @param mibFiles the MIB files, separated by commas
     * @param directory the project directory (base of the package directories)
     * @param packageName the package of the generated classes, may be empty
     * @return false when nothing was generated (no MIB, a MIB that does not load, dialog cancelled)
     */
    public boolean start(String mibFiles, String directory, String packageName)
    {
        if (mibFiles == null || mibFiles.trim().length() == 0)
        {
            Logger2.error("No MIB files to generate an agent for.");
            return false;
        }
        if (packageName == null)
        {
            packageName = "";
        }
        packageName = packageName.trim();
        String sourceDir = getSourceDirectory(directory, packageName);
        if (sourceDir == null)
        {
            Logger2.error("Directory (" + directory + ") must not contain a space.");
            return false;
        }
        new File(sourceDir).mkdirs();

        MibParser.setResolveSyntax(true);
        String[] files = StringSplitter.parse(mibFiles, ',', true);
        ArrayList roots = new ArrayList();
        ArrayList modules = new ArrayList();
        HashMap groups = new HashMap();
        ArrayList tables = new ArrayList();
        for (int i = 0; i < files.length; i++)
        {
            String file = files[i].trim();
            if (file.length() == 0)
            {
                continue;
            }
            MibParser parser;
            try
            {
                parser = MibParser.loadMib(file);
            }
            catch (Exception e)
            {
                Logger2.error(e, "Can't load MIB file " + file);
                return false;
            }
            if (parser == null || parser.getRoot() == null)
            {
                Logger2.error("Can't load MIB file " + file);
                return false;
            }
            com.fenbetix.util.MibNode root = parser.getRoot();
            roots.add(root);
            modules.add(parser.getMibModuleName());
            nameNodes(root);

            GroupCollector gc = new GroupCollector();
            TableCollector tc = new TableCollector();
            TreeNode2.traverse(root, gc);
            TreeNode2.traverse(root, tc);
            groups.putAll(gc.getGroups());
            tables.addAll(tc.getTables());
        }
        if (roots.size() == 0)
        {
            Logger2.error("No MIB files to generate an agent for.");
            return false;
        }

        if (_owner != null)
        {
            SelectionDialog dlg = new SelectionDialog(_owner, groups, tables, _excludedClasses);
            dlg.setLocationRelativeTo(_owner);
            dlg.setVisible(true);
            if (!dlg.isOk())
            {
                return false;
            }
        }

        String baseDir = new File(directory == null ? "." : directory).getAbsolutePath();
        // one OID tree for all modules, named after the first one
        MibNode tree = MibNode.copyMibTreeNode((com.fenbetix.util.MibNode) roots.get(0));
        for (int i = 1; i < roots.size(); i++)
        {
            merge(tree, MibNode.copyMibTreeNode((com.fenbetix.util.MibNode) roots.get(i)));
        }
        String treeClass = StringUtil.capitalizeFirstChar(
            GeneralUtil.convertToJavaName((String) modules.get(0))) + "Tree";
        OidTreeGenerator gen = new OidTreeGenerator(tree, baseDir, sourceDir, packageName, treeClass);
        gen.startClass(treeClass);
        gen.start();
        gen.close();

        ArrayList groupClasses = new ArrayList();
        ArrayList groupOids = new ArrayList();
        // in OID order, so the sources do not change from one run to the next
        ArrayList groupNodes = new ArrayList(groups.keySet());
        Collections.sort(groupNodes, new Comparator()
        {
            @Override
            public int compare(Object a, Object b)
            {
                return ((com.fenbetix.util.MibNode) a).getOID().compareTo(
                    ((com.fenbetix.util.MibNode) b).getOID());
            }
        });
        for (Iterator it = groupNodes.iterator(); it.hasNext();)
        {
            com.fenbetix.util.MibNode group = (com.fenbetix.util.MibNode) it.next();
            if (_excludedClasses.contains(group.getName().toString()))
            {
                continue;
            }
            String className = StringUtil.capitalizeFirstChar(javaName(group) + "Group");
            if (groupClasses.contains(className))
            {
                // the same group seen in two of the modules
                continue;
            }
            writeGroup(group, className, baseDir, sourceDir, packageName);
            groupClasses.add(className);
            groupOids.add(oidString(group));
        }

        ArrayList tableClasses = new ArrayList();
        ArrayList tableOids = new ArrayList();
        for (int i = 0; i < tables.size(); i++)
        {
            com.fenbetix.util.MibNode table = (com.fenbetix.util.MibNode) tables.get(i);
            if (_excludedClasses.contains(table.getName().toString()))
            {
                continue;
            }
            String className = StringUtil.capitalizeFirstChar(javaName(table));
            if (tableClasses.contains(className))
            {
                continue;
            }
            writeTable(table, className, baseDir, sourceDir, packageName);
            tableClasses.add(className);
            tableOids.add(oidString(table));
        }

        writeAgent(treeClass, groupClasses, groupOids, tableClasses, tableOids, baseDir,
                   sourceDir, packageName);
        // the settings the agent reads when the agent builder runs it (configDir <source>/config):
        // the defaults of an agent without a settings file; a file already there is kept
        File settings = new File(sourceDir, "config" + File.separator + ConfigManager.CONFIG_FILE);
        if (!settings.exists())
        {
            try
            {
                settings.getParentFile().mkdirs();
                Files.writeString(settings.toPath(), ConfigManager.DEFAULT_CONFIG);
            }
            catch (IOException e)
            {
                Logger2.error(e, "Can't write " + settings);
            }
        }
        Logger2.info("Agent sources generated in " + sourceDir);
        return true;
    }

    /**
     * Adds the nodes of the OID tree from that into, a node whose OID into already has being
     * merged into that node.
     */
    private static void merge(MibNode into, MibNode from)
    {
        TreeNode2 child = from.getFirstChild();
        while (child != null)
        {
            TreeNode2 next = child.getNextSibling();
            TreeNode2 same = into.getFirstChild();
            while (same != null && !same.getName().equals(child.getName()))
            {
                same = same.getNextSibling();
            }
            if (same != null)
            {
                merge((MibNode) same, (MibNode) child);
            }
            else
            {
                into.addChild(child);
            }
            child = next;
        }
    }

    /**
     * Gives every node of the tree its java name, in the order MibNode.copyMibTreeNode names the
     * nodes of the OID tree, so the generated classes and the OID tree use the same names.
     */
    private void nameNodes(com.fenbetix.util.MibNode root)
    {
        final Hashtable names = new Hashtable();
        TreeNode2.traverse(root, new com.fenbetix.util.NodeVisitor()
        {
            @Override
            public void handleNode(TreeNode2 node)
            {
                _javaNames.put(node, GeneralUtil.getNewName(node.getName().toString(), names));
            }
        });
    }

    private String javaName(com.fenbetix.util.MibNode node)
    {
        String name = (String) _javaNames.get(node);
        return name != null ? name : GeneralUtil.convertToJavaName(node.getName().toString());
    }

    private static String oidString(com.fenbetix.util.MibNode node)
    {
        String oid = node.getOID().toString();
        return oid.startsWith(".") ? oid.substring(1) : oid;
    }

    private static boolean isWritable(com.fenbetix.util.MibNode node)
    {
        String access = node.getAccess();
        return access != null && (access.indexOf("write") >= 0 || access.indexOf("create") >= 0);
    }

    private static boolean isAccessible(com.fenbetix.util.MibNode node)
    {
        String access = node.getAccess();
        return access != null && !access.startsWith("not-accessible");
    }

    /**
     * The Java type of a scalar or column: SNMP value classes with the snmpType option, plain
     * Java types otherwise.
     */
    private static String javaType(com.fenbetix.util.MibNode node)
    {
        byte type = node.getRealSyntaxType();
        if (_snmpDataType)
        {
            switch (type)
            {
                case com.fenbetix.util.MibNode.SYN_OID: return "Oid";
                case com.fenbetix.util.MibNode.SYN_INTEGER: return "AsnInteger";
                case com.fenbetix.util.MibNode.SYN_UNSIGNED: return "SnmpUnsignedInteger";
                case com.fenbetix.util.MibNode.SYN_GAUGE: return "SnmpGauge32";
                case com.fenbetix.util.MibNode.SYN_COUNTER: return "SnmpCounter32";
                case com.fenbetix.util.MibNode.SYN_COUNTER64: return "AsnCounter64";
                case com.fenbetix.util.MibNode.SYN_TIMETICKS: return "TimeTicks";
                case com.fenbetix.util.MibNode.SYN_IPADDRESS: return "IpAddress";
                default: return "OctetString";
            }
        }
        switch (type)
        {
            case com.fenbetix.util.MibNode.SYN_INTEGER: return "int";
            case com.fenbetix.util.MibNode.SYN_UNSIGNED:
            case com.fenbetix.util.MibNode.SYN_GAUGE:
            case com.fenbetix.util.MibNode.SYN_COUNTER:
            case com.fenbetix.util.MibNode.SYN_COUNTER64:
            case com.fenbetix.util.MibNode.SYN_TIMETICKS: return "long";
            default: return "String";
        }
    }

    /**
     * With the preset option, the initial value of a member: the DEFVAL of the node when it has
     * one that fits the type, else the type's empty value. Null without the option.
     */
    private static String presetValue(com.fenbetix.util.MibNode node, String type)
    {
        if (!_presetNeeded)
        {
            return null;
        }
        String def = node.getDefVal();
        if (def != null)
        {
            def = def.trim();
        }
        if (type.equals("int") || type.equals("long"))
        {
            String v = "0";
            if (def != null)
            {
                try
                {
                    Long.parseLong(def);
                    v = def;
                }
                catch (NumberFormatException e)
                {
                }
            }
            return type.equals("long") ? v + "L" : v;
        }
        if (type.equals("String"))
        {
            if (def != null && def.startsWith("\"") && def.endsWith("\"") && def.length() >= 2)
            {
                return def;
            }
            return "\"\"";
        }
        return null;
    }

    private String getter(String javaName, String type, boolean withPdu)
    {
        return "public " + type + " get" + StringUtil.capitalizeFirstChar(javaName) + "("
            + (withPdu ? "SnmpPdu pdu" : "") + ")";
    }

    private String setter(String javaName, String type, boolean withPdu)
    {
        return "public void set" + StringUtil.capitalizeFirstChar(javaName) + "(" + type + " value"
            + (withPdu ? ", SnmpPdu pdu" : "") + ")";
    }

    /**
     * The engine package on demand; the com.fenbetix.snmp classes by name, since the engine
     * package has classes of the same names (OctetString, Counter32, ...).
     */
    private void printImports(JavaSourceBuilder b)
    {
        b.println("import com.fenbetix.snmp.Oid;");
        b.println("import com.fenbetix.snmp.SnmpPdu;");
        if (_snmpDataType)
        {
            String[] types = {"AsnInteger", "SnmpUnsignedInteger", "SnmpGauge32", "SnmpCounter32",
                              "AsnCounter64", "TimeTicks", "IpAddress", "OctetString"};
            for (int i = 0; i < types.length; i++)
            {
                b.println("import com.fenbetix.snmp." + types[i] + ";");
            }
        }
        b.println("import com.fenbetix.snmp.agent.*;");
        b.println();
    }

    private void writeGroup(com.fenbetix.util.MibNode group, String className, String baseDir,
                            String sourceDir, String packageName)
    {
        ArrayList scalars = new ArrayList();
        for (TreeNode2 n = group.getFirstChild(); n != null; n = n.getNextSibling())
        {
            com.fenbetix.util.MibNode m = (com.fenbetix.util.MibNode) n;
            if (m.isScalarNode() && isAccessible(m))
            {
                scalars.add(m);
            }
        }

        // the MBean interface
        String mbean = className + "MBean";
        JavaSourceBuilder b = new JavaSourceBuilder(baseDir, sourceDir, packageName, mbean);
        b.startClass(mbean);
        printImports(b);
        b.printJavadocComment("MBean of the scalars of " + group.getName() + " (" + oidString(group) + ").");
        b.println("public interface " + mbean + " extends MibGroupMBean");
        b.openBrace();
        for (int i = 0; i < scalars.size(); i++)
        {
            com.fenbetix.util.MibNode m = (com.fenbetix.util.MibNode) scalars.get(i);
            String name = javaName(m);
            String type = javaType(m);
            b.printCompleteLine(getter(name, type, _addPdu));
            if (isWritable(m))
            {
                b.printCompleteLine(setter(name, type, _addPdu));
            }
        }
        b.closeBrace();
        b.close();

        // the class
        b = new JavaSourceBuilder(baseDir, sourceDir, packageName, className);
        b.startClass(className);
        printImports(b);
        b.printJavadocComment("Scalars of " + group.getName() + " (" + oidString(group) + ").");
        b.println("public class " + className + " extends AbstractMibGroup implements " + mbean);
        b.openBrace();
        b.printMemberVar("public static final String OID = \"" + oidString(group) + "\"");
        for (int i = 0; i < scalars.size(); i++)
        {
            printMemberVar(b, (com.fenbetix.util.MibNode) scalars.get(i));
        }
        b.println();
        b.openMethod();
        b.println("public " + className + "(MibNode root)");
        b.openBrace();
        b.printCompleteLine("super(root, OID)");
        b.closeBrace();
        b.closeMethod();
        printAccessors(b, scalars, _addPdu);
        b.closeBrace();
        b.close();
    }

    /** The member variable that holds a scalar's or column's value, with its preset value. */
    private void printMemberVar(JavaSourceBuilder b, com.fenbetix.util.MibNode m)
    {
        String type = javaType(m);
        String preset = presetValue(m, type);
        b.printMemberVar("protected " + type + " " + _memberVarPrefix + javaName(m)
                         + (preset != null ? " = " + preset : ""), m.getName() + " " + oidString(m));
    }

    /** A getter for each node, and a setter for each writable one. */
    private void printAccessors(JavaSourceBuilder b, ArrayList nodes, boolean addPdu)
    {
        for (int i = 0; i < nodes.size(); i++)
        {
            com.fenbetix.util.MibNode m = (com.fenbetix.util.MibNode) nodes.get(i);
            String name = javaName(m);
            String type = javaType(m);
            b.println();
            b.openMethod();
            b.println(getter(name, type, addPdu));
            b.openBrace();
            b.printReturn(_memberVarPrefix + name);
            b.closeBrace();
            b.closeMethod();
            if (isWritable(m))
            {
                b.println();
                b.openMethod();
                b.println(setter(name, type, addPdu));
                b.openBrace();
                b.printAssignment(_memberVarPrefix + name, "value");
                b.closeBrace();
                b.closeMethod();
            }
        }
    }

    private void writeTable(com.fenbetix.util.MibNode table, String className, String baseDir,
                            String sourceDir, String packageName)
    {
        com.fenbetix.util.MibNode entry = (com.fenbetix.util.MibNode) table.getFirstChild();
        String entryClass = entry != null ? StringUtil.capitalizeFirstChar(javaName(entry))
                                          : className + "Entry";
        ArrayList columns = new ArrayList();
        if (entry != null)
        {
            for (TreeNode2 n = entry.getFirstChild(); n != null; n = n.getNextSibling())
            {
                columns.add(n);
            }
        }

        // the row class: the table first, then one argument per column
        JavaSourceBuilder b = new JavaSourceBuilder(baseDir, sourceDir, packageName, entryClass);
        b.startClass(entryClass);
        printImports(b);
        b.printJavadocComment("A row of " + table.getName() + " (" + oidString(table) + ").");
        b.println("public class " + entryClass + " extends TableEntry");
        b.openBrace();
        StringBuffer params = new StringBuffer("SnmpTable table");
        for (int i = 0; i < columns.size(); i++)
        {
            com.fenbetix.util.MibNode m = (com.fenbetix.util.MibNode) columns.get(i);
            printMemberVar(b, m);
            params.append(", ").append(javaType(m)).append(' ').append(javaName(m));
        }
        b.println();
        b.openMethod();
        b.println("public " + entryClass + "(" + params + ")");
        b.openBrace();
        b.printCompleteLine("super(table)");
        for (int i = 0; i < columns.size(); i++)
        {
            String name = javaName((com.fenbetix.util.MibNode) columns.get(i));
            b.printAssignment("this." + _memberVarPrefix + name, name);
        }
        b.closeBrace();
        b.closeMethod();
        printAccessors(b, columns, false);
        b.closeBrace();
        b.close();

        // the table class
        b = new JavaSourceBuilder(baseDir, sourceDir, packageName, className);
        b.startClass(className);
        printImports(b);
        b.printJavadocComment(table.getName() + " (" + oidString(table) + "), rows of " + entryClass + ".");
        b.println("public class " + className + " extends SnmpTable");
        b.openBrace();
        b.printMemberVar("public static final String OID = \"" + oidString(table) + "\"");
        b.println();
        b.openMethod();
        b.println("public void addRow(" + entryClass + " entry)");
        b.openBrace();
        b.printCompleteLine("super.addRow(entry)");
        b.closeBrace();
        b.closeMethod();
        b.println();
        b.openMethod();
        b.println("public void removeRow(" + entryClass + " entry)");
        b.openBrace();
        b.printCompleteLine("super.removeRow(entry)");
        b.closeBrace();
        b.closeMethod();
        b.closeBrace();
        b.close();
    }

    private void writeAgent(String treeClass, ArrayList groupClasses, ArrayList groupOids,
                            ArrayList tableClasses, ArrayList tableOids, String baseDir,
                            String sourceDir, String packageName)
    {
        JavaSourceBuilder b = new JavaSourceBuilder(baseDir, sourceDir, packageName, "Agent");
        b.startClass("Agent");
        b.println("import com.fenbetix.jmx.AdaptorServerManager;");
        b.println("import com.fenbetix.jmx.MBeanServerRegistry;");
        b.println("import com.fenbetix.snmp.Oid;");
        b.println("import com.fenbetix.snmp.agent.*;");
        b.println("import javax.management.ObjectName;");
        b.println();
        b.printJavadocComment(new String[]{
            "The generated SNMP agent. Its settings are read from the directory named by the",
            "system property com.fenbetix.configDir."});
        b.println("public class Agent");
        b.openBrace();
        b.printMemberVar("public static final int AGENT_TYPE = " + _agentType,
                         _agentType == STANDARD_AGENT ? "standard agent"
                         : _agentType == MASTER_SUB_AGENT ? "master agent with sub-agents" : "sub-agent only");
        b.println();
        b.openMethod();
        b.println("public static MibNode buildTree()");
        b.openBrace();
        b.printCompleteLine("MibNode root = (MibNode) " + treeClass + ".getTree()");
        b.printReturn("root");
        b.closeBrace();
        b.closeMethod();
        b.println();
        b.openMethod();
        b.println("public static void register(MibNode root) throws Exception");
        b.openBrace();
        b.printCompleteLine("MBeanServerRegistry mbs = MBeanServerRegistry.getInstance()");
        for (int i = 0; i < groupClasses.size(); i++)
        {
            String cls = (String) groupClasses.get(i);
            b.printCompleteLine("mbs.registerMBean(new " + cls + "(root), new ObjectName(\""
                                + OidTreeGenerator.createObjectName(cls) + "\"))");
        }
        for (int i = 0; i < tableClasses.size(); i++)
        {
            b.printCompleteLine("((MibNode) root.search(new Oid(\"" + tableOids.get(i)
                                + "\"))).setSnmpTable(new " + tableClasses.get(i) + "())");
        }
        b.closeBrace();
        b.closeMethod();
        b.println();
        b.openMethod();
        b.printJavadocComment("The configuration the agent runs with (port, communities, users, views), read from snmpagent.xml in the config directory.");
        b.println("public static AgentConfig createConfig() throws java.io.IOException");
        b.openBrace();
        b.printReturn("new ConfigManager()");
        b.closeBrace();
        b.closeMethod();
        b.println();
        b.openMethod();
        b.printMain();
        b.openBrace();
        b.printTry();
        b.printComment("starts the MBean server the groups and tables are registered with");
        b.printCompleteLine("new AdaptorServerManager()");
        b.printCompleteLine("MibNode root = buildTree()");
        b.printCompleteLine("register(root)");
        b.printCompleteLine("SnmpAgent agent = new SnmpAgent(createConfig(), root)");
        b.printCompleteLine("agent.start()");
        b.printComment("the agent serves on a daemon thread: main waits while it runs");
        b.printCompleteLine("while (agent.isRunning()) Thread.sleep(1000)");
        b.printCatch("Exception", "e.printStackTrace();");
        b.closeBrace();
        b.closeMethod();
        b.closeBrace();
        b.close();
    }
}
