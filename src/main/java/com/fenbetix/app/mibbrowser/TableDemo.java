/*
 * Empty grid table subclass with a no-argument constructor and an empty main method.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

public class TableDemo extends GridTable
{
    public TableDemo() {

    }

    public static void main(String args[]) {

    }
}
