/*
 * Passes each new refresh token to MailSender.persistRefreshToken under the prefix of the
 * SmtpSettings it was made for.
 */
package com.fenbetix.app.mibbrowser;

class RefreshTokenListener2
    implements RefreshTokenListener
{
    final SmtpSettings settings;

    RefreshTokenListener2(SmtpSettings smtpsettings)
    {
        settings = smtpsettings;
    }

    public void refreshTokenChanged(String s)
    {
        MailSender.persistRefreshToken(settings.getPrefix(), s);
    }
}
