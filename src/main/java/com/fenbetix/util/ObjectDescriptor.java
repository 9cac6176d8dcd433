/*
 * Serializable holder of an object's name, type, syntax and description; toString shows syntax,
 * name and type but leaves out the description.
 */
package com.fenbetix.util;

import java.io.Serializable;

public class ObjectDescriptor implements Serializable
{
    /** Object name. */
    protected String _name;

    /** Object type. */
    protected String _type;

    /** Object syntax. */
    protected SyntaxType _syntax;

    /** Object description */
    protected String _description;

    public String toString()
    {
        return "syntax=" + _syntax + "; name=" + _name + "; type=" + _type;
    }
}
