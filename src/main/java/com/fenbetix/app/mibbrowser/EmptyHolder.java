/*
 * Package-private class with no fields and no behaviour beyond an empty constructor.
 */
package com.fenbetix.app.mibbrowser;

class EmptyHolder
{
    EmptyHolder()
    {
    }
}
