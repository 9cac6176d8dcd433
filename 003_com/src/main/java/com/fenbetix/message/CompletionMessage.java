/*
 * Adds a completion code and a CTAG setter to a message, and once any setter has marked it dirty,
 * builds the raw text again from its fields; an unchanged message returns the stored text through
 * the superclass.
 */
package com.fenbetix.message;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.ArgumentList;

public class CompletionMessage extends AbstractMessage {
    String _completionCode;

    CompletionMessage(String strMsg, String header, String sid, String ts, int msgType,
            String ctag, ArgumentList payloadData, String term, String completionCode) {
        super(strMsg, header, sid, ts, msgType, ctag, payloadData, term);
        _completionCode = completionCode;
    }

    public void setCTAG(String ctag) {
        _ctag = ctag;
        this._isDirty = true;
    }

    public String getCompletionCode() {
        return _completionCode;
    }

    @Override
    public String getRawMsg() {
        Logger2[] guards = getGuards();
        // a changed message is rebuilt from its fields
        if (guards != null && this._isDirty) {
            StringBuffer sb = new StringBuffer();
            // Layout: an SID and timestamp line, an "M" line with the CTAG and completion code,
            // the quoted payload lines, then _term; the payload must be non-null here.
            sb.append("   " + _sid + " " + _timeStamp + "\r\n");
            sb.append("M  " + _ctag + " " + _completionCode + "\r\n");
            String[] payload = _payloadData.toArray();
            int i = 0;
            while (true) {
                if (i < payload.length) {
                    if (guards == null) {
                        break;
                    }
                    // The last line gets no CRLF, so for lines a and b the body ends with three
                    // spaces, "b" in quotes, then _term; with no lines, _term follows the M line's
                    // CRLF.
                    if (i == payload.length - 1) {
                        sb.append("   \"" + payload[i] + "\"");
                    }
                    else {
                        sb.append("   \"" + payload[i] + "\"\r\n");
                    }
                    i++;
                    if (guards != null) {
                        continue;
                    }
                }
                sb.append(_term);
                break;
            }
            return sb.toString();
        }
        return super.getRawMsg();
    }

}
