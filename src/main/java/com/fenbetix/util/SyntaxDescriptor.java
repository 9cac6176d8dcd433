/*
 * Holds a type name with an optional syntax text and parses that text whenever it is given through
 * the two-string constructor or setSyntaxString. Enumerations such as "{up(1), down(2)}" fill a
 * value-to-name table read through get, while other syntax puts the first parenthesised text in
 * size. toString merges the derived type, base type and syntax for display, and copy duplicates
 * every field with its own table.
 */
package com.fenbetix.util;

import java.io.Serializable;
import java.util.Hashtable;

public class SyntaxDescriptor implements Serializable {
  String type;
  String size;
  String syntaxString;
  /**
   * Stays -1 unless set by the byte constructor or copied.
   */
  byte typeCode = (byte) -1;
  Hashtable syntaxMap;
  String displayHint;
  String derivedType;

  SyntaxDescriptor(String type, String syntaxString) {
    this.syntaxString = syntaxString;
    this.type = type;
    if (syntaxString != null) {
        parseSyntax(syntaxString);
    }
  }

  SyntaxDescriptor(byte typeCode, String type) {
    this.typeCode = typeCode;
    this.type = type;
  }

  public SyntaxDescriptor() {
  }

  public SyntaxDescriptor copy() {
    // The constructor parses the syntax again, but size and the table are then overwritten with
    // this object's values. The new Hashtable keeps later puts on one object from reaching the
    // other.
    SyntaxDescriptor ret = new SyntaxDescriptor(this.type, this.syntaxString);
    ret.typeCode = this.typeCode;
    ret.displayHint = this.displayHint;
    ret.size = this.size;
    if (this.syntaxMap != null) {
        ret.syntaxMap = new Hashtable(this.syntaxMap);
    }
    ret.derivedType = this.derivedType;
    return ret;
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setDerivedType(String derivedType) {
    this.derivedType = derivedType;
  }

  public String getDerivedType() {
    return this.derivedType;
  }

  public String getDisplayHint() {
    return this.displayHint;
  }

  public void setDisplayHint(String displayHint) {
    this.displayHint = displayHint;
  }

  byte getTypeCode() {
    return this.typeCode;
  }

  public String getSyntaxString() {
    return this.syntaxString;
  }

  /**
   * Earlier size and table entries are not cleared, so new enumeration pairs are added to the
   * existing table.
   */
  public void setSyntaxString(String syntaxString) {
    this.syntaxString = syntaxString;
    if (syntaxString != null) {
        this.parseSyntax(syntaxString);
    }
  }

  public String getSize() {
    return this.size;
  }

  @Override
  public String toString() {
    String typeName;
    if (this.type != null) {
        // With derivedType "Counter", type "INTEGER" and syntax "(0..9)" the result is "Counter
        // (INTEGER) (0..9)". A derived type equal to type, ignoring case, shows only type.
        typeName = this.derivedType;
        if (typeName == null) {
            typeName = this.type;
        } else if (!this.derivedType.equalsIgnoreCase(this.type)) {
            typeName = this.derivedType + " (" + this.type + ")";
        } else {
            typeName = this.type;
        }

        if (this.syntaxString != null) {
            typeName = typeName + " " + this.syntaxString;
        }

        return typeName;
    } else {
        typeName = "";
        return typeName;
    }
  }

  public String get(String key) {
    // Returns null when no enumeration was parsed or the value has no entry.
    return this.syntaxMap == null ? null : (String)this.syntaxMap.get(key);
  }

  public Hashtable getSyntaxMap() {
    return this.syntaxMap;
  }

  // An enumeration "{name(value), ...}" fills syntaxMap with value -> name;
  // otherwise the text inside the first parentheses is taken as the size.
  private void parseSyntax(String syntax) {
    if (syntax == null) {
        return;
    }
    syntax = stripComments(syntax);

    int openIndex;
    int closeIndex;
    String name;
    String id;
    // Braces are checked first, so an enumeration wins over any parentheses.
    openIndex = syntax.indexOf("{");
    if (openIndex < 0) {
        openIndex = syntax.indexOf("(");
        if (openIndex < 0) {
            return;
        }

        closeIndex = syntax.indexOf(")", openIndex);
        if (closeIndex <= 0) {
            return;
        }

        // a SIZE constraint keeps its own closing parenthesis
        if (syntax.indexOf("SIZE", openIndex) >= 0) {
            // For "(SIZE (0..255))" the first ")" gives "SIZE (0..255", and the increment keeps
            // the ")".
            ++closeIndex;
        }

        this.size = syntax.substring(openIndex + 1, closeIndex);
        return;
    }

    closeIndex = syntax.indexOf("}", openIndex);
    if (closeIndex > 0) {
        String subString = syntax.substring(openIndex + 1, closeIndex);
        String[] tokens = StringSplitter.parse(subString, ',', true);
        int i = 0;

        while(true) {
            if (i >= tokens.length) {
                return;
            }

            // Tokens without a parenthesis are skipped.
            openIndex = tokens[i].indexOf('(');
            if (openIndex < 0) {
                ++i;
                continue;
            }

            closeIndex = tokens[i].indexOf(')', openIndex);

            if (closeIndex > 0) {
                // "up(1)" maps key "1" to name "up". A repeated value replaces the earlier name.
                id = tokens[i].substring(openIndex + 1, closeIndex);
                name = tokens[i].substring(0, openIndex);

                if (this.syntaxMap == null) {
                    // Created only when a pair is found, so get returns null otherwise.
                    this.syntaxMap = new Hashtable();
                }

                this.syntaxMap.put(id, name);
            }

            ++i;
        }
    }

  }

  // Removes every "--" comment up to the end of its line.
  private static String stripComments(String text) {
    while (true) {
        int index = text.indexOf("--");
        if (index < 0) {
            return text;
        }

        int second = text.indexOf('\n', index);

        if (second < 0) {
            second = text.length();
        }

        // The newline is kept. "INTEGER -- note\n(1..5)" becomes "INTEGER \n(1..5)", and a comment
        // with no newline after it runs to the end of the text.
        text = text.substring(0, index) + text.substring(second, text.length());
    }
  }
}
