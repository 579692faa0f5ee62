package brisavik.rinterp;

public class MStack extends MVector {
    /**
     * Caches the top so peek needs no index; null on an empty stack.
     */
    private Object pk = null;

    // put object in the stack
    public void push(Object o) {
        pk = o;
        addElement(o);
    }

    // pop the object in the stack
    public Object pop() {
        // On an empty stack this throws ArrayIndexOutOfBoundsException.
        Object ret = ele[--currpos];

        if (currpos >= 1) {
            pk = ele[currpos - 1];
        } else {
            pk = null;
        }

        return ret;
    }

    // peek the top element but doesn't pop it
    public Object peek() {
        return pk;
    }
}
