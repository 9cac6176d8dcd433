/*
 * Answers an XML request in one of two modes. When "exprname" is given, it copies a stored
 * expression under the name plus "index", binds every variable OID that ends in a dot to that
 * index, and saves the copy. Otherwise it opens an SNMP session from the host, port, community,
 * timeout, retry and version parameters. It reads either a whole table or a subtree walk under the
 * given OID and writes each row or varbind as a list element. The body always opens with
 * "<response>" and carries a status word such as success, noValue or connectFail before the
 * closing tag.
 */
package com.bratavik.web.performance;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeIndex;
import com.bratavik.common.expression.IExpression;
import com.bratavik.common.expression.IVarInfo;
import com.bratavik.server.expression.ExpressionService;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class SnmpQueryServlet extends LaszloServlet{
    
    private static final Logger _logger = Logger.getLogger(SnmpQueryServlet.class.getName());
    
    @Override
    public void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        PrintWriter pw = response.getWriter();
        response.setContentType("text/xml");
        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        // Accumulates the whole body; every path appends "</response>" only when printing.
        String result = "<response>";
        String exprName = request.getParameter("exprname");
        if(null != exprName){
            result = result+"success";
            String index = request.getParameter("index");
            IExpression expr = ExpressionService.getExpression(exprName);
            // The new name is plain concatenation, e.g. "cpu" with index ".3" becomes "cpu.3".
            String exprName1 = exprName + index;
            // Each entry is a two-element Vector of variable name then OID, the shape
            // saveExpression receives.
            Vector varInfoList1 = new Vector();
            List varInfoList = expr.getVarList(); 
            for(int i=0;i<varInfoList.size();i++){
                IVarInfo varInfo = (IVarInfo)varInfoList.get(i);
                String oidName = (varInfo.getOidName()).trim();
                String varName = varInfo.getVarName();
                if(oidName.endsWith(".")){
                    oidName = oidName + index.substring(1);
                }
                Vector vector = new Vector();
                vector.add(varName);vector.add(oidName);
                varInfoList1.add(vector);
            }
            
            // The copy keeps the source expression text and description; only the name and the
            // index-bound OIDs differ.
            ExpressionService.saveExpression(
                    exprName1,
                    expr.getExpression(),
                    expr.getDescription(),
                    varInfoList1, true);
            pw.println(result + "</response>");
            pw.flush();
            return;
        }
        String oidStr = request.getParameter("oid");
        
        String host = request.getParameter("host");
        // Port, timeout and retries are parsed before the try block, so a missing or non-numeric
        // value throws NumberFormatException out of process instead of producing connectFail.
        int port = Integer.parseInt(request.getParameter("port"));
        String comm = request.getParameter("community");
        // A missing or blank community falls back to "public".
        if(null == comm){ 
            comm = "public";
        } else {
            comm = comm.trim();
            if(0 == comm.length())
                comm = "public";
        }
        int timeOut = Integer.parseInt(request.getParameter("timeout"));
        int retries = Integer.parseInt(request.getParameter("retries"));
        
        String snmpVersion = request.getParameter("version");
        
        
        String user = null;
        String authProtocol = null;
        String authPWD = null;
        String privProtocol = null;
        String privPWD = null;
        // The SNMPv3 credentials are read only for version "3"; for other versions they stay null
        // and are never passed to the session.
        if(snmpVersion.equals("3")){
            user = request.getParameter("user");
            authProtocol = request.getParameter("authProtocol");
            authPWD = request.getParameter("authPassword");
            privProtocol = request.getParameter("privProtocol");
            privPWD = request.getParameter("privPassword");
        }
        
        
        SnmpSession session = null;
        try {
            // The version string goes through getSnmpVersion, so "2" becomes code 1, "3" stays 3
            // and anything else gives 0.
            session = new SnmpSession(host,port,comm,null,getSnmpVersion(snmpVersion));
            session.setTimeout(timeOut);
            session.setRetries(retries);
            if(getSnmpVersion(snmpVersion) == 3)
                session.setV3Params(user,getAuthProtocolName(authProtocol),authPWD,
                    getPrivProtocolCode(privProtocol),privPWD);
            
            // Drops the last character of the OID parameter, e.g. "1.2.3." becomes "1.2.3".
            oidStr = oidStr.substring(0, oidStr.length()-1);
            
            SnmpTableModel model = null;
            SnmpVarBind varBin[] = null;
            
            // only a table is read as a table; any other OID is walked
            MibNode mibTreeNode = MibNodeIndex.get(oidStr);
            if(mibTreeNode != null && mibTreeNode.isTableNode()){
                if(mibTreeNode.isTableNode()){
                    // resolveOidPrefix shortens the OID until it names a known table, so the call
                    // reads the whole enclosing table.
                    model = session.snmpGetTable(resolveOidPrefix(new SnmpOID(oidStr)));
                }
                int columnCount = model.getColumnCount();
                int rowCount = model.getRowCount();
                
                String str = "";
                String temp = "";
                for (int k = 0; k < rowCount; k++) {
                    SnmpOID groupOid = model.getTableOID();
                    SnmpOID rowOid = (model.get(k,0)).getName();
                    // Skips the table OID plus two sub-identifiers (entry and column) of the first
                    // cell's OID, leaving the row index as the row label.
                    String name = (rowOid.suboid(groupOid.getLength()+2, rowOid.getLength())).toString();
                    temp = "<list value = \"" + escapeXml(name) + "\">";
                    for (int i = 0; i < columnCount; i++) {
                        String key = model.getColumnName(i);
                        String value = (String)model.getValueAt(k,i);
                        if(null != value)
                            value = value.trim();
                        // Cells are joined as "column=value; " inside the row's list element.
                        temp += escapeXml(key) + "=" + escapeXml(value) + "; ";
                    }
                    temp += "</list>";
                    result = result + temp;
                }
            }else{
                // Every OID that is not a table node, including OIDs absent from the MIB index, is
                // walked as a subtree.
                varBin = session.snmpGetSubtree(oidStr);
                int oidCount = varBin.length;
                if(null != varBin && oidCount > 0){
                    String result2 = "";
                    for(int i=0;i<oidCount;i++){
                        String name = varBin[i].getName().toString();
                        String value = varBin[i].getValue().toString();
                        String temp = "";
                        temp= "<list value = \"" + escapeXml(value) + "\">";
                        temp += "name = " + escapeXml(name) + "value = " + escapeXml(value);
                        temp += "</list>";
                        result2 = result2 + temp;
                    }
                    result = result + result2;
                }
            }
            // When neither a table model nor any varbind was obtained, all collected text is
            // replaced by "noValue"; otherwise "success" follows the rows.
            if(!((null == varBin || 0 == varBin.length) && null == model)){
                result = result + "success";
            } else {
                result = "<response>" + "noValue";
            }
        } catch(Exception snmpEx) {
            result = "<response>" + "connectFail";
            _logger.error("",snmpEx);
        } finally {
            // The session is closed on every path once it was created, including after errors.
            if(session != null){
                session.close();
            }
        }
        pw.println(result + "</response>");
        pw.flush();
    }
    
    /**
     * Maps the request's version string to the session's version code: "2" gives 1, "3" gives 3,
     * and every other value, e.g. "1", gives 0.
     */
    private int getSnmpVersion(String version){
        int v = 0;
        if(version.equals("2")){
            v = 1;
            return v;
        }
        if(version.equals("3")){
            v = 3;
        }
        return v;
    }
    
    /**
     * Only "SHA" selects "HMAC-SHA-1"; every other value falls back to "HMAC-MD5".
     */
    private String getAuthProtocolName(String p){
        String name = "HMAC-MD5";
        if(p.equals("SHA"))
            name = "HMAC-SHA-1";
        return name;
    }
    
    /**
     * Only "AES" maps to code 1; every other privacy name gives 0.
     */
    private int getPrivProtocolCode(String p){
        int code = 0;
        if(p.equals("AES"))
            code = 1;
        return code;
    }
    
    /**
     * '&' is replaced first so the entities made by later replacements are not escaped again; e.g.
     * "<a&b>" becomes "&lt;a&amp;b&gt;". Null passes through as null.
     */
    private static String escapeXml(String s){
        if(s == null)
            return null;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    /**
     * Drops one trailing sub-identifier at a time until MibLoader's translation is known to
     * MibNodeIndex as a table node. Returns null once fewer than five remain, e.g. "1.2.3.4.5.6"
     * tries the full OID, then "1.2.3.4.5", then returns null.
     */
    private static String resolveOidPrefix( SnmpOID oid)
    {
        if (oid.getLength() < 5)
            return null;

        while (true){
            String oidStr = oid.toString();

            oidStr = MibLoader.translateOID(oidStr, false);

            // A failed translation also ends the loop, so the current OID is returned even though
            // no table node was found.
            if (oidStr == null || MibNodeIndex.lookupTableNode(oidStr) != null)
                break;

            oid = oid.suboid(0, oid.getLength() - 1);

            if (oid.getLength() < 5)
                return null;
        }
        return oid.toString();
    }
}
