/*
 * Writes a readable dump of parsed messages to a print stream, with standard output as the
 * default. Each message gets delimiter lines and its SID, then the code branches on the numeric
 * type. Completion responses show date, time, CTAG, completion and termination codes, raw payload
 * lines and a breakdown of section fields. Alarm messages show their tag, alarm code, verb and
 * modifiers. Any other type prints only the SID between the delimiters.
 */
package com.fenbetix.hostmsg;

import java.io.PrintStream;

/**
 * The <code>MessagePrinter</code> class prints out messages.
 * 
 */
public class MessagePrinter {
/**
 * Print out messages to standard output.
 * @param msgs messages to print
 */
public static void printOutputMsg(Message[] msgs) {
    printOutputMsg(msgs, System.out);
}
/**
 * Print out messages to defined print stream
 * @param msgs messages to print
 * @param ps the destination of printing message
 */
public static void printOutputMsg(Message[] msgs, PrintStream ps) {
    for (int i=0; i<msgs.length; i++) {
        ps.println("<---------- Beginning of a message ----");
        Message obj = msgs[i];
        ps.println("SID= ["+obj.getSID()+"]");
        // The casts below assume the type code matches the concrete class; a message reporting
        // type 2 that is not a CompletionResponse throws ClassCastException.
        int t = obj.getType();
        // type 2: completion response, type 1: alarm
        if (t == 2) {
            CompletionResponse s = (CompletionResponse)obj;
            ps.println("sid="+s.getSID());
            DateStamp date = s.getDate();
            ps.println("Date="+date.getYear()+
                                "-"+date.getMonth()+
                                "-"+date.getDay());
            TimeOfDay tod = s.getTime();
            ps.println("time="+tod.getHour()+
                               ":"+tod.getMinute()+
                               ":"+tod.getSecond());
            ps.println("CTAG= ["+s.getCTAG()+"]");
            ps.println("Completion Code = ["+s.getCompletionCode().toString()+"]");
            ps.println("Term Code = ["+s.getTerminationCode()+"]");
            Payload[] ps1 = s.getPayloadData();
            ps.println("Payload = ");
            for (int j=0; j<ps1.length; j++) {
                ps.println(ps1[j]);
            }
            ps.println("End of payload");

            // Second pass over the same payload array, numbering each payload line and each of its
            // sections and printing every field as a name/value pair.
            for (int j=0; j<ps1.length; j++) {                
                Section[] sec = ps1[j].getSections();
                ps.println("line: "+j);
                for (int k=0; k<sec.length; k++) {
                    ps.println("section: "+k);
                    SectionField[] sectionField=sec[k].getFields();
                    for (int m=0; m<sectionField.length; m++) {
                        SectionField sf =sectionField[m];
                        ps.println("<"+sf.getName()+"> = <"+sf.getValue()+">");                        
                    }
                }
            } 
        } else if (obj.getType() == 1) {
            AlarmMessage a = (AlarmMessage)obj;
            ps.println("CTAG= ["+a.getATAG()+"]");
            ps.println("Alarm Code = "+a.getAlarmCode());
            ps.println("Verb = "+a.getVerb());
            String[] mds = a.getModifiers();
            ps.println("Modifiers = ");
            for (int j=0; j<mds.length; j++) {
                ps.println(mds[j]);
            }
        }
        ps.println("---------- End of a message ---------->");
    }
    // The count appears only for two or more messages; an empty array prints nothing at all.
    if (msgs.length > 1)
        ps.println("Output mesg length="+msgs.length);


}
}
