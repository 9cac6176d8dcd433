/*
 * Iterator over a NodeTree that returns the value of each entry obtained from the inherited
 * nextEntry method.
 */
package com.fenbetix.util;

class NodeValueIterator extends AbstractNodeIterator
{
    final NodeTree container;

    private NodeValueIterator( NodeTree nodetree )
    {
        super( nodetree, null );
        container = nodetree;
    }

    public Object next()
    {
        return nextEntry().value;
    }

    /**
     * The helper argument is ignored; this constructor only forwards to the private one.
     */
    NodeValueIterator( NodeTree nodetree, NodeIteratorHelper nodeiteratorhelper )
    {
        this( nodetree );
    }
}
