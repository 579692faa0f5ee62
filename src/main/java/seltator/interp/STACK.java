/*
 * Combines the VECTOR object stack, used through valpush and valpop, with a separate growable int
 * stack.
 */
package seltator.interp;

public class STACK extends VECTOR{
    private static final int INC_NUM = 8;
    private int[] numStack;
    private int stkTop, stkLen;

    public STACK() {
	// default stack's length is 8.
	numStack = new int[INC_NUM];
	stkTop = 0;
	stkLen = INC_NUM;
    }

    public STACK (int len) {
	// the capacity of numstack equal to capacity of valstack;
	super(len);
	numStack = new int[len];
	stkTop = 0;
	stkLen = len;
    }

    public void numpush(int num) {
	// Once top+1 reaches 256, the int stack is replaced by an empty 8-slot one, so its earlier
	// entries are gone.
	if(stkTop + 1 >= 256) {
	    numStack = null;
	    numStack = new int[INC_NUM];
	    stkTop = 0;
	    stkLen = INC_NUM;
	}

	// Grows by INC_NUM slots, keeping one slot spare.
	if(stkTop + 1 >= stkLen) inc();
	// The value stored is num+1, so numpush(0) followed by numpop() gives 1.
	numStack[stkTop++] = num + 1;
    }

    public int numpop() {
	if (stkTop <= 0) 
	    return -2;
	return numStack[--stkTop];
    }

    public boolean numIsEmpty() {
	return stkTop==0;
    }

    public void valpush(Object o) {
	addElement(o);
    }

    public Object valpop() {
	Object o = lastElement();
	removeLastElement();
	return o;
    }

    public boolean valIsEmpty() {
	return empty();
    }

    public Object valAt(int i) {
	return elementAt(i);
    }

    public int valSize() {
	return size();
    }

    public void push(int i) {
	if(stkTop + 1 >= stkLen) inc();
	numStack[stkTop++] = i;
    }

    private void inc() {
	int[] oldStack = numStack;
	stkLen += INC_NUM;
	numStack = new int[stkLen];
	System.arraycopy(oldStack, 0, numStack, 0, oldStack.length);
	oldStack = null;
    }
}
