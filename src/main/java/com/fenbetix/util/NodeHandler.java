/*
 * Visitor that fills in derived syntax and table data on each MibNode the parser walks. When
 * MibParser._resolveSyntax is set, scalar and column nodes get their real syntax type cached and
 * their syntax metadata inherited; they may also be flagged implied from the parser's implied-node
 * map. Other nodes push their AUGMENTS target or index list up to the parent node. A parse failure
 * is kept in parseEx, because the RuntimeException thrown in its place carries only a message.
 */
package com.fenbetix.util;

// resolve syntax | implied information | table augments information | table indice
class NodeHandler implements NodeVisitor
{
    final MibParser parser;
    MibParseException parseEx;


    NodeHandler(MibParser parser)
    {
        this.parser = parser;
    }

    
    public void handleNode(TreeNode2 node)
    {
        MibNode mibNode = (MibNode) node;

        if (mibNode.isScalarNode() || mibNode.isTableColumnNode())
        {
            // resolve node's syntax type
            if (MibParser._resolveSyntax)
            {
                try
                {
                    String baseSyntax = mibNode.getSyntaxType();
                    if (baseSyntax == null)
                    {
                        Logger2.warn("SYNTAX property is required for MIB node: " + mibNode.getName());
                        // A missing SYNTAX only logs a warning, and it also skips the implied
                        // check below for this node.
                        return;
                    }

                    // cache real syntax for nodes
                    mibNode._realSyntaxType = parser.getRealSyntaxType(baseSyntax.toUpperCase(), baseSyntax,
                            mibNode.getName().toString());
                    parser.inheritSyntaxMetadata(mibNode.getSyntax(), baseSyntax);
                }
                catch (MibParseException localex)
                {
                    parseEx = localex;
                    throw new RuntimeException("MibParseException occurs");
                }
            }

            // resolve table implied information
            if (parser._impliedNodeMap == null)
            {
                return;
            }

            String oid = (String) parser._impliedNodeMap.get(mibNode.getName());
            if (oid != null)
            {
                Comparable parOid = mibNode.getParent().getName();
                // The node is marked implied only when the map's entry for its name equals its
                // parent's name.
                if (parOid.equals(oid))
                {
                    mibNode.setImplied(true);
                }
            }
            return;
        }

        // A node with AUGMENTS hands that value to its parent and skips the index handling below.
        if (mibNode.getAugments() != null)
        {
            ((MibNode) mibNode.getParent()).setAugmentsTable(mibNode.getAugments());
            return;
        }

        if (mibNode.getIndice() == null)
        {
            return;
        }
        MibNode parentNode = (MibNode) mibNode.getParent();
        parentNode.setTableIndice(mibNode.getIndice());
    }

}
