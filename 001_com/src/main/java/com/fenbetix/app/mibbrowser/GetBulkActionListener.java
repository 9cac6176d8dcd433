package com.fenbetix.app.mibbrowser;

/**
 * Runs the GetBulk action when triggered.
 */
class GetBulkActionListener implements java.awt.event.ActionListener
{
    public void actionPerformed(java.awt.event.ActionEvent e) 
    {
        // Hands off to the shared browser action with the "getbulk" command.
        MibBrowserPanel.goAction( "getbulk");
    }
}
