/*
 * Entry-point class whose main method accepts arguments and does nothing.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

public class MibBrowserStarter extends GridTable
{
    public static void main(String[] args)
    {
    }
}
