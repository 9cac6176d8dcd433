package com.fenbetix.app.mibbrowser;

// Marker object without state.
class EmptyMarker
{
    /**
     * Package-private, so only classes in this package create markers.
     */
    EmptyMarker()
    {
    }
}
