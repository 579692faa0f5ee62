/*
 * Growable object array whose public ele and currpos are read directly by MStack; currpos is both
 * the element count and the next free slot.
 */
package brisavik.rinterp;

public class MVector implements Cloneable {
    private final static int INC_NUM = 10;

    private final static int INIT_LEN = 10;

    public Object[] ele = null;

    public int currpos = -1;

    private int cap_len = -1;

    public MVector() {
        cap_len = INIT_LEN;
        ele = new Object[cap_len];
        currpos = 0;
    }

    public MVector(int init_len) {
        cap_len = init_len;
        ele = new Object[cap_len];
        currpos = 0;
    }

    public void addElement(Object o) {
        // Grows one step early: with capacity 10, adding the tenth element (currpos 9) first
        // raises capacity to 20, so the last slot is never filled before growth.
        if (currpos + 1 >= cap_len) {
            inc();
        }

        ele[currpos++] = o;
    }

    /**
     * Only resets the count; the old references stay in ele until overwritten.
     */
    public void removeAllElements() {
        currpos = 0;
    }

    public Object elementAt(int i) {
        return ele[i];
    }

    public void removeElementAt(int i) {
        for (int j = i; j < currpos - 1; j++) {
            ele[j] = ele[j + 1];
        }

        currpos--;

    }

    private void inc() {
        Object[] temp = ele;
        cap_len += INC_NUM;
        ele = new Object[cap_len];
        System.arraycopy(temp, 0, ele, 0, temp.length);
        temp = null;
    }

    public int size() {
        return currpos;
    }

    public boolean empty() {
        if (currpos == 0) {
            return true;
        }
        return false;
    }

    /**
     * Object.clone is shallow, so the copy shares the ele array with this vector.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            return null;
        }
    }
}
