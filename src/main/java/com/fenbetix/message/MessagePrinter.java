/*
 * Writes a readable dump of each message in an array to a print stream, or to standard output by
 * default. Every message gets its SID. Completion messages add the date, time, tags, codes, raw
 * payload lines and each section's name-value fields. Alarm messages add the tag, code, verb and
 * modifiers, and other types print only the markers and SID. A count line follows when the array
 * holds more than one message.
 */
package com.fenbetix.message;

import java.io.PrintStream;

/** This class prints out the data structure of one or more messages in an array. */
public class MessagePrinter {

    public static void printOutputMsg(Message[] outmsg) {
    	printOutputMsg(outmsg, System.out);
    }
    
    /** Print the output message into the output stream. */   
    public static void printOutputMsg(Message[] outmsg, PrintStream pOut) {
	Message curmsg;
	int[] _st = Message.getFlags();
	
	for (int i = 0; i < outmsg.length; i++) {
	    pOut.println("<---------- Beginning of a message ----");
	    curmsg = outmsg[i];
	    
	    pOut.println("SID= [" + curmsg.getSID() + "]");
	    // With flags set, only the first message header is printed
	    if (_st != null) {
		if (curmsg.getType() > 2)
		    pOut.println("Output mesg length=" + outmsg.length);
		// Returning inside the loop means only the first message is printed, and its closing
		// marker is skipped.
		return;
	    }
	    // type 2: completion message
	    if (curmsg.getType() == 2) {
		// Type 2 is cast to CompletionMessage, so a type-2 message of another class would throw
		// ClassCastException.
		CompletionMessage coutmsg = (CompletionMessage) curmsg;
		pOut.println("sid=" + coutmsg.getSID());

		CalendarDate date = coutmsg.getDate();
		pOut.println("Date=" + date.getYear() + "-" + date.getMonth() +
			"-" + date.getDay());
		TimeOfDay time = coutmsg.getTime();
		pOut.println("time=" + time.getHour() + ":" + time.getMinute() +
			":" + time.getSecond());

		pOut.println("CTAG= [" + coutmsg.getCTAG() + "]");
		pOut.println("Completion Code = [" +
			coutmsg.getCompletionCode().toString() + "]");
		pOut.println("Term Code = [" + coutmsg.getTerminationCode() + "]");
		TaggedLine[] payload = coutmsg.getPayloadData();
		pOut.println("Payload = ");
		for (int t = 0; t < payload.length; t++) {
		    pOut.println(payload[t]);
		}
		pOut.println("End of payload");
		// This second pass over the same payload breaks each line into sections and fields,
		// numbering lines and sections from 0.
		for (int j = 0; j < payload.length; j++) {
		    FieldSection sections[] = payload[j].getSections();
		    pOut.println("line: "+j);
		    for (int k = 0; k < sections.length; k++) {
			pOut.println("section: "+k);
			Parameter fields[] = sections[k].getFields();
			for (int m = 0; m < fields.length; m++) {
			    Parameter field = fields[m];
			    pOut.println("<" + field.getName() + "> = <"
					  + field.getValue() + ">");
			}
		    }
		}
	    // type 1: alarm message
	    } else if (curmsg.getType() == 1) {
		AlarmMessage amsg = (AlarmMessage) curmsg;
		// The alarm's ATAG is printed under the CTAG label.
		pOut.println("CTAG= [" + amsg.getATAG() + "]");
		pOut.println("Alarm Code = " + amsg.getAlarmCode());
		pOut.println("Verb = " + amsg.getVerb());
		String [] modifiers = amsg.getModifiers();
		pOut.println("Modifiers = ");
		for (int k = 0; k < modifiers.length; k++) {
		    pOut.println(modifiers[k]);
		}
	    }			
	    pOut.println("---------- End of a message ---------->");
	}
	// A single-message array prints no count line.
	if (outmsg.length > 1)
	    pOut.println("Output mesg length=" + outmsg.length);
    }

}
