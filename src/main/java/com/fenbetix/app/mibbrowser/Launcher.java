/*
 * Table subclass with an empty main method that does nothing when run.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

public class Launcher extends GridTable
{
    public static void main(String[] args)
    {
    }
}
