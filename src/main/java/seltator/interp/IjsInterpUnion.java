/*
 * Pairs a value with an int type code.
 */
package seltator.interp;

import halc.datatype.halctype;

public class IjsInterpUnion {
    halctype val;
    int type;

    public IjsInterpUnion (halctype val, int type) {
	this.val = val; this.type = type;
    }
}
