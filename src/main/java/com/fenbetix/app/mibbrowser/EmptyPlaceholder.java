/*
 * Declares an empty package-private class with only the default constructor.
 */
package com.fenbetix.app.mibbrowser;

class EmptyPlaceholder
{

}
