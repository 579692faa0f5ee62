/*
 * Stores entries in insertion order as two parallel Vectors, where a key and its value share the
 * same position. Lookups by key search the keys linearly using equals, and lookups by number use
 * 1-based positions. Every method is synchronized on the instance, so both vectors change
 * together. A missing key or out-of-range position yields an empty string, except numeric getItem,
 * which throws halcexcep.
 */
package object.buildin;

import halc.exception.halcexcep;

import java.util.Enumeration;
import java.util.Vector;

/**
 * App 和 Session 对象都是 Application 和 Session 的集合，他们将元素(关键字列表和对应值)保存在
 * 两个向量列表中，这个类，封装了对这两个向量列表进行的各种操作，来维护它们，并使外部对象完全透明。
 */
class OtherServletCollection {
    /**
     * Position i here holds the value for keys position i, so both vectors must always grow and
     * shrink together.
     */
    Vector values;
    Vector keys;

    public OtherServletCollection() {
        values = new Vector();
        keys = new Vector();
    }

    public OtherServletCollection(int cap) {
        values = new Vector(cap);
        keys = new Vector(cap);
    }

    /**
     * 改变当前值，注意 key 可以是由数字或字符串组成的字符串
     * <p>函数对键参数进行处理后仍然用做字符串( 如 " 数字 " 为了异
     * 常处理的方便 )
     * <p>对 Application 和 Session 集合中的元素的访问( 含增、删、改等 )
     * 请通过函数或属性实现对数组本身进行写操作
     */
    public synchronized void setItem(Object key, Object value) {
        // An existing key is overwritten in place, which keeps its position. A new key is appended
        // to both vectors, which keeps them aligned.
        if (keys.contains(key)) {
            int index = keys.indexOf(key);
            values.setElementAt(value, index);
        } else {
            keys.addElement(key);
            values.addElement(value);
        }
    }

    /**
     * 按从 1 开始的序号改变当前值，序号超出范围时不做任何操作
     */
    public synchronized void setItem(int key, Object value) {
        // Positions start at 1, so key 1 writes values index 0. Zero or size+1 is ignored, so this
        // overload never adds entries.
        if (key < 1 || key > keys.size()) {
            // 超出范围
            return;
        }

        values.setElementAt(value, key - 1);
    }

    public synchronized Object getItem(Object key) {
        if (keys.contains(key)) {
            int index = keys.indexOf(key);
            return (values.elementAt(index));
        } else {
            // An absent key gives an empty string rather than null.
            return "";
        }
    }

    public synchronized Object getItem(int key) throws halcexcep {
        if (key < 1 || key > keys.size()) {
            throw (new halcexcep(65534, "Runtime error",
                                 "halc.resource.ObjRuntmErrRes"));
        }

        return (values.elementAt(key - 1));
    }

    /**
     * 返回一个枚举列表，他的对象可以通过访问枚举列表来枚举所有的关键字.
     */
    public synchronized Enumeration AllKeys() {
        // Keys come back in insertion order, matching the numbering used by the int overloads.
        return keys.elements();
    }

    public synchronized int getCount0() {
        return keys.size();
    }

    public synchronized Object getItemkey(int idx) {
        if ( (idx < 1) || (idx > keys.size())) {
            return "";
        } else {
            return keys.elementAt(idx - 1);
        }
    }

}
