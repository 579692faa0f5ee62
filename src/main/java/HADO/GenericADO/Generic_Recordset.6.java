package HADO.GenericADO;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HError;
import HADO.convtoqbe;
import java.io.RandomAccessFile;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * A Recordset object represents the entire set of records from a base table or the results of an executed command.
 * At any time, the Recordset object refers to only a single record within the set as the current record.
 */
public class Generic_Recordset implements ADORecordset,synchro {
public class CURFDS{
    public Vector vfd=null;
    public int Operation;
    public OIDNODE oldOid=null;
    public Vector nodeVal=null;
}
private HConnection ActiveConnection=null;
private long CursorLocation=2L;
private long LockType=1L;
private String Filter="0";
private String Sort=null;
private String Source="";
private long PageCount=-1;
private long PageSize=10;
boolean Eof=false;
boolean Bof=false;
long EditMode=0;
long CursorType=0;//adOpenForwardOnly
long RecordCount=0;
long State=0;
public boolean updatable=true;
private boolean isSchema=false;
private boolean isProc=false;
private boolean MultipleRecordset=false;
private boolean addnew=false;
private boolean Filtered=false;
private String valid_tbname=null;
private String SQLstr=null;
private String forFetch=null;
private String FilterSQL=null;
private int numtbsid;
private boolean Infds=true;
private int NUM_Affected=-1;
private long CmdType=-1;
private int dbType=8;
private convtoqbe convert=new convtoqbe();
public Generic_Fields fields=null;
private HCommand ActiveCommand=null;
private RandomAccessFile file=null;
private Tools tool=new Tools();
private Vector AllBatchFds=null;
CURSORLIB CursorLib=null;
CURSORLIB filterCursorLib=new CURSORLIB();
CURSORLIB bakCursorLib=new CURSORLIB();
private ResultSet rs=null;
private PreparedStatement pstmt=null;
private Statement stmt=null;
boolean is_jdbcodbc=false;
public String orgExeSQL=null;
private boolean filterIsConst=false;

/**
 * Resynchronize rows from the database.
 * This method re-synchronizes the local data in the Recordset with the current data in the database
 * and moves back to the record that was current before.
 *
 * @param AffectRecords 1 re-reads the current source, 2 re-reads the filtered source
 *        (only when a filter is active), 3 re-reads the current source.
 */
public void resync(int AffectRecords) throws ADOException {
        saveSingle();
        OIDNODE oidnode;
        if(isSchema || isProc) throw new ADOException(-2147467259,"Data source name not found and no default driver specified");
        if(CursorType==2 || MultipleRecordset) {
                throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        }
        try {
                oidnode=CursorLib.CurrentOidNode;
                long bookmark=get_bookmark(oidnode);
                boolean new_stmt=false;
                if(stmt==null) {
                        new_stmt=true;
                        stmt=ActiveConnection.connection.createStatement();
                }
                String TbSQL=CursorLib.name;
                forFetch=null;

                if(AffectRecords==1) { //current source
                        CursorLib=null;
                        CursorLib=CreateCursorLib(TbSQL,null);
                        if(CursorLib==null) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
                        PageCount=(RecordCount % PageSize) >0 ?(RecordCount / PageSize)+1 : (RecordCount / PageSize);
                        if(PageCount==0) PageCount=1;
                        moveCursorPostion(bookmark);
                }
                else if(AffectRecords==2) {//filter
                        if(!Filtered) return;
                        if(FilterSQL==null || FilterSQL.equals("")) return;
                        CursorLib=null;
                        CursorLib=CreateCursorLib(FilterSQL,null);
                        if(CursorLib==null) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
                        PageCount=(RecordCount % PageSize) >0 ? (RecordCount /  PageSize)+ 1 : (RecordCount / PageSize);
                        if(PageCount==0) PageCount=1;
                        moveCursorPostion(bookmark);
                }
                else if(AffectRecords==3||AffectRecords==3) {
                        CursorLib=null;
                        CursorLib=CreateCursorLib(TbSQL,null);
                        if(CursorLib==null) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
                        PageCount=(RecordCount % PageSize) >0 ? (RecordCount /  PageSize)+ 1 : (RecordCount / PageSize) ;
                        if(PageCount==0) PageCount=1;
                        moveCursorPostion(bookmark);
                }
                else {
                        throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                }
                if(new_stmt && stmt!=null) {
                stmt.close();
                stmt=null;
                }
        }
        catch(SQLException e) {
                throwADOException(e);
        }
}

/**
 * close the opened RecordSet.
 */
public void close() throws ADOException {
        if(State==0) return;
        if(ActiveConnection!=null) {
                ActiveConnection.rsCount--;
                ActiveConnection.RecordsetClose();
        }
        close1();
}

private void close1() throws ADOException {
        isSchema=false;
        try {
                freeSQL(null);
                CursorLib=null;
                forFetch=null;
                if(filterIsConst) {
                        Filter="0";
                        filterIsConst=false;
                }
                if(fields!=null){
                        fields.parentdy=null;
                }
        }catch(Exception e) {
        }
        try {
                if(file!=null) {
                        file.close();
                        file=null;
                }
        }
        catch(Exception ioe) {
        }
        State=0;
        EditMode=0;
}

/**
 * Not supported; does nothing.
 */
public void Cancel() throws ADOException {
}

/**
 * Cancels a pending batch update.
 * parameters are not needed.
 */
public void CancelBatch() throws ADOException {
        CancelBatch(3L);
}

/**
 * Cancels pending batch changes.
 * @param AffectRecords Optional The number of records affected by the operation.
 */
public void CancelBatch(long AffectRecords) throws ADOException {
        if(filterIsConst) CursorLib=bakCursorLib;
        if(AffectRecords!=1 && AffectRecords!=2 &&
           AffectRecords!=3 && AffectRecords!=4)
                throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        if(!updatable) throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        if(LockType==4) saveSingle();
        else EditMode=0;
        boolean itembé=false;
        if(RecordCount==0) itembé=true;

        if(AllBatchFds!=null) {
                for(int i=AllBatchFds.size()-1;i>=0;i--) {
                        CURFDS curfds=(CURFDS)AllBatchFds.elementAt(i);
                        if(AffectRecords==2 && curfds.oldOid.beFiltered) continue;
                        if(curfds.Operation==4) cancelDelete(curfds.oldOid);
                        else if(curfds.Operation==2) cancelAdd(curfds.oldOid);
                        else curfds.oldOid.Oid=curfds.nodeVal;
                        AllBatchFds.removeElementAt(i);

                        if(AffectRecords==1) break;
                }
                if(AllBatchFds.size()==0) AllBatchFds=null;
        }
        EditMode=0;
        if(Eof || Bof) return;
        if(itembé && RecordCount!=0) {
                MoveFirst();
                return;
        }
        if(CursorType==2) DynDMFetch(10);
        else execute_preparedQuery();
}
private void cancelDelete(OIDNODE oidnode) {
        RecordCount++;OIDNODE srcNode=null;
        if(oidnode.Prev==null && oidnode.Next==null) {
                CursorLib.BOFOidNode.Next=oidnode;
                CursorLib.EOFOidNode.Prev=oidnode;
        }
        else if(oidnode.Prev!=null && oidnode.Next!=null){
                srcNode=oidnode.Prev;
                oidnode.Next=srcNode.Next;
                srcNode.Next.Prev=oidnode;
                srcNode.Next=oidnode;
        }
        else if(oidnode.Prev!=null && oidnode.Next==null) {
                if(oidnode.Prev==null && oidnode.Next!=null) {
                        ;
                }
                else {
                        if(CursorLib.EOFOidNode.Prev==null) {
                                CursorLib.BOFOidNode.Next=oidnode;
                                CursorLib.EOFOidNode.Prev=oidnode;
                        }
                        else {
                                srcNode=CursorLib.EOFOidNode.Prev;
                                srcNode.Next=oidnode;
                                oidnode.Prev=srcNode;
                                CursorLib.EOFOidNode.Prev=oidnode;
                        }
                }
        }
        else {
                if(CursorLib.BOFOidNode.Next==null) {
                        CursorLib.BOFOidNode.Next=oidnode;
                        CursorLib.EOFOidNode.Prev=oidnode;
                }
                else {
                        srcNode=CursorLib.BOFOidNode.Next;
                        CursorLib.BOFOidNode.Next=oidnode;
                        oidnode.Next=srcNode;
                        srcNode.Prev=oidnode;
                }
        }

        Bof=false;
        Eof=false;
        return;
}

private void cancelAdd(OIDNODE oidnode) {
        RecordCount--;OIDNODE srcNode=null;
        if(oidnode.Prev==null && oidnode.Next==null) return;
        if(oidnode.Prev!=null && oidnode.Next!=null) {
                oidnode.Prev.Next=oidnode.Next;
                oidnode.Next.Prev=oidnode.Prev;
        }
        else if(oidnode.Prev!=null && oidnode.Next==null) {
                if(oidnode.Prev==null && oidnode.Next!=null) {
                        ;
                }
                else {
                        srcNode=oidnode.Prev;
                        srcNode.Next=null;
                        CursorLib.EOFOidNode.Prev=srcNode;
                }
        }
        else {
                srcNode=oidnode.Next;
                srcNode.Prev=null;
                CursorLib.BOFOidNode.Next=srcNode;
        }
        return;
}

/**
 * Transmits multiple changes to the database.
 * parameters are not neeeded.
 */
public void UpdateBatch() throws ADOException {
        saveSingle();
        if(numtbsid!=-10) {
                throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        }

        CURFDS curfds;
        int sz;
        if(AllBatchFds==null || (sz=AllBatchFds.size())==0) return;
        int fetchrec=0;
        
        for(int j=0;j<sz;j++) {
                curfds=(CURFDS)AllBatchFds.elementAt(j);
                int op=curfds.Operation;
                if(op==1) {
                        CursorLib.CurrentOidNode=curfds.oldOid;
                }
                fetchrec=ExecuteDML(curfds,true);
                if(fetchrec!=0 && op==4 && CursorType!=2)
                        cancelDelete(curfds.oldOid);
        }
        
        if(filterCursorLib.BOFOidNode.Next!=null && Filter.equals("1"))  {
                filterCursorLib.BOFOidNode.Next=null;
                filterCursorLib.EOFOidNode.Prev=filterCursorLib.BOFOidNode.Next;
        }
        if(AllBatchFds!=null) {
                AllBatchFds.removeAllElements();
                AllBatchFds=null;
        }
        addnew=false;
        EditMode=0;
}

/**
 * Transmits multiple changes to the database.
 * @param AffectRecords must be 1, 2 or 3; the value is only validated.
*/
public void updatebatch(long AffectRecords) throws ADOException {
        if(AffectRecords!=1 && AffectRecords!=2 && AffectRecords!=3)
                throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        UpdateBatch();
}

/**
 * Clears the current Recordset object and returns the next Recordset object.
 * parameters are not neeeded.
 * @return the next Recordset, or null if there are no more results
 */
public ADORecordset NextRecordSet() throws ADOException {
        if(dbType!=2 && dbType!=3 && dbType!=5)
                throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        saveSingle();
        Generic_Recordset hadors=null;
        if(MultipleRecordset) {
                if(stmt==null) throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
                try {
                if(!stmt.getMoreResults() && stmt.getUpdateCount()==-1 ) return hadors;
                State=0;
                fields.clear();
                hadors=new Generic_Recordset();
                hadors.MultipleRecordset=true;hadors.updatable=updatable;hadors.isSchema=isSchema;hadors.isProc=isProc;
                hadors.Source=Source;hadors.CursorType=CursorType;hadors.LockType=LockType;
                hadors.ActiveCommand=ActiveCommand;
                hadors.ActiveConnection=ActiveConnection;
                hadors.stmt=stmt;
                hadors.rs=rs;
                if(hadors.stmt.getUpdateCount()==-1) {
                        if(hadors.rs==null) hadors.rs=hadors.stmt.getResultSet();
                        hadors.newField(hadors.rs.getMetaData());
                        hadors.CursorLib=new CURSORLIB();
                        hadors.CreateField_for_cursorlib(hadors.CursorLib,hadors.rs,hadors.fields.Count,false);
                        if(hadors.CursorLib==null) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
                        hadors.checkCursorLib();
                }
                else {
                        hadors.fields=new Generic_Fields();
                        hadors.CursorLib=new CURSORLIB();
                        hadors.newCursorLib_null(hadors.CursorLib);
                        hadors.checkCursorLib();
                }
                hadors.State=1;
                }catch(SQLException e) {
                        hadors=null;
                }
        }
        return hadors;
}

/**
 * Clears the current Recordset object and returns the next Recordset object.
 * @param record_affected must not be negative.
 * @return if there are no more records sets returns null
 */
public ADORecordset nextrecordset(int record_affected) throws ADOException {
        saveSingle();
        if(record_affected < 0)
                throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        return NextRecordSet();
}

/**
 * Determine whether the specified Recordset object supports particular types of functionality.
 * @param opt CursorOptionEnum Bitmask composed of CursorOptionEnum values that
 *            specify the behavior to check for.
 */
public boolean Supports(long opt) throws ADOException {
        boolean ret=false;
        if(State==0) return ret;
        switch((int)opt) {
          case 256:
          case 8192:
          case 131072:
                switch((int)CursorType) {
                  case 1:
                  case 3:
                        ret=true;
                        break;
                  default:
                          break;
                }
                break;
          case 512:
                if(CursorType!=0) ret=true;
                break;
          case 65536:
          case 16779264:
          case 16809984:
                if(LockType!=1) ret=true;
                break;
          case 1677824:
                if(ActiveConnection!=null && ActiveConnection.Mode!=1
                   && LockType!=1)
                        ret=true;
                break;
          default:
                break;
        }
        return ret;
}

/**
 * throwADOException
 * @param e SQLException which need to be catched and construct the ADOException
 */
private void throwADOException(SQLException e) throws ADOException {
        e.printStackTrace();
        try {
                freeSQL(null);
        }catch(Exception ioe) {}
        ActiveConnection.GetErrors().append(new HError(e,"VALROREX.RecordSet"));
        throw new ADOException(e);
}

private void throwADOException1(Exception e) throws ADOException {
        ADOException e9 = new ADOException(-1);
        e9.setMessage(e.getMessage());
        throw e9;
}
private void throwADOError(Error e) throws ADOException {
        ADOException e9 = new ADOException(-1);
        e9.setMessage(e.getMessage());
        throw e9;
}
private void freeSQL(ResultSet srs) throws SQLException {
        try {
                if(srs!=null) {
                        srs.close();
                        srs=null;
                }
                if(rs!=null) {
                        rs.close();
                        rs=null;
                }
                if(stmt!=null) {
                        stmt.close();
                        stmt=null;
                }
                if(pstmt!=null) {
                        pstmt.close();
                        pstmt=null;
                }
        }catch(SQLException e) {
                throw e;
        }
}

/**
 * Opens a cursor.
 */
public void Open() throws ADOException {
        Open(Source);
}

/**
 * Opens a cursor.
 * @param Source Optional source string that may be an SQL statement, a table name or a stored procedure call(such as {Call myproc}).
 */
public void open(String Source) throws ADOException {
        if((Source==null || Source.trim().equals("")) && ActiveConnection!=null)
                throw new ADOException(-2147212908,"No command was set for the command object.");
        if(ActiveConnection==null && (fields==null || fields.Count==0))
                throw new ADOException(3709,"The application requested an operation on an object with a reference to a closed or invalid Connection object.");
        if(CursorLocation==3) CursorType=3;
        this.Source=Source;
        Start();
        ActiveConnection.rsCount++;
}

/**
 * Opens a Recordeset object with the specified Source and ActiveConnection.
 * @param Source Optional source string that may be an SQL statement, a table name or a stored procedure call(such as {Call myproc}).
 * @param ActiveConnection Optional .A valid Connection object or a connection string.
 */
 public void Open(String Source,ADOConnection ActiveConnection) throws ADOException {
        setActiveConnection(ActiveConnection);
        Open(Source);
}

public void Open(String Source,String ConnectionString) throws ADOException {
        this.ActiveConnection=new HConnection();
        this.ActiveConnection.Open(ConnectionString);
        Open(Source);
}

public void Open(String Source,String ActiveConnection,long CursorType) throws ADOException {
        setCursorType(CursorType);
        Open(Source,ActiveConnection);
}
public void Open(String Source,ADOConnection ActiveConnection,long CursorType) throws ADOException {
        setCursorType(CursorType);
        Open(Source,ActiveConnection);
}
public void Open(String Source,String ActiveConnection,long CursorType,long LockType) throws ADOException {
        setCursorType(CursorType);
        setLockType(LockType);
        Open(Source,ActiveConnection);
}
public void Open(String Source,ADOConnection ActiveConnection,long CursorType,long LockType) throws ADOException {
        setCursorType(CursorType);
        setLockType(LockType);
        Open(Source,ActiveConnection);
}
/**
 * Opens a Recordeset object with the specified Source,ActiveConnection,CursorType,LockType and Options argument.
 * @param Source Optional source string that may be an SQL statement, a table name or a stored procedure call(such as {Call myproc}).
 * @param ActiveConnection Optional .A valid Connection object or a connection string.
 * @param CursorType Optional cursor type.
 * @param LockType Optional lock type; 0 is treated as 1.
 * @param Options Optional command type of the source.
 */
public void Open(String Source,String ActiveConnection,long CursorType,long LockType,long Options) throws ADOException {
        setCursorType(CursorType);
        if(LockType==0) LockType=1;
        setLockType(LockType);
        CmdType=Options;
        Open(Source,ActiveConnection);
}

public void Open(String Source,ADOConnection ActiveConnection,long CursorType,long LockType,long Options) throws ADOException {
        setCursorType(CursorType);
        if(LockType==0) LockType=1;
        setLockType(LockType);
        CmdType=Options;
        Open(Source,ActiveConnection);
}

private synchronized void Start() throws ADOException {
        //for jdbc/odbc bridge
        ADOTools tools=new ADOTools();
        String tmpConStr=tools.filterBlank(ActiveConnection.ConnectionString);
        String jdbcDriver=tools.getDriverName(tmpConStr,tmpConStr.toLowerCase());
        if(jdbcDriver.equalsIgnoreCase("sun.jdbc.odbc.JdbcOdbcDriver")) is_jdbcodbc=true;
        //for jdbc/odbc bridge end
        isProc=false;
        updatable=true;
        isSchema=false;
        if(Source!=null && dbType==7) {
                Source=Source.trim();
                if(Source.lastIndexOf(";")==Source.length()-1)
                Source=Source.substring(0,Source.length()-1);
        }
        NUM_Affected=-1;
        StringBuffer tba_name=new StringBuffer();

        RecordCount=0;
        String Compatiblestr=null;
        SQLstr=Source;
        switch((int)CmdType) {
          case -1:
          case 8:
                Compatiblestr=tool.Verify_TbnameSQLsent(SQLstr.trim());
                if(tool.isProc) {
                        tool.isProc=false;
                        StartProc();
                        return;
                }
                break;
          case 1:
                if(ADOTools.procname(Source)!=null) {
                        StartProc();
                        return;
                }
                String P_SQLstr=Source;
                Compatiblestr=convert.Compatible(this,P_SQLstr);
                break;
          case 2:
                Compatiblestr=valid_tbname=Source;
                if(valid_tbname.indexOf("SELECT * FROM ")==-1) {
                        Compatiblestr="SELECT * FROM "+valid_tbname;
                        Source=Compatiblestr;
                }
                break;
          case 4:
                StartProc();
                return;
          case 16:
                return;
          default:
                break;
        }//end of switch((int)CmdType){
        if(Compatiblestr!=null) {
                SQLstr=Compatiblestr;
                numtbsid=ADOTools.Distin_Numoftbs(Compatiblestr,tba_name);
                valid_tbname=tba_name.toString();
                orgExeSQL=Compatiblestr;
        }
        else Compatiblestr=SQLstr;

        isProc=false;
        isSchema=false;

        try {
                rs=CheckMultipleRecordset(Compatiblestr);
                if(isProc) return;
                if(rs==null) { //non result set
                        if(MultipleRecordset==false) {
                                if(stmt!=null) {
                                        stmt.close();
                                        stmt=null;
                                }
                        }
                        fields=new Generic_Fields();
                        CursorLib=new CURSORLIB();
                        newCursorLib_null(CursorLib);
                        checkCursorLib();
                        return;
                }
                newField(rs.getMetaData());
                if(MultipleRecordset) {
                        updatable=false;
                        CursorLib=new CURSORLIB();
                        CreateField_for_cursorlib(CursorLib,rs,fields.Count,false);
                }
                else {
                        Infds=true;
                        CursorLib=CreateCursorLib(Compatiblestr,rs);
                        if(stmt!=null) {
                                stmt.close();
                                stmt=null;
                        }
                }
        }catch(SQLException e) {
                if(stmt!=null) {
                        try{stmt.close();}catch(Exception ioe2) {}
                }
                e.printStackTrace();
                throwADOException(e);
        }catch(ADOException e) {
                 e.printStackTrace();
                 throw e;
        }
        if(CursorLib==null) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
        checkCursorLib();

        State=1;
        if(!Filter.equals("0")) setFilter(Filter);
        if(Sort!=null) setSort(Sort);
}//end of start

}
