/*
 * Models one live instance of a script class. Fields sit in fieldhash as ClassField wrappers
 * around symbols, ordinary procedures sit in methodhash, and property procedures sit in
 * propertyvt, told apart by the kind getRealflag derives from their sub_flag. Outside accesses
 * (classSet, setProp, getProp, invokeM and the default-property calls) match names without regard
 * to case and try property procedures or methods before fields. They throw halcexcep 438 when
 * nothing public matches. Procedures execute through run, which makes this object the engine's
 * current class object for the call and restores the previous one afterwards; addRef reaching zero
 * triggers destroy and class_terminate.
 */
package brisavik.rinterp;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import brisavik.vbstype.dataopt;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class ClassObject implements halcwrap, Cloneable {

    /**
     * Wraps a field's symbol together with its public flag; the value lives in node.val, so the
     * set and let methods change the symbol's value in place.
     */
    class ClassField implements Cloneable {
        public ClassField() {
        }

        /**
         * The field counts as public for every sub_flag other than 53.
         */
        public ClassField(symbol node, int sub_flag) {
            this.node = node;
            ispub = (sub_flag != 53);
        }

        public void setValue(halctype h) throws halcexcep {
            dataopt.Set(node.val, h);
        }

        /**
         * hh holds the indices followed by the value: for {i, j, v}, indx becomes {i, j} and v is
         * stored with dataopt.Set into element (i, j) of the array in node.val.
         */
        public void setValue(halctype[] hh) throws halcexcep {
            halctype[] indx = null;
            if (hh != null) {
                indx = new halctype[hh.length - 1];
                for (int i = 0; i < hh.length - 1; i++) {
                    indx[i] = hh[i];
                }
            }
            dataopt.Set(dataopt.getElement(node.val, indx), hh[hh.length - 1]); // the element of the array field
        }

        /**
         * Like setValue but stores through dataopt.Assign; setProp uses the let forms, classSet
         * the set forms.
         */
        public void letValue(halctype h) throws halcexcep {
            dataopt.Assign(node.val, h);
        }

        /**
         * Indexed form with the same layout as setValue(halctype[]): every entry but the last is
         * an index, and the last is the value.
         */
        public void letValue(halctype[] hh) throws halcexcep {
            halctype[] indx = null;
            if (hh != null) {
                indx = new halctype[hh.length - 1];
                for (int i = 0; i < hh.length - 1; i++) {
                    indx[i] = hh[i];
                }
            }
            dataopt.Assign(dataopt.getElement(node.val, indx), hh[hh.length - 1]); // the element of the array field
        }

        public halctype getValue() {
            return node.val;
        }

        public void setAcc(boolean ispub) {
            this.ispub = ispub;
        }

        public boolean getAcc() {
            return ispub;
        }

        public symbol getNode() {
            return node;
        }

        /**
         * Both the symbol and its value are cloned, so the copy's field never shares storage with
         * this one; a missing value becomes a new halctype of type 64.
         */
        public Object clone() {
            ClassField f = new ClassField();
            f.node = (symbol) node.clone();
            if (node.val == null) {
                f.node.val = new halctype();
                f.node.val.type = 64;
            } else {
                f.node.val = (halctype) node.val.clone();
            }
            f.ispub = ispub;
            return f;
        }

        public symbol node;
        // whether the field is public
        public boolean ispub;
    }

    /**
     * GET, LET and SET equal the kinds getRealflag returns, and isExist(String, int) compares
     * against them.
     */
    private final static int GET = 3;

    private final static int LET = 7;

    private final static int SET = 15;

    /**
     * Type name returned by getTypeName and handed on unchanged to clones.
     */
    private String name = null;

    vbsengine engine = null;

    /**
     * Changed through addRef; the count reaching zero there destroys the object.
     */
    public int refcount = 0;

    // Method hash for the class information
    public Hashtable methodhash;

    // Property vector for the class information
    public Vector propertyvt;

    // Field hash for the class information
    public Hashtable fieldhash;

    // Whether the class object has been destroied
    public boolean destroied;

    /**
     * Filled by getPropNames and getMethodNames on their first call and returned as is afterwards,
     * so later additions to the hashes are not reflected.
     */
    public String[] propname = null;

    public String[] methodname = null;

    public String defaultprop = null;

    public ClassObject(String name, vbsengine e) {
        this.name = name;
        engine = e;
        methodhash = new Hashtable();
        propertyvt = new Vector();
        fieldhash = new Hashtable();
    }

    // If the property is a default one
    private boolean isDefault(int flag) {
        // Strips the kind offset (1500, 1000 or 500) and tests the remainder for 265: 765, 1265
        // and 1765 are default, while a flag of 500 or less never is.
        int nflag = 0;
        if (flag > 1500) {
            nflag = flag - 1500;
        } else if (flag > 1000) {
            nflag = flag - 1000;
        } else if (flag > 500) {
            nflag = flag - 500;
        }
        if (nflag == 265) {
            return true;
        }
        return false;
    }

    // If the sub is a public sub
    public boolean isPublic(int flag) {
        // Unlike isDefault, this also strips 2000 and keeps flags of 500 or less unchanged, then
        // accepts a remainder of 307 or 265; for example 1807 gives 307 and is public, while 53
        // stays 53 and is not.
        int nflag = 0;
        if (flag > 2000) {
            nflag = flag - 2000;
        } else if (flag > 1500) {
            nflag = flag - 1500;
        } else if (flag > 1000) {
            nflag = flag - 1000;
        } else if (flag > 500) {
            nflag = flag - 500;
        } else {
            nflag = flag;
        }

        if (nflag == 307
                || nflag == 265) {
            return true;
        }
        return false;
    }

    // Get the real flag
    public int getRealflag(int sub_flag) {
        // Maps a sub_flag to its property kind: 501–1000 gives GET (3), 1001–1500 gives LET (7),
        // above 1500 gives SET (15), and anything else gives 0.
        if (sub_flag > 1500) {
            return 15;
        } else if (sub_flag > 1000) {
            return 7;
        } else if (sub_flag > 500) {
            return 3;
        }
        return 0;
    }

    // Add a symbol to the proper hash or vector
    public symbol addSymbol(symbol n, int sub_flag, boolean isproperty) {
        // Non-property symbols become fields; property symbols with 500 < sub_flag < 2000 go to
        // propertyvt, and all others go to methodhash keyed by the symbol's name as given.
        if (!isproperty) {
            fieldhash.put(n.name, new ClassField(n, sub_flag));
        } else {
            if (sub_flag > 500 && sub_flag < 2000) {
                propertyvt.addElement(n);

                // A second default, or a default on anything but a Get, is reported through
                // engine.cerr; the symbol stays in propertyvt, but defaultprop is left unchanged.
                if (isDefault(sub_flag)) {
                    // only one default property is allowed
                    if (defaultprop != null) {
                        engine.cerr
                                .report_error("Can't have multiple default property/method in a Class");
                        return n;
                    }

                    // Only get property can be set as a default property
                    if (getRealflag(sub_flag) != GET) {
                        engine.cerr
                                .report_error("'Default' specification can only be on Property Set");
                        return n;
                    }

                    defaultprop = n.name;
                }
            } else {
                // put into the methodhash map
                methodhash.put(n.name, n);
            }
        }

        return n;
    }

    // If the name exists in the given hash or symbol vector
    private Object isExist(String name, Object vthash) {
        // Accepts either a Hashtable, whose keys are compared without case and whose matching
        // value is returned, or, when that cast fails, a Vector of symbols compared by name. The
        // first match wins, and any other container yields null.
        try {
            Hashtable vh = (Hashtable) vthash;
            Enumeration ee = vh.keys();

            while (ee.hasMoreElements()) {
                String keystr = (String) ee.nextElement();
                if (keystr.equalsIgnoreCase(name)) {
                    return vh.get(keystr);
                }
            }

            return null;
        } catch (ClassCastException e) {
            try {
                Vector vv = (Vector) vthash;
                symbol n = null;
                for (int i = 0; i < vv.size(); i++) {
                    n = (symbol) vv.elementAt(i);
                    if (n.name.equalsIgnoreCase(name)) {
                        return n;
                    }
                }

                return null;
            } catch (Exception e1) {
                // neither a hash nor a symbol vector
            }
        }

        return null;
    }

    // If the property exists in the properties of the class
    private Object isExist(String name, int flag) {
        symbol n = null;

        // Returns the first property procedure whose name matches without case and whose kind
        // equals flag, so a Get and a Let of the same name are told apart.
        for (int i = 0; i < propertyvt.size(); i++) {
            n = (symbol) propertyvt.elementAt(i);
            if (n.name.equalsIgnoreCase(name)
                    && getRealflag(n.par.sub_flag) == flag) {
                return n;
            }
        }

        return null;
    }

    public symbol class_search_node(String name) {
        // first search the procedure local space
        symbol n = null;
        // The local table of a procedure is searched only while one is running, that is, while
        // sub_idp is set.
        if (engine.vparser.sub_idp != null) {
            n = engine.vparser.sub_idp.par.local.load_searchtab(name);
        }
        // A local symbol wins only when its dim_status is true; otherwise a class field or
        // procedure of that name is preferred, and the local result, possibly null, is returned
        // only when the class has none.
        if (n == null || (n != null && !n.dim_status)) {
            symbol found = class_search_field_or_sub(name);
            if (found != null) {
                return found;
            }
        }

        return (n);
    }

    public symbol class_search_field_or_sub(String name) {
        // The name is lowercased before the direct hashtable gets, so these lookups match only
        // keys stored in lower case, unlike isExist.
        name = name.toLowerCase();
        ClassField field = (ClassField) fieldhash.get(name);

        if (field != null) {
            return field.getNode();
        }

        symbol m = (symbol) methodhash.get(name);
        // a Property Get called by its bare name, but not from within itself
        if (m == null && (engine.vparser.sub_idp == null || !name.equals(engine.vparser.sub_idp.name)))
            m = (symbol) isExist(name, GET);
        return m;
    }

    // Get class type name
    public String getTypeName() {
        return name;
    }

    /**
     * Lists field names, not property procedures, in Hashtable enumeration order.
     */
    public String[] getPropNames() {
        if (propname != null) {
            return propname;
        }

        propname = new String[fieldhash.size()];
        int i = 0;
        Enumeration ee = fieldhash.keys();
        while (ee.hasMoreElements()) {
            propname[i] = (String) ee.nextElement();
            i++;
        }

        return propname;
    }

    /**
     * Lists ordinary procedures only; property procedures in propertyvt are not included.
     */
    public String[] getMethodNames() {
        if (methodname != null) {
            return methodname;
        }

        methodname = new String[methodhash.size()];
        int i = 0;
        Enumeration ee = methodhash.keys();
        while (ee.hasMoreElements()) {
            methodname[i] = (String) ee.nextElement();
            i++;
        }

        return methodname;
    }

    /**
     * Handles a Set assignment: a public Property Set receives val as its single argument; without
     * one, a public field takes it through ClassField.setValue.
     */
    public void classSet(String name, halctype val) throws halcexcep {
        symbol node = (symbol) isExist(name, SET);
        halctype[] tmp = new halctype[1];
        tmp[0] = val;
        if (node == null) {
            ClassField field = (ClassField) isExist(name, fieldhash);
            if (field == null) {
                throw new halcexcep(
                        438,
                        "Class Object",
                        "halc.resource.ibsRuntmErrRes");
            } else {
                if (field.getAcc() == false) {
                    throw new halcexcep(
                            438,
                            "Class Object", "halc.resource.ibsRuntmErrRes");
                }
                // call class set manually
                field.setValue(val);
            }
        } else {
            // set node should be public
            if (isPublic(node.acc_flag) == false) {
                throw new halcexcep(
                        438,
                        "Class Object", "halc.resource.ibsRuntmErrRes");
            }

            run(node, tmp);
        }
    }

    /**
     * Holds the engine's previous current class object for each nested run call, so calls into
     * other objects unwind in order.
     */
    public Stack classes = new Stack();

    /**
     * ab holds the indices, and temp appends val after them; for example, ab {2} with val v gives
     * {2, v}, which is passed whole to either target.
     */
    public void classSet(String name, halctype[] ab, halctype val)
            throws halcexcep {
        symbol node = (symbol) isExist(name, SET);
        halctype[] temp = new halctype[ab.length + 1];
        for (int i = 0; i < ab.length; i++) {
            temp[i] = ab[i];
        }
        temp[temp.length - 1] = val;

        if (node == null) {
            ClassField field = (ClassField) isExist(name, fieldhash);
            if (field == null) {
                throw new halcexcep(
                        438,
                        "Class Object",
                        "halc.resource.ibsRuntmErrRes");
            } else {
                if (field.getAcc() == false) {
                    throw new halcexcep(
                            438,
                            "Class Object", "halc.resource.ibsRuntmErrRes");
                }
                // call class set manually
                field.setValue(temp);
            }
        } else {
            // set node should be public
            if (isPublic(node.acc_flag) == false) {
                throw new halcexcep(
                        438,
                        "Class Object", "halc.resource.ibsRuntmErrRes");
            }

            run(node, temp);
        }
    }

    // Set the property of the class object
    public void setProp(String name, halctype val) throws halcexcep {
        // Handles a Let assignment: a public Property Let runs with val as its single argument;
        // otherwise a public field is assigned a clone of val, so later changes to the caller's
        // value do not reach the field.
        halctype[] tmp = new halctype[1];
        tmp[0] = val;

        symbol node = (symbol) isExist(name, LET);
        if (node == null) {
            ClassField field = (ClassField) isExist(name, fieldhash);
            if (field == null) {
                throw new halcexcep(
                        438,
                        "Class Object",
                        "halc.resource.ibsRuntmErrRes");
            } else {
                if (field.getAcc() == false) {
                    throw new halcexcep(
                            438,
                            "Class Object", "halc.resource.ibsRuntmErrRes");
                }

                // set field's value
                field.letValue((halctype) val.clone());
            }
        } else {
            // let node should be public
            if (isPublic(node.acc_flag) == false) {
                throw new halcexcep(
                        438,
                        "Class Object", "halc.resource.ibsRuntmErrRes");
            }

            run(node, tmp);
        }
    }

    // Set the property of the class object
    public void setProp(String name, halctype[] ab) throws halcexcep {
        // first detect whether the property is valid
        symbol node = (symbol) isExist(name, LET);
        // Unlike the single-value form, an ordinary procedure of that name is also accepted and
        // run with all of ab.
        if (node == null) {
            node = (symbol) isExist(name, methodhash);
        }

        // Process special situation, property array
        if (node == null) {
            ClassField field = (ClassField) isExist(name, fieldhash);
            if (field == null) {
                throw new halcexcep(
                        438,
                        "Class Object",
                        "halc.resource.ibsRuntmErrRes");
            } else {
                if (field.getAcc() == false) {
                    throw new halcexcep(
                            438,
                            "Class Object", "halc.resource.ibsRuntmErrRes");
                }

                // A single entry is a plain value; more entries are indices followed by the value,
                // as in ClassField.letValue(halctype[]).
                if (ab.length == 1) {
                    field.letValue(ab[0]);
                } else {
                    field.letValue(ab);
                }
            }
        } else {
            // let node should be public
            if (isPublic(node.acc_flag) == false) {
                throw new halcexcep(
                        438,
                        "Class Object", "halc.resource.ibsRuntmErrRes");
            }

            run(node, ab);
        }
    }

    // Get the property of the class object
    public halctype getProp(String name) throws halcexcep {
        // Lookup order is Property Get, then ordinary procedure, then field; a procedure runs with
        // a null argument array.
        symbol node = (symbol) isExist(name, GET);
        if (node == null) {
            node = (symbol) isExist(name, methodhash);
        }

        if (node == null) {
            ClassField field = (ClassField) isExist(name, fieldhash);
            if (field == null) {
                throw new halcexcep(
                        438,
                        "Class Object",
                        "halc.resource.ibsRuntmErrRes");
            } else {
                if (field.getAcc() == false) {
                    throw new halcexcep(
                            438,
                            "Class Object", "halc.resource.ibsRuntmErrRes");
                }

                // get field's value
                return field.getValue();
            }

        } else {
            if (isPublic(node.acc_flag) == false) {
                throw new halcexcep(
                        438,
                        "Class Object", "halc.resource.ibsRuntmErrRes");
            }
            halctype ret = run(node, null);
            return ret;
        }
    }

    // Invoke the method of the class
    public halctype invokeM(String name, halctype n) throws halcexcep {
        // Ordinary procedures are tried before a Property Get, and n is wrapped into a one-element
        // array for the call.
        symbol node = (symbol) isExist(name, methodhash);
        if (node == null) {
            node = (symbol) isExist(name, GET); // a read: the Property Get, whatever is declared first
        }

        halctype[] tn = new halctype[1];
        tn[0] = n;

        if (node == null) {
            // When no procedure is found, the array form gets one more try, which can read an
            // element of a public array field indexed by n.
            return invokeM(name, tn);
        } else {
            if (isPublic(node.acc_flag) == false) {
                throw new halcexcep(
                        438,
                        "Class Object", "halc.resource.ibsRuntmErrRes");
            }

            halctype ret = run(node, tn);
            return ret;
        }
    }

    // Invoke the method of the class
    public halctype invokeM(String name, halctype[] n) throws halcexcep {
        symbol node = (symbol) isExist(name, methodhash);
        if (node == null) {
            node = (symbol) isExist(name, GET); // a read: the Property Get, whatever is declared first
        }

        if (node == null) {
            ClassField field = (ClassField) isExist(name, fieldhash);
            // A field is read here only with at least one non-null index; a bare field name or a
            // private field ends in error 438.
            if (field != null && field.getAcc() && n != null && n.length > 0 && n[0] != null)
                return dataopt.getProperty(field.getValue(), n); // an element of an array field
            throw new halcexcep(438, "Class Object",
                    "halc.resource.ibsRuntmErrRes");
        } else {
            if (isPublic(node.acc_flag) == false) {
                throw new halcexcep(
                        438,
                        "Class Object", "halc.resource.ibsRuntmErrRes");
            }

            halctype ret = run(node, n);
            return ret;
        }
    }

    // Get the value of the default property
    public halctype getDeftProp() throws halcexcep {
        // Finds the propertyvt entry named defaultprop whose flag marks it default, which
        // addSymbol allows only for a Get, and runs it with an empty argument array; error 3
        // follows when the class has no default property.
        if (hasDefProp()) {
            symbol node = null;
            for (int i = 0; i < propertyvt.size(); i++) {
                node = (symbol) propertyvt.elementAt(i);
                if (node.name.equalsIgnoreCase(defaultprop)
                        && isDefault(node.par.sub_flag)) {
                    break;
                }
            }

            if (node == null) {
                // should not run here
                throw new halcexcep(3,
                        "Class Object", "halc.resource.ibsRuntmErrRes");
            } else {
                halctype ret = run(node, new halctype[0]);
                return ret;
            }

        } else {
            throw new halcexcep(3,
                    "Class Object", "halc.resource.ibsRuntmErrRes");
        }
    }

    // Get the value of the default property with the given parameters
    public halctype getDeftProp(halctype[] n) throws halcexcep {
        // Same lookup as getDeftProp(), but the caller's arguments are passed to the default Get.
        if (hasDefProp()) {
            symbol node = null;
            for (int i = 0; i < propertyvt.size(); i++) {
                node = (symbol) propertyvt.elementAt(i);
                if (node.name.equalsIgnoreCase(defaultprop)
                        && isDefault(node.par.sub_flag)) {
                    break;
                }
            }

            if (node == null) {
                // should not run here
                throw new halcexcep(3,
                        "Class Object", "halc.resource.ibsRuntmErrRes");
            } else {
                halctype ret = run(node, n);
                return ret;
            }

        } else {
            // report error that the class doesn't have default property
            throw new halcexcep(3,
                    "Class Object", "halc.resource.ibsRuntmErrRes");
        }
    }

    // Pass a value to the default property
    public void setDeftProp(halctype n) throws halcexcep {
        // The search only confirms the default property; the value then goes to the Property Let
        // of the same name, not to the default Get, and error 438 follows when no such Let exists.
        if (hasDefProp()) {
            symbol node = null;
            for (int i = 0; i < propertyvt.size(); i++) {
                node = (symbol) propertyvt.elementAt(i);
                if (node.name.equalsIgnoreCase(defaultprop)
                        && isDefault(node.par.sub_flag)) {
                    break;
                }
            }

            if (node == null) {
                // should not run here
                throw new halcexcep(3,
                        "Class Object", "halc.resource.ibsRuntmErrRes");
            } else {
                halctype[] t = new halctype[1];
                t[0] = n;

                // an assignment goes to the Property Let of the default property
                symbol letnode = (symbol) isExist(defaultprop, LET);
                if (letnode == null) {
                    throw new halcexcep(
                            438,
                            "Class Object", "halc.resource.ibsRuntmErrRes");
                }

                run(letnode, t);
                return;
            }
        }

        // report error that the class doesn't have default property
        throw new halcexcep(3, "Class Object",
                "halc.resource.ibsRuntmErrRes");
    }

    // Get class object
    public Object getObject() {
        return this;
    }

    // ref count add
    public void addRef(int change) {
        // change may be negative, and only reaching exactly zero destroys; for example, refcount 1
        // with addRef(-1).
        refcount += change;

        if (refcount == 0) {
            // destroy the class
            destroy();
        }
    }

    // If the class object has reference
    public boolean hasRef() {
        if (refcount == 0) {
            return false;
        }

        return true;
    }

    // If the class object has default property
    public boolean hasDefProp() {
        return defaultprop != null;
    }

    // Destroy the object
    public void destroy() {
        // Once destroied is set, later calls return at once.
        if (destroied) {
            return;
        }

        // explicitly set object reference number to zero
        refcount = 0;

        // Should call terminate
        class_terminate();

        destroied = true;
    }

    // Deep copy of the class object
    public Object clone() {
        // The copy starts with refcount 0, destroied false, no cached name arrays and an empty
        // classes stack, while name, engine and defaultprop are carried over.
        ClassObject co = new ClassObject(name, engine);
        co.refcount = 0;
        co.defaultprop = defaultprop;

        // deep copy each of the hash vector vectors
        if (methodhash != null) {
            co.methodhash = new Hashtable();
            symbol n = null;
            Enumeration ee = methodhash.elements();
            while (ee.hasMoreElements()) {
                n = (symbol) ee.nextElement();
                // clone the symbol itself, not just the reference
                co.methodhash.put(n.name, n.clone());
            }
        }

        if (propertyvt != null) {
            co.propertyvt = new Vector();
            symbol n = null;
            for (int i = 0; i < propertyvt.size(); i++) {
                n = (symbol) propertyvt.elementAt(i);
                // clone the symbol itself, not just the reference
                co.propertyvt.addElement(n.clone());
            }
        }

        if (fieldhash != null) {
            co.fieldhash = new Hashtable();
            ClassField cf = null;
            String str = null;

            // must deep copy the fieldhash
            Enumeration ee = fieldhash.keys();
            while (ee.hasMoreElements()) {
                str = (String) ee.nextElement();
                // Each field goes through ClassField.clone, so the copy owns its symbols and
                // values; copying only the map entries would leave both objects writing the same
                // symbols.
                cf = (ClassField) fieldhash.get(str);

                // must use clone
                co.fieldhash.put(str, cf.clone());
            }
        }

        return co;
    }

    // runs a procedure of this object: the calling object comes back even when the procedure fails
    private halctype run(symbol node, halctype[] args) throws halcexcep {
        // Push and pop bracket the call so engine.class1 points at this object for it; the finally
        // block releases the procedure's locals and restores the caller even when callMethod
        // throws.
        classes.push(engine.class1);
        engine.class1 = this;
        try {
            return engine.callMethod(node, args);
        } finally {
            node.par.local.old_release();
            engine.class1 = (ClassObject) classes.pop();
        }
    }

    // call class_initialize
    public void class_initialize() {
        // The name is matched without case, the procedure gets a one-element array holding null,
        // and any exception it throws is swallowed.
        symbol node = (symbol) isExist("class_initialize", methodhash);
        if (node != null) {

            try {
                halctype[] tmp = new halctype[1];
                tmp[0] = null;

                run(node, tmp);
            } catch (Exception e) {
                // errors in the initializer are ignored
            }
        }
    }

    // call class_terminate
    public void class_terminate() {
        // Runs from destroy with the same single null argument; because exceptions are swallowed,
        // a failing terminator cannot stop destruction.
        symbol node = (symbol) isExist("class_terminate", methodhash);
        if (node != null) {

            try {
                halctype[] tmp = new halctype[1];
                tmp[0] = null;

                run(node, tmp);
            } catch (Exception e) {
                // errors in the terminator are ignored
            }
        }
    }
}
