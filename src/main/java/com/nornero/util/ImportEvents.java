/*
 * Reads an event definition text file line by line, collects OID_ALIAS lines as enterprises and
 * EVENT blocks as trap events, then writes both to the fm_enterprise and fm_event tables. Parsing
 * and saving are two separate phases: parseLine fills the enterprises and events lists using the
 * per-block state in currentEvent, currentSection and descriptionBuffer, and importRecords runs
 * only after reading stops. An event block runs from its EVENT line to its EDESC line; FORMAT and
 * EXEC lines fill in the log message and command action, and lines between SDESC and EDESC become
 * the description. Each save opens and closes its own connection, and SQL errors are printed
 * without stopping the import.
 */
package com.nornero.util;

import com.bratavik.common.trapreceiver.AlarmActions;
import com.bratavik.common.trapreceiver.CommandAction;
import com.bratavik.common.trapreceiver.EnterpriseObject;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.util.DefaultConnection;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ImportEvents
{
    public static final String OID_ALIAS_TAG="OID_ALIAS";
    public static final String EVENT_TAG="EVENT";
    public static final String FORMAT_TAG="FORMAT";
    public static final String EXEC_TAG="EXEC";
    public static final String DISPLAY_TAG="DISPLAY";
    public static final String FORWARD_TAG="FORWARD";
    public static final String NODES_TAG="NODES";
    public static final String SDESC_TAG="SDESC";
    public static final String EDESC_TAG="EDESC";

    /**
     * Enterprises in file order, duplicates included; the order decides which alias findEnterprise
     * picks.
     */
    private List enterprises;
    /**
     * Holds only events whose block reached an EDESC line; an EVENT block without EDESC never
     * lands here.
     */
    private List events;

    /**
     * Null before the first EVENT line and after each EDESC, so FORMAT and EXEC lines need an
     * EVENT line above them in the same block.
     */
    private TrapEventObject currentEvent;
    /**
     * Compared by reference with the tag constants in parseLine, so it must only ever be assigned
     * those constants.
     */
    private String currentSection;
    /**
     * Collects the lines between SDESC and EDESC, each followed by a newline.
     */
    private StringBuffer descriptionBuffer;

    public ImportEvents()
    {
        enterprises=new ArrayList();
        events=new ArrayList();
        descriptionBuffer=new StringBuffer();
    }

    public static void main(String[] args)
    {
        // Only args[0] is read here; the bracketed settings in the usage text are not parsed by
        // this method.
        if(args.length<1){
            System.out.println("USAGE: java " + ImportEvents.class.getName() + " [<-Ddriver=dbdriver -Dconnectionurl=connectionurl -Dusername=username -Dpassword=password>]  eventfile ");
            return;
        }
        ImportEvents importer=new ImportEvents();
        importer.importFile(args[0]);
    }

    public void importFile(String fileName)
    {
        BufferedReader br=null;
        try{
            br=new BufferedReader(new FileReader(fileName));
            String inputLine;
            while((inputLine=br.readLine())!=null){
                parseLine(inputLine);
            }
            br.close();
        }catch(Exception e){
            System.err.println(e);
            e.printStackTrace();
        }finally{
            try{if(br!=null)br.close();}catch(Exception e){}
        }
        // Any exception while reading or parsing is printed and ends reading, but the records
        // parsed up to that line are still saved.
        importRecords();
        System.out.println("Import finished.");
    }

    private void importRecords()
    {
        // Enterprises are saved before any event, so an enterprise first named in this file is
        // already in fm_enterprise when its events are written.
        for(int i=0, j=enterprises.size();i<j;i++){
            EnterpriseObject enterprise=(EnterpriseObject)enterprises.get(i);
            saveEnterprise(enterprise);
        }

        for(int i=0, j=events.size();i<j;i++){
            TrapEventObject event=(TrapEventObject)events.get(i);
            // The match also supplies the enterprise OID stored with the event, replacing whatever
            // the event held.
            EnterpriseObject eobj=findEnterprise(event);
            if(eobj!=null){
                event.setEnterpriseOid(eobj.getEnterpriseOid());
                saveEvent(event);
            }else{
                System.err.println("Warning: Event couldn't be imported because its enterprise does not exist: " + event);
            }
        }
    }

    /**
     * Inserts only when the OID is not already in fm_enterprise; an existing row, including its
     * name, is left as it is. The event parameter holds an EnterpriseObject.
     */
    private void saveEnterprise(EnterpriseObject event)
    {
        Connection cn=DefaultConnection.getConnection();
        PreparedStatement ps=null;
        try{
            ps=cn.prepareStatement("SELECT * FROM fm_enterprise WHERE enterprise_oid_c=?");
            ps.setString(1, event.getEnterpriseOid());
            ResultSet rs=ps.executeQuery();
            if(rs.next()){
                //already exists
            }else{
                System.out.println("Add enterprise: " + event);

                // With no column list, fm_enterprise must have exactly two columns, in the order
                // OID, name.
                String sql="INSERT INTO fm_enterprise VALUES(?, ?)";
                // The lookup statement is closed before ps is reused; the finally block closes
                // whatever ps holds last, and closing an already closed statement has no effect.
                ps.close();
                ps=cn.prepareStatement(sql);

                ps.setString(1, event.getEnterpriseOid());
                ps.setString(2, event.getEnterpriseName());

                ps.executeUpdate();
                ps.close();
            }
        }catch(SQLException e){
            e.printStackTrace();
        }finally{
            try{
                if(ps!=null)ps.close();
            }catch(Exception e){}
            DefaultConnection.closeConnection(cn);
        }
    }

    /**
     * Upserts by event OID: an existing row has every field overwritten, otherwise a new row is
     * inserted. The return in the update branch still passes through finally, so the connection is
     * closed on both paths.
     */
    private void saveEvent(TrapEventObject event)
    {
        Connection cn=DefaultConnection.getConnection();
        PreparedStatement ps=null;
        try{
            ps=cn.prepareStatement("SELECT * FROM fm_event WHERE event_oid_c=?");
            ps.setString(1, event.getEventOid());
            ResultSet rs=ps.executeQuery();
            if(rs.next()){
                System.out.println("Update event: " + event);
                String sql = "UPDATE fm_event SET event_name_c=?, event_mode_c=?, log_message_c=?, enterprise_oid_c=?, command_line_c=?, description_c=?, severity_c=? , category_id_c=? WHERE event_oid_c=?";
                ps.close();
                ps=cn.prepareStatement(sql);
                ps.setString(1, event.getEventName());
                ps.setString(2, event.getEventMode());
                ps.setString(3, event.getLogMessage());
                ps.setString(4, event.getEnterpriseOid());
                ps.setString(5, event.getCommandLine());
                ps.setString(6, event.getDescription());
                ps.setShort(7, event.getSeverity());
                ps.setInt(8, event.getCategoryId());
                ps.setString(9, event.getEventOid());
                ps.executeUpdate();
                ps.close();
                return;
            }
            System.out.println("Add event: " + event);
            String sql="INSERT INTO fm_event(event_oid_c, event_name_c, event_mode_c, log_message_c, enterprise_oid_c, command_line_c, " +
                    "description_c, severity_c, category_id_c) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
            ps.close();
            ps=cn.prepareStatement(sql);

            ps.setString(1, event.getEventOid());
            ps.setString(2, event.getEventName());
            ps.setString(3, event.getEventMode());
            ps.setString(4, event.getLogMessage());
            ps.setString(5, event.getEnterpriseOid());
            ps.setString(6, event.getCommandLine());
            ps.setString(7, event.getDescription());
            ps.setShort(8, event.getSeverity());
            ps.setInt(9, event.getCategoryId());

            ps.executeUpdate();
            ps.close();
        }catch(SQLException e){
            System.err.println(e);
            e.printStackTrace();
        }finally{
            DefaultConnection.closeConnection(cn);
        }
    }

    /**
     * Tag checks run before the description check, so inside SDESC a line starting with a tag word
     * is handled as that tag, not appended. Matching is by prefix, so a line starting EVENTS also
     * opens a new event. Lines that match nothing are dropped silently, except DISPLAY, FORWARD
     * and NODES outside a description, which get a warning.
     */
    private void parseLine(String line)
    {
        String trimmed=line.trim();
        if(trimmed.startsWith("#")){
            // ignored line
            return;
        }
        if(trimmed.startsWith(OID_ALIAS_TAG)){
            parseEnterpriseLine(trimmed);
            return;
        }
        if(trimmed.startsWith(EVENT_TAG)){
            currentEvent=new TrapEventObject();
            currentSection=EVENT_TAG;
            parseEventLine(trimmed);
            return;
        }
        if(trimmed.startsWith(FORMAT_TAG)){
            currentSection=FORMAT_TAG;
            // Skips the tag and the one character after it, so "FORMAT Link down" leaves "Link
            // down".
            trimmed=trimmed.substring(FORMAT_TAG.length()+1);
            trimmed=convertVariables(trimmed);
            currentEvent.setLogMessage(trimmed);
            return;
        }
        if(trimmed.startsWith(EXEC_TAG)){
            trimmed=trimmed.substring(EXEC_TAG.length()+1);
            trimmed=convertVariables(trimmed);
            // Each EXEC line builds a new AlarmActions holding only its own command, stored on the
            // event as XML.
            CommandAction action = new CommandAction(trimmed,false);
            AlarmActions actions = new AlarmActions();
            actions.setCommandAction(action);
            currentEvent.setActions(actions.toXML());
            return;
        }
        if(trimmed.startsWith(SDESC_TAG)){
            currentSection=SDESC_TAG;
            return;
        }
        if(trimmed.startsWith(EDESC_TAG)){
            currentSection=EDESC_TAG;
            if(currentEvent!=null){
                // Descriptions longer than 1900 characters are cut to their first 1900.
                if(descriptionBuffer.length()>1900)descriptionBuffer=new StringBuffer(descriptionBuffer.substring(0, (1900)));
                currentEvent.setDescription(descriptionBuffer.toString());
            }
            // Reset even when no event is open, so description text never carries into the next
            // block.
            descriptionBuffer=new StringBuffer();
            if(currentEvent!=null){
                events.add(currentEvent);
            }
            currentEvent=null;
            return;
        }
        // EDESC leaves currentSection at EDESC, so lines after it are no longer collected.
        if(currentSection==SDESC_TAG){
            descriptionBuffer.append(trimmed).append("\n");
            return;
        }
        if(trimmed.startsWith(DISPLAY_TAG) || trimmed.startsWith(FORWARD_TAG) || trimmed.startsWith(NODES_TAG)){
            System.err.println("Warning: Line ignored: " + trimmed);
        }
    }

    /**
     * Parses an EVENT line into the current event and returns its event mode
     * (0 by default, 1 for LOGONLY, 2 for IGNORE).
     */
    private int parseEventLine(String line)
    {
        int eventMode=0;
        char[] c=line.toCharArray();
        boolean replaceSpace=false;
        // Spaces inside double quotes become character 8 so StringTokenizer keeps a quoted phrase
        // as one token; the quote toggles the flag before the space test, so the space right after
        // an opening quote is already protected. Tabs inside quotes are not protected and still
        // split tokens.
        for(int i=0;i<c.length;i++)
        {
            if(c[i]=='"'){
                replaceSpace=!replaceSpace;
            }
            if(replaceSpace && c[i]==' '){
                c[i]=8;
            }
        }
        line=new String(c);
        StringTokenizer st=new StringTokenizer(line);
        int i=0;
        while(st.hasMoreTokens()){
           String token=st.nextToken();
            // Token 0 is the EVENT tag. For EVENT linkDown 1.2.3 "Status Events" Minor the tokens
            // give name linkDown, OID 1.2.3, category 3 and severity 2; tokens past the fourth are
            // ignored.
            if(i>0){
                token=unquote(token.replace((char)8, ' '));
                switch(i){
                    case 1: currentEvent.setEventName(token); break;
                    case 2: currentEvent.setEventOid(token); break;
                    case 3:
                        // Set before the tests, so IGNORE and LOGONLY events keep category 2 and
                        // change only the mode.
                        currentEvent.setCategoryId(2);
                        if(token.equals("IGNORE")){eventMode=2; break;}
                        if(token.equals("LOGONLY")){eventMode=1; break;}
                        currentEvent.setCategoryId(toCategoryId(token));
                        break;
                    case 4:
                        currentEvent.setSeverity(toSeverity(token));
                        break;
                }
            }
            i++;
        }

        // Stored as its decimal string: "0", "1" or "2".
        currentEvent.setEventMode(eventMode+"");
        return eventMode;
    }

    /**
     * Exact, case-sensitive match; any other text gives 0.
     */
    private static short toSeverity(String s)
    {
        if(s.equals("Warning"))return 1;
        if(s.equals("Major"))return 3;
        if(s.equals("Minor"))return 2;
        if(s.equals("Critical"))return 4;
        return 0;
    }

    /**
     * Exact match; unknown names fall back to 2, the same value as Error Events.
     */
    private static int toCategoryId(String s)
    {
        if(s.equals("Error Events"))return 2;
        if(s.equals("Threshold Events"))return 1;
        if(s.equals("Status Events"))return 3;
        if(s.equals("Application Alert Events"))return 4;
        return 2; // default
    }

    /**
     * Strips one pair of surrounding double quotes; a token quoted on one side only comes back
     * unchanged.
     */
    private String unquote(String s)
    {
        if(s.startsWith("\"") && s.endsWith("\"")){
            return s.substring(1, s.length()-1);
        }
        return s;
    }

    /**
     * Rewrites $ variables left to right: $* becomes $vb.*, and a character StringUtil.isDigit
     * accepts gets vb. inserted the same way; $+3 and $-3 both become $vb.3, the sign dropped; $e,
     * $E, $G, $S, $T and $A swap their letter for en, en, ge, sp, ts and ip; $L drops the letter
     * and the next character before inserting ip. Any other character after $ is left as is.
     */
    private String convertVariables(String s)
    {
        int index=-1;
        // The next search starts right after the $, inside the inserted text, which has no $, so
        // nothing is rewritten twice.
        while((index=s.indexOf("$", index+1))!=-1){
            // A $ as the last character is kept as it is and ends the scan.
            if(index+1>=s.length())break;
            char c=s.charAt(index+1);
            if(StringUtil.isDigit(c+"") || c=='*'){
                StringBuffer sb=new StringBuffer(s);
                sb.insert(index+1, "vb.");
                s=sb.toString();
            }else if(c=='+' || c=='-'){
                StringBuffer sb=new StringBuffer(s);
                sb.deleteCharAt(index+1);
                sb.insert(index+1, "vb.");
                s=sb.toString();
            }
            else if(c=='e' || c=='E'){
                StringBuffer sb=new StringBuffer(s);
                sb.deleteCharAt(index+1);
                sb.insert(index+1, "en");
                s=sb.toString();
            }
            else if(c=='G'){
                StringBuffer sb=new StringBuffer(s);
                sb.deleteCharAt(index+1);
                sb.insert(index+1, "ge");
                s=sb.toString();
            }
            else if(c=='S'){
                StringBuffer sb=new StringBuffer(s);
                sb.deleteCharAt(index+1);
                sb.insert(index+1, "sp");
                s=sb.toString();
            }
            else if(c=='T'){
                StringBuffer sb=new StringBuffer(s);
                sb.deleteCharAt(index+1);
                sb.insert(index+1, "ts");
                s=sb.toString();
            }
            else if(c=='A'){
                StringBuffer sb=new StringBuffer(s);
                sb.deleteCharAt(index+1);
                sb.insert(index+1, "ip");
                s=sb.toString();
            }
            else if(c=='L'){
                StringBuffer sb=new StringBuffer(s);
                sb.deleteCharAt(index+1);
                sb.deleteCharAt(index+1);
                sb.insert(index+1, "ip");
                s=sb.toString();
            }
        }
        return s;
    }

    /**
     * Token 1 is the name and token 2 the OID, so OID_ALIAS sample 1.2.3 gives name sample and OID
     * 1.2.3; token 0 and tokens past the second are ignored, and a missing token leaves its field
     * unset. Unlike EVENT lines, quotes get no special handling.
     */
    private void parseEnterpriseLine(String line)
    {
        EnterpriseObject eobj=new EnterpriseObject();
        StringTokenizer st=new StringTokenizer(line);
        int i=0;
        while(st.hasMoreTokens()){
            String token=st.nextToken();
            switch(i){
                case 1:
                    eobj.setEnterpriseName(token);
                    break;
                case 2:
                    eobj.setEnterpriseOid(token);
                    break;
            }
            i++;
        }
        enterprises.add(eobj);
    }

    /**
     * Matches when the event OID starts with the enterprise OID at a component boundary. The first enterprise in file
     * order wins, so a shorter alias listed earlier shadows a longer, more specific one.
     */
    private EnterpriseObject findEnterprise(TrapEventObject eobj)
    {
        String eventOid=eobj.getEventOid();
        for(int i=0, j=enterprises.size();i<j;i++){
            EnterpriseObject t=(EnterpriseObject)enterprises.get(i);
            if(eventOid.startsWith(t.getEnterpriseOid()) && (eventOid.length()==t.getEnterpriseOid().length() || t.getEnterpriseOid().endsWith(".") || eventOid.charAt(t.getEnterpriseOid().length())=='.')){
                return t;
            }
        }
        return null;
    }
}
