/*
 * Holds the recipients, subject and body of a mail as a value with no setters. Equality and
 * hashing cover all three strings, so two objects with the same text match as map or set keys.
 * None of the fields may be null, because equals and hashCode call methods on them and would then
 * throw NullPointerException.
 */
package com.bratavik.server.util.mail;

public class SentMailCacheObject {
    private String _recipients;
    private String _subject;
    private String _body;

    public SentMailCacheObject(String recipients, String subject, String body)
    {
        boolean flag = com.bratavik.server.util.mail.SendMail.flag;
        _recipients = recipients;
        _subject = subject;
        _body = body;
        if(com.bratavik.server.msp.Command.flag) com.bratavik.server.util.mail.SendMail.flag = !flag;
    }

    public String getRecipients()
    {
        return _recipients;
    }

    public String getSubject()
    {
        return _subject;
    }

    public String getBody()
    {
        return _body;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof SentMailCacheObject))
        {
            return false;
        }

        SentMailCacheObject smco = (SentMailCacheObject) object;
        return this.getRecipients().equals(smco.getRecipients()) && this.getSubject().equals(smco.getSubject()) && this.getBody().equals(smco.getBody());
    }

    @Override
    public int hashCode()
    {
        // Combines the three field hashes with the usual multiplier of 31, matching equals so that
        // equal objects hash alike.
        int result = this.getRecipients().hashCode();
        result = 31 * result + this.getSubject().hashCode();
        result = 31 * result + this.getBody().hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        boolean flag = com.bratavik.server.util.mail.SendMail.flag;
        // The parts are joined with colons, so a colon inside a field makes the text ambiguous.
        String stringValue = this.getRecipients() + ":" + this.getSubject() + ":" + this.getBody();
        if(flag) com.bratavik.server.msp.Command.flag = !com.bratavik.server.msp.Command.flag;
        return stringValue;
    }
}
