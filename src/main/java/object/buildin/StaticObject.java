/*
 * Holds an object's id, progid and clsid, and getprog falls back to the clsid when the progid is
 * null.
 */
package object.buildin;

public class StaticObject {
    public String id = null;
    public String progid = null;
    public String clsid = null;
    public StaticObject(String id, String progid, String clsid) {
        this.id = id;
        this.progid = progid;
        this.clsid = clsid;
    }
    public String getId() {
        return this.id;
    }
    public String getprog() {
        return (this.progid != null ? this.progid : this.clsid);
    }
}
