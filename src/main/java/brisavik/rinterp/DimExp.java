/*
 * Keeps an ordered sequence of ExpList argument lists. The default constructor seeds one empty
 * list, so getCurrList, which returns the last list, has one to return before any addExpList.
 */
package brisavik.rinterp;

import util.vect.HalcVector;

public class DimExp {
    HalcVector dimexp = new HalcVector();

    public DimExp() {
        dimexp.addElement(new ExpList());
    }

    public DimExp(ExpList l) {
        dimexp.addElement(l);
    }

    public void addExpList(ExpList l) {
        dimexp.addElement(l);
    }

    public int length() {
        return dimexp.size();
    }

    public ExpList getCurrList() {
        return (ExpList) dimexp.elementAt(dimexp.size() - 1);
    }

    public ExpList getListAt(int i) {
        return (ExpList) dimexp.elementAt(i);
    }

    /**
     * Copies the lists into a new array in insertion order.
     */
    public ExpList[] getAllExpList() {
        int lass = length();
        ExpList[] exp = new ExpList[lass];
        for (int i = 0; i < lass; i++) {
            exp[i] = (ExpList) dimexp.elementAt(i);
        }
        return exp;
    }
}
