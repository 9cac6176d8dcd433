/*
 * Declares an empty package-private class with no members.
 */
package com.fenbetix.app.mibbrowser;

class Placeholder
{
}
