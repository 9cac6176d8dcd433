package com.fenbetix.app.mibbrowser;

import com.minerix.AlternateRowTable;

public class MibBrowserStarter extends AlternateRowTable
{
    /**
     * Empty entry point, so running this class does nothing.
     */
    public static void main(String[] args)
    {
    }
}
