package com.fenbetix.util;

/**
 * A TEXTUAL-CONVENTION or type assignment read by MibParser: its name, the type it is based on,
 * its description and its syntax.
 */
class TextualConventionDef {
    String _name;

    String _type;

    String _description;

    SyntaxType _syntax;
}
