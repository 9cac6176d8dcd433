/*
 * Marks a named placeholder within a ParsedTemplate; toString prefixes the name with "key:".
 */
package com.fenbetix.util;

import java.io.Serializable;

class TemplateVariable implements Serializable
{
    String _name;

    public TemplateVariable(String name)
    {
        _name = name;
    }

    public String toString()
    {
        return "key:" + _name;
    }
}
