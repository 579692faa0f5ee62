package seltator.interp;

import halc.datatype.halctype;

import script.dT.basicData;

/**
 * A symbol-table entry that holds a name, key and style codes, links to other nodes, a value that
 * starts as undefined with type 1, parameter data and a jump-table node.
 */
public class SymNode implements basicData, Cloneable {
    public SymNode(String identifier) {
	this.name=identifier;
	this.key=0;
	this.style = 0;
	this.left = null;
	this.right = null;
	this.local = null;
	this.parent = null;
	this.val = new halctype();
	val.type = 1;
	val.s = "undefined";
	this.parmIdp = null;
	this.parmName = null;
	this.jt = null;
    }

    /**
     * Copies key, style, parmName and jt into the given node and gives it a clone of val. Name,
     * links and parmIdp stay unchanged, and null is returned if cloning throws.
     */
    public SymNode Clone(SymNode node) {
	try {
	    node.key    = this.key;
	    node.style  = this.style;
	    node.val    = (halctype)val.clone();
	    node.parmName = this.parmName;
	    node.jt     = this.jt;

	    return node;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return null;
    }

    public String name;
    public int    key, style;
    public SymNode left, right, next, local, parent;
    public halctype val;
    public SymNode[] parmIdp;
    public String[] parmName;
    public JumpTable jt;
}
