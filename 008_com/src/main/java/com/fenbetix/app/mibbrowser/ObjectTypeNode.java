package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

/**
 * MIB tree node for an object type. It carries a syntax name, a numeric type code and flag bits,
 * or, when built through the two-argument constructor, only a Comparable key and the boolean flag.
 */
public class ObjectTypeNode extends MibNode {
    String typeName;
    int typeCode;
    long flags;
    boolean flag = false;

    public ObjectTypeNode(Comparable comparable, boolean isDelete) {
        // Only the flag is set here, so typeName stays null and typeCode and flags stay 0.
        super(comparable);
        flag = isDelete;
    }

    public ObjectTypeNode(Comparable _oid, String syntax, int typeCode, long flags, String sequenceName, String indexNames[]) {
        super(_oid);
        this.typeName = syntax;

        // The sequence name and index names are stored through the MibNode setters.
        setSequenceName(sequenceName);
        setIndexNames(indexNames);

        this.typeCode = typeCode;
        this.flags = flags;
    }


    public boolean isFlag() {
        return flag;
    }


    public String getTypeName() {
        return typeName;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public long getFlags() {
        return flags;
    }

}
