/*
 * Disables the MailSettingsPanel apply button for about two seconds on its own thread, then
 * enables it again.
 */
package com.fenbetix.app.mibbrowser;

class ButtonDisableThread extends Thread
{
    final MailSettingsPanel owner;

    ButtonDisableThread(MailSettingsPanel owner)
    {
        super();
        this.owner = owner;
    }

    public void run()
    {
        MailSettingsPanel.getApplyButton(owner).setEnabled(false);
        try
        {
            // An interrupt or other exception only shortens the pause; the button is still
            // re-enabled.
            Thread.sleep(2000);
        }
        catch(Exception ex)
        {
        }
        MailSettingsPanel.getApplyButton(owner).setEnabled(true);
    }
}
