/*
 * Callbacks for an activated URL and a combo box popup requested at a table cell.
 */
package com.fenbetix.util;

interface MibBrowserListener
{
    void urlActivated(String url);

    void comboBoxPopupRequested(int row, int col);
}
