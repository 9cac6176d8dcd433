/*
 * Writes a human-readable dump of each protocol message to a print stream, with System.out as the
 * default target. Every message is framed by begin and end marker lines and shows its SID. Its
 * type code then picks the layout: type 2 is cast to DataMessage and shows date, time, tags, codes
 * and payload, while type 1 is cast to AlarmMessage and shows its alarm fields. Any other type
 * gets only the SID between the markers.
 */
package com.fenbetix.protocol;

import java.io.PrintStream;

/**
 * 
 * A helper class to print a Tl1Message in easy-to-read format.
 *
 */
public class MessagePrinter {
    /**
     * Prints the Tl1Message object contained in this array to System.out
     * @param messages
     *            an array of Tl1Message to be printed.
     */
	public static void printOutputMsg(Message[] messages)
	{
	    // Uses the stream overload, so both entry points print identical text.
	    printOutputMsg(messages, System.out);
	}
	
    /**
     * Prints the Tl1Message object contained in this array to the specified PrintStream.
     * @param messages
     *            an array of Tl1Message to be printed.
     */
	public static void printOutputMsg(Message[] messages, PrintStream out)
	{
        // A null array throws NullPointerException here, and an empty array prints nothing at all.
        for (int i = 0; i < messages.length; i++) {
            out.println("<---------- Beginning of a message ----");
            Message msg = messages[i];
            out.println("SID= [" + msg.getSID() + "]");

            if (msg.getType() == 2) { // data message
                DataMessage dmsg = (DataMessage) msg;
                out.println("sid=" + dmsg.getSID());
                CalendarDate date = dmsg.getDate();
                out.println("Date=" + date.getYear() + "-" + date.getMonth()
                        + "-" + date.getDay());
                Time2 time = dmsg.getTime();
                out.println("time=" + time.getHour() + ":" + time.getMinute()
                        + ":" + time.getSecond());
                out.println("CTAG= [" + dmsg.getCTAG() + "]");
                out.println("Completion Code = ["
                        + dmsg.getCompletionCode().toString() + "]");
                out.println("Term Code = [" + dmsg.getTerminationCode() + "]");
                // The payload is shown twice: first as raw record text, then broken down by
                // section and field.
                Record[] records = dmsg.getPayloadData();
                out.println("Payload = ");
                for (int k = 0; k < records.length; k++) {
                    out.println(records[k]);
                }
                out.println("End of payload");

                for (int j = 0; j < records.length; j++) {
                    Section[] sections = records[j].getSections();
                    out.println("line: " + j);
                    // Each Section splits its text on commas into NameValueParam fields, so t
                    // counts comma-separated groups within line j.
                    for (int t = 0; t < sections.length; t++) {
                        out.println("section: " + t);
                        NameValueParam[] nvp = sections[t].getFields();
                        for (int p = 0; p < nvp.length; p++) {
                            NameValueParam param = nvp[p];
                            // A field without a value prints as "<name> = <null>" because string
                            // concatenation renders null as "null".
                            out.println("<" + param.getName() + "> = <"
                                    + param.getValue() + ">");
                        }
                    }
                }
            } else if (msg.getType() == 1) { // alarm message

                AlarmMessage amsg = (AlarmMessage) msg;
                out.println("CTAG= [" + amsg.getATAG() + "]");
                out.println("Alarm Code = " + amsg.getAlarmCode());
                out.println("Verb = " + amsg.getVerb());
                String[] modifiers = amsg.getModifiers();
                out.println("Modifiers = ");
                for (int j = 0; j < modifiers.length; j++) {
                    out.println(modifiers[j]);
                }
            }
            out.println("---------- End of a message ---------->");
        }
        // The total is printed only for two or more messages, so a single message gets no count
        // line.
        if (messages.length > 1)
            out.println("Output mesg length=" + messages.length);
	}
}
