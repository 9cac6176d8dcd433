/*
 * Decides whether an OID belongs to a named view by testing it against an ordered list of
 * SubtreeRule objects added through addSubtree. Views are equal and hash alike by name alone,
 * whatever their rules, and a helper turns a mask string into per-arc flags.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.FileUtils;
import com.fenbetix.util.StringUtil;

import java.util.ArrayList;

class SubtreeView implements SubtreeFilter
{
    private String name;
    private ArrayList subtrees;

    public SubtreeView(String name)
    {
        this.subtrees = new ArrayList();
        this.name = name;
    }

    public void addSubtree(boolean included, String subtree, String mask)
    {
        SubtreeRule rule = new SubtreeRule(this,included,subtree,mask);
        this.subtrees.add(rule);
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns true only when every non-optional rule matches and at least one rule matches. Once
     * something has matched, optional rules are skipped, and an empty rule list gives false.
     */
    public boolean isIncluded(SnmpOID objID)
    {
        int n = this.subtrees.size();
        boolean included = false;

        for (int i = 0; i < n; ++i)
        {
            SubtreeRule rule = (SubtreeRule)this.subtrees.get(i);
            if (included && rule.optional) continue;

            boolean matched = rule.matches(objID);

            if (!matched && !rule.optional) return false;
            included |= matched;
        }

        return included;
    }

    /**
     * @param obj a SubtreeView instance
     * @return the result of comparing name
     */
    public boolean equals(Object obj)
    {
        if (obj == this) return true;
        
        if (obj == null || !(obj instanceof SubtreeView))
            return false;
        
        return StringUtil.equals(((SubtreeView)obj).name, name);
    }

    /**
     * @return the hash code of viewname
     */
    public int hashCode(){
        return FileUtils.hashOf((Object) name);
    }

    /**
     * Builds exactly keysize flags: a '1' sets a flag, any other character clears it, and
     * positions past the string are set, as are all positions for a null mask. For example, "101"
     * with keysize 5 gives true, false, true, true, true; characters beyond keysize are ignored.
     */
    private static boolean[] parseMask(String maskStr, int keysize)
    {
        int mLen = (maskStr != null) ? maskStr.length() : 0;

        boolean[] maskBits = new boolean[keysize];

        int maxLen = mLen;
        if (maxLen < keysize) maxLen = keysize;

        for (int i = 0; (i < maxLen) && (i < keysize); ++i)
        {
            if (i < mLen)
            {
                maskBits[i] = (maskStr.charAt(i) == '1');
            } else 
            {
                // positions beyond the mask string count as set
                maskBits[i] = true;
            }
        }

        return maskBits;
    }

    static boolean[] parseMaskFor(String maskStr, int keysize)
    {
        return parseMask(maskStr, keysize);
    }
}
