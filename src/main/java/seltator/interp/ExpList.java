package seltator.interp;

import halc.datatype.halctype;

/**
 * Collects call arguments on one STACK: the int stack holds one counter for each open argument
 * list, and the value stack holds the arguments of all lists in push order. pushArg raises the top
 * counter by one, because numpush stores its argument plus one. getexpList pops that counter as
 * the count and fills the result from the end, so the values come back in push order.
 */
public class ExpList {
    private STACK       explist = new STACK();

    public void         numpush(int num)   {explist.numpush(num);}
    public int          numpop()           {return explist.numpop();}
    public boolean      numIsEmpty()       {return explist.numIsEmpty();}

    public void         pushArg(halctype arg) {
	numpush(numpop()); explist.valpush(arg);
    }

    public halctype     popArg() {
	halctype result = null;
	result = (halctype)explist.valpop();
	return result;
    }

    public halctype[]   getexpList() {
	/**
	 * expList is not accord to the function args list.
	 *
	 */
	int argNum = numpop();
	halctype[] expList = new halctype[argNum];
	if(argNum == 0) return expList;

	while(argNum > 0) {
	    expList[argNum - 1] = (halctype)explist.valpop();
	    argNum -- ;
	}
	return expList;
    }

    public void         clearExpList() {
	while(explist.valIsEmpty() == false) explist.valpop();
	while(numIsEmpty() == false) numpop();
    }

    public boolean      isEmpty() {
	return explist.valIsEmpty();
    }
}
