/*
 * Implements an in-memory recordset that is filled from a persisted XML file rather than from a
 * live connection. parseXML turns column definitions into Field objects in fields, and rows into a
 * doubly linked chain of OIDNODE nodes held by CursorLib. MoveFirst, MoveNext, MovePrevious and
 * MoveLast go through mMOVERECORD and DMFetch, while absolute moves, bookmarks and pages walk the
 * chain in moveCursorPostion or moveCursor_to_BookMark; both paths skip nodes marked beFiltered
 * and load the current node's vector into fields with execute_preparedQuery. Edits are staged in
 * EditMode and committed by saveSingle or Update through ExecuteDML; a deleted node is unlinked
 * only by a later move or AddNew through DeleteOidNode. Sorting, filtering and searching are
 * handed to a Sort_Filter_Find instance, after which checkCursorLib recomputes paging and returns
 * to the first row.
 */
package HADO.NoConnectADO;

import MiriRix.ADOCommand;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;
import MiriRix.ADORecordset;

import HADO.ADOConst;
import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HError;
import HADO.convtoqbe;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Recordset implements ADORecordset {
    static final int adStateClosed = ADOConst.adStateClosed;
    static final int adStateOpen = ADOConst.adStateOpen;
    static final int adEditNone = ADOConst.adEditNone;
    static final int adEditInProgress = ADOConst.adEditInProgress;
    static final int adEditDelete = ADOConst.adEditDelete;
    static final int adOpenDynamic = ADOConst.adOpenDynamic;
    /**
     * 1-based position of the current row as kept by the move and edit code, -1 until a row is
     * positioned; getAbsolutePosition replaces it with -1, -2 or -3 while Eof and/or Bof is set.
     */
    long AbsolutePage = -1;
    long AbsolutePosition = -1;
    long CacheSize = 1;
    /**
     * Together with CursorType 0 or 2, the value 2 makes Clone refuse and getRecordCount report
     * -1.
     */
    long CursorLocation = 2;

    long CursorType = 0;
    long LockType = 1;
    /**
     * Pending-edit state read by saveSingle and ExecuteDML: 0 means nothing pending, AddNew sets
     * 2, Delete sets 4 and it stays 4 until a move unlinks the deleted node; ExecuteDML also
     * handles 1 by writing changed field values back into the current node.
     */
    long EditMode = 0;
    long Status = 0;
    long MarshalOptions = 0;
    long PageCount = -1;
    /**
     * Rows per page; setPageSize rejects values below 1, which keeps the modulo and division in
     * the page-count code from dividing by zero.
     */
    long PageSize = 10;
    long CmdType = -1;
    public long State = 0;
    /**
     * Number of linked data rows: parseXML counts them, ExecuteDML adds one for each committed
     * AddNew and subtracts one for each Delete.
     */
    public long RecordCount = 0;
    String Filter = null;
    String Sort = null;
    String Source = "";
    String SQLstrtemp = "";
    String Bookmark = null;
    String FilterSQL = null;
    int MaxRecords = 0;

    int refCount = 0;
    int NOprocrs = 0;
    boolean Eof = false;
    boolean Bof = false;

    private boolean firstTime = true;

    public boolean updatable = true;
    private boolean beforeOpenSort = false;
    private boolean beforeOpenFilter = false;
    /**
     * Guards ExecuteDML so a pending delete lowers RecordCount and AbsolutePosition once, even
     * though saveSingle runs ExecuteDML again on each later call while EditMode stays 4.
     */
    private boolean haveDelete = false;
    /**
     * Set by AddNew and cleared by the move methods.
     */
    private boolean addnew = false;
    private boolean Filtered = false;
    private boolean isClose = false;
    Fields fields = null;
    HCommand ActiveCommand = null;
    ADOProperties properties = null;
    HConnection ActiveConnection = null;
    private convtoqbe convert = new convtoqbe();
    private Sort_Filter_Find sff = new Sort_Filter_Find();

    private ADOTools tools = new ADOTools();
    /**
     * Holds the row chain: BOFOidNode.Next is the first data node, EOFOidNode.Prev the last, and
     * CurrentOidNode the row whose values are in fields. The first and last data nodes have null
     * Prev and Next rather than pointing back at these two end nodes.
     */
    public CURSORLIB CursorLib = null;
    /**
     * Class of the DOM parser, set by getDOMParser; Parser and getDocument look their methods up
     * on it, so getDOMParser must run first.
     */
    private Class parser = null;

    public Recordset() {
        RecordCount = 0;
    }

    public final String getAlias() {
        return "iASP_ADO 1.000";
    }

    public String sf_str(Object o) throws ADOException {
        return null;
    }

    public ResultSet getRs() {
        return null;
    }

    public void setCmdType(long c) {
        CmdType = c;
    }

    public long getCmdType() {
        return CmdType;
    }

    /**
     * Casts to HCommand, so another ADOCommand implementation fails with ClassCastException, then
     * passes the command's connection on to setActiveConnection.
     */
    public void setActiveCommand(ADOCommand c) throws ADOException {
        ActiveCommand = (HCommand) c;
        setActiveConnection(ActiveCommand.ActiveConnection);
    }

    public ADOCommand getActiveCommand() throws ADOException {
        return ActiveCommand;
    }

    public ADOProperty ADOProperties(int index) throws ADOException {
        return null;
    }

    public ADOProperty ADOProperties(String index) throws ADOException {
        return null;
    }

    public ADOProperties getProperties() throws ADOException {
        return null;
    }

    public void setProperties(ADOProperties properties) throws ADOException {
        throw new ADOException(3219, "VALROREX.RecordSet.ADOProperties");
    }

    /**
     * Passes -1 as the lock type, which the copy then stores as its LockType.
     */
    public ADORecordset Clone() throws ADOException {
        return Clone(-1);
    }

    /**
     * Refuses when CursorLocation is 2 with cursor type 0 or 2, and for lock types 2 and 4. The
     * copy receives the settings below and then re-reads Source through Open; because its fields
     * are still null, Open parses the file again, so the copy has its own Field objects and row
     * chain built from the file contents, not from rows changed only in memory here. Open also
     * reapplies the copied Sort and Filter.
     */
    public ADORecordset Clone(int LockType2) throws ADOException {
        if ((CursorType == 0 || CursorType == 2) && CursorLocation == 2) {
            throw new ADOException(3251);
        }
        if (LockType2 == 2 || LockType2 == 4) {
            throw new ADOException(3251);
        }

        Recordset rst = new Recordset();
        rst.CursorType = CursorType;
        rst.LockType = LockType2;
        rst.CmdType = CmdType;
        rst.Source = Source;
        rst.CursorLocation = CursorLocation;
        rst.NOprocrs = NOprocrs;
        rst.Status = Status;
        rst.MarshalOptions = MarshalOptions;
        rst.MaxRecords = MaxRecords;
        rst.PageSize = PageSize;
        rst.Filter = Filter;
        rst.Sort = Sort;
        rst.Open(rst.Source);
        return rst;
    }

    /**
     * The count argument is not read; the current row is deleted as in Delete().
     */
    public void Delete(long AffectRecords) throws ADOException {
        Delete();
    }

    /**
     * Marks the current row deleted without unlinking it: EditMode becomes 4 and ExecuteDML lowers
     * RecordCount and AbsolutePosition once. The node itself is removed later through
     * DeleteOidNode by DMFetch, moveCursorPostion, moveCursor_to_BookMark or AddNew.
     */
    public void Delete() throws ADOException {
        if (!updatable) {
            throw new ADOException(3251,
                                   "VALROREX.RecordSet.Delete");
        }

        // Commits any pending edit first; if a delete was already pending, EditMode stays 4 and
        // the checks below refuse a second delete of the same row.
        saveSingle();

        // When a pending delete took away the last counted row, the set is treated as empty so the
        // next check reports that there is no current record.
        if (EditMode == 4) {
            if (RecordCount == 0) {
                Bof = true;
                Eof = true;
            }

        }

        if (Eof || Bof) {
            throw new ADOException(3021,
                                   "VALROREX.RecordSet.Delete");
        }

        if (EditMode == 4) {
            throw new ADOException(-2147217885,
                                   "VALROREX.RecordSet.Delete");
        }

        OIDNODE node = CursorLib.CurrentOidNode;

        // Deletes only when the chain has at least one data node; haveDelete is cleared so
        // ExecuteDML case 4 does the decrement exactly once for this delete.
        if (CursorLib.BOFOidNode.Next != null &&
            EditMode != 4) {
            EditMode = 4;
            haveDelete = false;
            DMSQLSetPos_2();
            EditMode = 4;
        } else {
            throw new ADOException(3021,
                                   "VALROREX.RecordSet.Delete");
        }
    }

    public void MoveFirst() throws ADOException {
        mMOVERECORD(12);
    }

    public void MoveLast() throws ADOException {
        mMOVERECORD(15);
    }

    public void MoveNext() throws ADOException {
        mMOVERECORD(13);
    }

    public void MovePrevious() throws ADOException {
        mMOVERECORD(14);
    }

    /**
     * Shared by the four Move methods, whose codes 12, 13, 14 and 15 select first, next, previous
     * and last in DMFetch. The pending edit is committed first; a pending delete leaves EditMode
     * at 4 so that DMFetch unlinks the deleted node as part of the move.
     */
    private void mMOVERECORD(int opt) throws ADOException {
        saveSingle();
        int temp = 0;
        // Moving further past an end that has already been reached is an error rather than a
        // no-op.
        if (opt == 13 && Eof) {
            throw new ADOException(3021,
                                   "VALROREX.RecordSet.Move");
        }
        if (opt == 14 && Bof) {
            throw new ADOException(3021,
                                   "VALROREX.RecordSet.Move");
        }


        temp = DMFetch(opt, null);
        // 100 means DMFetch found no row in that direction: for MoveFirst the set is empty so both
        // flags are set, for MoveNext only Eof, and for MovePrevious and MoveLast Bof.
        if (temp == 100) {
            if (opt == 12) {
                Bof = true;
                Eof = true;
            } else if (opt == 13) {
                Eof = true;
            } else {
                Bof = true;
            }
        } else if (temp == -1) {
            Eof = true;
            Bof = true;
        } else {
            Eof = false;
            Bof = false;
            EditMode = 0;

        }
        // No edit stays pending after a move; DMFetch has already unlinked a deleted node when
        // EditMode was 4.
        EditMode = 0;
        addnew = false;

    }

    /**
     * Commits a pending edit through ExecuteDML. EditMode 4 is kept so the deleted node is still
     * removed on the next move, any other mode returns to 0; the catch rethrows the exception
     * unchanged.
     */
    private void saveSingle() throws ADOException{

        try{
            if (EditMode != 0) {
                DMSQLSetPos_2();
                if (EditMode != 4) {
                    EditMode = 0;
                }
            }

        }catch(ADOException e){
            throw e;
        }


    }

    /**
     * Starts a new row by clearing every field value and size; the row is linked into the chain
     * only when saveSingle, Update or a move later runs ExecuteDML with EditMode 2, which appends
     * it after the last row.
     */
    public void AddNew() throws ADOException {
        saveSingle();
        if (!updatable) {
            throw new ADOException(3251,
                                   "VALROREX.RecordSet.AddNew");
        }
        for (int i = 0; i < fields.Count; i++) {

            fields.Field[i].Value = null;
            fields.Field[i].ActualSize = 0;
        }

        // Unlinks a node whose delete is still pending. DeleteOidNode(0) reaches its default case
        // and returns before resetting EditMode, so the reset happens here.
        if (EditMode == 4) {

            DeleteOidNode(0);

            EditMode = 0;
        }

        // Clearing both flags lets Update accept the new row even when the set was empty or
        // positioned at an end.
        Bof = false;
        Eof = false;
        EditMode = 2;

        addnew = true;
    }

    /**
     * Starts the new row, assigns the given columns and commits through setFieldValue, so the row
     * is linked straight away.
     */
    public void AddNew(Object Field, Object Value) throws ADOException {
        AddNew();
        setFieldValue(Field, Value);
    }

    /**
     * Resolves Field to column indexes and Value to one or more values, assigns them pairwise and
     * commits. Field may be a name, an array of names or numbers, or any object whose text parses
     * as a number; numbers are truncated, so 2.7 selects column 2. Value arrays are spread one
     * element per column, except byte arrays, which stay one value. Example: Field {"id","name"}
     * with Value {5,"x"} sets two columns, while a count mismatch throws 3001.
     */
    private void setFieldValue(Object Field, Object Value) throws ADOException {
        String Classname = Field.getClass().getName();

        String ValClassname = Value == null ? null : Value.getClass().getName();

        int i = 0;
        Object objarr[] = null;
        int[] intarr = null;
        if (Classname.equals("java.lang.String")) {
            intarr = new int[1];
            String name = Field.toString();

            i = fields.FindName(name);
            if (i == -1) {
                throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            } else if (i >= fields.getCount()) {
                throw new ADOException(429381,
                                       "Can't found special col from fields");
            }

            intarr[0] = i;
        } else if (Field.getClass().isArray()) {
            int tlen = Array.getLength(Field);
            intarr = new int[tlen];
            for (i = 0; i < tlen; i++) {
                Object tobj = Array.get(Field, i);
                if (tobj == null) {
                    throw new ADOException(429381, "Can't found special col from fields");
                }
                if (tobj.getClass().getName().equals("java.lang.String")) {
                    intarr[i] = fields.FindName(tobj.toString());
                } else {
                    // Non-string elements are read through their text, so Integer 3, Double 3.0
                    // and the string "3" all select column 3.
                    intarr[i] = (int) Double.valueOf(tobj.toString()).floatValue();
                }
                if (intarr[i] == -1) {
                    throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                }
                else if (intarr[i] >= fields.getCount()) {
                    throw new ADOException(429381,"Can't found special col from fields");
                }

            }
        } else {
            try {
                String str = Field.toString();
                intarr = new int[1];
                intarr[0] = (int) Double.valueOf(str).floatValue();
            } catch (Exception e) {
                throw new ADOException(3265,
                                       "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
            if (intarr[0] >= fields.getCount()) {
                throw new ADOException(429381,
                                       "Can't found special col from fields");
            }

        }
        if (Value == null) {
            objarr = new Object[1];
            objarr[0] = null;
        } else if (ValClassname.equals("[B")) {
            objarr = new Object[1];
            objarr[0] = Value;
        } else if (Value.getClass().isArray()) {
            int tlen = Array.getLength(Value);
            objarr = new Object[tlen];
            for (i = 0; i < tlen; i++) {
                Object tobj = Array.get(Value, i);
                objarr[i] = tobj;
            }
        } else {
            objarr = new Object[1];
            objarr[0] = Value;
        }

        int len = intarr.length;
        if (len != objarr.length) {
            throw new ADOException(3001,
                                   "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }

        for (i = 0; i < len; i++) {
            fields.Item(intarr[i]).setValue(objarr[i]);
        }
        // Commits at once, so AddNew(Field, Value) and Update(Field, Value) need no separate
        // Update call.
        ExceuteUpdate();
    }

    public void Update() throws ADOException {
        Checkupdate();
        ExceuteUpdate();
    }

    public void Update(Object Field, Object Value) throws ADOException {
        Checkupdate();
        setFieldValue(Field, Value);
    }

    /**
     * A row started by AddNew may be updated even while Eof or Bof is set; in every other mode a
     * current row is required.
     */
    private void Checkupdate() throws ADOException {
        if (!updatable) {
            throw new ADOException(3251,"VALROREX.RecordSet.Update");
        }

        if (EditMode == 2) {
            ;
        } else if (Eof || Bof) {
            throw new ADOException(3021,"VALROREX.RecordSet.Update");
        }

    }

    /**
     * Unlike saveSingle, this sets EditMode to 0 in every case, including after a delete.
     */
    private void ExceuteUpdate() throws ADOException {
        if (EditMode != 0) {
            DMSQLSetPos_2();
        }
        EditMode = 0;

    }

    /**
     * ExecuteDML is called only from here; saveSingle, ExceuteUpdate and Delete commit through
     * this method.
     */
    private int DMSQLSetPos_2()throws ADOException {
        return ExecuteDML();
    }

    /**
     * Applies the pending edit to the row chain by EditMode and returns 1 in every case. Case 4
     * only adjusts the counts, case 1 writes changed values into the current node's vector, and
     * case 2 builds a new node from all fields and appends it. Afterwards every field's change
     * flag and read position are reset so the next edit starts from a clean state.
     */
    private int ExecuteDML() throws ADOException {

        int ret = 0;

        switch ((int) EditMode) {
        case 4:
            if (!haveDelete) {
                haveDelete = true;
                RecordCount -= 1;
                AbsolutePosition -= 1;
            }

            break;
        case 1: {
            Object oriarr[] = null;
            // Element i of the node's vector belongs to fields.Field[i], the same layout that
            // execute_preparedQuery reads.
            Vector vec = (Vector) CursorLib.CurrentOidNode.Oid;
            int len3 = vec.size();

            Object Val;
            fdSet fdSetval;
            for (int i = 0; i < len3; i++) {
                Field fd = fields.Field[i];
                int SQLType = fd.Type;

                if(fd.isChanged){

                // long and binary values are kept wrapped together with their stream length
                if (SQLType == 201 ||
                    SQLType == 205 ||
                    SQLType == 128 ||
                    SQLType == 204) {
                    fdSetval = new fdSet();
                    fdSetval.Val = fd.Value;
                    fdSetval.StreamLen = fd.ActualSize;
                    Val = fdSetval;
                } else {
                    Val = fd.Value;
                }
                vec.setElementAt(Val, i);
            }
            }
            break;
        }
        case 2: {
            int len = fields.Count;
            int SQLType = 0;
            Object Val = null;
            Vector vector = new Vector();
            for (int i = 0; i < len; i++) {

                Field Fd = fields.Field[i];

                SQLType = Fd.Type;
                if (SQLType == 201 ||
                    SQLType == 205 ||
                    SQLType == 128 ||
                    SQLType == 204) {
                    fdSet fdSetval = new fdSet();
                    fdSetval.Val = Fd.Value;
                    fdSetval.StreamLen = Fd.ActualSize;
                    Val = fdSetval;
                } else {
                    Val = Fd.Value;
                    (fields.Field[i]).OriginalValue = Val;
                }
                vector.addElement(Val);
            }

            // The new node goes after EOFOidNode.Prev, or becomes the only node when the chain is
            // empty; its Next stays null like that of any last node.
            OIDNODE newone = new OIDNODE(vector);
            if (CursorLib.BOFOidNode.Next != null) {
                newone.Prev = CursorLib.EOFOidNode.Prev;
                CursorLib.EOFOidNode.Prev.Next = newone;
                CursorLib.EOFOidNode.Prev = newone;
            } else {
                CursorLib.BOFOidNode.Next = newone;
                CursorLib.EOFOidNode.Prev = newone;
            }
            RecordCount += 1;
            // The new row becomes current, so fields already hold its values and no reload is
            // needed.
            CursorLib.CurrentOidNode = newone;
            Eof = false;
            Bof = false;
            AbsolutePosition += 1;
            break;
        }
        default:
            break;
        }

        for (int i = 0, Len1 = fields.Count; i < Len1; i++) {
            (fields.Field[i]).isChanged=false;
            (fields.Field[i]).setCur_pos(0);
         }

        return 1;
    }

    /**
     * Gives the text of a stored cell, unwrapping an fdSet to its Val; null, and an fdSet holding
     * null, both give null.
     */
    public String getfdSet(Object obj) {
        if (obj == null) {
            return null;
        }

        if (obj instanceof fdSet) {
            Object val = ((fdSet) obj).Val;
            if (val == null) {
                return null;
            } else {
                return val.toString();
            }
        }
        return obj.toString();

    }


    /**
     * Moves CursorLib.CurrentOidNode for one of the codes 12 to 15 and loads the new row into
     * fields. Returns 100 when the chain is empty, when no row lies in that direction or when only
     * filtered nodes remain, and otherwise the result of execute_preparedQuery. With a delete
     * pending (EditMode 4) the deleted node is unlinked first, and the DeleteOidNode type decides
     * where the move starts.
     */
    int DMFetch(int op, Object Param) throws ADOException {

        if (CursorLib.BOFOidNode.Next == null) {
            return 100;
        }

        Object objarr[] = null;
        OIDNODE NewOdc = null;
        OIDNODE Eoc = CursorLib.EOFOidNode.Prev;
        OIDNODE oldOC = CursorLib.CurrentOidNode;
        switch (op) {
        case 12:
            // The position is reset to 1 even when leading filtered nodes are skipped below.
            AbsolutePosition = 1;

            if (EditMode != 4) {
                CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
            } else {
                // DeleteOidNode(20) unlinks the deleted node and points the cursor at the new
                // first node.
                DeleteOidNode(20);
            }

            CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode,
                                                 false);

            break;
        case 13:
            // At the last node the cursor stays where it is and the caller sets Eof.
            if (oldOC.Next == null && EditMode != 4) {

                return 100;
            } else {
                if (EditMode != 4) {
                    AbsolutePosition += 1;
                    CursorLib.CurrentOidNode = oldOC.Next;
                    if (oldOC.Next.Oid == null) {
                        return 100;
                    }
                } else {
                    // Unlinking already leaves the cursor on the deleted node's successor when it
                    // has one, and that node serves as the next row; type 21 adds no further move.
                    DeleteOidNode(21);
                }

                CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode,
                        false);
            }
            break;
        case 14:
            // At the first node the cursor stays and the position is pinned to 1; the caller sets
            // Bof.
            if (oldOC.Prev == null && EditMode != 4) {
                AbsolutePosition = 1;
                return 100;
            } else {
                if (EditMode != 4) {
                    AbsolutePosition -= 1;
                    CursorLib.CurrentOidNode = oldOC.Prev;
                    if (oldOC.Prev.Oid == null) {
                        return 100;
                    }

                } else {
                    // Type 22 moves to the deleted node's predecessor.
                    DeleteOidNode(22);

                }

                CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode,
                        true);
            }
            break;
        case 15:
            // Without a pending delete, MoveLast goes to EOFOidNode.Prev and takes RecordCount as
            // the position, or -1 for an empty set.
            if(EditMode!=4){

            CursorLib.CurrentOidNode = CursorLib.EOFOidNode.Prev;
            if(RecordCount>0){
            AbsolutePosition = RecordCount;
            }
            else{
            AbsolutePosition=-1;
            }
            }else{
                 // When the deleted node was the last one, its predecessor becomes the last row
                 // and the position is lowered once more; otherwise type 23 jumps to the last
                 // node.
                 if(oldOC.Next==null){
                    AbsolutePosition-=1;
                    DeleteOidNode(22);
                 }else{
                    DeleteOidNode(23);
                 }
            }

            // Skipping runs backward here so MoveLast lands on the last row that is not filtered.
            CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode,
                                                 true);

            break;
        }
        // FilteMove gives null when only filtered nodes lay in that direction, which is reported
        // as no row.
        if (CursorLib.CurrentOidNode == null) {
            return 100;
        } else {

            return execute_preparedQuery();
        }

    }

    /**
     * Walks from Odc in one direction while nodes carry beFiltered and returns the first
     * unfiltered node, Odc itself when it is not filtered, or null when the chain runs out.
     */
    private OIDNODE FilteMove(OIDNODE Odc, boolean isReverse) {
        while (Odc != null && Odc.beFiltered) {
            if (isReverse) {
                Odc = Odc.Prev;
            } else {
                Odc = Odc.Next;
            }
        }
        return Odc;
    }

    /**
     * The SQL text is not read; the current node is loaded as in the no-argument form.
     */
    private int execute_preparedQuery(String sql) throws ADOException {
        return execute_preparedQuery();
    }

    /**
     * Copies the current node's vector into fields by index and returns 0. CurrentOidNode must be
     * non-null and its vector must hold one element per field. For the four wrapped types the
     * element is cast to fdSet and its StreamLen becomes ActualSize; other types also refresh
     * OriginalValue. CancelUpdate calls this to throw away edits by reloading the node.
     */
    int execute_preparedQuery() throws ADOException {
        int fsize = fields.Count;
        int fdBinFlag = 0;
        fdSet fdSetValue;

        Vector vec = (Vector) CursorLib.CurrentOidNode.Oid;

        for (int i = 0; i < fsize; i++) {
            int SQLType = fields.Field[i].Type;
            (fields.Field[i]).setCur_pos(0);
            if (SQLType != 201 &&
                SQLType != 204 &&
                SQLType != 205 &&
                SQLType != 128) {

                fields.Field[i].Value = vec.elementAt(i);
                fields.Field[i].OriginalValue = fields.Field[i].Value;


                continue;
            }

            fdSetValue = (fdSet) vec.elementAt(i);

            fields.Field[i].Value = fdSetValue.Val;

            fields.Field[i].ActualSize = fdSetValue.StreamLen;
        }

        return 0;
    }

    /**
     * Unlinks CurrentOidNode, keeping BOFOidNode.Next and EOFOidNode.Prev in step when it was
     * first or last, then positions the cursor by DeleteType: 20 first node, 21 the neighbour
     * chosen while unlinking, 22 previous, 23 last. Returns -1 when there is no current node or
     * for an unknown type; only the known types reset EditMode to 0.
     */
    private int DeleteOidNode(int DeleteType)  {

        OIDNODE node = CursorLib.CurrentOidNode;
        if (node == null) {
            return -1;
        }
        int flag = 0;
        // Middle node: its successor becomes current, and flag records this case for type 22.
        if (node.Prev != null && node.Next != null) {
            node.Prev.Next = node.Next;
            node.Next.Prev = node.Prev;
            CursorLib.CurrentOidNode = node.Next;
            flag = 1;
        } else if (node.Prev == null && node.Next != null) {
            node.Next.Prev = null;
            CursorLib.CurrentOidNode = node.Next;
            CursorLib.BOFOidNode.Next = node.Next;
        } else if (node.Prev != null && node.Next == null) {
            node.Prev.Next = null;
            CursorLib.CurrentOidNode = node.Prev;
            CursorLib.EOFOidNode.Prev = node.Prev;
            flag = 0;
        } else if (node.Prev == null && node.Next == null) {
            CursorLib.CurrentOidNode = null;
            CursorLib.EOFOidNode.Prev = null;
            CursorLib.BOFOidNode.Next = null;
        }
        // the type chooses where the cursor goes after unlinking the node
        switch (DeleteType) {
        case 20:
            CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
            break;
        case 21:
            break;
        case 22:
            // For a middle node, current is its old successor, whose Prev now points at the
            // deleted node's predecessor; in the last-node case current is already that
            // predecessor.
            if (flag == 1) {
                CursorLib.CurrentOidNode = CursorLib.CurrentOidNode.Prev;
            }

            break;
        case 23:
            CursorLib.CurrentOidNode = CursorLib.EOFOidNode.Prev;
            break;
        default:
            return -1;
        }
        EditMode = 0;
        return 0;

    }

    /**
     * Moves relative to AbsolutePosition: at position 3, Move(2) targets row 5, while Move(-5)
     * gives -2, which sets Bof and leaves the cursor where it was. A target past the end is
     * handled by moveCursorPostion, which sets Eof without moving.
     */
    public void Move(int NumRecords) throws ADOException {
        saveSingle();
        long pparam = AbsolutePosition + NumRecords;
        if (pparam < 1) {
            Bof = true;
            addnew = false;
            return;
        }

        moveCursorPostion(pparam);

        addnew = false;
        return;
    }

    /**
     * Treats Start as a 0-based position, valid from 0 to RecordCount - 1; unparsable or
     * out-of-range text throws 3159. The target is clamped to 1..RecordCount with Bof or Eof set
     * on clamping, e.g. Start "2", NumRecords 5 and RecordCount 4 give 4 with Eof, although
     * setAbsolutePosition clears both flags again once it reaches the row.
     */
    public void Move(int NumRecords, String Start) throws ADOException {
        long cAbsolute = 0;
        try {
            cAbsolute = Long.parseLong(Start);
            if (cAbsolute < 0 || cAbsolute + 1 > RecordCount) {
                throw new ADOException(3159,
                                       "VALROREX.RECORDSET.Move");
            }
        } catch (Exception e) {
            throw new ADOException(3159,
                                   "VALROREX.RECORDSET.Move");
        }
        long i = cAbsolute + NumRecords;

        if (i - 1 < 0) {
            i = 1;
            addnew = false;
            Bof = true;
        }
        if (i > RecordCount) {
            i = RecordCount;
            Eof = true;
        }

        setAbsolutePosition((int) i);
        addnew = false;

    }

    /**
     * Start 0 counts from the current bookmark, 1 from the first row and 2 from the last; e.g.
     * Start 2, NumRecords -3 and RecordCount 10 target row 7. The result is clamped to
     * 1..RecordCount and passed to setAbsolutePosition. Because the try block catches every
     * exception, the 3021 errors raised inside it reach the caller as 3159.
     */
    public void Move(int NumRecords, int Start) throws ADOException {
        saveSingle();
        long cAbsolute = 0;
        if (CursorType == 2) {
            throw new ADOException(3251,
                                   "VALROREX.RECORDSET.GetRows");
        }
        if(Start<0 || Start>2){
            throw new ADOException(3219, "VALROREX.CONNECTION.Move");
        }
        try {
            if (Start == 0) {
                if (Bof || Eof) {
                    throw new ADOException(3021,
                                           "VALROREX.RECORDSET.Move");
                } else {
                    cAbsolute = getBookmark();
                }
            } else if (Start == 1) {
                if (Bof && NumRecords < 0) {
                    throw new ADOException(3021,
                                           "VALROREX.RECORDSET.Move");
                }

                cAbsolute = 1;
            } else if (Start == 2) {
                if (Eof && NumRecords > 0) {
                    throw new ADOException(3021,
                                           "VALROREX.RECORDSET.Move");
                }

                cAbsolute = RecordCount;
            }
        } catch (Exception e) {
            throw new ADOException(3159,
                                   "VALROREX.RECORDSET.Move");
        }
        long i = cAbsolute + NumRecords;
        if (i < 1) {
            i = 1;
            Bof = true;
        }
        if (i > RecordCount) {
            i = RecordCount;
            Eof = true;
        }

        setAbsolutePosition((int) i);
        addnew = false;
        return;
    }

    /**
     * Counts from 1 along the chain from the first data node until it meets the node whose Oid is
     * the same object as odc's, so filtered nodes are counted too; odc must be in the chain, since
     * the loop ends only on a match.
     */
    public int get_bookmark(OIDNODE odc) {
        OIDNODE index = CursorLib.BOFOidNode.Next;
        int i = 1;
        Object curvalue = odc.Oid;
        while (index.Oid != curvalue) {
            if (index.Next != null) {
                index = index.Next;
            }
            i++;
        }

        return i;

    }

    /**
     * Creates an empty Fields collection only while the recordset is closed and has none; Open
     * then opens an empty cursor instead of reading a file, because fields already exist.
     */
    public ADOFields getFields() throws ADOException {
        if (fields == null && State == 0) {
            fields = new Fields(this);
        }

        return fields;

    }

    public void setFields(ADOFields flds) throws ADOException {
        throw new ADOException(438, null);
    }

    public ADOField Fields(int index) throws ADOException {
        if(fields==null)
            throw new ADOException(3265,"VALROREX.RecordSet.Fields");
        return fields.Item(index);
    }

    public ADOField Fields(String index) throws ADOException {
        if(fields==null)
            throw new ADOException(3265,"VALROREX.RecordSet.Fields");
       return fields.Item(index);
    }

    /**
     * When Item returns null for the name the call does nothing.
     */
    public void Fields(String index, String value) throws ADOException {
        if(fields==null)
            throw new ADOException(3265,"VALROREX.RecordSet.Fields");
        Field field = (Field) fields.Item(index);
        if (field == null) {
            return;
        }
        field.setValue(value);

    }

    public void Fields(int index, String value) throws ADOException {
        if(fields==null)
            throw new ADOException(3265,"VALROREX.RecordSet.Fields");
        Field field = (Field) fields.Item(index);
        if (field == null) {
            return;
        }
        field.setValue(value);

    }

    public long getPageSize() throws ADOException {
        return PageSize;
    }

    /**
     * PageCount is recomputed only while open (State 1): with 25 rows and PageSize 10, 25 % 10
     * leaves 5, so PageCount is 1 + 2 = 3, and any size at or above RecordCount gives 1.
     */
    public void setPageSize(long newPageSize) throws ADOException {

        if (newPageSize <= 0) {
            throw new ADOException(3001, "VALROREX.RECORDSET.PageSize");
        }

        PageSize = newPageSize;
        if (State == 1) {
            if (newPageSize >= RecordCount) {
                PageCount = 1;
            } else if (RecordCount % PageSize > 0) {
                PageCount = 1 + RecordCount / PageSize;
            } else {
                PageCount = RecordCount / PageSize;
            }
        }

        return;
    }

    /**
     * Recomputes PageCount on each call from RecordCount and PageSize: 20 rows of 10 give exactly
     * 2, and 0 rows give 1 because PageSize is at least 1.
     */
    public long getPageCount() throws ADOException {

        if (PageSize >= RecordCount) {
            PageCount = 1;
        } else if (RecordCount % PageSize > 0) {
            PageCount = 1 + RecordCount / PageSize;
        } else {
            PageCount = RecordCount / PageSize;

        }
        return PageCount;

    }

    public void setPageCount(long i) throws ADOException {

        throw new ADOException(450, null);
    }

    public int getMaxRecords() throws ADOException {
        return MaxRecords;
    }

    public void setMaxRecords(int recs) throws ADOException {
        MaxRecords = recs;
    }

    public long getMarshalOptions() throws ADOException {
        return MarshalOptions;
    }

    public void setMarshalOptions(long Options) throws ADOException {
        MarshalOptions = Options;
    }

    public long getStatus() throws ADOException {
        return Status;
    }

    public void setStatus(long i) throws ADOException {
        throw new ADOException(450, null);
    }

    public long getState() throws ADOException {
        return State;
    }

    public void setState(long i) throws ADOException {
        throw new ADOException(450, null);
    }

    public String getSource() throws ADOException {
        return Source;
    }

    /**
     * Null throws; the stored text is what the next Open, Requery or Clone reads.
     */
    public void setSource(String source) throws ADOException {
        if (source == null) {
            throw new ADOException( -2147352571, "VALROREX.RecordSet.Source");
        }
        Source = source;
    }

    /**
     * Reports -1 for the same location and cursor type combination that Clone refuses, and
     * otherwise the maintained count.
     */
    public long getRecordCount() throws ADOException {
        if (CursorLocation == 2 &&
            (CursorType == 0 ||
             CursorType == 2)) {
            return -1;
        }
        return RecordCount;
    }

    public void setRecordCount(long i) throws ADOException {
        throw new ADOException(450, null);
    }

    public String getSort() throws ADOException {
        return Sort;
    }

    /**
     * A null criterion throws 94. Before Open the text is only stored, and Open applies it; once
     * open it is applied through sff.Sort and checkCursorLib returns to the first row. A blank
     * criterion on an open recordset re-reads Source through openFile, which rebuilds fields and
     * the row chain from the file.
     */
    public void setSort(String Criteria) throws ADOException {
        if (Criteria == null) {
            throw new ADOException(94, null);

        }
        Sort = Criteria;
        if (!Criteria.trim().equals("")) {
            if (State == 0) {
                beforeOpenSort = true;
            } else {
                Eof = false;
                Bof = false;
                sff.Sort(this, Sort);
                checkCursorLib();
            }
        }
        if (Criteria.trim().equals("") && State == 1) {
            openFile(Source);
        }
    }

    public String getFilter() throws ADOException {
        if (Filter == null || Filter.equals("")) {
            return "";
        }
        return Filter;
    }

    /**
     * Commits any pending edit and clears EditMode before changing the filter. The criterion is
     * rewritten by convert.Compatible first; before Open it is only stored, afterwards sff.Filter
     * applies it and checkCursorLib recomputes pages and returns to the first unfiltered row. Null
     * throws 3001, while an empty string is passed on.
     */
    public void setFilter(String criteria) throws ADOException {
        saveSingle();
        EditMode = 0;
        if (criteria == null) {
            throw new ADOException(3001, "VALROREX.RECORDSET.Filter");

        }
        Filter = criteria;
        Filter = convert.Compatible(this, Filter);
        if (State == 0) {
            beforeOpenFilter = true;
        } else {

            sff.Filter(this, Filter);

            checkCursorLib();
        }
    }

    public long getEditMode() throws ADOException {
        return EditMode;
    }

    public void setEditMode(long i) throws ADOException {
        throw new ADOException(450, null);
    }

    public long getLockType() throws ADOException {
        return LockType;
    }

    /**
     * The value -1734354678 returns without any change; otherwise only 1 to 4 are accepted, and 1
     * clears updatable, so AddNew, Delete and Update then throw.
     */
    public void setLockType(long LockType) throws ADOException {
        if (LockType == -1734354678) {

            return;
        }

        if (LockType != 1 &&
            LockType != 2 &&
            LockType != 3 &&
            LockType != 4) {
            throw new ADOException(3001, "VALROREX.RecordSet.LockType");
        }
        this.LockType = LockType;
        if (LockType == 1) {
            updatable = false;
        } else {
            updatable = true;
        }
    }

    public long getCursorType() throws ADOException {
        return CursorType;
    }

    /**
     * The same value -1734354678 leaves CursorType unchanged; 0 to 3 are accepted. Cursor type 2
     * later blocks bookmarks, absolute positions, pages, Move from a start and GetRows.
     */
    public void setCursorType(long CursorType) throws ADOException {
        if (CursorType == -1734354678) {

            return;
        }
        if (CursorType != 0 &&
            CursorType != 1 &&
            CursorType != 2 &&
            CursorType != 3) {
            throw new ADOException(3001, "VALROREX.RecordSet.CursorType");
        }
        this.CursorType = CursorType;
    }

    public long getCursorLocation() throws ADOException {

        return CursorLocation;
    }

    public void setCursorLocation(long where) throws ADOException {
        CursorLocation = where;
    }

    public long getCacheSize() throws ADOException {
        return CacheSize;
    }

    public void setCacheSize(long cacheSize) throws ADOException {
        CacheSize = cacheSize;
    }

    public boolean getEof() throws ADOException {
        return Eof;
    }

    public void setEof(boolean eof) throws ADOException {
        throw new ADOException(450, null);
    }

    public boolean getBof() throws ADOException {
        return Bof;
    }

    public void setBof(boolean bof) throws ADOException {
        throw new ADOException(450, null);
    }

    /**
     * Throws 3709 when no connection is attached or it is closed; ActiveConnection() returns the
     * field without this check.
     */
    public ADOConnection getActiveConnection() throws ADOException {
        if (ActiveConnection == null || ActiveConnection.State == 0) {
            throw new ADOException(3709,
                                   "VALROREX.RecordSet.getActiveConnection");
        }
        return ActiveConnection;
    }

    public ADOConnection ActiveConnection() {
        return ActiveConnection;
    }

    public void setActiveConnection(ADOConnection conn) throws ADOException {
    }

    /**
     * Returns -1 when both Eof and Bof are set, -3 for Eof alone, -2 for Bof alone, and otherwise
     * the stored position.
     */
    public long getAbsolutePosition() throws ADOException {
        if (Eof && Bof) {
            return -1;
        }
        if (Eof) {
            return -3;
        }
        if (Bof) {
            return -2;
        }
        return AbsolutePosition;
    }

    /**
     * Commits pending edits and rejects cursor type 2 and positions below 1 before walking to the
     * row; a position past the last unfiltered row sets Eof and leaves the cursor unchanged.
     */
    public void setAbsolutePosition(long num) throws ADOException {
        saveSingle();
        if (CursorType == 2) {
            throw new ADOException(3251,
                                   "VALROREX.RecordSet.Bookmark");
        }

        if (num < 1) {
            throw new ADOException(3001,
                                   "VALROREX.RecordSet.AbsolutePosition");
        }
        moveCursorPostion(num);

        return;
    }

    /**
     * Bookmarks are plain 1-based indexes counted by get_bookmark, with filtered nodes included in
     * the count.
     */
    public long getBookmark() throws ADOException {
        if (CursorType == 2) {
            throw new ADOException(3251,
                                   "VALROREX.RecordSet.Bookmark");
        } else if (Bof || Eof) {
            throw new ADOException(3021,
                                   "VALROREX.RecordSet.Bookmark");
        } else {
            return get_bookmark(CursorLib.CurrentOidNode);
        }
    }

    /**
     * Commits pending edits and refuses cursor type 2 before moving.
     */
    public void setBookmark(long bookmark) throws ADOException {
        saveSingle();
        if (CursorType == 2) {
            throw new ADOException(3251,
                                   "VALROREX.RecordSet.Bookmark");
        }
        moveCursor_to_BookMark(bookmark);
    }

    /**
     * Accepts 1..RecordCount, unlinks a pending delete first, then starts at the first unfiltered
     * node and steps bookmark - 1 times, each step skipping filtered nodes, so bookmark 3 takes
     * two steps. Running out of nodes throws 3159 with the cursor unchanged; on success the fields
     * are reloaded and both end flags cleared.
     */
    public void moveCursor_to_BookMark(long bookmark) throws ADOException {
        OIDNODE oddone = CursorLib.BOFOidNode.Next;
        if (bookmark < 1 || bookmark > RecordCount) {
            throw new ADOException(3159,
                                   "VALROREX.RecordSet.Bookmark");
        }
        int target = (int) (bookmark - 1);
        if (EditMode == 4) {
            DeleteOidNode(20);
            oddone = CursorLib.BOFOidNode.Next;
        }
        OIDNODE newone = FilteMove(oddone, false);
        int i = 0;
        while (i < target) {
            if (newone.Next != null) {
                newone = FilteMove(newone.Next, false);
            } else {
                throw new ADOException(3159,
                                       "VALROREX.RecordSet.Bookmark");
            }
            i++;
        }
        AbsolutePosition = bookmark;
        CursorLib.CurrentOidNode = newone;
        Bof = false;
        Eof = false;
        execute_preparedQuery();

    }

    /**
     * Converts the page number to its first row: page 3 with PageSize 10 gives (3 - 1) * 10 + 1 =
     * 21, then moves there.
     */
    public void setAbsolutePage(long newPageNum) throws ADOException {

        saveSingle();
        if (CursorType == 2) {
            throw new ADOException(3251,
                                   "VALROREX.RecordSet.Bookmark");
        }

        if (newPageNum < 1) {
            throw new ADOException(3001,
                                   "VALROREX.RecordSet.AbsolutePage");
        }
        AbsolutePage = newPageNum;
        long Abspos = (AbsolutePage - 1) * PageSize + 1;
        moveCursorPostion(Abspos);
    }

    /**
     * Shared walk for Move, setAbsolutePosition and setAbsolutePage. A pending delete is unlinked
     * first, and an empty chain returns with nothing changed. From the first unfiltered node it
     * steps target - 1 times over unfiltered nodes, so target 1 is the first such row; running off
     * the end sets Eof and keeps the old current row. On arrival it stores the position, clears
     * both flags and loads the row into fields.
     */
    private void moveCursorPostion(long targetpos) throws ADOException {
        if (EditMode == 4) {
            DeleteOidNode(20);
            EditMode = 0;
        }
        OIDNODE oddone = CursorLib.BOFOidNode.Next;
        if (oddone == null) {
            return;
        }
        OIDNODE newone = FilteMove(oddone, false);

        // Targets below 1 set only Bof and move nothing.
        if ( (int)targetpos< 1) {
            Bof = true;
            return;
        }

        int target = (int) targetpos;
        int i = 1;
        while (i < target) {

            if (newone.Next != null) {
                newone = FilteMove(newone.Next, false);
            } else {
                Eof = true;
                return;
            }

            i++;

        }
        AbsolutePosition = target;
        CursorLib.CurrentOidNode = newone;
        Bof = false;
        Eof = false;
        execute_preparedQuery();


    }

    /**
     * Returns -1 for cursor types 0 and 2 and for an empty set, -3 at Eof and -2 at Bof; the
     * remaining path also returns -1.
     */
    public long  getAbsolutePage() throws ADOException {
        if (CursorType == 0 ||
            CursorType == 2) {
            return -1;
        } else {
            if (RecordCount == 0) {
                return -1;
            }
            if (Eof) {
                return -3;
            }
            if (Bof) {
                return -2;
            }

            long absolutePos = -1;

            return absolutePos;

        }
    }

    public void Find(String Criteria) throws ADOException {
        Find(Criteria, 0, 1);
    }

    public void Find(String Criteria, long SkipRecords) throws ADOException {
        Find(Criteria, SkipRecords, 1);
    }

    /**
     * Commits any pending edit, rejects a null or empty criterion and searches from the current
     * row through find.
     */
    public void Find(String Criteria, long SkipRecords, int SearchDirection) throws
            ADOException {
        saveSingle();
        if (Criteria == null || Criteria.equals("")) {
            throw new ADOException(3001, "VALROREX.RECORDSET.Find");
        }
        find(Criteria, SkipRecords, SearchDirection);

    }

    /**
     * Start 1 or 2 first moves to the first or last row; if that move throws, the method returns
     * quietly without searching. Start values other than 0, 1 and 2 throw 3001.
     */
    public void Find(String Criteria, long SkipRecords, int SearchDirection,
                     int Start) throws ADOException {

        if (Start != 0 && Start != 1 &&
            Start != 2) {
            throw new ADOException(3001,
                                   "VALROREX.CONNECTION.GetRows");
        }
        try {


        if (Start == 1) {
            MoveFirst();
        } else if (Start == 2) {
            MoveLast();
        }} catch(Exception e) {
            return;
        }

        find(Criteria, SkipRecords, SearchDirection);
    }

    /**
     * Start is bookmark text; when parsing or positioning fails the method returns without
     * searching and without raising an error.
     */
    public void Find(String Criteria, long SkipRecords, int SearchDirection,
                     String Start) throws ADOException {
        saveSingle();
        long posi;
        if (Criteria == null || Criteria.equals("")) {
            throw new ADOException(3001, "VALROREX.RECORDSET.Find");
        }

        if (CursorType == 2) {
            throw new ADOException(3251,
                                   "VALROREX.RECORDSET.GetRows");
        }
        try {
            posi = Long.parseLong(Start);
            moveCursor_to_BookMark(posi);

        } catch (Exception e) {
            return;
        }


        find(Criteria, SkipRecords, SearchDirection);

    }

    /**
     * Searching while a delete is pending throws; otherwise sff.FindRecord searches with
     * SkipRecords narrowed to int.
     */
    private void find(String Criteria, long SkipRecords, int SearchDirection) throws
            ADOException {


        if (EditMode == 4) {
            throw new ADOException( -2147217886, "VALROREX.RECORDSET");
        }
        sff.FindRecord(this, Criteria, (int) SkipRecords, SearchDirection);

    }

    /**
     * Needs cursor type 1 or 3 and both bookmarks within 1..RecordCount. The indexes are compared
     * numerically: (2, 5) gives 0, (4, 4) gives 1 and (5, 2) gives 2; for long values the last
     * return is not reached.
     */
    public int CompareBookmarks(long Bookmark1, long Bookmark2) throws ADOException {
        if (CursorType == 2 ||
              CursorType == 0) {
              throw new ADOException(3251, "VALROREX.RECORDSET");
          }
        if (Bookmark1 < 1 || Bookmark1 > RecordCount) {
            throw new ADOException( -2147217906,"VALROREX.RECORDSET");
        }
        if (Bookmark2 < 1 || Bookmark2 > RecordCount) {

            throw new ADOException( -2147217906,"VALROREX.RECORDSET");
        }

        if (Bookmark1 < Bookmark2) {
            return 0;
        } else if (Bookmark1 == Bookmark2) {
            return 1;
        } else if (Bookmark1 > Bookmark2) {
            return 2;
        }
        return 4;
    }

    /**
     * Drops unsaved field changes by reloading the current node into fields. After AddNew the
     * reloaded row is the one that was current before AddNew, since the new row was never linked.
     */
    public void CancelUpdate() throws ADOException {
        if (EditMode == 2) {
            ;
        } else if (Eof || Bof) {
            throw new ADOException(3021,
                                   "VALROREX.RecordSet.CancelUpdate");
        }
        EditMode = 0;
        execute_preparedQuery();
    }

    /**
     * Only string format 2 is accepted, and NumRows must be -1 for all rows or a positive count.
     * Null or empty delimiters fall back to tab and newline, and a null text for nulls becomes an
     * empty string.
     */
    public Object     GetString(int StringFormat, int NumRows, String ColumnDelimeter, String
            RowDelimeter,
            String NullExpr) throws ADOException {
        if (StringFormat != 2) {
            throw new ADOException(3001,
                                   "VALROREX.RecordSet.GetString");
        }
        if (NumRows == 0 || NumRows < -1) {
            throw new ADOException(3219,
                                   "VALROREX.ADOConnection.GetString");
        }
        if (ColumnDelimeter == null || ColumnDelimeter.equals("")) {
            ColumnDelimeter = "\t";
        }
        if (RowDelimeter == null || RowDelimeter.equals("")) {
            RowDelimeter = "\n";
        }
        if (NullExpr == null || NullExpr.equals("")) {
            NullExpr = "";
        }
        return Run_getString(2, NumRows, ColumnDelimeter,
                             RowDelimeter, NullExpr);
    }

    public Object     GetString(int StringFormat, int NumRows, String ColumnDelimeter, String
            RowDelimeter) throws ADOException {
        if (StringFormat != 2) {
            throw new ADOException(3001,
                                   "VALROREX.RecordSet.GetString");
        }
        if (NumRows == 0 || NumRows < -1) {
            throw new ADOException(3219,
                                   "VALROREX.ADOConnection.GetString");
        }
        if (ColumnDelimeter == null || ColumnDelimeter.equals("")) {
            ColumnDelimeter = "\t";
        }
        if (RowDelimeter == null || RowDelimeter.equals("")) {
            RowDelimeter = "\n";
        }

        return Run_getString(2, NumRows, ColumnDelimeter,
                             RowDelimeter, "");
    }

    public Object     GetString(int StringFormat, int NumRows, String ColumnDelimeter) throws
            ADOException {
        if (StringFormat != 2) {
            throw new ADOException(3001,
                                   "VALROREX.RecordSet.GetString");
        }
        if (NumRows == 0 || NumRows < -1) {
            throw new ADOException(3219,
                                   "VALROREX.ADOConnection.GetString");
        }

        if (ColumnDelimeter == null || ColumnDelimeter.equals("")) {
            ColumnDelimeter = "\t";
        }

        return Run_getString(2, NumRows, ColumnDelimeter, "\n", "");
    }

    public Object       GetString(int StringFormat, int NumRows) throws ADOException {
        if (StringFormat != 2) {
            throw new ADOException(3001,
                                   "VALROREX.RecordSet.GetString");
        }
        if (NumRows == 0 || NumRows < -1) {
            throw new ADOException(3219,
                                   "VALROREX.ADOConnection.GetString");
        }
        return Run_getString(2, NumRows, "\t", "\n", "");
    }

    public Object   GetString() throws ADOException {
        return Run_getString(2, -1, "\t", "\n", "");
    }

    public Object     GetString(int StringFormat) throws ADOException {
        if (StringFormat != 2) {
            throw new ADOException(3001,
                                   "VALROREX.RecordSet.GetString");
        }
        return Run_getString(2, -1, "\t", "\n", "");
    }

    /**
     * Builds text from the current row onward: columns joined by ColumnDelimeter and each row
     * followed by RowDelimeter, advancing with DMFetch(13) until it returns 100 or NumRows rows
     * are written. Only String values are written as they are; any other value, null included,
     * becomes NullExpr, so rows "a", null and "b", "c" with the defaults give "a\t\nb\tc\n". The
     * cursor ends on the row after the last one written, or on the last row with Eof set.
     */
    private Object     Run_getString(int StringFormat, int NumRows, String ColumnDelimeter,
                                    String RowDelimeter, String NullExpr) throws
            ADOException {
        if (fields == null || Eof || Bof) {
            throw new ADOException(3021, "VALROREX.RecordSet.GetString");
        }

        int i = 0, num = 0, fsize = fields.Count, op, ColNum, j;
        long cow;
        String curret = "";
        cow = 0;
        int eof;
        // Eof was checked false above, so the loop body runs at least once.
        eof = Eof ? 100 : 0;
        ColNum = fields.Count;
        boolean isfirst = false;
        long cpos = 0;
        while (eof != 100) {
            if (!isfirst) {
                cpos = get_bookmark(CursorLib.CurrentOidNode);
                isfirst = true;
            }
            for (j = 0; j < ColNum; j++) {
                Object value = fields.Field[j].Value;
                String str;
                if (value != null && (value instanceof String)) {
                    str = (String) value;
                } else {
                    str = null;
                }

                if (j != ColNum - 1) {
                    if (str != null) {
                        curret += (str + ColumnDelimeter);
                    } else {
                        curret += (NullExpr + ColumnDelimeter);
                    }
                } else {
                    if (str != null) {
                        curret += str;
                    } else {
                        curret += NullExpr;
                    }
                }
            }
            i++;
            curret += RowDelimeter;
            eof = DMFetch(13, null);
            if (eof == 100) {
                Eof = true;
            }
            if (i == NumRows) {
                break;
            }
        }

        return curret;
    }

    /**
     * Asks for RecordCount rows, which getRows caps at the rows from the current one to the end;
     * an empty set passes 0, which getRows rejects with 3219.
     */
    public Object       GetRows() throws ADOException {

        return GetRows((int) RecordCount);
    }

    public Object      GetRows(int Rows) throws ADOException {

        return GetRows(Rows, 0);
    }

    public Object       GetRows(int Rows, int Start) throws ADOException {
        int[] fields = new int[1];
        // -1 selects every column
        fields[0] = -1;
        return getRows(Rows, Start, fields);
    }

    /**
     * Long.parseLong throws NumberFormatException for non-numeric text before any move happens.
     */
    public Object       GetRows(int Rows, String start) throws ADOException {

        long bookmark = Long.parseLong(start);
        moveCursor_to_BookMark(bookmark);
        return GetRows(Rows);
    }

    public Object       GetRows(int Rows, String start, Object Fields) throws ADOException {
        long bookmark = Long.parseLong(start);
        moveCursor_to_BookMark(bookmark);
        return GetRows(Rows, 0, Fields);
    }

    /**
     * Resolves Fields to column indexes in the same way setFieldValue resolves its Field argument,
     * then collects the rows through getRows.
     */
    public Object       GetRows(int Rows, int Start, Object Fields) throws ADOException {
        if (CursorType == 2) {
            throw new ADOException(3251,
                                   "VALROREX.RECORDSET.GetRows");
        }

        if (fields == null) {
            throw new ADOException(3021,
                    "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }

        String fieldname = null;
        int[] fieldnumArr = null;
        int fldIndex = 0;
        String nameclass = Fields.getClass().getName();
        if (nameclass.equals("java.lang.String")) {
            fieldnumArr = new int[1];
            fieldname = Fields.toString();

            fldIndex = fields.FindName(fieldname);
            if (fldIndex == -1) {
                throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            } else if (fldIndex >= fields.getCount()) {
                throw new ADOException(429381,
                                       "Can't found special col from fields");
            }

            fieldnumArr[0] = fldIndex;
        } else if (Fields.getClass().isArray()) {
            int tlen = Array.getLength(Fields);
            fieldnumArr = new int[tlen];
            for (int i = 0; i < tlen; i++) {
                Object tobj = Array.get(Fields, i);
                if (tobj == null) {
                    throw new ADOException(429381, "Can't found special col from fields");
                }
                if (tobj.getClass().getName().equals("java.lang.String")) {
                    fldIndex = fields.FindName(tobj.toString());
                    if (fldIndex == -1) {
                        throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

                    }
                } else {
                    fldIndex = (int) Double.valueOf(tobj.toString()).floatValue();
                }

                fieldnumArr[i] = fldIndex;
                if (fieldnumArr[i] == -1) {
                    throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                }
                else if (fieldnumArr[i] >= fields.getCount()) {
                    throw new ADOException(429381,"Can't found special col from fields");
                }

            }
        } else {
            try {
                String str = Fields.toString();
                fieldnumArr = new int[1];
                fieldnumArr[0] = (int) Double.valueOf(str).floatValue();
            } catch (Exception e) {
                throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
            if (fieldnumArr[0] >= fields.getCount()) {
                throw new ADOException(429381,"Can't found special col from fields");
            }

        }
        return getRows(Rows, Start, fieldnumArr);
    }

    /**
     * Returns a column-major Object[columns][rows] array: retllom[i][j] is column i of the j-th
     * row read. The row count is the rows from the current bookmark to RecordCount, capped by
     * Rows; at bookmark 4 of 10 with Rows 20 that is 10 - 4 + 1 = 7. A single -1 index selects
     * every column in order. Each value goes through getFieldValue with the column type, and
     * MoveNext runs after every row.
     */
    private Object getRows(int Rows, int Start, int[] fieldnumArr) throws ADOException {
        if (CursorType == 2) {
          throw new ADOException(3251,"VALROREX.RECORDSET.GetRows");
        }

        if (Rows <= 0) {
          throw new ADOException(3219,"VALROREX.CONNECTION.GetRows");
        }
        if (Start != 0 && Start != 1 &&Start != 2) {
          throw new ADOException(3001,"VALROREX.CONNECTION.GetRows");
        }

        if (Start == 1) {
            MoveFirst();
        } else if (Start == 2) {
            MoveLast();
        }

        if (fields == null || Eof || Bof) {
            throw new ADOException(3021,"VALROREX.RECORDSET.GetRows");
        }

        int curpos = 0;
        curpos = get_bookmark(CursorLib.CurrentOidNode);
        int canFetchs = (int) RecordCount - curpos + 1;
        if (canFetchs > Rows) {
            canFetchs = Rows;
        }
        int fieldforapparr = fieldnumArr.length;
        boolean toAppArr = false;
        if ( (fieldforapparr == 1 && fieldnumArr[0] == -1)) {
            fieldforapparr = fields.Count;
            toAppArr = true;
        }

        Object[][] retllom = new Object[fieldforapparr][canFetchs];
        for (int j = 0; j < canFetchs; j++) {
            try {
                if (toAppArr) {
                    for (int i = 0; i < fieldforapparr; i++) {
                        Object fdvalue = new Object();
                        int sqlType = fields.Item(i).getType();
                        fdvalue = fields.Item(i).getValue();
                        retllom[i][j] = getFieldValue(sqlType, fdvalue);
                    }
                } else {
                    for (int i = 0; i < fieldforapparr; i++) {
                        Object fdvalue = new Object();
                        int sqlType = fields.Item(fieldnumArr[i]).getType();
                        fdvalue = fields.Item(fieldnumArr[i]).getValue();
                        retllom[i][j] = getFieldValue(sqlType, fdvalue);
                    }
                }
                MoveNext();
            }catch(ArrayIndexOutOfBoundsException aioobe){
                throw new ADOException(3265,
                "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
        }
        return retllom;
    }

 /**
  * Converts a raw field value according to its type code through a fresh ADOTools instance.
  */
 public Object getFieldValue(int SQLType, Object fdvalue) throws ADOException{
    ADOTools tools = new ADOTools();
    Object rev =  tools.getFieldValue(SQLType,fdvalue );
    return rev;
 }


    /**
     * Re-reads Source from scratch: clearing fields makes Open parse the file again and rebuild
     * the chain, and Open already reapplies a non-empty Sort and Filter. The calls below apply
     * them once more, including empty values, and a blank Sort makes setSort re-read the file
     * again.
     */
    public void Requery() throws ADOException {
        if (Source != null && !Source.equals("")) {
            fields = null;
            this.Open(Source);
        }
        if(Filter!=null)
            setFilter(this.Filter);
        if(Sort!=null)
            setSort(this.Sort);


    }

    public void Resync() throws ADOException {
        Resync(1);
    }

    /**
     * Every call throws 3001, including the one made by Resync().
     */
    public void Resync(int AffectRecords) throws ADOException {
        throw new ADOException(3001, "VALROREX.RECORDSET.Resync");
    }

    /**
     * Drops the row chain and the fields, detaching the Fields collection from this recordset
     * first, and marks the recordset closed; getFields can then create a fresh empty collection.
     */
    public void Close() throws ADOException {

        try{
            CursorLib = null;
            if(fields!=null){
               fields.parentdy=null;
               fields=null;
            }
            isClose = true;
            State = 0;

        }
        catch(Exception e){


        }

    }

    public void Cancel() throws ADOException {

    }

    public void CancelBatch() throws ADOException {


    }

    public void CancelBatch(long AffectRecords) throws ADOException {


    }

    public void UpdateBatch() throws ADOException {


    }

    public void UpdateBatch(long AffectRecords) throws ADOException {


    }

    /**
     * Commits a pending edit and returns null, so there is never a next result set.
     */
    public ADORecordset NextRecordSet() throws ADOException {
        saveSingle();
        return null;
    }

    public ADORecordset NextRecordSet(int RecordsAffected) throws ADOException {
        if (RecordsAffected < 0) {
            throw new ADOException(3001,
                                   "VALROREX.RecordSet.NextRecordset");
        }
        return NextRecordSet();
    }

    /**
     * Answers false while closed. Option 512 needs a cursor type other than 0; 256, 8192 and
     * 131072 need type 1 or 3; 65536, 16779264 and 16809984 need a lock type other than 1;
     * 16778240 also needs an attached connection whose Mode is not 1. Any other option gives
     * false.
     */
    public boolean Supports(long CursorOptions) throws ADOException {
        if (State == 0) {
            return false;
        }
        switch ( (int) CursorOptions) {
        case 512:
            return CursorType != 0;
        case 256:
        case 8192:
        case 131072:
            return CursorType == 1 ||
                CursorType == 3;
        case 65536:
        case 16779264:
        case 16809984:
            return LockType != 1;
        case 16778240:
            return (ActiveConnection != null &&
                    ActiveConnection.Mode != 1) &&
                LockType != 1;
        default:
            return false;
        }
    }

    /**
     * Records the SQL error in the active connection's error collection and rethrows it as an
     * ADOException with the same code and message; ActiveConnection must be set.
     */
    private void throwADOException(SQLException ex) throws ADOException  {
             (this.ActiveConnection.GetErrors()).append(new HError(ex,"VALROREX.RecordSet"));
             ADOException ad=new ADOException(ex.getErrorCode(),"");
             ad.setMessage(ex.getMessage());
             throw  ad;
    }

    /**
     * With an existing fields collection, as created by getFields before opening, this opens an
     * empty cursor: end nodes only, Bof and Eof set, no file read. Otherwise Source is parsed as
     * an XML file and failure becomes 3709. Either way a stored Sort and then Filter are applied
     * once the rows exist, which is how values set while closed take effect.
     */
    public void Open(String source) throws ADOException {
        this.Source = source;
        if (this.fields != null) {
            isClose = false;
            State = 1;
            Bof = true;
            Eof = true;
            CursorLib = new CURSORLIB();
            newCursorLib_null(CursorLib);
        }  else {
            if (!openFile(source))
                throw new ADOException(3709, null);	// a file that cannot be read, as RECORDSET's missing one
        }
        if (Sort != null && !Sort.equals("")) {

            setSort(Sort);
        }
        if (Filter != null && !Filter.equals("")) {
            setFilter(Filter);
        }

        isClose = false;

    }

    public void Open() throws ADOException {


    }

    public void Open(String str1, ADOConnection ADOConnection) throws ADOException {

    }

    public void Open(String str1, String str2) throws ADOException {

    }

    public void Open(String str, String str2, long t) throws ADOException {

    }

    public void Open(String str1, ADOConnection ADOConnection, long t) throws ADOException {

    }

    public void Open(String str1, String str2, long t, long t1) throws ADOException {

    }

    public void Open(String str1, ADOConnection ADOConnection, long t, long t1) throws
            ADOException {

    }

    public void Open(String str1, String str2, long t, long t1, long t2) throws
            ADOException {

    }

    public void Open(String str1, ADOConnection ADOConnection, long t, long t1, long t2) throws
            ADOException {

    }

    /**
     * Reports success as a boolean; any exception from parsing is printed and turned into false,
     * so callers get no exception detail.
     */
    private boolean openFile(String source) throws ADOException {
        try {
            parseXML(source);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads the DOM parser class by name, creates an instance and installs an EntityResolver that
     * answers every external entity with empty input, so referenced DTDs or other external files
     * are not read. The class is kept in parser for Parser and getDocument.
     */
    private Object getDOMParser() throws Exception {
        Object obj = null;
        parser = Class.forName("oracle.xml.parser.v2.DOMParser");
        Object domParser = parser.newInstance();
        Class[] temp = {
                EntityResolver.class};
        Method method1 = parser.getMethod("setEntityResolver", temp);
        Object[] temp1 = {
                new EntityResolver() {
                    public InputSource resolveEntity(String publicId,
                                                     String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                }};
        method1.invoke(domParser, temp1);
        return domParser;

    }

    // the parser is loaded by name, so its methods are called through reflection
    private void Parser(Object domParser, URL url) throws Exception {
        Class[] temp = {
                URL.class};
        Method method1 = parser.getMethod("parse", temp);
        Object[] temp1 = {
                url};
        if (method1 != null) {
            method1.invoke(domParser, temp1);
        }
    }

    /**
     * Fetches the DOM document through the parser's no-argument getDocument method; parse must
     * already have run on the same instance.
     */
    private org.w3c.dom.Document getDocument(Object domParser) throws Exception {
        Method method1 = parser.getMethod("getDocument", null);
        if (method1 != null) {
            return (org.w3c.dom.Document) method1.invoke(domParser, null);
        }
        return null;
    }

    /**
     * Reads a persisted recordset: each AttributeType element becomes a Field, and each row
     * element becomes one node whose vector holds, for every named column, the row attribute of
     * that name as a String, or null when the attribute is absent. Column metadata comes from the
     * datatype element with the same index. Rows are chained in document order, then
     * checkCursorLib positions on the first row and State becomes 1.
     */
    private void parseXML(String source) throws Exception {
        Object obj = getDOMParser();
        Parser(obj, createURL(source));
        org.w3c.dom.Document xmldoc = getDocument(obj);
        org.w3c.dom.NodeList fd = xmldoc.getElementsByTagName("AttributeType");
        int fdnum = fd.getLength();
        java.util.Vector adorsfield = new java.util.Vector();
        java.util.Vector orgfdName = new java.util.Vector();
        String fdName = "";
        String CatalogName = "";
        String TableName = "";
        String BaseName = "";
        String autoincrement = "";
        String isKey = "";
        String maybenull = "";
        String nullable = "";
        int is_Nullable = 1;
        int is_AutoInc = 0;
        int is_KEY = 0;

        int attribute = 0;
        String orgfdname = "";
        for (int i = 0; i < fd.getLength(); i++) {
            Field cl = new Field();
            cl.parentfds = fields;
            // Every column starts nullable; rs:maybenull or rs:nullable set to false clears that.
            is_Nullable = 1;
            org.w3c.dom.Node tnode = fd.item(i);
            if (tnode.getAttributes().getNamedItem("name") != null) {
                orgfdname = tnode.getAttributes().getNamedItem("name").
                        getNodeValue();
                orgfdName.addElement(orgfdname);

            } else {
                orgfdName.addElement(null);

            }
            cl.Name = orgfdname;

            if (tnode.getAttributes().getNamedItem("rs:basecatalog") != null) {
                CatalogName = tnode.getAttributes().getNamedItem(
                        "rs:basecatalog").getNodeValue();

            }
            if (tnode.getAttributes().getNamedItem("rs:basetable") != null) {
                TableName = tnode.getAttributes().getNamedItem("rs:basetable").
                        getNodeValue();

            }
            if (tnode.getAttributes().getNamedItem("rs:autoincrement") != null) {
                autoincrement = tnode.getAttributes().getNamedItem(
                        "rs:autoincrement").getNodeValue();
                if (autoincrement.equalsIgnoreCase("true")) {
                    is_AutoInc = 1;
                }

            }
            if (tnode.getAttributes().getNamedItem(" rs:keycolumn") != null) {
                isKey = tnode.getAttributes().getNamedItem("rs:keycolumn").
                        getNodeValue();

                if (isKey.equalsIgnoreCase("true")) {
                    is_KEY = 1;
                }
            }
            if (tnode.getAttributes().getNamedItem("rs:maybenull") != null) {
                maybenull = tnode.getAttributes().getNamedItem("rs:maybenull").
                        getNodeValue();
                if (maybenull.equalsIgnoreCase("false")) {
                    is_Nullable = 0;
                }
            }
            if (tnode.getAttributes().getNamedItem("rs:nullable") != null) {
                nullable = tnode.getAttributes().getNamedItem("rs:nullable").
                        getNodeValue();
                if (nullable.equalsIgnoreCase("false")) {
                    is_Nullable = 0;
                }

            }

            if (is_Nullable != 0) {
                cl.Attributes += 32;
                cl.Attributes += 64;
            }

            // The i-th datatype element of the whole document is paired with the i-th
            // AttributeType, so both lists must appear in the same order.
            org.w3c.dom.Node tnode2 = xmldoc.getElementsByTagName("datatype").
                    item(i);
            if (tnode2.getAttributes().getNamedItem("dt:type") != null) {
                String temp2 = tnode2.getAttributes().getNamedItem("dt:type").
                        getNodeValue();
                cl.Type = tools.getFieldType(temp2);
            }
            if (tnode2.getAttributes().getNamedItem("rs:precision") != null) {
                cl.Precision = Integer.valueOf(tnode2.getAttributes().
                                               getNamedItem("rs:precision").
                                               getNodeValue());
            }


            if (tnode2.getAttributes().getNamedItem("dt:maxLength") != null) {
                // The length is parsed as a double and truncated, so "255" and "255.0" both give
                // 255.
                cl.DefinedSize =  (int)Double.valueOf(tnode2.getAttributes().
                                               getNamedItem("dt:maxLength").
                                               getNodeValue()).doubleValue();
            }
            adorsfield.addElement(cl);
        }
        int count = adorsfield.size();
        // initFields creates the collection with Count already set before the Field array is
        // filled in.
        initFields(count);
        fields.Field = new Field[count];
        String[] tempArr = new String[count];
        for (int i = 0; i < count; i++) {
            fields.Field[i] = (Field) adorsfield.elementAt(i);
        }

        org.w3c.dom.NodeList rowlist = xmldoc.getElementsByTagName("row");
        OIDNODE tail = null;
        RecordCount = 0;
        CursorLib = new CURSORLIB();
        CursorLib.BOFOidNode = new OIDNODE(null);
        CursorLib.EOFOidNode = new OIDNODE(null);

        for (int i = 0; i < rowlist.getLength(); i++) {
            java.util.Vector vparr = new java.util.Vector(count);
            org.w3c.dom.Node rowelement = rowlist.item(i);

            for (int j = 0; j < fd.getLength(); j++) {
                org.w3c.dom.Node fdelement = fd.item(j);
                String fdname = "";
                if (fdelement.getAttributes().getNamedItem("name") != null) {
                    fdname = fdelement.getAttributes().getNamedItem("name").
                            getNodeValue();
                    if (rowelement.getAttributes().getNamedItem(fdname) != null) {
                        vparr.addElement(rowelement.getAttributes().getNamedItem(
                                fdname).getNodeValue());
                    } else {
                        vparr.addElement(null);
                    }
                }

            }

            RecordCount = RecordCount + 1;

            OIDNODE newOic = new OIDNODE(vparr);
            // The first row recreates both end nodes and hangs from BOFOidNode.Next; later rows
            // link to the tail, so the first node keeps a null Prev and the last a null Next.
            if (RecordCount == 1) {
                CursorLib.BOFOidNode = new OIDNODE(null);
                CursorLib.EOFOidNode = new OIDNODE(null);
                CursorLib.BOFOidNode.Next = newOic;
            } else {
                newOic.Prev = tail;
                tail.Next = newOic;
            }

            tail = newOic;

        }

        // EOFOidNode.Prev and the current node are set only when at least one row was read; with
        // no rows the chain stays empty and checkCursorLib sets Bof and Eof.
        if (CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null) {
            CursorLib.EOFOidNode.Prev = tail;
            CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;

        }
        checkCursorLib();
        State = 1;

    }

    /**
     * Uses fileName directly when it already parses as a URL. Otherwise it builds a file URL from
     * the absolute path, turning a single-character separator other than '/' into '/' and adding a
     * leading '/' when missing, so a backslash path with a drive letter becomes /C:/... before the
     * file scheme is put in front.
     */
    private URL createURL(String fileName) {
        URL url = null;
        try {
            url = new URL(fileName);
        } catch (MalformedURLException ex) {
        }
        if (url == null) {
            File f = new File(fileName);
            try {
                String path = f.getAbsolutePath();
                String fs = System.getProperty("file.separator");
                if (fs.length() == 1) {
                    char sep = fs.charAt(0);
                    if (sep != '/')
                        path = path.replace(sep, '/');
                    if (path.charAt(0) != '/')
                        path = '/' + path;
                }
                path = "file://" + path;
                url = new URL(path);
            } catch (MalformedURLException e) {
                System.out.println("Cannot create url for: " + fileName);
                System.exit(0);
            }
        }
        return url;
    }

    private void print(String info){
    }

    public void Save() throws ADOException {

    }

    public void Save(String filename) throws ADOException {
        Save(filename, 0);
    }

    public void Save(int Destination) throws ADOException {

    }

    /**
     * Commits any pending edit and rewinds with MoveFirst before handing the recordset to
     * ADOTools.pubSave.
     */
    public void Save(String filename, int PersistFormat) throws ADOException {
        saveSingle();
        MoveFirst();
        tools.pubSave(filename, PersistFormat, this);
    }

    public void startSchem(String[] args, int position) throws ADOException {

    }

    public int getNUM_Affected() {
        return 0;
    }

    /**
     * Gives a cursor two end nodes with nothing between them, which DMFetch treats as an empty
     * set.
     */
    private void newCursorLib_null(CURSORLIB provcurlib) {
        provcurlib.BOFOidNode = new OIDNODE(null);
        provcurlib.EOFOidNode = new OIDNODE(null);
        provcurlib.BOFOidNode.Next = null;
    }

    /**
     * Swaps the two low bytes, so 0x1234 becomes 0x3412; bits above the low 16 are dropped.
     */
    protected static int intelShort(int pValue) {
        return ((pValue >> 8) & 0xff) + ((pValue << 8) & 0xff00);

    }

    /**
     * Reverses the four bytes of an int, so 0x12345678 becomes 0x78563412.
     */
    protected static int intelInt(int pValue) {
        return ((pValue & 0xff) << 24)
                + ((pValue & 0xff00) << 8)
                + ((pValue & 0xff0000) >> 8)
                + ((pValue >> 24) & 0xff);
    }

    /**
     * Byte-reverses each 32-bit half with the intelInt steps and swaps the halves, so all eight
     * bytes end up reversed: 0x0102030405060708 becomes 0x0807060504030201.
     */
    protected static long intelLong(long pValue) {
        long lval, hval;
        lval = (((pValue & 0xff) << 24)
                + ((pValue & 0xff00) << 8)
                + ((pValue & 0xff0000) >> 8)
                + ((pValue >> 24) & 0xff));
        hval = pValue >> 32;
        hval = (((hval & 0xff) << 24)
                + ((hval & 0xff00) << 8)
                + ((hval & 0xff0000) >> 8)
                + ((hval >> 24) & 0xff));
        return (lval << 32) + hval;
    }

    /**
     * Recomputes PageCount with a floor of 1 (0 rows give 1, 21 rows of 10 give 3), then fetches
     * the first unfiltered row with code 12 and sets Bof and Eof from the result, which
     * tempPageCount holds. Lock type 1 makes the recordset read-only again.
     */
    private void checkCursorLib() throws ADOException{
         int tempPageCount=0;
         if (RecordCount%PageSize>0){
             PageCount=1+RecordCount/PageSize;
         }
         else{
             PageCount=RecordCount/PageSize;
         }
         if(PageCount==0){PageCount=1;}

         tempPageCount=(int)DMFetch(12, null);
         if(tempPageCount==100 ||tempPageCount==-1){
             Bof = true;
           Eof=true;
        }

       else{
          Bof=false;
          Eof=false;
       }
       if(this.LockType==1){
          this.updatable = false;
       }
    }

    /**
     * Marks the recordset closed and drops the row chain and fields without detaching fields from
     * this recordset the way Close does.
     */
    public void destroy(boolean mode) {

        if(State!=0) {
           this.State=0;
       }
       CursorLib=null;
       fields=null;
       Bof=false;
       Eof=false;
    }

    /**
     * Builds a Field from the given name, type, size and precision, linked to whatever collection
     * fields holds at that moment.
     */
    private Field initField(String fieldName, int dataType, int size,
                            int decimalSize) {
        Field cl = new Field();
        cl.Name = fieldName;
        cl.Type = dataType;
        cl.DefinedSize = size;
        cl.Precision = decimalSize;
        cl.parentfds = fields;
        return cl;
    }

    /**
     * Replaces fields with a new collection that reports count columns; the caller must then
     * supply the Field array, as parseXML does.
     */
    private void initFields(long count) {
        fields = new Fields(this);
        fields.Count = (int) count;
        fields.parentdy = this;

    }


    /**
     * Holds a value vector, an operation code and a reference to an earlier node.
     */
    class CURFDS {
        public Vector vfd = null;
        public int Operation;
        public OIDNODE oldOid = null;

    }

    /**
     * Wrapper stored in a row vector for the four wrapped column types so a value travels with its
     * stream length; ExecuteDML fills Val and StreamLen, and execute_preparedQuery reads them back
     * into Value and ActualSize.
     */
    class fdSet {
        public Object Val = null;
        public int Type;
        public String Name = null;
        public int SQLType;
        public int StreamLen = 0;

        public int index = 0;

    }

}
