package brisavik.rinterp;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

/**
 * A object for hold a reference to a function or sub
 */
public class refobj implements halcwrap, basicData {
    vbsengine engine;
    symbol idp;
    /**
     * Wraps symbol idp; only reading the default property reaches it.
     */
    public refobj(vbsengine engine, symbol idp){
        this.engine = engine;
        this.idp = idp;
    }

/**
 * Gets the object's TypeName
 * @return String*/

    public String getTypeName() {
        // No type name is given.
        return null;
    }

    /**
     * setProp the object's argument
     * @param argName String
     * @throws halcexcep
     * @return void*/

    public void setProp(String argName, halctype arg) throws halcexcep {
        // Named property and method access always fails: code 438, or 450 for the multi-argument
        // setProp.
        throw new halcexcep(438, "getref Object",
            "halc.resource.ObjRuntmErrRes");
    }

    /**
     * setProp the object's argument
     * @param argName String
     * @throws halcexcep
     * @return void*/

    public void setProp(String argName, halctype[] args) throws halcexcep {
        throw new halcexcep(450, "getref Object",
            "halc.resource.ObjRuntmErrRes");
    }

    /**
     * Gets the object's Property
     * @param indexName String*/

    public halctype getProp(String indexName) throws halcexcep {
         throw new halcexcep(438, "getref Object",
            "halc.resource.ObjRuntmErrRes");
    }

    /**
     * call the object's Function or Sub
     * @param mname2 String
     * @param arg halctype
     * @throws halcexcep
     * @return halctype*/

    public halctype invokeM(String mname2, halctype arg) throws halcexcep {
        throw new halcexcep(438, "getref Object",
            "halc.resource.ObjRuntmErrRes");
    }

    /**
     * call the object's Function or Sub
     * @param mname2 String
     * @param args halctype[]
     * @throws halcexcep
     * @return halctype*/

    public halctype invokeM(String mname2, halctype[] args) throws halcexcep {
        throw new halcexcep(438, "getref Object",
            "halc.resource.ObjRuntmErrRes");
    }

    /**
     * Gets the object's Property names
     * @return String[]*/

    public String[] getPropNames() {
        return new String[0];
    }

    /**
     * Gets the object's Function Name and Sub Name
     * @return String[]*/

    public String[] getMethodNames() {
        return new String[0];
    }

    /**
     * Get the default Property of the object
     * @throws halcexcep
     * @return halctype*/

    public halctype getDeftProp() throws halcexcep {
        // Calls the referenced function or sub with a null argument list and returns its result.
        return engine.callMethod(idp,null);
    }

    /**
     * Set the Default property of the object
     * @param arg halctype
     * @throws halcexcep
     * @return void*/

    public void setDeftProp(halctype arg) throws halcexcep {
       // Assigning the default property always throws, with code 65535.
       throw new halcexcep(65535, "getref object",
            "halc.resource.ObjRuntmErrRes");
    }

    /**
     * Determine whether the object Defaut Property
     * @return boolean*/

    public boolean hasDefProp() {
        return false;
    }


    /**
     * No reference count is kept: addRef and destroy do nothing and hasRef is always false.
     */
    public void addRef(int Major){
    }

    /**
     * The halctype.type ==object, Whether the object were cited
     * @return boolean*/
    public boolean hasRef(){
        return false;
    }

    /**
     * called when the halctype object is disposed
     * @return void*/
    public void destroy(){
    }

    /**
     * The object that returns the dTBasic
     * @return Object */
    public Object getObject(){
        // The wrapper is its own underlying object.
        return this;
    }
}
