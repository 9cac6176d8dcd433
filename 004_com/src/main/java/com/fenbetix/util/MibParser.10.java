package com.fenbetix.util;
import com.fenbetix.snmp.Oid;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class MibParser implements Serializable {
    Hashtable _nodeList = new Hashtable(371);
    Hashtable _fileScopeNodeList = new Hashtable();
    Hashtable _unknownNodes = new Hashtable();
    private Hashtable _nameUnknownNodes = new Hashtable();

    /**
     * Parses the braces of an OID assignment for the name var1, creates any missing nodes along
     * the path and returns the node for var1, or null when the assignment is skipped.
     */
    private MibNode parseAssignmentLine(String var1) throws IOException, MibParseException {
        this.getNextToken();
        String var3 = this.getNextToken();
        String var4 = this.getNextToken();
        if ("}".equals(var4)) {
            return null;
        }
        String var6 = this.getNextToken();

        // Form "name(n) ...": the number in parentheses is dropped and var4, var6 move on to the
        // following tokens.
        if (var4.equals("(")) {
            this.getNextToken();
            var4 = this.getNextToken();
            var6 = this.getNextToken();
        }

        Vector var7 = new Vector();
        var7.add(var3);
        var7.add(var4);

        for(boolean var8 = false; !var6.equals("}"); var6 = this.getNextToken()) {
            if (var6.equals("(") || var6.equals(")")) {
                // A token right after a parenthesis is never glued to a preceding number.
                var8 = true;
            } else {
                // a name that directly follows a number is glued to that number
                if (!StringUtil.isDigit(var6) && !var8) {
                    String var11 = (String)var7.get(var7.size() - 1);
                    if (StringUtil.isDigit(var11)) {
                        var7.remove(var7.size() - 1);
                        var6 = var11 + var6;
                    }
                }

                var7.add(var6);
                var8 = false;
            }
        }

        if (var1.equals("iso") && var3.equals("1")) {
            return null;
        }

        String var9 = (String)var7.get(0);
        if (StringUtil.isDigit(var9)) {
            if (!var9.equals("1")) {
                return null;
            }

            // numeric OID: put the well-known names in front of the leading numbers
            var9 = "iso";
            int var12 = var7.size();
            Vector var15 = new Vector();
            var15.add("iso");

            for(int var13 = 1; var13 < var12; ++var13) {
                String var14 = (String)var7.get(var13);
                if (var13 != var12 - 1) {
                    if (var13 == 1 && var14.equals("3")) {
                        var15.add("org");
                    } else if (var13 == 2 && var14.equals("6")) {
                        var15.add("dod");
                    } else if (var13 == 3 && var14.equals("1")) {
                        var15.add("internet");
                    } else if (var13 == 4 && var14.equals("2")) {
                        var15.add("dod");
                    }
                }

                var15.add(var14);
            }

            var7.clear();
            var7 = var15;
        }

        MibNode var18 = this.findParentNode(var9);
        if (var18 != null) {
            String var16 = var9;
            String var17 = null;

            for(int var22 = 1; var22 < var7.size(); ++var22) {
                boolean var19 = false;
                String var14 = (String)var7.get(var22);
                // A name only labels the number that follows it; var17 is cleared after each
                // number.
                if (!StringUtil.isDigit(var14)) {
                    var17 = var14;
                    continue;
                }

                if (var22 == var7.size() - 1) {
                    var16 = var1;
                } else if (var17 != null) {
                    var16 = var17;
                } else {
                    // node without a name: named after its parent and its number
                    var19 = true;
                    var16 = var16 + "-" + var14;
                }

                MibNode var23 = this.getNodeByName(var16);
                if (var23 != null && var18 != null && var23.getParent() != null
                        && !var18.getName().equals(((MibNode)var23.getParent()).getName())) {
                    // A node with the same name under a different parent is not reused, so a new
                    // node is created here.
                    var23 = null;
                }

                if (var23 == null) {
                    boolean var21 = false;
                    Oid var24 = new Oid(var18._oid + "." + var14);
                    if (!var19) {
                        // A placeholder that was created without a name for this OID is renamed
                        // and reused. It is already attached to its parent, so appendChild is
                        // skipped.
                        MibNode var25 = (MibNode)this._nameUnknownNodes.get(var24);
                        if (var25 != null) {
                            var25.setName(var16);
                            var23 = var25;
                            var21 = true;
                        }
                    }

                    if (!var21) {
                        var23 = new MibNode(var16);
                        var18.appendChild(var23, 1);
                        var23._oid = var24;
                        var23._stroid = var18._stroid + "." + var16;
                    }

                    if (var19) {
                        this._nameUnknownNodes.put(var24, var23);
                    }

                    boolean var26 = this.isUnknownNode(var23);
                    if (!var26) {
                        this._fileScopeNodeList.put(var16, var23);
                        this._nodeList.put(var16, var23);

                        // Children that were waiting under an unknown node of the same name are
                        // moved into the tree.
                        MibNode var25 = (MibNode)this._unknownNodes.get(var16);
                        if (var25 != null) {
                            int var27 = var25.getChildNodeCount();

                            for(int var29 = 0; var29 < var27; ++var29) {
                                MibNode var28 = (MibNode)var25.getChildNode(var29);
                                this.addOtherSubTree(var28);
                                this._unknownNodes.remove(var28.getName());
                            }

                            this._unknownNodes.remove(var16);
                        }
                    } else {
                        this._unknownNodes.put(var16, var23);
                    }
                }

                var18 = var23;
                var17 = null;
            }

            MibNode var11 = this.getNodeByName(var1);
            if (var11 == null) {
                var11 = (MibNode)this._unknownNodes.get(var1);
            }

            return var11;
        } else {
            // The null return is only reached if parseException returns.
            this.parseException("Error in mib node : " + var3 + " not found", 2);
            return null;
        }
    }

    private MibNode getNodeByName(String var1) {
        // File-scope nodes take precedence over the global list.
        MibNode var2 = (MibNode)this._fileScopeNodeList.get(var1);
        return var2 != null ? var2 : (MibNode)this._nodeList.get(var1);
    }
    
}
