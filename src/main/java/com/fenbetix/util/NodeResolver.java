/*
 * Tree visitor that completes MIB nodes after parsing. Scalar and column nodes get their real
 * syntax type when MibParser._resolveSyntax is on, and they are marked implied when the parser's
 * implied map names their current parent. Every other node hands its AUGMENTS table, or failing
 * that its INDEX list, to its parent table node.
 */
package com.fenbetix.util;

class NodeResolver implements NodeVisitor {
    /**
     * Holds the parse failure, because the RuntimeException thrown in its place carries only a
     * fixed message.
     */
    MibParseException parseEx;
    final MibParser parser;

    NodeResolver(MibParser parser) {
        this.parser = parser;
    }

    @Override
    public void handleNode(TreeNode2 node) {
        MibBrowserUtil.getFlowGuard();
        MibNode mibNode = (MibNode)node;

        if (mibNode.isScalarNode() || mibNode.isTableColumnNode()) {
            if (MibParser._resolveSyntax) {
                try {
                    String syntaxType = mibNode.getSyntaxType();
                    // A node without SYNTAX is logged and skipped, which also skips the implied
                    // check below.
                    if (syntaxType == null) {
                        Logger2.warn("SYNTAX property is required for MIB node: " + mibNode.getName());
                        return;
                    }

                    // The upper-cased type is passed along with the original spelling and the node
                    // name, presumably so that messages can quote it.
                    mibNode._realSyntaxType = this.parser.getRealSyntaxType(syntaxType.toUpperCase(), syntaxType, mibNode.getName().toString());
                    this.parser.inheritSyntaxMetadata(mibNode.getSyntax(), syntaxType);
                } catch (MibParseException e) {
                    this.parseEx = e;
                    throw new RuntimeException("MibParseException occurs");
                }
            }

            if (this.parser._impliedNodeMap == null) {
                return;
            }

            String impliedParent = (String)this.parser._impliedNodeMap.get(mibNode.getName());
            if (impliedParent != null) {
                Comparable parentName = mibNode.getParent().getName();
                // The node is marked only when its actual parent matches the name in the map; the
                // same name under another parent stays unmarked.
                if (parentName.equals(impliedParent)) {
                    mibNode.setImplied(true);
                }
            }

            return;
        }

        // Entry nodes hand their AUGMENTS or INDEX clause to the table node above them
        if (mibNode.getAugments() != null) {
            ((MibNode)mibNode.getParent()).setAugmentsTable(mibNode.getAugments());
            return;
        }

        // AUGMENTS takes precedence: a node with both clauses passes only its AUGMENTS to the
        // parent.
        if (mibNode.getIndice() == null) {
            return;
        }

        MibNode table = (MibNode)mibNode.getParent();
        table.setTableIndice(mibNode.getIndice());
    }
}
