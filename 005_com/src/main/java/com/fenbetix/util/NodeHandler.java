/*
 * Callback interface whose single method is handed one SnmpTreeNode to act on.
 */
package com.fenbetix.util;

public interface NodeHandler
{

    public abstract void handleNode( SnmpTreeNode snmptreenode );
}
