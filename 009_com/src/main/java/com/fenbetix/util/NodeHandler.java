package com.fenbetix.util;

/**
 * Interface definition for performing an operation
 * on nodes of a MIB tree.
 */
public interface NodeHandler
{
    /**
     * Handles a MibNode in a Mib tree.
     * @param node The MibNode to be handled.
     */
    void handleNode(AbstractMibNode node);
}
