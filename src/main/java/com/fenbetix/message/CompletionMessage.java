/*
 * Holds a completion message with its completion code, and rebuilds its text from the fields once
 * a setter has marked it dirty. The rebuilt text is the sid and timestamp line, the tag and
 * completion-code line, each payload item quoted on its own line, then the termination string.
 */
package com.fenbetix.message;

import com.fenbetix.util.ArgumentList;

public class CompletionMessage extends Message {
    String _completionCode;

    public CompletionMessage(String rawMsg, String header, String sid, String ts, int type, String ctag, ArgumentList payloadData, String term, String completionCode) {
        super(rawMsg, header, sid, ts, type, ctag, payloadData, term);
        _completionCode = completionCode;
    }

    public void setCTAG(String ctag) {
        _ctag = ctag;
        // Marking the message dirty makes getRawMsg rebuild the text instead of returning the
        // stored form.
        _isDirty = true;
    }

    public String getCompletionCode() {
        return _completionCode;
    }

    @Override
    public String getRawMsg() {
        int[] gs = getFlags();
        // a modified message is rebuilt from its fields
        if ((gs == null) && (_isDirty)) {
            StringBuffer sb = new StringBuffer();
            sb.append("   " + _sid + " " + _timeStamp + "\r\n");
            sb.append("M  " + _ctag + " " + _completionCode + "\r\n");
            // A message without payload data is rebuilt with no payload lines.
            String[] payload = (_payloadData == null) ? new String[0] : _payloadData.toArray();
            int i = 0;

            while (i < payload.length) {
                // The last payload line gets no line break, so the termination string follows it
                // directly; payload [a, b] gives the lines "a" and "b", each indented and quoted,
                // with CRLF only between them.
                if (i == payload.length - 1) {
                    sb.append("   \"" + payload[i] + "\"");
                } else {
                    sb.append("   \"" + payload[i] + "\"\r\n");
                }
                i++;
            }
            sb.append(_term);
            return sb.toString();
        }
        return super.getRawMsg();
    }
}
