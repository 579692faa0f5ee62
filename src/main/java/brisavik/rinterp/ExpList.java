/*
 * Collects value objects in order, along with a bracket flag set by the caller. getElements
 * returns each entry's v field and getAllValue returns the value objects themselves, both as new
 * arrays.
 */
package brisavik.rinterp;

import halc.datatype.halctype;

import util.vect.HalcVector;

public class ExpList {
    HalcVector explist;

    private boolean wb = false;

    public ExpList(value v) {
        explist = new HalcVector();
        explist.addElement(v);
    }

    public ExpList() {
        explist = new HalcVector();
    }

    public void addExp(value v) {
        explist.addElement(v);
    }

    /**
     * wb only records the flag given here; nothing else in this class reads or changes it.
     */
    public void setBracket(boolean flag) {
        wb = flag;
    }

    public boolean getBracket() {
        return wb;
    }

    public int length() {
        return explist.size();
    }

    public halctype[] getElements() {
        int lass = explist.size();
        halctype[] eles = new halctype[lass];

        for (int i = 0; i < lass; i++) {
            eles[i] = ((value) explist.elementAt(i)).v;
        }

        return eles;
    }

    public value[] getAllValue() {
        int lass = explist.size();
        value[] eles = new value[lass];

        for (int i = 0; i < lass; i++) {
            eles[i] = (value) explist.elementAt(i);
        }
        return eles;
    }
}
