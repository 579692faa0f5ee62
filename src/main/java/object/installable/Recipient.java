/*
 * Holds one recipient of a mail message: display name, address and a type where 1, 2 and 3 mean
 * To, Cc and Bcc, as the Cdo constants declare. Application, class, parent and session are fixed
 * by the constructor, and their setters do nothing. Scripts reach the object through getProp,
 * setProp and invokeM. Props fixes the case numbers there, while Ps and Ms are the names
 * advertised. Delete hands the object to its parent Recipients, which removes it and rebuilds the
 * message's address headers.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import script.dT.basicData;

import util.hcstr.hcstring;

public class Recipient implements halcwrap, basicData {
    /**
     * Order matters: each getProp and setProp case number is the name's position in this array,
     * for example Name at 4 and Type at 7.
     */
    static String Props[] = {
            "Address", "Application", "Class", "Delete", "Name", "Parent", "Session", "Type"
    };


    /**
     * Advertised property names. Delete is left out here, though getProp still accepts it.
     */
    static String Ps[] = {
        "Address", "Application", "Class", "Name","Parent", "Session", "Type",
    };

    /**
     * Delete is the only advertised method and the only name invokeM accepts.
     */
    static String Ms[] = {
        "Delete"
    };
    private String _Address;
    private String _Application;
    private int _Class;
    private String _Name;
    private Recipients _Parent;
    private Session _Session;
    /**
     * Stays 0 until settype is called; Recipients always sets it to 1, 2 or 3.
     */
    private int _Type;
    public static final int CdoTo = 1;
    public static final int CdoCc = 2;
    public static final int CdoBcc = 3;

    public String getTypeName() {
        return "Recipient";
    }

    public String getaddress() {
        return _Address;
    }

    public Object getObject() {
        return this;
    }
    public void setaddress(String s) {
        _Address = s;
    }

    public String getapplication() {
        return _Application;
    }

    public void setapplication(String s) {
    }

    public int getclass() {
        return _Class;
    }

    public void setclass(int i) {
    }

    public String getname() {
        return _Name;
    }

    public void setname(String s) {
        _Name = s;
    }

    public Recipients getparent() {
        return _Parent;
    }

    public void setparent(Recipients recipients) {
    }

    public Session getsession() {
        return _Session;
    }

    public void setsession(Session session) {
    }

    public int gettype() {
        return _Type;
    }

    public void settype(int i) {
        _Type = i;
    }

    public Recipient(Session session0, Recipients recipients) {
        _Application = "Collaboration Data Objects for NTS";
        _Address = null;
        _Class = 0;
        _Name = null;
        _Session = session0;
        _Parent = recipients;
        // _Class is written twice, and the class code ends as 4.
        _Class = 4;
    }

    public void Delete()
            throws Exception {
        // Removal goes through the parent so that its collection and the message headers stay in
        // step.
        _Parent.Delete(this);
    }

    public halctype getDeftProp()
            throws halcexcep {
        halctype ret = new halctype();
        ret.type = 12;
        // The name is the default property; type 12 marks a string result.
        ret.s = getname();
        return ret;
    }

    public void setDeftProp(halctype newvalue)
            throws halcexcep {
        setname(pubopt.toString(newvalue));
    }

    public boolean hasDefProp() {
        return true;
    }

    public String[] getPropNames() {
        return Ps;
    }

    public String[] getMethodNames() {
        return Ms;
    }



    public halctype getProp(String name) throws halcexcep {
        halctype ret = new halctype();
        int method = hcstring.findstring(Props, name);

        // Exceptions inside the switch are swallowed, so a failed Delete still returns the result
        // built so far.
        try {
            Object obj = null;
            switch (method) {
                case 0:
                    String s = getaddress();
                    ret.type = 12;
                    ret.s = s;
                    break;

                case 1:
                    String s1 = getapplication();
                    ret.type = 12;
                    ret.s = s1;
                    break;

                case 2:
                    int i = getclass();
                    ret.type = 4;
                    ret.d = i;
                    break;

                case 3:
                    // Reading Delete is an action: it removes this recipient from its parent.
                    Delete();
                    ret.type = 1;
                    break;

                case 4:
                    String s2 = getname();
                    ret.type = 12;
                    ret.s = s2;
                    break;

                case 5:
                    Recipients recipients = getparent();
                    ret.type = 32;
                    ret.obj = recipients;
                    break;
                case 6:
                    Session session = getsession();
                    ret.type = 32;
                    ret.obj = session;
                    break;

                case 7:
                    int j = gettype();
                    ret.type = 4;
                    ret.d = j;
                    break;

                default:
                    throw new halcexcep(438, "Recipient Object", "halc.resource.ObjRuntmErrRes");
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public void setProp(String name, halctype arg) throws halcexcep {
        // Only Address and Type can be written, and every other name throws 438. Type is not
        // range-checked, so values outside 1 to 3 are stored as given.
        int method = hcstring.findstring(Props, name);

        switch (method) {
            case 0:
                setaddress(pubopt.toString(arg));
                break;

            case 7:
                settype(pubopt.toInt(arg));
                break;

            default:
                throw new halcexcep(438, "Recipient Object", "halc.resource.ObjRuntmErrRes");
        }
    }

    public void setProp(String str, halctype[] arg) throws halcexcep {
        throw new halcexcep(438, "Recipient Object", "halc.resource.ObjRuntmErrRes");
    }

    public halctype invokeM(String name, halctype arg) throws halcexcep {
        if (name.equalsIgnoreCase("Delete")) {
            try {
                // Failures in Delete are ignored, and the caller still gets a type 1 result.
                Delete();

            } catch (Exception e) {
            }
            halctype ret = new halctype();
            ret.type = 1;
            return ret;
        }
        throw new halcexcep(438, "Recipient Object", "halc.resource.ObjRuntmErrRes");
    }

    public halctype invokeM(String name, halctype[] arg) throws halcexcep {
        throw new halcexcep(438, "Recipient Object", "halc.resource.ObjRuntmErrRes");

    }


    /**
     * hasRef is true only while the count is positive.
     */
    int iRef = 0;

    public void addRef(int count) {
        iRef += count;
    }

    public boolean hasRef() {
        if (iRef > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void destroy() {
    }


}
