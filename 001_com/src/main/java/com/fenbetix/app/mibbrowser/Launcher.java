package com.fenbetix.app.mibbrowser;

import com.talvanix.ObjectTable;

public class Launcher extends ObjectTable
{
    /**
     * main is empty, so running this class starts nothing.
     */
    public static void main(String[] args)
    {
    }
}
