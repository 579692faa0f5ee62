/*
 * Presents an App's stored values as a scripting collection. Plain key and 1-based index
 * operations are delegated to App. The halctype methods first resolve the key: type 32 keys carry
 * a halcwrap and are replaced by its default property. Type 12 keys are used as names, and other
 * keys are converted to int positions. Missing results come back as a halctype with type 1 and a
 * null obj. getProp, setProp and invokeM map case-insensitive names such as item, key, count,
 * remove and removeall onto these methods.
 */
package object.buildin;

import admin.App;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Enumeration;

import util.enum_.halcenum;

public class appCollection extends collection {
    /**
     * Every read, write and count is delegated to this App.
     */
    private App app;

    public appCollection(App app) {
        super();
        this.app = app;
    }

    public String getTypeName() {
        return "Collection";
    }

    void reinit() {}

    public void RemoveAll() {
        app.empty_Table();
    }

    public void EmptyAll() throws halcexcep {
        app.empty_Table();
    }

    public void delete(Object key) {}

    /**
     * The cast is inside the try, so a non-String key is silently ignored, as is any failure in
     * delVal.
     */
    public void remove(Object key) {
        try {
            app.delVal( (String) key);
        } catch (Exception e) {}
    }

    public void remove(int idx) {
        try {
            app.delVal(idx);
        } catch (Exception e) {}
    }

    public void changeKey(Object oldkey, Object newkey) {}

    /**
     * The cast is outside the try, so a non-String key throws ClassCastException. Failures in
     * addVal are only printed.
     */
    public void setItem(Object key, Object val) throws halcexcep {
        String k = (String) key;
        try {
            app.addVal(k, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * val must be a halctype, or the cast throws.
     */
    public void setItem(int idx, Object val) throws halcexcep {
        app.setItem(idx, (halctype) val);
    }

    public Object getItem(Object key) throws halcexcep {
        return null;
    }

    /**
     * Failures from App are printed, and null is returned instead.
     */
    public Object getItem(int idx) throws halcexcep {
        try {
            return app.getItem(idx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Object getItemkey(int idx) {
        return app.getItemKey(idx);
    }

    public int getCount0() {
        return (int) app.getCount();
    }

    /**
     * For example, a type 12 key "x" is looked up by name in App and returns type 1 if absent. A
     * numeric key 2 is converted and read from position 2.
     */
    public halctype getItem(halctype key) throws halcexcep {
        halctype tmpkey, dh;
        halcwrap wr;
        Object obj;

        dh = new halctype();
        tmpkey = key;

        // An object key whose wrapper has no default property returns null itself, not an empty
        // halctype.
        if ((pubopt.getTrueType(key.type)) == 32) {
            wr = (halcwrap) key.obj;
            tmpkey = wr.getDeftProp();
            if (tmpkey == null) {
                return null;
            }
            // 对象键：取其默认属性作为键
            if ((pubopt.getTrueType(tmpkey.type)) != 12) {
                obj = getItem(pubopt.toInt(tmpkey));
            } else {
                obj = getItem(pubopt.toString(tmpkey));
            }
            if (obj != null) {
                return (halctype)obj;
            } else {
                dh.type = 1;
                dh.obj = null;
                return dh;
            }
        }
        if ((pubopt.getTrueType(tmpkey.type)) == 12) {
            obj = null;
            try {
                obj = app.getItem(pubopt.toString(tmpkey));
            } catch (Exception e) {}
            if (obj != null) {
                return (halctype)obj;
            } else {
                dh.type = 1;
                dh.obj = null;
                return dh;
            }
        } else {
            obj = getItem(pubopt.toInt(tmpkey));

            // A raw halcwrap result is wrapped as a type 32 halctype so callers always receive a
            // halctype.
            if (obj != null && obj instanceof halctype) {
                return (halctype)obj;
            } else if (obj instanceof halcwrap) {
                dh.type = 32;
                dh.obj = obj;
                return dh;
            } else {
                dh.type = 1;
                dh.obj = null;
                return dh;
            }
        }
    }

    /**
     * The value is shallow-copied, so the caller may reuse its halctype. The wrapped obj is still
     * shared, which is why its reference count is raised.
     */
    public void setItem(halctype key, halctype val) throws halcexcep {
        halctype tmpkey, val1;
        halcwrap wr;

        // 1、必须对复制会对象进行引用计数加 1 ，避免被 GC 释放掉!
        val1 = copy(val);
        if (pubopt.getTrueType(val1.type) == 32) {
            wr = (halcwrap) val1.obj;
            wr.addRef(1);
        }
        tmpkey = key;
        if ((pubopt.getTrueType(tmpkey.type)) == 32) {
            wr = (halcwrap) tmpkey.obj;
            tmpkey = wr.getDeftProp();
            if (tmpkey == null) {
                return;
            }
        }

        // Type 12 keys add or replace a named entry through App.addVal. All other keys overwrite
        // an existing position through App.setItem.
        if ((pubopt.getTrueType(tmpkey.type)) != 12) {
            setItem(pubopt.toInt(tmpkey), val1);
        } else {
            setItem(pubopt.toString(tmpkey), val1);
        }
    }

    public halctype getItemCount() {
        long n = app.getCount();
        halctype dh = new halctype();
        dh.d = n;
        dh.type = 4;
        return dh;
    }

    /**
     * Builds a snapshot enumeration, wrapping each element of App's vector as a type 12 string
     * halctype. Each element must be a String.
     */
    public halcenum newEnum() throws halcexcep {
        halcenum enumc = new halcenum();
        halctype dh;
        Enumeration ent = app.getVector().elements();
        while (ent.hasMoreElements()) {
            dh = new halctype();
            dh.s = (String)ent.nextElement();
            dh.type = 12;
            enumc.add(dh);
        }
        return enumc;
    }

    public String[] getPropNames() {
        return null;
    }

    public String[] getMethodNames() {
        return null;
    }

    public void setProp(String key, halctype val) throws halcexcep {}

    /**
     * Only item is handled: args[0] is the key and args[1] the value. Other names are ignored.
     */
    public void setProp(String key, halctype[] args) throws halcexcep {
        if (key.equalsIgnoreCase("item")) {
            setItem(args[0], args[1]);
        }
    }

    /**
     * Reading removeall empties the App table as a side effect. Item returns getDeftProp, which is
     * null.
     */
    public halctype getProp(String key) throws halcexcep {
        halctype dh = new halctype();
        if (key.equalsIgnoreCase("count")) {
            dh.type = 4;
            dh.d =  app.getCount();
            return dh;
        } else if (key.equalsIgnoreCase("removeall")) {
            RemoveAll();
            dh.type = 1;
            return dh;
        } else if (key.equalsIgnoreCase("Item")) {
            return getDeftProp();
        }
        return null;
    }

    public halctype invokeM(String key, halctype arg) throws halcexcep {
        halctype dh, arg1;
        dh = new halctype();
        dh.type = 1;
        if (key.equalsIgnoreCase("item")) {
            return getItem(arg);
        } else if (key.equalsIgnoreCase("key")) {
            if (pubopt.getTrueType(arg.type) != 12) {
                dh.s = (String) getItemkey(pubopt.toInt(arg));
                dh.type = 12;
                return dh;
            } else {
                arg1 = getItem(arg);
                // For example, key("a") returns "a" when "a" is stored, because getItem returns
                // type 1 only on a miss.
                if (arg1.type != 1) {
                    return arg;
                } else {
                    dh.s = "";
                    dh.type = 12;
                    return dh;
                }
            }
        } else if (key.equalsIgnoreCase("RemoveAll")) {
            RemoveAll();
            dh.type = 1;

            return dh;
        } else if (key.equalsIgnoreCase("remove")) {
            if ((pubopt.getTrueType(arg.type)) != 12) {
               remove(pubopt.toInt(arg));
            } else {
               remove(pubopt.toString(arg));
            }
            dh.type = 1;
            return dh;
        } else {
            // Any unrecognised method name raises runtime error 450.
            throw new halcexcep(450, "Runtime error",
                                "halc.resource.ObjRuntmErrRes");
        }
    }

    public halctype invokeM(String key, halctype[] args) throws halcexcep {
        return null;
    }

    public halctype getDeftProp() throws halcexcep {
        return null;
    }

    /**
     * The default property cannot be assigned, so this always throws error 450.
     */
    public void setDeftProp(halctype dh) throws halcexcep {
        throw new halcexcep(450, "Runtime error",
                            "halc.resource.ObjRuntmErrRes");
    }

    public boolean hasDefProp() {
        return true;
    }

    public boolean hasRef() {
        return false;
    }

    public void destroy() {
        return;
    }

    public Object getObject() {
        return this;
    }

    /**
     * The copy is shallow: obj and s are shared with the source.
     */
    private halctype copy(halctype h) {
        halctype dh = new halctype();

        dh.type = h.type;
        dh.d = h.d;
        dh.obj = h.obj;
        dh.s = h.s;

        return dh;
    }

}
