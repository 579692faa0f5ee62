/*
 * Keeps the ordered fields of a Recordset in an array and lets callers add, remove and look them
 * up by position or by a name compared without regard to case. Append and Delete rebuild the array
 * through a temporary Vector and keep Count equal to its length. They throw 3219 while the parent
 * recordset is open, so a parent must be set and its layout changed only before it is opened. Name
 * lookups drop everything up to the last '.', so "t.col" finds a field named "col". Fields
 * returned by getField have parentfds pointed back at this collection.
 */
package HADO.NoConnectADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;

import java.util.Vector;

/**
 * The collection of field objects
 */
public class Fields implements ADOFields {
    /** The list of field object */
    public Field[] Field = null;

    /**
     * Owning recordset; its state decides whether Append and Delete may change the layout.
     */
    public Recordset parentdy = null;

    int refCount = 0;

    /**
     * Number of entries in Field, changed by Append and Delete together with the array; name
     * lookups loop up to it, and it is 0 while Field is still null.
     */
    int Count = 0;

    /**
     * Creates a new Fields object.
     */
    public Fields() {
    }

    /**
     * Creates a new Fields object.
     *
     * @param parentdy the owning recordset
     */
    public Fields(Recordset parentdy) {
        this.parentdy = parentdy;
    }

    /**
     * Append a field object
     */
    public void Append(String Name, int Type, int DefinedSize, int Attrib)
                throws ADOException {
        int i;
        if (parentdy.getState() == Recordset.adStateOpen) {
            throw new ADOException(3219, "VALROREX.fields.Append"); //Can't append this operation. Only valid on closed Record object.
        }

        if (Name == null) {
            throw new ADOException(3001, "VALROREX.fields.Append");
        }
        // Trimmed before the empty and duplicate checks, so " id " is stored as "id".
        Name = Name.trim();
        if (Name.equals("")) {
            throw new ADOException(3001, "VALROREX.fields.Append");
        }
        // FindName strips qualifiers too, so appending "a.id" when "id" already exists fails with
        // 3367.
        if (FindName(Name) != -1) {
            throw new ADOException(3367, "VALROREX.fields.Append");
        }

        Vector v = new Vector(Count + 1);

        // Only the two character types demand a nonzero size; other types accept 0.
        if ((Type == ADOTypeID.adVarChar) || (Type == ADOTypeID.adChar)) {
            if (DefinedSize == 0) {
                throw new ADOException(3001, "VALROREX.fields.Append");
            }
        }
        // Copies existing fields in order so the new one lands at the end; with Field still null,
        // Count is 0 and the array is never touched.
        for (i = 0; i < Count; i++) {
            v.addElement(Field[i]);
        }

        Field f = new Field();
        f.Name = Name;
        f.DefinedSize = DefinedSize;
        f.Type = Type;
        f.Attributes = Attrib;

        v.addElement(f);

        Count++;
        // Array is replaced, not grown in place: with two fields, Count becomes 3, the old ones
        // keep positions 0 and 1 and the new one takes 2.
        Field = new Field[Count];
        i = v.size();

        for (int j = 0; j < i; j++) {
            Field[j] =(Field) v.elementAt(j);
        }
    }

    /**
     * Same as the four-argument form but skips the size check for character types and leaves
     * Attributes unset.
     */
    public void Append(String Name, int Type, int DefinedSize)
                throws ADOException {
        int i;
        if (parentdy.getState() == Recordset.adStateOpen) {
            throw new ADOException(3219, "VALROREX.fields.Append");
        }

        if (Name == null) {
            throw new ADOException(3001, "VALROREX.fields.Append");
        }
        Name = Name.trim();
        if (Name.equals("")) {
            throw new ADOException(3001, "VALROREX.fields.Append");
        }
        if (FindName(Name) != -1) {
            throw new ADOException(3367, "VALROREX.fields.Append");
        }
        Vector v = new Vector(Count + 1);

        for (i = 0; i < Count; i++) {
            v.addElement(Field[i]);
        }
        Field f = new Field();
        f.Name = Name;
        f.DefinedSize = DefinedSize;
        f.Type = Type;
        v.addElement(f);
        Count++;
        Field = new Field[Count];
        i = v.size();

        for (int j = 0; j < i; j++) {
            Field[j] =(Field) v.elementAt(j);
        }
    }

    public void Delete(String Index) throws ADOException {
        if (parentdy.getState() == Recordset.adStateOpen) {
            throw new ADOException(3219, "VALROREX.fields.Delete");
        }
        // Name is resolved to a position first; an unknown name gives -1 and so 3265.
        int index = GetFdNo(Index);
        if (index == -1) {
            throw new ADOException(3265, "VALROREX.fields.Delete");
        }
        Delete(index);
    }

    public void Delete(int Index) throws ADOException {
        if (parentdy.getState() == Recordset.adStateOpen) {
            throw new ADOException(3219, "VALROREX.fields.Delete");
        }
        if (Index == -1) {
            throw new ADOException(3265, "VALROREX.fields.Delete");
        }
        Vector v = new Vector(Count);

        for (int i = 0; i < Count; i++) {
            v.addElement(Field[i]);
        }

        // Later fields shift down one place: deleting 1 from [a, b, c] leaves [a, c].
        v.removeElementAt(Index);
        Count--;
        Field = new Field[Count];
        int j = v.size();

        for (int i = 0; i < j; i++) {
            Field[i] =(Field) v.elementAt(i);
        }
    }

    /**
     * Returns the first matching position or -1, looping over the array length rather than Count.
     */
    private int GetFdNo(String fieldNme) throws ADOException {
        int LB = -1;
        fieldNme = fieldNme.trim();
        int UB = Field.length;
        // Strip any qualifier before the last '.'
        int index = fieldNme.indexOf('.');
        while (index != -1) {
            fieldNme = fieldNme.substring(index + 1);
            index = fieldNme.indexOf('.');

        }
        for (int i = 0; i < UB; i++) {
            if (Field[i].Name.equalsIgnoreCase(fieldNme)) {
                return i;
            }
        }
        return LB;
    }

    /**
     * Taken from the array, so it reads 0 before the first Append.
     */
    public int getCount() throws ADOException {
        if (Field == null) {
            return 0;
        }
        return Field.length;
    }

    /**
     * Count is read-only; every call throws 3219.
     */
    public void setCount(int count) throws ADOException {
        throw new ADOException(3219, "VALROREX.fields");
    }

    /**
     * Looks the field up, stores the value, then returns that same field.
     */
    public ADOField Item(int index, String value) throws ADOException {
        Field f = (Field) (getField(index));
        f.setValue(value);

        return f;
    }

    public ADOField Item(String name, String value) throws ADOException {
        Field f = (Field) (getField(name));
        f.setValue(value);

        return f;
    }

    public ADOField Item(int index) throws ADOException {
        return getField(index);
    }

    public ADOField Item(String name) throws ADOException {
        return getField(name);
    }

    public void Refresh() throws ADOException {
        if (parentdy == null) {
            throw new ADOException(91, null);
        }
    }

    public ADOField getField(int index) throws ADOException {
        // Only the upper bound is checked here.
        if (index > (getCount() - 1)) {
            throw new ADOException(3265, "VALROREX.fields");
        }
        Field[index].parentfds = this;
        return Field[index];
    }

    public ADOField getField(String itemName) throws ADOException {
        if ((itemName == null) || (itemName.equals(""))) {
            throw new ADOException(94, null);
        }
        // Full name is tried first, so a field whose own name holds a dot, such as "a.b", is still
        // found before the stripped retry.
        for (int i = 0; i < Count; i++) {
            if (Field[i].Name.equalsIgnoreCase(itemName)) {
                Field[i].parentfds = this;
                return Field[i];
            }
        }
        // Retry with any qualifier before the last '.' removed
        int index = itemName.indexOf('.');
        while (index != -1) {
            itemName = itemName.substring(index + 1);
            index = itemName.indexOf('.');
        }

        for (int i = 0; i < Count; i++) {
            if (Field[i].Name.equalsIgnoreCase(itemName)) {
                Field[i].parentfds = this;
                return Field[i];
            }
        }

        throw new ADOException(3265, "VALROREX.fields");
    }

    public void destroy() {
    }

    private void print(String text) {
    }

    /**
     * Unlike getField, only the form after the last '.' is compared; returns -1 when nothing
     * matches.
     */
    public int FindName(String tmp) throws ADOException {
        int ret = -1;
        String tmp1 = tmp.trim();
        int n1 = tmp1.indexOf('.');
        while (n1 != -1) {
            tmp1 = tmp1.substring(n1 + 1);
            n1 = tmp1.indexOf('.');
        }
        for (int i = 0; i < Count; i++) {
            if (Field[i].Name.equalsIgnoreCase(tmp1)) {
                return i;
            }
        }
        return ret;
    }
}
