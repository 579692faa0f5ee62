/*
 * Implements the ADORecordset interface over JDBC. Opening a source runs it, or a stored procedure
 * call, and copies the rows into a doubly linked list of OIDNODE entries held in a CURSORLIB;
 * dynamic cursors (CursorType 2) instead re-run CursorLib.DynSQL on each move and track the row by
 * CursorLib.rowid. Navigation moves CursorLib.CurrentOidNode and reloads the Generic_Fields
 * values, either from the node's stored vector or, for keyed cursors, by refetching the row with a
 * key-filtered query. Edits set EditMode and the fields' isChanged flags; saveValue turns them
 * into CURFDS and fdSet records, and ExecuteDML builds and binds the INSERT, UPDATE or DELETE.
 * With LockType 4 the changes wait in AllBatchFds until UpdateBatch or CancelBatch, and the
 * capitalised public methods route through the connection's synchroExecute when haveCon is true.
 */
package HADO.GenericADO;

import MiriRix.ADOCommand;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;
import MiriRix.ADORecordset;
import MiriRix.para;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HError;
import HADO.HParameter;
import HADO.HParameters;
import HADO.Input;
import HADO.convtoqbe;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

public class Generic_Recordset implements ADORecordset,synchro{
	/**
	 * One pending change. Operation holds the EditMode value it was built from (1 edit, 2 add, 4
	 * delete). vfd is the list of changed fdSet entries, oldOid is the row node that was touched,
	 * and nodeVal is that node's value vector from before the change. CancelBatch puts nodeVal
	 * back for an undone edit, and ExecuteDML uses it as the WHERE values.
	 */
	public class CURFDS{
		/**
		*  structure for save seted value.
		**/
	  	public	Vector vfd=null;
		public int Operation;
		public OIDNODE oldOid=null;
		public Vector nodeVal=null;
	}
	/**
	 * One column value as it travels through edits and binding. Val is the value, Type the ADO
	 * type code that bind switches on, SQLType the JDBC type, and index the field's position in
	 * fields. StreamLen is the byte length of a stream column and 0 otherwise, so InvaidBindData
	 * treats a positive StreamLen as stream data.
	 */
	public class fdSet{
		public Object Val=null;
		public int Type;
		public String Name = null;
		public int SQLType;
		public int StreamLen=0;
		public int index=0;
	}
	private long AbsolutePage = -1;
	private long AbsolutePosition = -1;
	/**
	 * Null means detached. Clone then copies through a saved file, and the update and delete
	 * branches of ExecuteDML return 0 without touching the database.
	 */
	private HConnection ActiveConnection = null;
	private String Bookmark = null;

	/**
	 * Stored and returned only; no fetch in the shown code reads it.
	 */
	private long CacheSize = 1;

	/**
	 * Defaults to 2. open forces CursorType 3 when this is 3. getAbsolutePosition reports -1 while
	 * this is 2 unless a constant filter is active.
	 */
	private long CursorLocation = 2;

	/**
	 * Defaults to 1. setLockType and checkCursorLib clear updatable for 1. Value 4 switches edits
	 * to batch mode, where saveValue queues each change in AllBatchFds instead of writing it at
	 * once.
	 */
	private long LockType=1;
	/**
	 * "0" means no filter, and setfilter stores "0" for empty input. The values "1", "2", "3" and
	 * "5" are handled as constant filters through filterIsConst rather than passed on as criteria.
	 */
	private String Filter	="0";
	private String Sort=null;
	private String Source="";
	private String SQLstrtemp="";
	  private long Status = 0;
	  private long MarshalOptions = 0;
	  private int MaxRecords = 0;

	private long PageCount = -1;

	private long PageSize = 10;
	 /**
	  * Eof and Bof are package-private. Every move method sets them, and most edit and read
	  * methods check them first.
	  */
	 boolean Eof=false;
 	 boolean Bof=false;
		long EditMode=0;
		long CursorType=0;
	/**
	 * The constructor sets -1. Start resets it to 0, CreateField_for_cursorlib counts the rows
	 * read, and ExecuteDML, BatchAdd, delete and the cancel helpers adjust it by one.
	 */
	long RecordCount=0;
	long State=0;
	public boolean updatable=true;//For unupdatable resultset;
	private boolean isSchema = false;
	private boolean isProc=false;
	private boolean MultipleRecordset=false;
	private boolean validDelete=true;
	private boolean addnew=false;
	private boolean Filtered=false;
	/**
	 * Set by setActiveConnection when dbType is 4. Queries are then tried with executeQuery first,
	 * and execute is used as the fallback.
	 */
	boolean isInformixDb = false;
	/**
	 * True for dbType 6 or 1. createSqlStatement and CreateCursorLib then wrap column names in
	 * double quotes.
	 */
	private boolean elsdb = false;
	/**
	 * Set by setKeyType once it fills FieldsType. CreateField_for_cursorlib then takes column
	 * types from FieldsType, which can cover key columns beyond the fields, and clears the flag
	 * after reading at least one row.
	 */
	private boolean unContainField=false;
        /**
         * Row state for dynamic cursors, standing in for the node Oid that the other cursor types
         * keep. Non-keyed lists get one fdSet per field; keyed lists get one fdSet per key column.
         */
        private Vector dynOidset=null;
	/**
	 * Table name that ADOTools.Distin_Numoftbs parses from the source. It is the target of the
	 * generated INSERT, UPDATE and DELETE statements and the table whose unique index
	 * CreateCursorLib looks up.
	 */
	private String valid_tbname = null;
	private String SQLstr = null;
	/**
	 * Keyed refetch SQL. createSqlStatement case 4 builds it, and execute_preparedQuery prepares
	 * and runs it.
	 */
	private String forFetch=null;
	private String tbName = null;
	private String schema = null;
	private String FilterSQL = null;
	/**
	 * Result of ADOTools.Distin_Numoftbs. Each edit entry point throws 3219 unless it is -10, and
	 * CreateCursorLib looks up a key index only when it is -10.
	 */
	private int numtbsid;

	/**
	 * Stays -1 for ordinary sources; startSchem sets it to the schema query kind. movelast,
	 * moveprevious and the Move methods refuse backward moves on CursorType 0 only while it is -1.
	 */
	private int QTYPE = -1;
	/**
	 * CreateCursorLib clears this when a key column is missing from the select list. It then
	 * appends the missing key columns to the query, and execute and getIndexValue read them after
	 * the field columns.
	 */
	private boolean Infds = true;
	private int NUM_Affected=-1;
	/**
	 * Start switches on this. -1 and 8 let it detect the kind of source, 1 is SQL text, 2 a table
	 * name wrapped in SELECT * FROM, 4 a procedure, and 16 opens nothing.
	 */
	private long CmdType = -1;

	/**
	 * Taken from ActiveConnection.getDBType(). Name quoting, identity lookup, null binding,
	 * timestamp binding and the multiple-result checks branch on it.
	 */
	private int dbType=8;
	/**
	 * ADO types of every column of the last key query, filled by setKeyType. When unContainField
	 * is set it replaces fields as the type source for node building.
	 */
	private int FieldsType[];
        private convtoqbe convert = new convtoqbe();
        public Generic_Fields fields = null;
        private HCommand ActiveCommand = null;
		private ADOProperties properties = null;
        private RandomAccessFile file = null;
	private Tools tool = new Tools();
	/**
	 * Queued CURFDS changes for LockType 4, oldest first. It is created on the first queued change
	 * and set back to null by UpdateBatch, and by CancelBatch once emptied.
	 */
	private Vector AllBatchFds=null;
	/**
	 * The active row list. The node list methods (DMFetch, DeleteOidNode, FilteMove, get_bookmark)
	 * walk from its BOFOidNode.Next.
	 */
	CURSORLIB CursorLib = null;
	/**
	 * Holds the single-row copy that getbufCursorLib builds for filter "3".
	 */
	CURSORLIB  bufCursorLib = new CURSORLIB();
	/**
	 * Collects nodes appended by setfilterCursorLib as rows are saved. It becomes CursorLib for
	 * filters "1", "2" and "5".
	 */
	CURSORLIB filterCursorLib = new CURSORLIB();
	/**
	 * Keeps the CursorLib that was active before a constant filter was applied. delete and
	 * CancelBatch switch back to it.
	 */
	CURSORLIB bakCursorLib = new CURSORLIB();

	  /**
	   * Shared JDBC objects. Several methods create stmt only when it is null and close it again
	   * only if they created it; freeSQL closes rs, stmt and pstmt.
	   */
	  private ResultSet rs = null;
	  private PreparedStatement pstmt = null;
	  private CallableStatement cstmt = null;
	  private Statement stmt = null;
	  boolean is_jdbcodbc =false;
	  /**
	   * The SQL as opened, before any sort is added. Clearing the sort rebuilds CursorLib from it.
	   */
	  public String orgExeSQL = null;

  /**
   * Number of nodes appended to filterCursorLib since its last reset. Applying filter "1", "2" or
   * "5" copies it into RecordCount and resets it.
   */
  private int filterCount=0;
  /**
   * True while a constant filter ("1", "2", "3" or "5") is in force. It makes getRecordCount and
   * getAbsolutePosition report real values, and close1 clears it along with Filter.
   */
  private boolean filterIsConst=false;
  /**
   * Running offset used by getIndexValue for CursorType 3 to find key columns stored after the
   * fields in a node vector. It is set back to 1 before each key-binding pass.
   */
  private int step=0;
  public Generic_Recordset()
  {
    // -1 signals that no count is known until Start or a row read sets it.
    RecordCount = -1;//set default -1;
  }




  public final String getAlias(){
	  	return "iASP_ADO 1.000";
	  }
  public ResultSet getRs(){
		return rs;
  }

  public void setCmdType(long CmdType){this.CmdType = CmdType;}
  public long getCmdType() { return CmdType; }
  public int getNUM_Affected() { return NUM_Affected; }

/**  use to set the command for this recordset.
*
* Usage:
* <Pre>
* 	ADORecordset rs = new Generic_Recordset();
*	...
*	rs.setActiveCommand (Command);
*	...
*
* @throws ADOException
*
**----------------------------------------------------------------*/
public void setActiveCommand(ADOCommand Command) throws
    ADOException
{
  ActiveCommand = (HCommand)Command;
}
/**  get the command for this recordset.
*
* Usage:
* <Pre>
* 	ADORecordset rs = new Generic_Recordset();
*	...
*	Command  = rs.getActiveCommand();
*	...
*
*
* @return	the current Command.
*
* @throws ADOException
*
**----------------------------------------------------------------*/
public ADOCommand getActiveCommand() throws
    ADOException
{
  return ActiveCommand;
}

/**
       * return null.
       **------------------------------------------------------------**/
      public ADOProperty ADOProperties(int index) throws
          ADOException
      {
    return null;
      }
      /**
      * return null.
         **------------------------------------------------------------**/
      public ADOProperty ADOProperties(String index) throws
          ADOException
      {
        return null;
      }
	  public ADOProperties getProperties() throws ADOException{
	  	return null;
	  }

	  /**
	   * Properties are not supported; getProperties returns null and setting them throws 3219.
	   */
	  public void setProperties(ADOProperties ap)throws ADOException{
			throw new ADOException(3219);
		}


/**
* Clone ,to clone a new ADORecordset object.
*
*@return ADORecordset
*/

	public ADORecordset Clone() throws ADOException{
		return Clone(-1);
	}

/**
* Clone ,to clone a new ADORecordset object.
*
*@param LockType lock type of the new recordset.
*@return ADORecordset
*/

	public ADORecordset Clone(int  LockType) throws ADOException{
		// Forward and dynamic cursors at CursorLocation 2 cannot be cloned, and neither can lock
		// types 2 or 4.
		if ((CursorType==0 || CursorType==2) && CursorLocation==2 )
			 throw new ADOException(3251);

		if(LockType ==2 || LockType==4)
			throw new ADOException(3251);
		else if(ActiveConnection==null){	// detached: a recordset of the rows it saves, as one opened from a file
			// A detached recordset is cloned through a file. The rows are saved and reopened in a
			// HADO.NoConnectADO.Recordset, so the clone shares no nodes with this one.
			try{
				// Only the unique name is kept. The empty file is deleted so that Save writes to
				// that path, and deleteOnExit removes the saved copy when the JVM ends.
				File f=File.createTempFile("clone",".xml");
				f.delete();
				f.deleteOnExit();
				// Save moves to the first row, so the position is read first and restored
				// afterwards. A position of 0 or below, such as -1 from getAbsolutePosition at
				// CursorLocation 2, is not restored.
				long at=getAbsolutePosition();
				Save(f.getPath(),1);	// which moves to the first row
				if(at>0) setAbsolutePosition(at);
				HADO.NoConnectADO.Recordset rs=new HADO.NoConnectADO.Recordset();
				rs.setCursorLocation(CursorLocation);
				rs.Open(f.getPath());
				return rs;
			}catch(IOException e){
				throw new ADOException(75,"Path or File access error");
			}
		}
		else{
			// A connected clone copies the settings and runs Start again. It therefore reads fresh
			// rows from the database, starts on its own first row and carries none of this
			// recordset's pending edits.
			Generic_Recordset rs=new Generic_Recordset();
			rs.ActiveConnection=ActiveConnection;
			rs.ActiveCommand=ActiveCommand;
			rs.CursorType=CursorType;
			// A lock type of -1, as passed by Clone(), keeps this recordset's lock type.
			rs.LockType=(LockType==-1)?this.LockType:LockType;
			rs.CmdType=CmdType;
			rs.Source=Source;
			rs.CursorLocation=CursorLocation;
			rs.QTYPE=QTYPE;
			rs.Status=Status;
			rs.MarshalOptions=MarshalOptions;
			rs.MaxRecords=MaxRecords;
			rs.PageSize=PageSize;
			rs.Filter=Filter;
			rs.Source=Source;
			rs.Start();
			return rs;
		}
	}
	/**
	* Delete(long) ,delegates to Delete().
	*
	* @throws ADOException
	*/
public void Delete(long AffectParam) throws ADOException
{
  Delete();
}
	/**
	delete ,to delete the current record.
	*
	* @throws ADOException
	*
	*/
  public void delete() throws
      ADOException
  {
  // With a constant filter active, the full list saved in bakCursorLib is restored before the
  // delete, so node unlinking works on the complete row list.
  if (filterIsConst == true)
	      this.CursorLib = bakCursorLib;
	if(!updatable) throw new ADOException(3251,"The operation requested by the application is not supported by the provider."); //feature not supported
	if(numtbsid!=-10) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
	  if (Eof == true || Bof == true) throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
	  // On list-based cursors an empty list, or a row already marked deleted (EditMode 4), counts
	  // as having no current record.
	  if (CursorType != 2) {
	  OIDNODE oidnode_1 = CursorLib.CurrentOidNode;
	      if (
          CursorLib.BOFOidNode.Next == null ||
          EditMode == 4) {
		  throw new ADOException(3021,
					 "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
	  }
	}
	// In batch mode no SQL runs here. Pending edits are queued first, then EditMode 4 marks the
	// row so the next saveValue call queues the delete and unlinks the node. Deleting an unsaved
	// add instead clears validDelete, so that next saveValue call drops the change and RecordCount
	// stays unchanged.
	if (LockType == 4) {
	if (EditMode != 2)
	 saveValue();
	else
	validDelete=false;
		if(validDelete)
		  RecordCount--;
	  EditMode = 4;
	  return;
   }
	// In immediate mode, deleting a row added but never saved just discards it, because no
	// database row exists yet.
	if (EditMode == 2) {
	  EditMode = 0;
	  return;
	}
	// Pending edits are written first. EditMode 4 then makes DMSQLSetPos_2(true) build and run the
	// DELETE.
	saveSingle();
	EditMode = 4;
	DMSQLSetPos_2(true);
	  // saveValue resets EditMode to 0, so 4 is set again. It marks the current node as deleted
	  // but still linked, which the next move removes through DeleteOidNode.
	  EditMode = 4;
   }

	public void Save() throws ADOException
	{
	throw new ADOException(-2146828235);}

/**
save the record to a file
*<Pre>
* Usage:
* <Pre>
*	ADORecordset rs new Generic_Recordset();
* 	rs.Save (Filename)
 * 	The format is 0.
*/
	public void Save(String FileName) throws
    ADOException {

            Save(FileName,0);
    }
/**
*<Pre>
* Usage:
* <Pre>
*	ADORecordset rs new Generic_Recordset();
* 	rs.Save(PersistFormat);
 * 	This Method is not Supported now...
*/
public void Save(int PersistFormat) throws
    ADOException {
      throw new ADOException(-2146828235);
}
/**
*<Pre>
* Usage:
* <Pre>
*	ADORecordset rs new Generic_Recordset();
* 	rs.Save(FileName,PersistFormat)
*/
	 public void Save(String FileName,int PersistFormat) throws
    ADOException {
      // Pending edits are written or queued first, so the saved file includes them;
      // ADOTools.pubSave does the writing.
      saveSingle();//update
      ADOTools ToolObj = new ADOTools();
      ToolObj.pubSave(FileName, PersistFormat, this);

    }

	public void movefirst() throws ADOException
	{

		mMOVERECORD(12);

	}

	public void movelast() throws ADOException
	{
	  // A forward cursor on a non-schema source cannot jump to the last row.
	  if (CursorType==0 && QTYPE == -1 )
								                 throw new ADOException(
								                     -2147217884,
								                     "The rowset does not support fetching backwards.");

	  mMOVERECORD(15);
	}

	public void movenext() throws ADOException
	{
 if (Eof)
		  throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
	mMOVERECORD(13);
	}

	public void moveprevious() throws ADOException
	{
    if (CursorType==0 && QTYPE == -1 )
						throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
 if (Bof)
      throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
  mMOVERECORD(14);

	}

	// AffectParam: 12 first, 13 next, 14 previous, 15 last
	private void mMOVERECORD(int AffectParam) throws ADOException{
	  // Records a pending delete before saveSingle clears EditMode.
	  int editFlag = 0;
	  if (EditMode == 4)editFlag=1;

	  saveSingle();

	  // In batch mode after a delete, saveSingle's saveValue has already unlinked the node with
	  // DeleteOidNode(21). That leaves the current node on the following row, so MoveNext stops
	  // here rather than skipping a row.
	  if (LockType ==
		  4
										&& editFlag ==
		  1 && AffectParam ==
		  13) {
		EditMode = 0;
		addnew = false;
		return;
	  }
	  int fetchRet = 0;
	  if (AffectParam == 13 &&
	      Eof) {
		throw new ADOException(3021,
				   "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

	  }
	  if (
		  AffectParam == 14 &&
		  Bof) {
		throw new ADOException(3021,
				   "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

	  }
	  // Dynamic cursors re-run the query to reach the row; the other cursor types walk the node
	  // list.
	  if (
          CursorType == 2) {
		fetchRet = DynDMFetch(AffectParam);
	  }else {
		fetchRet = DMFetch(AffectParam, null);
	  }

    // 100 means no row in that direction. For MoveFirst that means the list is empty, so both
    // flags are set.
    if (fetchRet == 100) {

        if (AffectParam == 12) {
	      Bof = true;
	      Eof=true;
		}else if (AffectParam == 13) {
		  Eof = true;
		}else {
		  Bof = true;
		 }
	}else if (fetchRet == -1) {
		Eof=true;
		Bof=true;
	}else {
		Eof=false;
		Bof=false;
		EditMode=0;
	}
	// Reset in every branch, so any move ends edit mode and a pending add.
	EditMode=0;
	addnew=false;
	}

	private void saveValue() throws ADOException{
		saveValue(true);
	}
	// EditMode: 0 none, 1 in progress, 2 add, 4 delete
	private CURFDS saveValue(boolean interior) throws ADOException{
	  // Consumes the skip that delete leaves when an unsaved add is deleted, so that change is
	  // dropped once.
	  if(!validDelete && interior){
		validDelete=true;
		return null;
	  }
	  if(EditMode==0){
		return null;
	  }
	  if(AllBatchFds==null && interior)
		AllBatchFds=new Vector();
	  Vector vbuffer = new Vector();
      boolean bufferflag = false;
      boolean EditInProgress=false;
	  Vector BufVal = null;
      Object bakstrem16 = null;
      Object bakstream = null;
	  CURFDS fds=null;
	  // Deleting a row that was added in this batch removes the last queued entry instead of
	  // queueing a delete.
	  if(interior&&addnew&&EditMode==4){
	  if(AllBatchFds.size()!=0)
		AllBatchFds.removeElementAt(AllBatchFds.size()-1);
		EditMode=0;
		return null;
	  }
	  // Editing the row just added merges the new values into the last queued record's field list
	  // instead of creating a second record.
	  if (interior&& addnew && EditMode == 1) {
		BufVal = ( (CURFDS) AllBatchFds.lastElement()).vfd;
		EditInProgress=true;
	  }
	  Vector ov = new Vector();
      if (EditMode != 4) {
        for (int i = 0; i < fields.Count; i++) {
        Object oo = null;
          Generic_Field f = fields.Field[i];
          boolean isstream = false;
          // Types 205, 128, 201 and 204 are stream columns. Their byte length goes into StreamLen,
          // and in node vectors they are stored wrapped in an fdSet.
          if ( ( (f.Type == 205) || (f.Type == 128)||
                ( (f.Type) == 201)||
                ( (f.Type) == 204))) { isstream = true; }
	      if(f.isChanged==true){
		    bufferflag=true;
		    fdSet buf=new fdSet();
		    buf.index=i;
		    buf.Name=f.Name;
		    buf.Type=f.Type;
		    if (isstream) {
              buf.StreamLen = f.ActualSize;
            }

		    buf.SQLType=f.SQLType;
		    buf.Val=f.Value;
			if(interior&&EditInProgress){
				checkBatchVal(BufVal, buf);
			}else
			vbuffer.addElement(buf);
	      }
		  // ov collects the whole row for the node: plain values, or fdSet wrappers for streams.
		  // This keeps the same layout that CreateField_for_cursorlib produces, so
		  // execute_preparedQuery can read it back.
		  if(interior) {
		      f.isChanged = false;
		      if(isstream){
		      fdSet buff=new fdSet();
		      buff.StreamLen=f.ActualSize;
		      buff.Val=f.Value;
		      ov.addElement(buff);
		      }else
		      ov.addElement(f.Value);
		  }
		}
		// Each row saved in batch mode is also appended to filterCursorLib, tagged "1", which is
		// what filter "1" later shows.
		if(interior)
		  setfilterCursorLib(ov, "1");
		// For CursorType 3 a new row is also linked into the node list right away, so it can be
		// navigated before UpdateBatch.
		if(interior && EditMode==2)
		  BatchAdd();
      }
      else {
		  // A delete record keeps the node, or a copy of dynOidset for dynamic cursors.
		  // CancelBatch can relink the node, and ExecuteDML builds the WHERE clause from its
		  // values.
		  fds =new CURFDS();
		  if (CursorType != 2) {
			fds.oldOid = CursorLib.CurrentOidNode;
		  }else {
        	         	Object ovto=dynOidset.clone();
        	         	fds.oldOid = new OIDNODE(ovto);
		  }
		  fds.Operation = (int) EditMode;
		  if(interior){
			  AllBatchFds.addElement(fds);
		      // The deleted node is unlinked. Code 20 is used when it was the only node, and 21
		      // moves to the following row otherwise.
		      if (CursorType != 2) {
        	  if(CursorLib.CurrentOidNode.Next==null && CursorLib.CurrentOidNode.Prev==null)
        	  DeleteOidNode(20);
        	  else
        	  DeleteOidNode(21);
			  }
		  }
	  }
      // A record is built when any field changed, unless the changes were merged into a queued
      // add, or for an add with nothing set. createSqlStatement turns such an empty add into an
      // insert of null into the first non-auto-increment column.
      if ((bufferflag && !EditInProgress) || (!bufferflag && EditMode == 2)) {
	  	 fds=new CURFDS();
	  	 fds.vfd=vbuffer;
	  	 // An immediate add keeps oldOid null because no row exists yet. Otherwise nodeVal keeps
	  	 // the node's old vector, which serves as the WHERE values and as the undo state for
	  	 // CancelBatch.
	  	 if(interior || EditMode!=2){
        	      if (CursorType == 2) {
        	         	Object ovto=dynOidset.clone();
        	         	fds.oldOid = new OIDNODE(ovto);
		  }else {
				fds.oldOid = CursorLib.CurrentOidNode;
				}
			 fds.nodeVal=(Vector)fds.oldOid.Oid;
		 }
		  fds.Operation=(int)EditMode;
		  // After queueing, the node or dynOidset receives the new vector ov, so later reads show
		  // the edit. The old vector object is still held in nodeVal because ov is a new Vector.
		  if(interior){
			  AllBatchFds.addElement(fds);
		      if (CursorType == 2) {
		          dynOidset =  ov;
		      }else if (EditMode != 2){
    	      CursorLib.CurrentOidNode.Oid = ov;
		      }
		  }
      }
      // Folds this record into an earlier queued record for the same row.
      if(EditMode!=2)
      	checkAllBatchFds();
      EditMode = 0;
      return fds;
	}

	/**
	 * Replaces an entry for the same field index or appends one, so a field changed twice keeps
	 * only its last value. For example, entries for indexes [0,2] plus a new index 2 replace the
	 * second entry and leave two entries.
	 */
	private void checkBatchVal(Vector batchBuf,fdSet newbuf){
	  if(batchBuf.size()==0){
		batchBuf.addElement(newbuf);
		return;
	  }
	  boolean notCheck2Add=true;
	  int len=batchBuf.size();
	  for(int i=0;i<len;i++){
		fdSet bf=(fdSet)batchBuf.elementAt(i);
		if(bf.index==newbuf.index){
		  batchBuf.setElementAt(newbuf,i);
		  notCheck2Add=false;
		  break;
		}
	  }
	  if(notCheck2Add)
		batchBuf.addElement(newbuf);
	}
	/**
	 * Compares the newest queued record with earlier ones for the same node index, skipping adds.
	 * A delete takes over the earlier record's node. Two edits merge their field lists, newer
	 * values winning, and keep the earlier nodeVal so CancelBatch restores the values from before
	 * both edits. The first earlier match is then removed from the queue.
	 */
	private void checkAllBatchFds(){
	  if(AllBatchFds==null || AllBatchFds.size()==0)
		return;
	  int len=AllBatchFds.size();
	  CURFDS curfds=(CURFDS)AllBatchFds.lastElement();
	  int curIndex=curfds.oldOid.index;
	  int op = curfds.Operation;
	  for(int i=0;i<len-1;i++){
		CURFDS fds=(CURFDS)AllBatchFds.elementAt(i);
		if(fds.Operation==2)
		  continue;
		if(curIndex==fds.oldOid.index){
		  if(op == 4){
			curfds.oldOid=fds.oldOid;
			AllBatchFds.setElementAt(curfds,len-1);
		  }else if(op == 1 && fds.Operation == 1){
			for(int k=0;k<curfds.vfd.size();k++)
			  checkBatchVal(fds.vfd,(fdSet)curfds.vfd.elementAt(k));
			curfds.vfd=fds.vfd;
			curfds.nodeVal=fds.nodeVal;
		  }
		  AllBatchFds.removeElementAt(i);
		  break;
		}
	  }
	}
	/**
	 * Only CursorType 3 links new rows during batch edits. The node vector matches the layout of
	 * CreateField_for_cursorlib, and its index is the count before this row.
	 */
	private void BatchAdd()throws ADOException{
	  if(CursorType==3){
		Vector add=new Vector();
		for(int i=0;i<fields.Count;i++){
		  Generic_Field f = fields.Field[i];
			int curtype=f.Type;
			if(  curtype == 201 ||
			   curtype == 204 ||
	    	   curtype == 205 ||
      	       curtype == 128){
				fdSet buf=new fdSet();
				buf.StreamLen=f.ActualSize;
				buf.Val=f.Value;
				add.addElement(buf);
			}else{
			add.addElement(f.Value);
		  }
		}
	 /**
        if this cursor is keyset update KEYS.
	**/
        if (CursorLib.Is_Key_cursorlib) {
            // For keyed lists, each key column not among the fields gets a null slot after the
            // field values. This matches the layout getIndexValue expects for extra key columns.
            int len = CursorLib.IndexNames.size();
            for (int i = 0; i < len; i++) {
              int ii = fields.FindName( (String) CursorLib.IndexNames.
                                        elementAt(i));
              if (ii == -1) {
                add.addElement(null);
              }
            }
          }
         // The new node is linked after the last node through EOFOidNode.Prev and becomes current;
         // an empty list gets it as its only node.
         OIDNODE oidnode = new OIDNODE(add);
         oidnode.index = (int)RecordCount;
         if (CursorLib.BOFOidNode.Next != null) {
          oidnode.Prev = CursorLib.EOFOidNode.Prev;
          CursorLib.EOFOidNode.Prev.Next = oidnode;
          CursorLib.EOFOidNode.Prev = oidnode;
        }
         else {
           CursorLib.BOFOidNode.Next = oidnode;
          CursorLib.EOFOidNode.Prev = oidnode;
        }
         CursorLib.CurrentOidNode = oidnode;
        Eof=false;
        Bof=false;
        AbsolutePosition++;
        RecordCount++;
	  }
	}
	/**
	 * Flushes the pending edit before any move or new operation. Batch mode queues it; otherwise
	 * it is written now. A delete already run in immediate mode keeps EditMode 4 so the next move
	 * unlinks its node.
	 */
	private void saveSingle()throws ADOException{
	  if(LockType==4)
		saveValue();
	  else
		  if(EditMode!=0){
	      DMSQLSetPos_2(false);
	      if(EditMode!=4)
	      EditMode=0;
	    }
	}
	public void addnew() throws ADOException
	{
	// Pending edits are flushed before the fields are cleared, so the previous row's changes are
	// not lost.
	saveSingle();
	if(!updatable) throw new ADOException(3251,"The operation requested by the application is not supported by the provider."); //feature not supported
	if(numtbsid!=-10) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

	// Values are set to null with ActualSize 0, and isChanged is left alone. Only fields assigned
	// afterwards are therefore included in the INSERT.
	for(int i=0;i<fields.Count;i++){

	fields.Field[i].Value=null;
	fields.Field[i].ActualSize=0;
	}
	EditMode=2;
	Bof=false;Eof=false;addnew=true;
	}
    public void addnew(Object field, Object val) throws
	            ADOException {
          // Adds a row, assigns the given values and saves at once through ExceuteUpdate.
          AddNew();
          setFieldValue(field, val);
    }
      /**
   * set the field value to be
   * @param field field name or field index in fields;
   * @param val value to be set to
   * @throws ADOException
   */
  private void setFieldValue(Object field, Object val) throws
      ADOException {
    // field may be a name, an array of names or ordinals, or anything whose text parses as a
    // number. Ordinals go through float and are truncated, so 2.7 selects field 2, and each index
    // is checked against fields.getCount().
    String ss = field.getClass().getName();
    String sstr = val == null ? null : val.getClass().getName();
    Object sval = null;
    Object[] tstr = null;
    int[] tint = null;
    if (ss.equals("java.lang.String") == true) {
      tint = new int[1];
      String sin = field.toString();
      int ii = fields.FindName(sin);
      if (ii == -1) {
        throw new ADOException(3265,
                               "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
      }
      if (ii>=fields.getCount()) {
        throw new ADOException(429381,
                               "Can't found special col from fields");
      }
      tint[0] = ii;
    }
    else if (field.getClass().isArray()) {
      int len = Array.getLength(field);
      tint = new int[len];
      for (int i = 0; i < len; i++) {
        Object tt1 = Array.get(field, i);
        final String errmsg =
            "Can't found special col from fields";
        if (tt1 == null) {
          throw new ADOException(429381, errmsg);
        }
        if (tt1.getClass().getName().equals("java.lang.String") == true) {

          tint[i] = fields.FindName(tt1.toString());
        }
        else {
          // Non-string array elements are read as numbers, for example Integer 3 gives field 3.
          tint[i] = (int) Double.valueOf(tt1.toString()).floatValue();
        }
        if (tint[i] == -1) {
          throw new ADOException(3265,
                                 "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        }
          if(tint[i]>=fields.getCount())
            throw new ADOException(429381, errmsg);
      }
    }
    else {
      try {
        String sin = field.toString();
        tint = new int[1];
        tint[0] = (int) Double.valueOf(sin).floatValue();
      }
      catch (Exception ex) {

        throw new ADOException(3265,
                               "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
      }
       if (tint[0] >= fields.getCount()) {
        throw new ADOException(429381,
                               "Can't found special col from fields");
      }
    }

    // A null value assigns null to one field. A byte[] is kept as one value; any other array
    // spreads one element per field.
    if (val == null) {
      tstr = new Object[1];
      tstr[0] = null;
    }
    else if (sstr.equals("[B")) {
      tstr = new Object[1];
      tstr[0] = (Object) val;
    }
    else if (val.getClass().isArray()) {
      int len = Array.getLength(val);
      tstr = new Object[len];
      for (int i = 0; i < len; i++) {
        Object tt = Array.get(val, i);
        tstr[i] = (Object) tt;
      }
    }
    final String errkeyset =
        "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.";
    int len = tint.length;
    // The field and value counts must match; two field names need a two-element value array.
    if (len != tstr.length) {
      throw new ADOException(3001,errkeyset);
    }
    for (int i = 0; i < len; i++) {
      fields.Item(tint[i]).setValue(tstr[i]);
    }
    // Writes immediately, or queues in batch mode.
    ExceuteUpdate();

  }

	public void update()throws ADOException
	{
	   if(!updatable) throw new ADOException(3251,"The operation requested by the application is not supported by the provider."); //feature not supported
       // The EOF/BOF check is skipped while adding, since the new row has no place in the list
       // yet.
       if(EditMode!=2 &&(Eof==true||Bof==true)) throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
	   if(numtbsid!=-10) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

        ExceuteUpdate();

	}
	  public void update(Object field, Object val) throws
	            ADOException {
	      if(!updatable) throw new ADOException(3251,"The operation requested by the application is not supported by the provider."); //feature not supported
	        // Setting values with update on an unsaved add is rejected; the add must be saved
	        // first.
	        if(EditMode==2) throw new ADOException(-2147217893,"Provider cannot determine identity for newly inserted rows.");
	        if(Eof==true||Bof==true) throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

	        if(numtbsid!=-10) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
	    setFieldValue(field, val);
	  }
	 private void ExceuteUpdate() throws ADOException {

	    // Batch mode queues the change through saveValue. Other modes write any pending change at
	    // once and end edit mode.
	    if(LockType==4)
	      saveValue();
	    else{
	      if(EditMode!=0)DMSQLSetPos_2(false);
	      EditMode = 0;
	    }
	}

	private int DMSQLSetPos_2(boolean interior)throws ADOException {
	  // A delete already run by delete() is not run again when saveSingle calls here with interior
	  // false.
	  if(!interior && EditMode == 4)
		return 0;
		if(!updatable) throw new ADOException(3251,"The operation requested by the application is not supported by the provider."); //feature not supported
	CURFDS fds=saveValue(false);
	return ExecuteDML(fds,false);

  }

	/**
	 * Runs one pending change and returns 1 when the statement affected no row, 0 otherwise.
	 * Operation 1 updates, 2 inserts and 4 deletes. Is_Filter_Recordset is true for UpdateBatch
	 * runs, which skip node linking and the final isChanged reset.
	 */
	private int ExecuteDML(CURFDS curfds, boolean Is_Filter_Recordset)
throws ADOException{


		int nrows  = 0;
		String sql = null;
		Vector val = null;
		Object val_Obj = null;
		fdSet  FDS = null;
		int Operation = curfds.Operation;
		PreparedStatement stmt = null;
		switch (Operation) {
		case 1:
			// Prepare an SQL statement for the selected row update.
			if (ActiveConnection == null)
				return 0;

			// The UPDATE sets the changed columns; its WHERE uses either key columns or every
			// searchable old value from the node.
			sql = createSqlStatement (2,
								curfds , 
								(Vector)(curfds.oldOid.Oid));
			try {
				stmt =
				ActiveConnection.connection.
					prepareStatement(sql);
						// SET values are bound at positions 1..n. The WHERE values start after
						// them, at vfd.size(), from nodeVal, the values before the edit.
						BindParam(stmt, curfds.vfd, 0, false);
					if (CursorLib.Is_Key_cursorlib) {
						bindParams_indexCols(stmt, curfds.vfd.size(), curfds.nodeVal, sql);
					} else {
						BindParam(stmt, curfds.nodeVal, curfds.vfd.size(), true);
					}
				nrows = stmt.executeUpdate();
			
				stmt.close();
				// When no row matched, the node and fields keep their values and 1 is returned.
				if (nrows == 0) {
					return 1;
					}
				Object FItem = null; 
				Vector vt =  null;
				if (CursorType == 2)
				 	vt = dynOidset;
				else
					vt = (Vector)(CursorLib.CurrentOidNode.Oid);
				Object elementObj = null;
				Object objValue = null;
				val = curfds.vfd;
				int iCount = val.size();
				int index12 = 0;
				boolean IsKey = false;
				// For CursorType 3 the node holds full rows, so values are written at the field
				// position even in keyed lists.
				if (CursorType != 3)
					IsKey = CursorLib.Is_Key_cursorlib;
				for (int i = 0; i < iCount; i++)
				{
					FDS = (fdSet)val.elementAt(i);
					int Type = FDS.Type;
					// Keyed nodes hold key values in IndexNames order. A key name is matched
					// against the changed fields in order, index12 advances only on a match, and
					// the loop stops once every key has been updated.
					if (IsKey) {
						String fdsName = (String)CursorLib.IndexNames.elementAt(index12);
						if (fdsName.equalsIgnoreCase(FDS.Name)) {		
										if (FDS.StreamLen == 0) {
											vt.setElementAt(FDS.Val, index12);
										} else {
											vt.setElementAt(FDS, index12);
										}
										index12 = index12 + 1;
										if (index12 == CursorLib.IndexNames.size())
											break;
						}
					} else {
						// Non-keyed nodes store types 201, 205 and 128 as fdSet wrappers and other
						// values as plain objects, at the field's index.
						if (FDS.Type == 201 ||
							FDS.Type == 205 ||
							FDS.Type == 128) {
							FItem = FDS;
						} else {
							FItem = FDS.Val;
						}
						vt.setElementAt(FItem, FDS.index);
					}
					// Each changed value is copied back into its field. Non-stream fields also get
					// OriginalValue set to the saved value.
					if (Type == 201 ||
						Type == 204 ||
						Type == 205 ||
						Type == 128)
					{
						elementObj = FDS;
						if (elementObj == null)
						{
							fields.Field[FDS.index].Value =null;
							fields.Field[FDS.index].ActualSize = 0;
						} else {
							objValue = ((fdSet)(elementObj)).Val;
							fields.Field[FDS.index].Value = objValue;
							fields.Field[FDS.index].ActualSize =
								(((fdSet)(elementObj)).StreamLen);

						}
					} else {
						objValue = FDS.Val;
						fields.Field[FDS.index].Value = objValue;
						// Save a copy of the original data value.
						fields.Field[FDS.index].OriginalValue = fields.Field[FDS.index].Value;
					}

				}
				}
			catch (SQLException sqlE)
			{
				// A failure in a batch run is recorded in filterCursorLib, tagged "5". Every
				// field's isChanged is cleared and the statement closed before the error is
				// rethrown, so a failed write leaves no pending edit.
				if (Is_Filter_Recordset)
					setfilterCursorLib (curfds.vfd, "5");
				int nf = fields.Count;
				for (int i = 0; i < nf ; ++i)
					fields.Field[i].isChanged = false;
				
				try {
					if (stmt != null)
						stmt.close();

				} catch (SQLException ex) {
				}
				sqlE.printStackTrace();
				throwADOException(sqlE);
				
			}
			catch (Exception ex2)
			{
				int nf = fields.Count;
				for (int i = 0; i < nf ; ++i)
					fields.Field[i].isChanged = false;
				
				try {
					if (stmt != null)
						stmt.close();

				} catch (SQLException ex) {
				}
				// Runtime exceptions and Errors are rethrown as an ADOException with code -1 and
				// the original message.
				throwADOException1(ex2);
			}
			catch(Error ex3){
				int nf = fields.Count;
				for (int i = 0; i < nf ; ++i)
					fields.Field[i].isChanged = false;
				
				try {
					if (stmt != null)
						stmt.close();

				} catch (SQLException ex) {
				}
				throwADOError(ex3);// Convert the Java Error to ADOException Type. 
			}
			
			break;
		case 2:
				FDS = null;
				Vector NODE_VALUE = new Vector();
				// A detached recordset with CursorLocation 3 builds the new row from the given
				// values alone, with no SQL.
				if (ActiveConnection == null && CursorLocation == 3) {
					// No connection: build the new row from the given values only.
					for (int i = 0; i < fields.Count; i++)
						NODE_VALUE.addElement(null);
					int iCount = curfds.vfd.size();
					for (int i = 0; i < iCount; i++) {
						FDS = (fdSet)(curfds.vfd.elementAt(i));
						int Type = FDS.Type;
						if (Type == 201 ||
							Type == 205 ||
							Type == 128 ||
							Type == 204) {
								val_Obj = FDS;
						} else {
							val_Obj = FDS.Val;
						}
						NODE_VALUE.setElementAt(val_Obj, FDS.index);
					}
				} else {
					// createSqlStatement returns null only when every field is auto-increment.
					// nrows then stays 0 and the method returns 1.
					sql = createSqlStatement (1,
								curfds , null);
					if (sql != null) {
							try {
								stmt =
								ActiveConnection.connection.
									prepareStatement(sql);
									BindParam(stmt, curfds.vfd, 0, false);
								
									nrows = stmt.executeUpdate();
									stmt.close();
							}
							catch (SQLException sqlE)
							{
									if (Is_Filter_Recordset)
										setfilterCursorLib (curfds.vfd, "5");
								
									int nf = fields.Count;
									for (int i = 0; i < nf ; ++i)
										fields.Field[i].isChanged = false;

									try {
										if (stmt != null)
											stmt.close();

									} catch (SQLException ex) {
									}
									throwADOException(sqlE);
							}

							catch (Exception ex2)
							{
									int nf = fields.Count;
									for (int i = 0; i < nf ; ++i)
										fields.Field[i].isChanged = false;

									try {
										if (stmt != null)
											stmt.close();

									} catch (SQLException ex) {
									}
									throwADOException1(ex2);
							}
							catch(Error ex3){
									int nf = fields.Count;
									for (int i = 0; i < nf ; ++i)
										fields.Field[i].isChanged = false;

									try {
										if (stmt != null)
											stmt.close();

									} catch (SQLException ex) {
									}
									throwADOError(ex3);
							}

			
					}
					if (nrows == 0) {
						return 1;
						}

						// For dbType 3 the first auto-increment field gets its generated value
						// from "select @@identity" against the table. Any failure is ignored and
						// leaves the field as it was.
						if (dbType == 3) {//for Auto increaments update
							for (int i = 0; i < fields.Count; i++) {
								if (fields.Field[i].isAutoInc) {
									String Ssql = new String();
									Ssql = "select	@@identity from " + valid_tbname;
									try {
										Long Slong = new Long(0);
										Statement Sstmt = ActiveConnection.connection.
											createStatement();

										ResultSet Srset = Sstmt.executeQuery(Ssql);
										Srset.next();
										Slong = new Long((Srset.getString(1)));
										Srset.close();
										Sstmt.close();
										fields.Field[i].Value = new Long(Slong.longValue());
										break;
								}
								catch (Exception ex4) {}
							}
						}
					} else if (dbType == 1) {
						// For dbType 1 the first auto-increment column is read from every table
						// row, and the last value returned is kept.
						for (int ir = 0; ir < fields.Count; ir++) {
							try {
								if (fields.Field[ir].isAutoInc) {
									String Bsql = new String();
									Bsql = "select	\"" + fields.Field[ir].Name +
										"\" from " +
										valid_tbname;
									Statement Bstmt = ActiveConnection.connection.
										createStatement();

									ResultSet Brset = Bstmt.executeQuery(Bsql);
									String tmpvalue = null;
									while (Brset.next()) {
										tmpvalue = Brset.getString(1);
									}
									Brset.close();
									Bstmt.close();
									fields.Field[ir].Value = tmpvalue;

									break;
								}
							}
							catch (Exception ex5) {}
						}
					}
					// Dynamic cursors replace dynOidset with the new row instead of linking a
					// node.
					if (CursorType == 2) {
						if (dynOidset == null)
							dynOidset = new Vector();
						else
							dynOidset.removeAllElements();
						// Keyed case: one entry per key name. Each key found among the fields
						// takes the next vfd entry, and keys not among the fields get null.
						if (CursorLib.Is_Key_cursorlib)	{
							int index = 0;
							for (int i = 0; i < CursorLib.IndexNames.size(); ++i) {
								FDS = null;
								String fdsName = (String)CursorLib.IndexNames.elementAt(i);
								if (fields.FindName(fdsName) != -1) {
									FDS = (fdSet) (curfds.vfd.elementAt(index));
									index += 1;
								}
							dynOidset.addElement(FDS);
							}
						} else {
							// Walks the fields, placing a vfd entry where its index matches and
							// null elsewhere. index12 stays on the last entry after the end, so
							// the lookup never runs past vfd. For example, vfd indexes [1,3] over
							// four fields give [null, fd1, null, fd3].
							int iCount = fields.Count;
							int index12 = 0;
							for (int i = 0; i < iCount; i++) {
									FDS = (fdSet)(curfds.vfd.elementAt(index12));
									if (FDS.index == i) {
										dynOidset.addElement(FDS);
										index12 = index12 + 1;
										if (index12 == curfds.vfd.size())
											index12 = index12 - 1;
									} else {
										dynOidset.addElement(null);
									}
							}
						}
						// Dynamic cursors link no node.
						break;
					}

					// In a batch run no node is linked here.
					if (Is_Filter_Recordset)
						break;

					// Keyed lists of cursor types other than 3 store only key values, taking the
					// next vfd entry for each key found among the fields.
					if (CursorType != 3 && CursorLib.Is_Key_cursorlib)	{
						int index = 0;
						for (int i = 0; i < CursorLib.IndexNames.size(); ++i) {
							String fdsName = (String)CursorLib.IndexNames.elementAt(i);
							int ind = fields.FindName(fdsName);
							if (ind != -1) {
								if (curfds.vfd != null && curfds.vfd.size() != 0) {
									FDS = (fdSet) (curfds.vfd.elementAt(index));
									index += 1;
									int Type = FDS.Type;
									if (Type == 201 ||
										Type == 205 ||
										Type == 128 ||
										Type == 204) {
											val_Obj = FDS;
									} else {
										val_Obj = FDS.Val;
										fields.Field[FDS.index].OriginalValue = fields.Field[ind].Value;
									}
								} else {
									val_Obj = null;
								}
							}
							else {
								val_Obj = null;
							}
							NODE_VALUE.addElement(val_Obj);
						}
					} else {
						// Other lists get one slot per field, filled from vfd by index.
						for (int i = 0; i < fields.Count; i++)
							NODE_VALUE.addElement(null);
						for (int index = 0; index < curfds.vfd.size(); index++) {
									fdSet fdi = (fdSet)(curfds.vfd.elementAt(index));
									int Type_threee = fdi.Type;
									if (Type_threee == 201 ||
										Type_threee == 205 ||
										Type_threee == 128 ||
										Type_threee == 204) {
											val_Obj = fdi;
									} else {
										val_Obj = fdi.Val;
										fields.Field[fdi.index].OriginalValue = val_Obj;
									}
									NODE_VALUE.setElementAt(val_Obj, fdi.index);
						}
						//Add index column values into Vector
						if (CursorLib.Is_Key_cursorlib)	{
							// Keyed CursorType 3 nodes get one extra null slot for each key not
							// among the fields. Auto-increment key fields take the value fetched
							// above.
							for (int i = 0; i < CursorLib.IndexNames.size(); ++i) {
								String fdsName = (String)CursorLib.IndexNames.elementAt(i);
								int ind = fields.FindName(fdsName);
								if (ind == -1) {
									NODE_VALUE.addElement(null);
									continue;
								}
								if (fields.Field[ind].isAutoInc)
									NODE_VALUE.setElementAt(fields.Field[ind].Value, ind);	
							 }
						}
					}
				}

				// The count is incremented first, so the new node's index equals the new count; a
				// list of 5 rows gives the new node index 6.
				RecordCount = RecordCount + 1;
				OIDNODE OID_NODE = new OIDNODE(NODE_VALUE);
				OID_NODE.index = (int)RecordCount;
				if (CursorLib.BOFOidNode.Next != null) {
					OID_NODE.Prev = CursorLib.EOFOidNode.Prev;
					CursorLib.EOFOidNode.Prev.Next = OID_NODE;//link
					CursorLib.EOFOidNode.Prev = OID_NODE;//EOF
				} else {
					CursorLib.BOFOidNode.Next = OID_NODE;
					CursorLib.EOFOidNode.Prev = OID_NODE;//EOF
					}
				CursorLib.CurrentOidNode = OID_NODE;
				Eof = false;
				Bof = false;
				AbsolutePosition++;

		break;


		case 4:
		//delete one record from KeySets

			if (ActiveConnection == null)
				return 0;

		// The DELETE matches on key columns, or on every searchable old value when there is no
		// key.
		sql = createSqlStatement (3, 
								curfds, 
								(Vector)(curfds.oldOid.Oid));


		try {
				stmt =
				ActiveConnection.connection.
					prepareStatement(sql);
				// Keyed lists bind the node's key values. With a constant filter in batch mode
				// they come from filterCursorLib's current node instead.
				if (CursorLib.Is_Key_cursorlib)	{
					if (filterIsConst && filterCursorLib.CurrentOidNode != null && LockType == 4) {
						bindParams_indexCols(stmt, 0, filterCursorLib.CurrentOidNode.Oid, sql);
					} else {
						bindParams_indexCols(stmt, 0, curfds.oldOid.Oid, sql);
					}
				} else {
					// With upFlag true, binding skips the null, stream and boolean values that the
					// WHERE clause leaves without a placeholder.
					BindParam(stmt, ((Vector)(curfds.oldOid.Oid)), 0, true);
				}
				NUM_Affected = stmt.executeUpdate();
				stmt.close();

				// When no row was deleted the counts stay unchanged and 1 is returned; UpdateBatch
				// relinks such a node.
				if (NUM_Affected == 0)
					return 1;
		}
		catch (SQLException sqlE)
		{
			try {
				if (stmt != null)
					stmt.close();

			} catch (SQLException ex) {
			}
			throwADOException(sqlE);
		}

		catch (Exception ex2)
		{
			try {
				if (stmt != null)
					stmt.close();

			} catch (SQLException ex) {
			}
			throwADOException1(ex2);
		}
		catch(Error ex3){
			try {
				if (stmt != null)
					stmt.close();

			} catch (SQLException ex) {
			}
			throwADOError(ex3);
		}
			RecordCount = RecordCount - 1;
			AbsolutePosition--;
		
		break;
		default:
			break;
		}
		// After immediate writes every field's isChanged and Cur_pos are reset. Batch runs leave
		// the fields alone.
		if (!Is_Filter_Recordset) {
			int iCount = fields.Count;
			for (int i=0; i<iCount; i++){
				fields.Field[i].isChanged = false;
				fields.Field[i].Cur_pos = 0;//For READ
			}
			return 0;
		} else { 
			return 0;
		}
}
		/**
		 * For dbType 3 names are bracket-quoted, so Order Date becomes [Order Date].
		 */
		private String getFieldName(String Name1) {
			if (dbType == 3) {
				return "[" + Name1 + "]";
			}
			return Name1;
		}

	/**
	 * Operation 1 builds an INSERT, 2 an UPDATE and 3 a DELETE, each returned as SQL text.
	 * Operation 4 builds the keyed fetch into forFetch and returns null.
	 */
	private String createSqlStatement(int Operation,CURFDS curfds,Vector vOid) throws ADOException
	{
		 
		String strsql=null;
		int i=0;					
		
		switch(Operation)
		{
			case 1: //insert record	
				{
					// Fields A and B in vfd on table T give "Insert Into T(A,B) Values(?,?)";
					// elsdb wraps each name in double quotes.
					StringBuffer sbSql = new StringBuffer("Insert Into ");
					int num = curfds.vfd.size();					
					
					sbSql.append(valid_tbname+"(");
					boolean firstIn = true;
					String strValues="";
					int lenValues=0;
					
					for (i=0; i<num; i++) {
						fdSet bind = (fdSet)curfds.vfd.elementAt(i);
						
						if (!firstIn)
						{
							sbSql.append(",");
							strValues +=",?";
						}
						else {
							strValues +="?";
						}			
						if (elsdb) sbSql.append("\"");
						sbSql.append(getFieldName(bind.Name));
						if (elsdb) sbSql.append("\"");
								
						firstIn = false;
						lenValues ++;
					}
					// With no values, the statement inserts null into the first non-auto-increment
					// column. If every column is auto-increment, strsql stays null.
					if (lenValues!=0)
					{
						sbSql.append(")");
						sbSql.append(" Values(");
						sbSql.append(strValues);
						sbSql.append(")");
						strsql=sbSql.toString();
					}
					else  //no value assigned: insert a null into the first column that is not autoincrement
					{					
						int fieldCount=fields.Field.length;
						for(int n=0;n<fieldCount;n++)
						{
							if(fields.Field[n].isAutoInc==false)
							{
								strsql="INSERT INTO "+valid_tbname+ "("+fields.Field[n].Name+")"+" values (null)";
								break;							
							}									
						}						
					}									
				}
				break;
				
			case 2: //update record
			{
				// Builds, for example, "UPDATE T SET A=?,B=? WHERE  K =? ".
				StringBuffer sb = new StringBuffer();
				sb.append("UPDATE ");
				sb.append(valid_tbname);
				sb.append(" SET ");
				int num = 0;
				num = curfds.vfd.size();						
				if (num == 0)
				{
					return null;
				}
					
				for ( i=0; i<num; i++)
				{
					String Name=((fdSet)curfds.vfd.elementAt(i)).Name;
					if(elsdb) sb.append("\"");
					sb.append(getFieldName(Name));
					if(elsdb) sb.append("\"");
					sb.append("=?");
						
					if(i!=num-1){
						sb.append(",");
					}	
				}
				int tmpstrlen=sb.length();
				if(sb.charAt(tmpstrlen-1)==',')
				{
					sb.setCharAt(tmpstrlen-1,' ');
				}							
					
				sb.append(" WHERE  ");
				// A key whose stored value is null gets "is null" and no placeholder.
				// bindParams_indexCols skips null keys the same way, so the positions line up.
				if(CursorLib.Is_Key_cursorlib)
				{
					//has Keyset
					step=1;

					int keyCount =CursorLib.IndexNames.size();					
						
					for(i=0;i<keyCount;i++) {
							
						if(i!=0)
						{
							sb.append(" And ");
								
						}
						if(elsdb) sb.append("\"");
						String Name=CursorLib.IndexNames.elementAt(i).toString();
						sb.append(getFieldName(Name));
						if(elsdb) sb.append("\"");
						if(getIndexValue(i,vOid)==null)
							sb.append(" is null ");
						else
							sb.append(" =? ");
					}
						
				}
				else
				{									
					// Every non-boolean column whose old value is not stream data becomes a
					// condition: "= ?" for a value, "is null" for null or an fdSet holding null.
					// With no such column the row cannot be located, and -2147467260 is thrown.
					boolean bFieldOK = false; //a field as searchable key field
					int keyCount =0;			
					int fdCount=fields.Count;
					int type=0;
					Generic_Field fdt=null;
					int iBind=-1;
					Vector vo=(Vector)curfds.oldOid.Oid;
					for (i=0; i<fdCount; i++)
					{
						type=fields.Field[i].Type;
						if(type==11)
							continue;
						iBind=InvaidBindData((Object)(vo.elementAt(i)),true);						
						
						if(iBind!=1)
						{
							fdt=(Generic_Field)fields.Field[i];
							bFieldOK = true;
							if(keyCount!=0){
								sb.append(" And ");									
							}
							if(elsdb) sb.append("\"");
							sb.append(getFieldName(fdt.Name));
							if(elsdb)  sb.append("\"");
							
							if(iBind==2 ||iBind==0){
								sb.append(" is null ");
							}
							else {
								sb.append("= ? ");
							}
							keyCount++;
						}		
					}
					if(bFieldOK==false)
					{
						throw new ADOException(-2147467260,
								"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
							
					}
				}	
				strsql = sb.toString();
					
			}	
				break;
			case 3: //delete record
			{
				// Keyed names are qualified with the table name unless elsdb quoting is used.
				StringBuffer sb = new StringBuffer();
				sb.append("Delete from "+valid_tbname+" Where ");
				int keyCount = 0;
					

				boolean bWhere = false;					
					
					
				if(CursorLib.Is_Key_cursorlib)
				{
					keyCount =CursorLib.IndexNames.size();
						
					bWhere = true;
					step=1;

					for(i=0;i<keyCount;i++)
					{						
						if(!bWhere)
						{
							sb.append(" And ");
						}
						bWhere = false;
						String keyFieldName=(String)CursorLib.IndexNames.elementAt(i);
						if(elsdb){
							sb.append("\""+keyFieldName +"\"");
							
						}else{
							sb.append(valid_tbname+".");
							sb.append(getFieldName(keyFieldName));
						}						
						if(getIndexValue(i,vOid)==null)
							sb.append(" is null ");
						else
							sb.append(" =? ");							
					}
						
				}
				else
				{								
					// Stream and boolean columns are left out of the condition. With non-key
					// columns A (value 1) and B (null) on table T, the result is "Delete from T
					// Where  A=?  And  B is null ".
					int rightAnd=0;

					Generic_Field fdt=null;
					Vector vo=(Vector)curfds.oldOid.Oid;
					int fdCount=fields.Count;
											
					int iBind=-1;
					int type=0;
					
					for (i=0; i<fdCount; i++)
					{						
						type=fields.Field[i].Type;
						if(type==11) 
							continue;
						Object tmp=(Object)(vo.elementAt(i));
						iBind=InvaidBindData(tmp,true);						
						if(iBind!=1)
						{
							String o=null;							
							if(tmp instanceof fdSet) o = (String) ((fdSet) tmp).Val;
							else o = (String) tmp;
		                  	 							
							fdt=fields.Field[i];

							//binary and long columns are not used in the condition
							if(type==128 || type==204 || type==205 || type==201)
							{
								continue;
							}							
							bWhere = true;
							if(rightAnd!=0)
								sb.append(" And ");
							if(elsdb){
								sb.append("\""+fdt.Name+"\"");
							}
							else sb.append(" "+getFieldName(fdt.Name));
							
							if(type==129 || type==200 || type==7 
									||type==134 || type==135)
							{
								if (o==null)
									sb.append(" is null ");
								else
									sb.append(" =? ");
							}else if(o != null)
								sb.append("=? ");
							else
								sb.append(" is null ");									
							
							rightAnd++;
						}
					}
					if(bWhere==false)
					{
						throw new ADOException(-2147467260,
								"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
							
					}
				}						
				strsql = sb.toString();					
			}
			
		return strsql;
		
		// The key condition is merged into SQLstr. Without a WHERE it goes before an ORDER BY or
		// at the end; with one it comes first, joined by "and". For example "select * from T where
		// x>1" becomes "select * from T where K =?  and  x>1".
		case 4:  //build the keyed fetch statement into forFetch
		{
		   StringBuffer sb=new StringBuffer();	
			
			int keyCount=CursorLib.IndexNames.size();
					
			step=1;
				
			for(i=0;i<keyCount;i++){
								
				if(i!=0){					
					sb.append(" And ");
				}	
				
			    if(elsdb){
				    sb.append("\""+CursorLib.IndexNames.elementAt(i)+"\"");
				    
			    }
			    else { 
			    	String Names=CursorLib.IndexNames.elementAt(i).toString();
			    	sb.append(getFieldName(Names));
			    }
			    			    
				if(getIndexValue(i,vOid)==null)
					sb.append(" is null ");
					
				else {
				
					sb.append(" =? ");
					
				}
										
			}//for
			
			// The search is case-insensitive and needs spaces around WHERE and ORDER.
			int nIndexPos=SQLstr.toUpperCase().indexOf(" WHERE ");
			if (nIndexPos == -1)
			{
				int pos=SQLstr.toUpperCase().indexOf(" ORDER ");
				if (pos !=-1){// if find "Order By" add where clause before it
					
	    			String orderBy=SQLstr.substring(pos+6).trim();
	    			int orderByPos=orderBy.toUpperCase().indexOf("BY ");
	    			if(orderByPos != -1)
	    			   forFetch=SQLstr.substring(0,pos) +" where "+ sb.toString() +" " +SQLstr.substring(pos);
					else	//there is no "order by"
						forFetch=SQLstr+ " where "+ sb.toString();
				}
				else//there is no "order by"
					forFetch=SQLstr+ " where "+ sb.toString();
				
			}
			else
			{			
			    // Six characters skip " WHERE", so the key condition is inserted right after the
			    // keyword.
			    nIndexPos+=6; //Skip " where"	    
			    forFetch =SQLstr.substring(0,nIndexPos) + " "+ sb.toString() +" and " + SQLstr.substring(nIndexPos);
			}	
		}
	}//switch
		return strsql;
	}	
	public String getfdSet(Object fd)
	{
			if(fd==null) return null;
			Object o = null;
			if (fd instanceof fdSet)
			{
				o = ((fdSet) fd).Val;		
	            if (o == null) return null;
	            return o.toString();
			}
			else {
				return fd.toString();
			}
            
	}	
	/**
	 * Invalid bind data
	 * @param Object value,The bind data
	 * @param boolean checkLen
	 * @return int 0:value is null, 1:stream data, 2:fdSet with null value, -1:otherwise
	 */
	private int InvaidBindData(Object value, boolean checkLen)
	{
		// With checkLen false an fdSet is never reported as stream or null data and returns -1.
		if(value==null)				
			return 0;//BindNull;
		else if((value instanceof fdSet) && checkLen==true )
		{
				fdSet ptr=(fdSet)value;
				if(ptr.StreamLen>0)
				{
					return 1;//BindStream;//
				}				
				else
				{					
					if(ptr.Val==null)
						return 2;//BindNull; 							
				}
		}
			return -1;
	}	
	 /**
      *  Re-runs the dynamic query and positions on the row for the given move
      * @param int Operation
      * @return int
      */
     int DynDMFetch(int Operation) throws ADOException{
    	 // Each move executes DynSQL again from the start and calls next() rowid times, so
    	 // reaching a row costs a scan up to it. Code 10 reloads the current rowid, 12 goes first,
    	 // 13 next, 14 previous, 15 last. The method returns -1 when the query has fewer rows than
    	 // needed and 100 at either end. A statement created here is closed afterwards only if
    	 // none existed before.
    	 int rv=0;
    	 try{
    	  int tmp_flag=0;
    	  if(stmt==null){
    		  tmp_flag=1;
    	  }
    	  
		  int i=0;

		  switch(Operation)
		  {
			  case 10:
				   
				   rs=getRs(CursorLib.DynSQL);
				   
				   for(i=0;i<CursorLib.rowid;i++)
				   {
					   if(!rs.next())
					   {
						   return -1;
					   }
				   }
				   AssignVal();
				   
				   break;
			  case 12:
				   rs=getRs(CursorLib.DynSQL);
				   CursorLib.rowid=1;
				   if(rs.next()){
					   AssignVal(); 
				   }
				   else{
					   fields.ClearField();
					   return -1; //end of rs
				   }
				
					break;
			  case 13:
				   rs=getRs(CursorLib.DynSQL);
				   // After a delete the following row now sits at the same rowid, so rowid is not
				   // advanced.
				   if(EditMode!=4){
					   CursorLib.rowid++;
				   }
				   for(i=0;i<CursorLib.rowid;i++){
				     
					  if (rs.next()==false) return 100;
				   }
				   AssignVal();
				  
					break;
					
			  case 14:
				   
				   // At rowid 1 there is no previous row, so the fields are cleared and 100 is
				   // returned.
				   if(CursorLib.rowid==1) 
				   {
					   fields.ClearField();
					   return 100;
				   }		
				   else{
				
					CursorLib.rowid--;
				   }
				
				   rs=getRs(CursorLib.DynSQL);
				   for(i=0;i<CursorLib.rowid;i++)
				   {
				   if(rs.next())
				   {
					   
				   }
				   else
				   {
					   return -1; //end of rs
				   }
				   }
				   AssignVal();				
				
					break;
			  case 15:
					
					  // The query runs once to count rows and again to position on the last one,
					  // and rowid becomes the count; 7 rows give rowid 7.
					  rs=getRs(CursorLib.DynSQL); //For total record count
					  int count=0;
					  while(rs.next())
					  {
						 count++; 
					  }
					  rs.close();				
					  
					  rs=getRs(CursorLib.DynSQL);
					  
					  for(i=0;i<count;i++)
					  {
						  if(rs.next());
						  else
							  return -1;//End Of Recordset					  
				   	 }
				   AssignVal();						
				   CursorLib.rowid=count;
				
					break;
			  default:
		}//switch
		
		  if(rs!=null){
			  rs.close();
			  rs=null;
		  }
		  if(tmp_flag==1 && stmt!=null){
			  stmt.close();
			  stmt=null;
		  }
		  
	 }catch(SQLException e){
			
		 throwADOException(e);
	 }
	 return rv;
	  
   } 
	/**
     *  Assign Value
     * @param 
     * @return 
     * @throws ADOException 
     */
	
	private int AssignVal() throws ADOException
	{
	  // Loads the current rs row into the fields. Stream columns go through tool.loadBLOB, with
	  // their size from tool.blobsize; others are read as strings and copied into OriginalValue.
	  // dynOidset is rebuilt from the row. An SQLException returns 100 instead of throwing.
	  try
	  {
		//  create Structure to store current data select from sql

		int i=0,n=0;
		int fdCount=fields.Count;
		fdSet fd=null;	 
		if(dynOidset==null) 
		{
			dynOidset=new Vector();
		}
		else
			dynOidset.removeAllElements();
		

		for (i=0; i<fdCount; i++)
		{
			fields.Field[i].Value=null;
			fields.Field[i].isChanged=false;
			fields.Field[i].Cur_pos=0;
		
			int type=fields.Field[i].Type;
			if(type==201 || type==205
					|| type==204 || type==128){ //binary and long data are loaded as a stream
				    
				    fields.Field[i].Cur_pos=0;   
				    
				    fields.Field[i].Value=tool.loadBLOB(rs,type,i);	//0..
					fields.Field[i].ActualSize=tool.blobsize;					
			}else{
				
				
					fields.Field[i].Value=rs.getString(i+1);
					fields.Field[i].OriginalValue=fields.Field[i].Value;
					fields.Field[i].ActualSize=0;
			}
			
			
			//Store data to dynOidset(if No-KeySet)
			if(CursorLib.Is_Key_cursorlib==false){
				// Non-keyed dynamic cursors keep the whole row, so createSqlStatement can match on
				// every old value.
				fd=new fdSet();
				fd.Name=fields.Field[i].Name;
				fd.Val=fields.Field[i].Value;
				fd.Type=fields.Field[i].Type;
				fd.SQLType=fields.Field[i].SQLType;
				
				fd.StreamLen=fields.Field[i].ActualSize;
				dynOidset.addElement((Object)fd);
			}
			
		}
		
		// Keyed dynamic cursors keep one fdSet per key column, built by setKeyValue.
		if(CursorLib.Is_Key_cursorlib) {
				int keycount=CursorLib.IndexNames.size(); 
				for(n=0;n<keycount;n++){
				
					dynOidset.addElement((Object)setKeyValue(rs,n,true));
				
				}
			}
			
	}
	catch(SQLException e)
	{
		
		return 100;
	}
		return 0;
	}
		
	
	
	/**
     *  SetKeyValue
     * @param ResultSet rst,int KeyIndex.
     * @return Object 
     * @throws ADOException 
     */
	private Object setKeyValue(ResultSet rst, int KeyIndex, boolean bITEM) throws ADOException
	{
		// Builds the value of key KeyIndex. A key in the select list is taken from its field; any
		// other key is read from result column keyIndex, which is 1-based. Stream keys give only a
		// marker fdSet with StreamLen 1 and no value. bITEM true returns the fdSet, otherwise the
		// bare value.
		try{

			fdSet fd=new fdSet();
			int Indextype;
			int reIndex; //Recordset's table column index
			String keyName=(String)CursorLib.IndexNames.elementAt(KeyIndex);	
			Indextype=CursorLib.keyType[KeyIndex];
		   
			
		    if(Indextype!=201 && Indextype!=205
		    		&& Indextype!=128 && Indextype!=204){
		    	
		    	int pos=fields.FindName(keyName);
		    	
		    	if(pos!=-1){
		    		
		    		//key field is in the recordset, so take the value the field has stored
		    		fd.Val=fields.Field[pos].Value;
		    		fd.SQLType=fields.Field[pos].SQLType;
		    	}
		    	else {	
		    		//key column is not among the fields, so read it from the result set
		    		 ResultSetMetaData metaData= rst.getMetaData();
		    		 reIndex=CursorLib.keyIndex[KeyIndex];//index=1..
		    		
		    		 fd.SQLType=metaData.getColumnType(reIndex);
		    		 fd.Val=rst.getString(reIndex);

			   }
		    	fd.Name=keyName;
		    	fd.Type=CursorLib.keyType[KeyIndex];
		    	if(bITEM==true)
		    		return (Object)fd;
		    	return fd.Val;
		    }
		    //stream key columns are only marked
		    fd.StreamLen=1;
		    return (Object)fd;

		}

			catch(SQLException e)
		{
			throwADOException(e);
		}
			return null;
	}

	/*
	 * Moves the current node of the client cursor and loads its row
	 */
    int DMFetch(int Operation,Object var) throws ADOException
    {
    	// Moves within the node list. EditMode 4 means the current node is a deleted row still
    	// linked, and DeleteOidNode unlinks it and positions so no row is skipped. FilteMove steps
    	// past nodes marked beFiltered, and the row is then loaded with execute_preparedQuery; an
    	// empty list returns 100.
    	if (CursorLib.BOFOidNode.Next == null) return 100;

        int  rv=0,tmpposAB ;		
		OIDNODE tmp = CursorLib.CurrentOidNode;
		switch (Operation)
        {
            case 12:
				
				 tmpposAB=1;

				 AbsolutePosition=tmpposAB;

				 if(EditMode!=4)
					 CursorLib.CurrentOidNode=CursorLib.BOFOidNode.Next;
				 else{

					DeleteOidNode(20);
				 }
				 CursorLib.CurrentOidNode=FilteMove(CursorLib.CurrentOidNode,false);


	             break;
			case 13:

					// At the last node MoveNext reports 100 without moving.
					if (tmp.Next == null && EditMode!=4)
					{			
						if(EditMode==4)	
						{
							DeleteOidNode(21);

							CursorLib.CurrentOidNode=FilteMove(CursorLib.CurrentOidNode,false);
						}
						return 100;
					}
					else if(EditMode!=4)//normal state
					{
						 // The position is advanced before the node check.
						 AbsolutePosition=AbsolutePosition+1;
											
						CursorLib.CurrentOidNode = tmp.Next;
												
						// A node without values, such as an EOF sentinel linked in by
						// getbufCursorLib, ends the walk.
						if(tmp.Next.Oid==null)
							{
								return 100;
							}
					}
					else //Edit Add record
					{
						

						// After a delete, DeleteOidNode(21) has already moved to the following
						// row. AbsolutePosition stays the same because that row takes the deleted
						// row's number.
						DeleteOidNode(21);
						

					}
					//Check if EOFOfFile
					if(Eof) return 100;
					
					CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode,false);
				
	             break;

            case 14: 

					// At the first node MovePrevious reports 100 and sets position 1.
					if (tmp.Prev == null  && EditMode!=4 )
					{
						 AbsolutePosition=1;//BOFPos;	
						return 100;//BOF;					
					}
					AbsolutePosition=AbsolutePosition-1;
					if(EditMode!=4)
					{						 
						CursorLib.CurrentOidNode = tmp.Prev;
						
						if(tmp.Prev.Oid==null){

							return 100;
						}																				
					}
					else //Edit Add record
					{
						// After a delete, DeleteOidNode(22) unlinks and steps back to the row
						// before the deleted one.
						DeleteOidNode(22);
					}
					//Check if BOFofFile
					if(Bof) return 100;//BOF;					
					
					CursorLib.CurrentOidNode = FilteMove(CursorLib.CurrentOidNode ,true);	
				   break;

            case 15:
	               
						// The position of the last row is RecordCount, or -1 when the count is 0.
						if(EditMode!=4)
						{
							 CursorLib.CurrentOidNode=CursorLib.EOFOidNode.Prev;
							 if(RecordCount>0)
								 AbsolutePosition=RecordCount;
							 else
								 AbsolutePosition=-1;
						}
						else if(tmp.Next==null)
						{
							 // After a delete of the last row, DeleteOidNode(22) lands on the new
							 // last row. Otherwise DeleteOidNode(23) jumps to the last row.
							 AbsolutePosition=AbsolutePosition-1;							
							 DeleteOidNode(22);
						 }
						else DeleteOidNode(23);
					CursorLib.CurrentOidNode  = FilteMove(CursorLib.CurrentOidNode ,true);

				   break;

            
           
            default:
                ;
        }

        if (CursorLib.CurrentOidNode == null)
		{
			
            return 100;
		}
		rv = execute_preparedQuery();
        return rv;
    }
    /**
     * Steps past nodes marked beFiltered in the given direction; it returns null if it runs off
     * the list.
     */
    public OIDNODE FilteMove(OIDNODE CurrentOidNode,boolean bBackward)
	{	
		while(CurrentOidNode!=null && CurrentOidNode.beFiltered==true)
			if(bBackward==true)
			CurrentOidNode=CurrentOidNode.Prev;//Move backward
			else
			CurrentOidNode=CurrentOidNode.Next;//Move forward
		return CurrentOidNode;

	}
    /**
     * Loads the current node's row into the fields. Keyed lists of cursor types other than 3
     * refetch the row from the database with forFetch. The other cursor types read it from the
     * node's stored vector.
     */
    int execute_preparedQuery() throws ADOException
	{
		int  rv = 0;
	
		int num = fields.Count;

		fdSet fd=null;
		int type=0;	
		
		int i=0;

		Vector vo2=null;

		if(CursorLib.CurrentOidNode==null) 
			return rv;
			
		if((CursorType != 3)
			&& (CursorLib.Is_Key_cursorlib == true))
		{
			try{				
				
				 // Builds forFetch from SQLstr with the key condition for this node.
				 createSqlStatement(4, null, (Vector)(CursorLib.CurrentOidNode.Oid));
				
				
				 pstmt=ActiveConnection.connection.prepareStatement(forFetch); 
				 
				 bindParams_indexCols(pstmt,0,CursorLib.CurrentOidNode.Oid,forFetch);

				 rs=pstmt.executeQuery();

				
				if (rs.next()==true)//Synchronize	database with the bookmark info of a Dynaset
				{

					for (i=0; i<num; i++)
					{
						fields.Field[i].Value=null;
						fields.Field[i].isChanged=false;
						fields.Field[i].Cur_pos=0;
						type=fields.Field[i].Type;
					
						if(type==201 || type==205
								|| type==204 || type==128){
						    	
							    fields.Field[i].Cur_pos=0;
							   
								fields.Field[i].Value=tool.loadBLOB(rs,type,i);
								fields.Field[i].ActualSize=tool.blobsize;

							}else{
								
								
									fields.Field[i].Value=rs.getString(i+1);
								
									fields.Field[i].OriginalValue=fields.Field[i].Value;
									
								
						}

					}
				}
				else{
					// A row that no longer exists raises -2147217885 on dbType 3. Other databases
					// keep the previous field values.
					if(dbType==3){
						rs.close();
						pstmt.close();
						pstmt=null;
						rs=null;
						throw new ADOException(-2147217885);//the row is no longer found
					}
				}
				
				if(rs!=null){
				rs.close();
				pstmt.close();
				pstmt=null;
				rs=null;
				}
				}catch (SQLException e)
				{
					try
					{
						if(pstmt!=null) pstmt.close();
						if(rs!=null) rs.close();
						rs=null;
						pstmt=null;
					}
					catch(Exception e2)
					{
					}
				
					//Throw error	
					throwADOException(e);				
				}//End of catch

		}
		else//Dynamic search or KeySet_State
		{

			// Stream slots hold an fdSet with the bytes and their length. A null slot gives a null
			// value and size 0.
			vo2=(Vector)CursorLib.CurrentOidNode.Oid;

			//Synchronize	database with the bookmark info of a Dynaset
				for (i=0; i<num; i++)
				{
					fields.Field[i].Value=null;
					fields.Field[i].isChanged=false;
					fields.Field[i].Cur_pos=0;
					type=fields.Field[i].Type;
					fields.Field[i].Cur_pos=0;
					
					if(type==201 || type==204
							|| type==205 || type==128)
	                       
					{
						    	fd=(fdSet)vo2.elementAt(i);
						    	if(fd!=null)
						    	{
						    		fields.Field[i].Value=(Object)fd.Val;
						    		fields.Field[i].ActualSize=fd.StreamLen;						    		
						    	}
						    	else
						    	{
						    		fields.Field[i].Value=null;
									fields.Field[i].ActualSize=0;						    		
						    	}

							}else{
									fields.Field[i].Value=vo2.elementAt(i);									
									fields.Field[i].OriginalValue=fields.Field[i].Value;
									
							}
				}

			
		}//End Exec Sql

		return rv;

	}

   /**
    * 从CursorLib中删除当前节点，并按移动方式调整当前位置
    * 
    * @param moveType
    *           20：首条 21：下一条 22：上一条 23：末条
    * @return 0成功，-1失败
    */
   private int DeleteOidNode(int moveType) {
      // A node with both neighbours is spliced out and the next one becomes current. A first node,
      // whose Prev is null because list building never links back to BOFOidNode, hands
      // BOFOidNode.Next to its successor. A last node hands EOFOidNode.Prev to its predecessor,
      // and a lone node empties the list. The unlinked node keeps its own Prev and Next, which
      // cancelDelete uses to put it back.
      int hadBothNeighbours = 0;
      OIDNODE oidnode = CursorLib.CurrentOidNode;
      if (oidnode == null) {
         return -1;
      }
      if (oidnode.Prev != null && oidnode.Next != null) {
         oidnode.Prev.Next = oidnode.Next;
         oidnode.Next.Prev = oidnode.Prev;
         CursorLib.CurrentOidNode = oidnode.Next;
         hadBothNeighbours = 1;
      } else if (oidnode.Prev == null && oidnode.Next != null) {
         oidnode.Next.Prev = null;
         CursorLib.CurrentOidNode = oidnode.Next;
         CursorLib.BOFOidNode.Next = oidnode.Next;
      } else if (oidnode.Prev != null && oidnode.Next == null) {
         oidnode.Prev.Next = null;
         CursorLib.CurrentOidNode = oidnode.Prev;
         CursorLib.EOFOidNode.Prev = oidnode.Prev;
         hadBothNeighbours = 0;
      } else if (oidnode.Prev == null && oidnode.Next == null) {
         CursorLib.CurrentOidNode = null;
         CursorLib.EOFOidNode.Prev = null;
         CursorLib.BOFOidNode.Next = null;
      }
      // 20 goes to the first row and 21 sets Eof when it lands on the last node. 22 steps back to
      // the previous row when the node had both neighbours, and otherwise sets Bof at the first
      // node. 23 goes to the last row. Any other code returns -1 and leaves EditMode unchanged.
      switch (moveType) {
         case 20:
            CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
            break;
         case 21:
            if (CursorLib.CurrentOidNode != null && CursorLib.CurrentOidNode.Next == null) {
               Eof = true;
            }
            break;
         case 22:
            if (hadBothNeighbours == 1) {
               CursorLib.CurrentOidNode = CursorLib.CurrentOidNode.Prev;
               break;
            }
            if (CursorLib.CurrentOidNode != null && CursorLib.CurrentOidNode.Prev == null) {
               Bof = true;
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

   public void Move(int i) throws ADOException {
      saveSingle();
      // 检查游标是否支持后退
      if (CursorType == 0 && i < 0 && QTYPE == -1)
         throw new ADOException(-2147217884, "The rowset does not support fetching backwards.");
      // EditMode为4时向后移动少移一条
      if (EditMode == 4 && i > 0)
         i -= 1;

      // The target is the offset plus rowid for dynamic cursors, or plus AbsolutePosition
      // otherwise; at position 4, Move(-2) gives 2. With a pending immediate delete, Move(3) from
      // 4 gives 6, because the rows after the deleted one are numbered one lower once it is
      // unlinked.
      long newAbP = i;

      if (CursorType == 2) {
         newAbP += CursorLib.rowid;
      } else {
         newAbP += AbsolutePosition;
      }

      if (CursorType == 2) {
         if (newAbP <= 0) {// 若偏移量超界
            Bof = true;
            // 更新至下一条数据，此时无法处于增加记录状态，需取消
            addnew = false;
            CursorLib.rowid = 0;
            return;
         }
         CursorLib.rowid = newAbP;
         // 动态数据游标移动，重取数据
         Eof = DynDMFetch(10) == -1;
      } else {// 静态数据移动
         if (newAbP <= 0) {// 若偏移量超界

            Bof = true;
            // 更新至下一条数据，此时无法处于增加记录状态，需取消
            addnew = false;
            return;
         }
         // 业务移动
         moveCursorPostion(newAbP);
      }
      Bof = false;
      // 更新至下一条数据，此时无法处于增加记录状态，需取消
      addnew = false;
      EditMode = 0;
   }

   /**
    * 根据书签移动
    * 
    * @param i,
    *           偏移量
    * @param bm,
    *           书签
    * @throws ADOException
    */
   public void Move(int i, String bm) throws ADOException {
      // The bookmark text is parsed as a number and must be below RecordCount. Any parse or range
      // failure surfaces as 3159.
      long ac_bm;
      try {
         ac_bm = Long.parseLong(bm);
         if (ac_bm < 0 || ac_bm + 1 > RecordCount) {
            throw new ADOException(3159, "Invalid BookMark.");
         }
      } catch (Exception e) {
         throw new ADOException(3159, "Invalid BookMark.");
      }
      // Values 0, 1 and 2 are passed on as the anchor code (current, first, last). Larger ones
      // move to that bookmark and then move relative to it, so "5" with offset 2 lands on row 7.
      if (ac_bm <= 2) {
         Move(i, (int) ac_bm);
      } else {
         setBookmark(ac_bm);
         Move(i, 0);
      }
   }

   /**
    * 相对锚点移动记录
    * 
    * @param moveoffset
    *           int
    * @param anchorpoint
    *           int
    *           0：当前记录 1：首条记录 2：末条记录
    * @throws ADOException
    */
   public void Move(int moveoffset, int anchorpoint) throws ADOException {
      // The anchor is the current bookmark for 0, row 1 for 1 and RecordCount for 2, and the
      // target is anchor plus offset. Any failure while finding the anchor, including the 3021
      // checks, is rethrown as 3159.
      saveSingle();
      // 不支持的函数标识
      if (CursorType == 2)
         throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
      if (CursorType == 0 && QTYPE == -1) {
         throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
      }
      // 范围越界错误标识
      if (anchorpoint < 0 || anchorpoint > 2) {
         throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
      }

      long anchor = 0;
      try {
         // 记录锚点的绝对位置
         if (anchorpoint == 0) {
            // 当前错误标识
            if (Bof || Eof)
               throw new ADOException(3021,
                     "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
            anchor = getBookmark();
         } else if (anchorpoint == 1) {
            // 首条当前错误标识
            if (Bof && moveoffset < 0)
               throw new ADOException(3021,
                     "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
            anchor = 1;
         } else if (anchorpoint == 2) {
            // 尾条当前错误标识
            if (Eof && moveoffset > 0)
               throw new ADOException(3021,
                     "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
            anchor = RecordCount;
         }
      } catch (Exception e) {
         // 无效书签错误标识
         throw new ADOException(3159, "Invalid BookMark.");
      }

      // Out of range, the cursor is placed on the first or last row with position -1 and both
      // flags set. For example, with RecordCount 10, anchor 2 and offset 1 the target is 11, past
      // the last row.
      long offsetno = anchor + moveoffset;
      // 超底边
      if (offsetno < 1) {
         setAbsolutePosition(1);
         AbsolutePosition = -1;

         Bof = true;
         Eof = true;
         return;
      }
      // 超上边
      if (offsetno > RecordCount) {
         setAbsolutePosition((int)RecordCount);
         AbsolutePosition = -1;

         Eof = true;
         Bof = true;
         return;
      }
      setAbsolutePosition((int) offsetno);
      // 更新至下一条数据，此时无法处于增加记录状态，需取消
      addnew = false;
      EditMode = 0;


   }

   /**
    * 获取指定节点在记录集中的书签（从1开始的位置）
    * 
    * @param oidnode
    *           OIDNODE
    * @return int
    */
   public int get_bookmark(OIDNODE oidnode) {
      // Counts unfiltered nodes from the first until one whose Oid is the same object, giving a
      // 1-based bookmark; the third visible node gives 3. If no node matches, the last node's
      // number is returned.
      OIDNODE oidnode2 = FilteMove(CursorLib.BOFOidNode.Next, false);
      int bookmark = 1;
      Object oid = oidnode.Oid;
      while (oidnode2.Oid != oid) {
         if (oidnode2.Next != null) {
            oidnode2 = FilteMove(oidnode2.Next, false);
            bookmark++;
         } else {
            break;
         }
      }

      return bookmark;
   }

   /**
    * An empty collection is created lazily, but only while the recordset is closed.
    */
   public ADOFields getFields() throws ADOException {
      if (fields == null && State == 0)
         fields = new Generic_Fields();
      return fields;
   }

   public void setFields(ADOFields flds) throws ADOException {
      throw new ADOException(438, null);
   }

   public ADOField Fields(int index) throws ADOException {
      if (fields == null)
         throw new ADOException(3265,
               "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
      return fields.Item(index);
   }

   public ADOField Fields(String name) throws ADOException {
      if (fields == null)
         throw new ADOException(3265,
               "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
      return fields.Item(name);
   }

   public void Fields(String field_Name, String field_Value) throws ADOException {
      if (fields == null)
         throw new ADOException(3265,
               "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
      Generic_Field fld = (Generic_Field) fields.Item(field_Name);
      if (fld != null) {
         fld.setValue(field_Value);
      }
   }

   public void Fields(int field_idex, String field_Value) throws ADOException {
      if (fields == null)
         throw new ADOException(3265,
               "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
      Generic_Field fld = (Generic_Field) fields.Item(field_idex);
      if (fld != null) {
         fld.setValue(field_Value);
      }
   }

   public long getPageSize() throws ADOException {
      return PageSize;
   }

   /**
    * When open, PageCount is recomputed. A dynamic cursor counts rows by running DynSQL, then runs
    * it again and advances to rowid so rs is back on the current row. For example, 25 rows at size
    * 10 give 3 pages, 20 give 2, and a size at least the row count gives 1.
    */
   public void setPageSize(long pageSize) throws ADOException {
      if (pageSize <= 0)
         throw new ADOException(3001,
               "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      PageSize = pageSize;
      if (State == 1) {
         if (CursorType == 2) {
            try {
               if (rs != null)
                  rs.close();
               // 创建stmt
               boolean stmtNew = false;
               if (stmt == null) {
                  stmtNew = true;
                  stmt = ActiveConnection.connection.createStatement();
               }

               rs = stmt.executeQuery(CursorLib.DynSQL);

               long recnum = 0;

               while (rs.next())
                  recnum++;

               rs.close();

               rs = stmt.executeQuery(CursorLib.DynSQL);

               for (int i = 0; i < CursorLib.rowid; i++) {
                  if (!rs.next())
                     break;
               }

               if (pageSize >= recnum)
                  PageCount = 1;
               else if (recnum % PageSize > 0)
                  PageCount = recnum / PageSize + 1;
               else
                  PageCount = recnum / PageSize;
               // 还原stmt
               if (stmtNew && stmt != null) {
                  stmt.close();
                  stmt = null;
               }
            } catch (SQLException SQLE) {
               this.throwADOException(SQLE);
            }
         } else {
            if (pageSize >= RecordCount)
               PageCount = 1;
            else if (RecordCount % PageSize > 0)
               PageCount = RecordCount / PageSize + 1;
            else
               PageCount = RecordCount / PageSize;
         }
      }
   }

   /**
    * Same computation as setPageSize, using the stored PageSize; 21 rows at size 10 give 3 pages.
    */
   public long getPageCount() throws ADOException {
      if (CursorType == 2) {
         try {
            if (rs != null)
               rs.close();
            // 创建stmt
            boolean stmtNew = false;
            if (stmt == null) {
               stmtNew = true;
               stmt = ActiveConnection.connection.createStatement();
            }

            rs = stmt.executeQuery(CursorLib.DynSQL);

            long recnum = 0;

            while (rs.next())
               recnum++;

            rs.close();

            rs = stmt.executeQuery(CursorLib.DynSQL);

            for (int i = 0; i < CursorLib.rowid; i++) {
               if (!rs.next())
                  break;
            }

            if (PageSize >= recnum)
               PageCount = 1;
            else if (recnum % PageSize > 0)
               PageCount = recnum / PageSize + 1;
            else
               PageCount = recnum / PageSize;
            // 还原stmt
            if (stmtNew && stmt != null) {
               stmt.close();
               stmt = null;
            }
         } catch (SQLException SQLE) {
            this.throwADOException(SQLE);
         }
      } else {
         if (PageSize >= RecordCount)
            PageCount = 1;
         else if (RecordCount % PageSize > 0)
            PageCount = RecordCount / PageSize + 1;
         else
            PageCount = RecordCount / PageSize;
      }

      return PageCount;
   }

   public void setPageCount(long pagecount) throws ADOException {
      throw new ADOException(450, null);
   }

   public int getMaxRecords() throws ADOException {
      return MaxRecords;
   }

   public void setMaxRecords(int maxrecords) throws ADOException {
      MaxRecords = maxrecords;
   }

   public long getMarshalOptions() throws ADOException {
      return MarshalOptions;
   }

   public void setMarshalOptions(long msalopt) throws ADOException {
      MarshalOptions = msalopt;
   }

   /**
    * Outside batch mode the status is 262144 after a delete and 0 otherwise. In batch mode it
    * follows EditMode: 1 gives 2, 2 gives 1, 4 gives 4 and 0 gives 8.
    */
   public long getStatus() throws ADOException {
      if (LockType != 4) {
         if (EditMode == 4)
            return 262144;
         return 0;
      }
      if (EditMode == 0) {
         if (updatable == false) {
            return 8;
         }
         return 8;
      }
      if (EditMode == 1)
         return 2;
      if (EditMode == 2)
         return 1;
      if (EditMode == 4)
         return 4;

      return Status;
   }

   public void setStatus(long status) throws ADOException {
      throw new ADOException(450, null);
   }

   public long getState() throws ADOException {
      return State;
   }

   public void setState(long state) throws ADOException {
      throw new ADOException(450, null);
   }

   public String getSource() throws ADOException {
      return Source;
   }

   public void setSource(String source) throws ADOException {
      if (source == null)
         throw new ADOException(-2147352571, "Type mismatch.");
      Source = source;
   }

   /**
    * -1 for dynamic cursors and for CursorType 0 at CursorLocation 2, unless a constant filter is
    * active, in which case RecordCount holds the filtered count.
    */
   public long getRecordCount() throws ADOException {
      if (filterIsConst) {
         return RecordCount;
      } else {
         if ((CursorLocation == 2 && CursorType == 0)
               || CursorType == 2)
            return -1;
         else
            return RecordCount;
      }
   }

   public void setRecordCount(long recordcount) throws ADOException {
      throw new ADOException(450, null);
   }

   /**
    * 获取排序字段
    */
   public String getSort() throws ADOException {
      return Sort;
   }

   /**
    * An empty sort rebuilds the list from orgExeSQL, and SQL errors there are ignored. A closed
    * recordset only stores the sort, and Start applies it. Cursor types 1 and 2 re-query with
    * ORDER BY through addSort; the other types sort the nodes in memory with tool.Sort.
    */
   public void setsort(String str) throws ADOException {
      if (str == null) {
         throw new ADOException(-2147352571, "Type mismatch.");
      } else {
         Sort = str;
      }

      if (str.trim().equals("")) {
         if (State == 0) {
            Sort = null;
            return;
         }
         try {
            Sort = null;
            boolean stmtNew = false;
            if (stmt == null) {
               stmtNew = true;
               stmt = ActiveConnection.connection.createStatement();
            }
            CursorLib = CreateCursorLib(orgExeSQL, null);

            if (stmtNew && stmt != null) {
               stmt.close();
               stmt = null;
            }
            checkCursorLib(); // 检测CursorLib
         } catch (SQLException SQLE) {
         }
         return;
      }

      if (State == 0)
         return;
      if (CursorType == 2 || CursorType == 1) {
         try {
            String DynSQL = addSort(SQLstr);
            // 创建stmt
            boolean stmtNew = false;
            if (stmt == null) {
               stmtNew = true;
               stmt = ActiveConnection.connection.createStatement();
            }
            CursorLib = CreateCursorLib(DynSQL, null);
            // 还原stmt
            if (stmtNew && stmt != null) {
               stmt.close();
               stmt = null;
            }
            checkCursorLib(); // 检测CursorLib
         } catch (SQLException SQLE) {
            throwADOException(SQLE);
         }
      } else {
         Eof = false;
         Bof = false;
         tool.Sort(this, Sort);
         checkCursorLib(); // 检测CursorLib
      }

   }

   /**
    * getFilter
    * 未设定时返回"0"
    * 
    * @return String
    * @throws ADOException
    */
   public String getFilter() throws ADOException {
      return (Filter != null && !Filter.equals("")) ? Filter : "0";
   }

   /**
    * Pending edits are saved first. convert.Compatible rewrites the criteria, and a closed
    * recordset only stores the filter for Start.
    */
   public void setfilter(String str) throws ADOException {
      if (str != null)
         str = str.trim();

      saveSingle();
      EditMode = 0;
      if (str == null)
         throw new ADOException(3001,
               "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      if (str.equals("") || str.equals("0"))
         Filter = "0";
      else{
         Filter = str;
      }
      
      Filter=convert.Compatible(this,Filter);
      
      if (State == 0) {
         if (Filter.equals("1") || Filter.equals("2") || Filter.equals("3") || Filter.equals("5"))
            filterIsConst = true;
         return;
      }
      
      // Both flags are set first. checkCursorLib moves to the first visible row and clears them
      // when one exists.
      Eof = true;
      Bof = true;
      // "3" shows only the current row. "1", "2" and "5" show filterCursorLib, with RecordCount
      // taken from filterCount.
      if (Filter.equals("3")) {
         filterIsConst = true;
         bakCursorLib = CursorLib; // 备份除sort,filter外的CursorLib以便返回中使用
         CursorLib = getbufCursorLib();
      } else if (Filter.equals("1") || Filter.equals("2") || Filter.equals("5")) {
         filterIsConst = true;
         bakCursorLib = CursorLib; // 备份除sort,filter外的CursorLib以便返回中使用
         CursorLib = filterCursorLib.Clone();
         RecordCount = filterCount;
         filterCount = 0;
      } else if (isProc) {
         tool.Filter(this, Filter);
         checkCursorLib();
         return;
      } else if (CursorType == 2 || (CursorType == 1 && CursorLib.Is_Key_cursorlib)) {
         try {
            String DynSQL = ADOTools.GetFilterString(Filter, SQLstr, numtbsid);
            // 创建stmt
            boolean stmtNew = false;
            if (stmt == null) {
               stmtNew = true;
               stmt = ActiveConnection.connection.createStatement();
            }
            CursorLib = CreateCursorLib(DynSQL, null);
            // 还原stmt
            if (stmtNew && stmt != null) {
               stmt.close();
               stmt = null;
            }
         } catch (SQLException SQLE) {
            throwADOException(SQLE);
         }
      } else {
         tool.Filter(this, Filter);
      }

      checkCursorLib(); // 检测CursorLib
   }

   /**
    * Points CursorLib's BOF and EOF sentinels at the current node, and that node's Prev and Next
    * at the sentinels. It then copies filterCursorLib if that has rows, or else CursorLib.
    * RecordCount becomes 0 for an empty copy and 1 for a copy taken from CursorLib.
    */
   private CURSORLIB getbufCursorLib() {
      if (CursorLib.CurrentOidNode != null) {
         CursorLib.BOFOidNode.Next = CursorLib.CurrentOidNode;
         CursorLib.CurrentOidNode.Prev = CursorLib.BOFOidNode;
         CursorLib.CurrentOidNode.Next = CursorLib.EOFOidNode;
         CursorLib.EOFOidNode.Prev = CursorLib.CurrentOidNode;
      }
      if (filterCursorLib.BOFOidNode.Next != null)
         bufCursorLib = filterCursorLib.Clone();
      else
         bufCursorLib = CursorLib.Clone();
      if (bufCursorLib.BOFOidNode.Next == null) {
         RecordCount = 0;
      } else if (filterCursorLib.BOFOidNode.Next == null) {
         RecordCount = 1;
      }
      return bufCursorLib;
   }

   /**
    * Appends a node holding OID to filterCursorLib. The count resets when the tag differs from an
    * active filter. When filterCursorLib has rows but the count is 0, or it is empty, it restarts
    * from a clone of CursorLib with its links cleared, so it holds only the appended nodes. Each
    * node's index is its order of arrival, from 0.
    */
   private void setfilterCursorLib(Object OID, String fil) {
      if (!fil.equals(Filter) && !Filter.equals("0"))
         filterCount = 0;

      if (filterCursorLib.BOFOidNode.Next != null && filterCount == 0) {
         filterCursorLib = CursorLib.Clone();
         filterCursorLib.BOFOidNode.Next = null;
         filterCursorLib.EOFOidNode.Prev = filterCursorLib.BOFOidNode.Next;
      }
      OIDNODE curOidNode = new OIDNODE(OID);
      curOidNode.index = filterCount;
      if (filterCursorLib.BOFOidNode.Next != null) {
         curOidNode.Prev = filterCursorLib.EOFOidNode.Prev;
         filterCursorLib.EOFOidNode.Prev.Next = curOidNode;
         filterCursorLib.EOFOidNode.Prev = curOidNode;
      } else {
         filterCursorLib = CursorLib.Clone();
         filterCursorLib.BOFOidNode.Next = curOidNode;
         filterCursorLib.EOFOidNode.Prev = curOidNode;
      }
      filterCursorLib.CurrentOidNode = curOidNode;

      filterCount++;
   }

   public long getEditMode() throws ADOException {
      return EditMode;
   }

   public void setEditMode(long editmode) throws ADOException {
      throw new ADOException(450, null);
   }

   public long getLockType() throws ADOException {
      return LockType;
   }

   /**
    * The value -1734354678 is accepted and leaves the lock type unchanged. Lock type 1 also makes
    * the recordset read-only.
    */
   public void setLockType(long lockType) throws ADOException {
      if (lockType == -1734354678L) {
         return;
      }
      if (lockType != 1 && lockType != 2 && lockType != 3
            && lockType != 4)
         throw new ADOException(3001,
               "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      else
         LockType = lockType;
      if (lockType == 1) {
         updatable = false;
      } else {
         updatable = true;
      }
   }

   public long getCursorType() throws ADOException {
      return CursorType;
   }

   /**
    * The same value -1734354678 leaves the cursor type unchanged.
    */
   public void setCursorType(long cursorType) throws ADOException {
      if (cursorType == -1734354678L)
         return;
      if (cursorType != 0 && cursorType != 1
            && cursorType != 2 && cursorType != 3)
         throw new ADOException(3001,
               "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
      else
         CursorType = cursorType;
   }

   public long getCursorLocation() throws ADOException {
      return CursorLocation;
   }

   public void setCursorLocation(long cursorLoc) throws ADOException {
      CursorLocation = cursorLoc;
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

   public ADOConnection getActiveConnection() throws ADOException {
      if (ActiveConnection == null || ActiveConnection.State == 0)
         throw new ADOException(3709,
               "The application requested an operation on an object with a reference to a closed or invalid Connection object.");
      return ActiveConnection;
   }

   /**
    * Passing null removes this recordset from the previous connection. A new connection sets
    * dbType and the flags that depend on it.
    */
   public void setActiveConnection(ADOConnection conn) throws ADOException {
      if (conn != null && ((HConnection) conn).State == 0)
         throw new ADOException(3709,
               "The application requested an operation on an object with a reference to a closed or invalid Connection object.");

      if (conn == null && ActiveConnection != null)
         ActiveConnection.removeRecordset(this);
      ActiveConnection = (HConnection) conn;
      isInformixDb = false;
      if (conn != null) {
         // 得到数据库类型
         dbType = ActiveConnection.getDBType();
         if (dbType == 4)
            isInformixDb = true;
         elsdb = (dbType == 6 || dbType == 1) ? true : false;
      }
   }

    //property
    public long getAbsolutePosition() throws ADOException{

        // -1 at CursorLocation 2 without a constant filter, and -1 at BOF and EOF together. -2 at
        // BOF only and -3 at EOF only.
        if(CursorLocation==2 && filterIsConst == false)
            return -1;

        if(Bof && Eof) return -1;
        if(Bof)
            return -2;
        if(Eof)
            return -3;


        return AbsolutePosition;
    }

    //property
    public void setAbsolutePosition(long Position) throws ADOException  {
        // Pending edits are saved, and the row with that 1-based position among unfiltered nodes
        // is loaded.
        saveSingle();
        if (CursorType == 2)
            throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        if (Position<1)
            throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        moveCursorPostion(Position);
    }

    //property
    public long getBookmark() throws ADOException {
        // The bookmark is the 1-based position among unfiltered nodes.
        if (CursorType == 2)
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        if (Bof || Eof)
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        return get_bookmark(CursorLib.CurrentOidNode);
    }


    //property
    public void setBookmark (long BookMark) throws ADOException {
        saveSingle();
        if (CursorType == 2)
            throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");

        moveCursor_to_BookMark(BookMark);
    }

    /**
     * Walks BookMark-1 steps from the first unfiltered node, so 3 takes two steps. A pending
     * immediate delete is unlinked first so the numbering matches. The row is then loaded with
     * execute_preparedQuery.
     */
    public void moveCursor_to_BookMark(long BookMark) throws ADOException{
        if (BookMark<1 || BookMark > RecordCount)
            throw new ADOException(3159, "Invalid BookMark.");


        OIDNODE CurOidNode = CursorLib.BOFOidNode.Next;
        int hope = (int)BookMark -1;

        if(EditMode == 4){DeleteOidNode(20); CurOidNode = CursorLib.BOFOidNode.Next;}
        CurOidNode = FilteMove(CurOidNode,false);
        for(int i=0; i< hope;i++)  {
            if(CurOidNode.Next == null ) {
                throw new ADOException(3159, "Invalid BookMark.");
            }
            CurOidNode = FilteMove(CurOidNode.Next,false);
        }
        AbsolutePosition = BookMark ;
        CursorLib.CurrentOidNode =  CurOidNode;
        Bof = false;
        Eof = false;
        execute_preparedQuery();
        return ;
    }



    //property
    public void setAbsolutePage(long Page) throws ADOException {
        // The first row of the page is (Page-1)*PageSize+1; page 3 at size 10 is row 21.
        saveSingle();
        if (CursorType == 2)
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        if (Page<1)
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        AbsolutePage = Page;
        long index = (AbsolutePage -1) * PageSize + 1 ;
        if (RecordCount == 0) return ;

        moveCursorPostion(index);

    }

    /**
     * Walks Position-1 unfiltered steps. Running off the end sets Eof and leaves the current node
     * unchanged.
     */
    private void moveCursorPostion(long Position) throws ADOException {
        if(EditMode == 4) {
            DeleteOidNode(20);
            EditMode = 0;
        }
        OIDNODE CurOidNode = CursorLib.BOFOidNode.Next;
        if(CurOidNode == null ) return ;
        CurOidNode = FilteMove(CurOidNode,false);
        int hope = (int)Position ;
        if(hope < 1) {
            Bof = true;
            return;
        }
        for(int i=1; i< hope;i++)  {
            if(CurOidNode == null) {
                Eof = true ;
                return;
            }
            CurOidNode = FilteMove(CurOidNode.Next,false);
        }
        if(CurOidNode == null) {
            Eof = true ;
            return;
        }
        AbsolutePosition = hope;
        CursorLib.CurrentOidNode =  CurOidNode;
        Bof = false;
        Eof = false;
        execute_preparedQuery();
        return ;
    }


    //property
    public long getAbsolutePage() throws ADOException {
        //唯一的client模式
        if((CursorLocation != 3) && (ActiveConnection.getCursorLocation() != 3))
            return -1;

        //不支持逆向
        if((CursorType == 0) || (CursorType == 2) )
            return -1;

        // The page is the bookmark divided by PageSize, rounded up: bookmark 21 at size 10 gives
        // 3, and 20 gives 2.
        if(RecordCount == 0) return -1;
        if(Eof)      return -3;
        if(Bof)      return -2;
        if(RecordCount == 0)  return -1;
        long CurrentBookMark = get_bookmark(CursorLib.CurrentOidNode);
        long Page = 0;
        if(CurrentBookMark%PageSize == 0)
            Page = CurrentBookMark/PageSize;
        else Page = CurrentBookMark/PageSize+1;
        if (Page == 0) return 1;
        return Page;

    }

    //method
    public void Find(String criteria) throws ADOException {
        Find(criteria, 0,1);
    }

    public void Find(String criteria, long SkipRows) throws ADOException {
        Find(criteria,SkipRows,1);
    }

    /**
     * Pending edits are saved, and tool.FindRecord searches from the current row.
     */
    public void find(String lefthandon, long skiprow, int searchdirection) throws ADOException {

        saveSingle();
        if (lefthandon == null || lefthandon.equals("")) {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        find1(lefthandon,skiprow,searchdirection);
        return ;
    }

    /**
     * start 1 searches from the first row and 2 from the last. A failed move ends the search
     * silently.
     */
    public void find(String lefthandon, long skiprow, int searchdirection, int start) throws ADOException {
        if(start != 0 && start != 1 && start != 2)
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        // Set the mark to start position
        try{
            if(start == 1)  MoveFirst();
            else if(start == 2)  MoveLast();
        } catch(Exception e){
            // no error is thrown, the search just ends
            return ;
        }

        find1(lefthandon,skiprow,searchdirection);
        return ;
    }


    /**
     * A bookmark that cannot be parsed or reached ends the search silently.
     */
    public void find(String lefthandon, long skiprow, int searchdirection, String start_bmk) throws ADOException {
        saveSingle();
        if (lefthandon == null || lefthandon.equals("")) {
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        }
        if (CursorType == 2)
            throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
        // Move current bookmark to the specified bmk

        try {
            moveCursor_to_BookMark(Long.parseLong(start_bmk));
        } catch(Exception e) {
            // BK is not in this REcordset.
            return ;
        }
        find1(lefthandon,skiprow,searchdirection);
        return ;
    }


    private void find1(String lefthandon, long skiprow, int searchdirection) throws ADOException {
        if(EditMode == 4)
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

        tool.FindRecord(this, lefthandon, (int)skiprow, searchdirection);
        return ;
    }




    /**
     * Returns 0 when the first bookmark is before the second, 1 when they are equal and 2 when it
     * is after. Both must lie in 1..RecordCount.
     */
    public int CompareBookmarks(long bkmk1, long bkmk2) throws ADOException {
        if (CursorType == 2 || CursorType == 0)
            throw new ADOException(3251, "VALROREX.RECORDSET");
        if ((bkmk1 <1 || bkmk1 > RecordCount))
            throw new ADOException(-2147217906, "VALROREX.RECORDSET");

        if ((bkmk2 <1 || bkmk2 > RecordCount))
            throw new ADOException(-2147217906, "VALROREX.RECORDSET");

        if (bkmk1 < bkmk2) return 0;
        if (bkmk1 == bkmk2) return 1;
        if (bkmk1 > bkmk2) return 2;
        return 4;
    }



    /**
     * In batch mode, CancelBatch(1) undoes only the last queued change when CursorLocation is 3;
     * otherwise all changes are undone. In other modes the current row is reloaded, discarding
     * unsaved field values.
     */
    public void CancelUpdate() throws ADOException {
        if((numtbsid) != -10 )
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        EditMode = 0;
        if(LockType == 4){
            if(CursorLocation == 3)
                CancelBatch(1L);
            else CancelBatch();
        } else {
            // reload the current row
            if(Eof || Bof) return ;
            if(CursorType == 2) DynDMFetch(10);
            else execute_preparedQuery();

        }

        return ;
    }

    public Object getstring(int FMT, int nrows, String column_delimiter, String row_delimiter, String null_expr) throws ADOException {
        get_string_check(FMT,nrows);
        if (column_delimiter==null || column_delimiter.equals("")) column_delimiter ="\t";
        if (row_delimiter==null || row_delimiter.equals("")) row_delimiter ="\n";
        if (null_expr==null || null_expr.equals("")) null_expr ="";

        return  Run_getString(2,nrows,column_delimiter,row_delimiter,null_expr);
    }


    public Object GetString(int FMT, int nrows, String column_delimiter, String row_delimiter) throws ADOException {
        get_string_check(FMT,nrows);
        if (column_delimiter==null || column_delimiter.equals("")) column_delimiter ="\t";
        if (row_delimiter==null || row_delimiter.equals("")) row_delimiter ="\n";
        return Run_getString(2,nrows,column_delimiter,row_delimiter,"");
    }


    public Object GetString(int FMT, int nrows, String column_delimiter) throws ADOException {
        get_string_check(FMT,nrows);
        if (column_delimiter==null || column_delimiter.equals("")) column_delimiter ="\t";

        return Run_getString(2,nrows,column_delimiter,"\n","");
    }


    public Object GetString(int FMT, int nrows) throws ADOException {
        get_string_check(FMT,nrows);

        return Run_getString(2,nrows,"\t","\n","");
    }

    /**
     * Only format 2 is accepted. nrows -1 means all rows, while 0 and values below -1 are
     * rejected.
     */
    private void  get_string_check(int FMT,int nrows)  throws ADOException {
        if (FMT != 2)
            throw new ADOException(3001);
        if (nrows == 0) {
            throw new ADOException(3219);
        }
        if (nrows < -1) {
            throw new ADOException(3219);
        }
        return;
    }


    public Object GetString() throws ADOException {
        return  Run_getString(2,-1,"\t","\n","");
    }


    public Object GetString(int FMT) throws ADOException {
        if (FMT != 2)
            throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        return  Run_getString(2,-1,"\t","\n","");
    }



    // method code
    private Object Run_getString(int FMT, int n_rows, String column_delimiter,String row_delimiter,String null_expr) throws ADOException {
        // Joins rows from the current one to the end, or until n_rows. Fields are separated by
        // column_delimiter, each row ends with row_delimiter, and null or non-String values print
        // as null_expr. Rows (a,null) and (b,c) with the defaults give "a\t\nb\tc\n".
        if((fields == null) || (Eof) || (Bof))
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

        String ToString= "";
        int SeleRows = 0;
        // 100: no more rows
        int Ret =  0 ;
        if(Eof)  Ret = 100;
        int  fields_count = fields.Count ;
        boolean saveinteger = false;
        long curbookmark = 0;

        // The start row is remembered on the first pass so the cursor can be put back afterwards.
        while(Ret != 100) {
            if(saveinteger == false) {
                if (CursorType == 2 )
                    curbookmark = CursorLib.rowid ;
                else  curbookmark = get_bookmark(CursorLib.CurrentOidNode);
                saveinteger = true;
            }

            for(int i = 0; i<fields_count;i++)  {
                Object Curstr = fields.Field[i].Value;
                String cur_string = null;
                if(Curstr == null || (Curstr instanceof String)) cur_string = (String)Curstr;
                if(i != fields_count-1) {
                    if(cur_string != null)
                        ToString += cur_string+column_delimiter;
                    else ToString += null_expr + column_delimiter;
                }
                else {
                    if(cur_string != null)
                        ToString += cur_string;   // The end,needn't add null_expr or column_delimiter
                    else ToString += null_expr;
                }

            }
            SeleRows += 1;
            ToString += row_delimiter;

            if (CursorType == 2 )
                Ret =  DynDMFetch(13);
            else Ret=  DMFetch(13,null);
            if(Ret == 100) Eof = true;

            // Stops once the requested number of rows has been read.
            if(n_rows ==  SeleRows)
                break ;
        }

        //reset the bookmark for recordset object after get String
        if(saveinteger == true) {
            // Returns to the start row: by bookmark for list cursors, or by a relative Move over
            // the rowid difference for dynamic ones.
            if (CursorType == 2 )
                Move((int)(curbookmark - CursorLib.rowid));
            else  moveCursor_to_BookMark(curbookmark);
        }

        return ToString;
    }

    /**
     * Without a count, all RecordCount rows are requested.
     */
    public Object getrows() throws ADOException{
        return GetRows((int)RecordCount);
    }

    public Object getrows(int numRows) throws ADOException{
        return GetRows(numRows,0);
    }


    public Object getrows(int numRows, int start) throws ADOException{
        int[] _columns = new int[1];
        _columns[0] = -1;
        return getRows(numRows,start,_columns);
    }

    public Object getrows(int numRows, String bookmark ) throws ADOException {
        moveCursor_to_BookMark(Long.parseLong(bookmark));
        return GetRows(numRows);
    }

    public Object getrows(int numRows, String bookmark, Object columns) throws ADOException {
        moveCursor_to_BookMark(Long.parseLong(bookmark));
        return GetRows(numRows,0,columns);
    }

    /**
     * Columns are given as in setFieldValue: a name, an array of names or ordinals, or a single
     * ordinal. The array [-1] used by getrows(int,int) means every field.
     */
    public Object getrows(int numRows, int start, Object columns) throws ADOException{
        if(fields == null) throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        int[] _columns = null ;
        if(columns.getClass().getName().equals("java.lang.String")) {
            _columns = new int[1];
            String _inningPlaycols = columns.toString();
            int _fi = fields.FindName(_inningPlaycols);
            if(_fi == -1) {
                throw new ADOException(3265 , "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
            if(_fi >= fields.getCount()) {
                throw new ADOException(429381,"Can't found special col from fields");
            }
            _columns[0] = _fi;
        } else if( columns.getClass().isArray())  {
            int that_length = Array.getLength(columns);
            _columns = new int[that_length];
            for(int i=0;i<that_length;i++) {
                Object that_col = Array.get(columns,i);
                if(that_col == null) throw new ADOException(429381,"Can't found special col from fields");
                if(that_col.getClass().getName().equals("java.lang.String")) {
                    _columns[i] = fields.FindName(that_col.toString());
                } else  _columns[i] = (int)Double.valueOf(that_col.toString()).floatValue();
                if(_columns[i] == -1) {
                    throw new ADOException(3265 , "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                }
                if(_columns[i] >= fields.getCount()) {
                    throw new ADOException(429381,"Can't found special col from fields");
                }
            }

        } else  {
            // a single column given by its position
            try{
                String _cols= columns.toString();
                _columns = new int[1];
                _columns[0] = (int)Double.valueOf(_cols).floatValue();
            } catch(Exception e){
                throw new ADOException(3265 , "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
            if(_columns[0] >= fields.getCount()) {
                throw new ADOException(429381,"Can't found special col from fields");
            }

        }

        return getRows(numRows,start,_columns);
    }


    /**
     * Returns a column-major array [column][row]. Rows run from the current one, up to numRows or
     * the end; at bookmark 8 of 10 with numRows 5, three rows are read. Each value passes through
     * ADOTools.getFieldValue with the field's type, and MoveNext advances after each row.
     */
    private Object getRows(int numRows, int start, int[] columns) throws ADOException{
        if(numRows < -1) throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        if(numRows == -1) numRows=(int)RecordCount ; // Caution,if data is large,make out of memory

        if(start != 0 && start != 1 && start != 2)
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        // Set the mark to start position
        if(start == 1) MoveFirst();
        else if(start == 2) MoveLast();
        if((fields == null) || (Eof) || (Bof)) {
            throw new ADOException(3021, "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }

        if (CursorType == 2 ) {
            if(start == 0) {
                return getDynicRows(numRows,columns);
            } else {
                throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
            }
        }

        int curbookmark = (int)get_bookmark(CursorLib.CurrentOidNode);
        int Gets_nrows = (int)RecordCount - curbookmark + 1;
        if(Gets_nrows > numRows)  Gets_nrows = numRows;
        int Getcols_count = columns.length;
        boolean gets_selected = false;
        if(Getcols_count == 1 && columns[0]==-1) {
            // select  *
            gets_selected = true;
            Getcols_count = fields.Count;
        }

        ADOTools _Tools = new ADOTools();
        Object[][] _ToObject = new Object [Getcols_count][Gets_nrows];
        int i = 0;
        while( i<Gets_nrows )  {
            try {
                if(gets_selected) {
                    for(int col_index = 0;col_index < Getcols_count ;col_index ++) {
                        Object cur_row_value = fields.Item(col_index).getValue();
                        int cur_col_TYPE  = fields.Item(col_index).getType();

                        _ToObject[col_index][i] = _Tools.getFieldValue(cur_col_TYPE,cur_row_value);
                    }
                } else {
                    for(int col_index = 0;col_index < Getcols_count ;col_index ++) {
                        int defined_TYPE =  fields.Item(columns[col_index]).getType();
                        Object cur_row_value = fields.Item(columns[col_index]).getValue();
                        _ToObject[col_index][i] = _Tools.getFieldValue(defined_TYPE,cur_row_value);
                    }
                }
                this.MoveNext();
                i++;
            } catch(java.lang.ArrayIndexOutOfBoundsException e) {
                throw new ADOException(3265 , "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            }
        }

        return (Object)_ToObject;
    }

    /**
     * Runs DynSQL on a separate statement and skips the rows before rowid. The requested columns
     * are collected as strings, so rowid 3 with numRows 2 returns rows 3 and 4. Eof is set
     * afterwards.
     */
    private Object getDynicRows(int numRows, int[] columns) throws ADOException {
        Vector _Tobe = new Vector();
        Statement _thisSTMT = null;
        int Gets_nrows = 0;
        try {
            _thisSTMT = ActiveConnection.connection.createStatement();
            ResultSet rs = _thisSTMT.executeQuery(CursorLib.DynSQL);

            int Rowidcount = 0,rowid_p = 0;
            if(columns.length == 1 && columns[0] == -1) {
                ResultSetMetaData metadata = rs.getMetaData();
                int Gets_cols_s = metadata.getColumnCount();
                columns = new int[Gets_cols_s];
                for(int i=0 ; i<Gets_cols_s;i++)  {
                    columns[i] = i;
                }
            }

            boolean ok = true;
            // skip the rows before the current row
            while((rs.next()) && (ok)) {
                rowid_p++;
                if (rowid_p<CursorLib.rowid) continue;
                Vector thisrow = new Vector();
                for(int i = 0;i<columns.length;i++) {
                    String cur_field_value_0 = rs.getString(columns[i]+1) ;
                    if(cur_field_value_0 != null) {
                        thisrow.addElement(cur_field_value_0);
                    } else thisrow.addElement(null);
                }
                _Tobe.addElement(thisrow);
                Rowidcount++;
                if(numRows != -1 && Rowidcount  ==  numRows)  {
                    ok = false;
                }
            }
            Gets_nrows = Rowidcount;
            rs.close();
            rs = null;

            _thisSTMT.close();
            _thisSTMT  = null;
        } catch(SQLException e) {
            if(_thisSTMT != null) {try{_thisSTMT.close(); } catch(Exception s) {}}
            throwADOException(e);
        }
        int Getcols_count = columns.length;
        Object[][] _ToObject = new Object [  Getcols_count ][ Gets_nrows ];
        ADOTools _Tools = new ADOTools();
        for(int row_index = 0;row_index<Gets_nrows;row_index++)  {
            Vector thisrow = (Vector)_Tobe.elementAt(row_index);
            for(int col_index = 0;col_index<Getcols_count; col_index ++ )   {
                String cur_value = (String)thisrow.elementAt(col_index);
                int cur_col_TYPE  = fields.Field[columns[col_index]].Type;
                _ToObject[col_index][row_index] =  _Tools.getFieldValue(cur_col_TYPE,cur_value);
            }

        }
        Eof = true;
        return (Object)_ToObject;
    }


    public void requery() throws ADOException {

        if (isSchema || isProc) {
            throw new ADOException(-2147217908, "No command has been set for the command object.");
        }

        close1();

        // Start wraps the table name in SELECT * FROM again, so Source is reset to the bare name.
        if(CmdType ==  2) {
            Source = valid_tbname;
        }
        Open(Source);

        return ;
    }

    public void Resync() throws ADOException{
        Resync(1);
    }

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
                // The current row's number is kept, the list is rebuilt from CursorLib.name or
                // FilterSQL, and the cursor moves back to that number. If rows were added or
                // removed before it, a different row may now sit there.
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
        // Lowers the connection's open recordset count before releasing resources.
        if(State==0) return;
        if(ActiveConnection!=null) {
                ActiveConnection.rsCount--;
                ActiveConnection.RecordsetClose();
        }
        close1();
}

/**
 * Releases JDBC objects, drops the row list and clears a constant filter, ignoring errors. An
 * ordinary Filter and Sort are kept, so a later Start applies them again.
 */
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
        // Undoes queued changes newest first. AffectRecords 1 undoes only the last change, 2 skips
        // nodes filtered out, and 3 and 4 undo all. Deletes are relinked with cancelDelete, adds
        // unlinked with cancelAdd, and edits get their old vector back.
        if(filterIsConst) CursorLib=bakCursorLib;
        if(AffectRecords!=1 && AffectRecords!=2 &&
           AffectRecords!=3 && AffectRecords!=4)
                throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
        if(!updatable) throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        if(LockType==4) saveSingle();
        else EditMode=0;
        boolean itembé=false;
        // When every row had been deleted, the recordset moves to the first restored row
        // afterwards.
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
/**
 * Relinks a node using the Prev and Next it kept when it was unlinked. A node with both neighbours
 * is inserted after Prev, one with only Prev is appended at the end, and one with only Next goes
 * to the front. A lone node becomes the only row.
 */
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

/**
 * Removes an added node and lowers the count; a node with no links only lowers the count.
 */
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
        // Pending edits are queued first, then each queued change runs oldest first with
        // ExecuteDML. An edit first makes its node current, so the new values are copied into it.
        // A delete that matched no row is relinked. A SQL error stops the loop and leaves the
        // queue in place.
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
        
        // Filter "1" showed rows saved in this batch, so its list is emptied once they are
        // written.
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
        // Only dbType 2, 3 and 5 with multiple results are supported. The statement moves to its
        // next result, and null is returned when none is left. The new recordset shares stmt and
        // rs, while this one is marked closed and its fields are cleared. An update count gives an
        // empty recordset, and an SQLException gives null.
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
        // Checks the option code against the cursor and lock settings. 256, 8192 and 131072 hold
        // for cursor types 1 and 3, and 512 for any type but 0. 65536, 16779264 and 16809984 need
        // a lock type other than 1, and 16778240 also needs a connection Mode other than 1. A
        // closed recordset supports nothing.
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
          case 16778240:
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
        // JDBC objects are released, an HError is appended to the connection's error list, and the
        // error is rethrown. This needs ActiveConnection to be set.
        e.printStackTrace();
        try {
                freeSQL(null);
        }catch(Exception ioe) {}
        ActiveConnection.GetErrors().append(new HError(e,"VALROREX.RecordSet"));
        throw new ADOException(e);
}

/**
 * Only the message survives; the code becomes -1.
 */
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
/**
 * Closes srs, rs, stmt and pstmt in that order and rethrows the first SQLException.
 */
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
        // A missing source is an error only with a connection. Without one, existing fields are
        // required.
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

/**
 * A new HConnection is opened from the string, replacing any current connection.
 */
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
        // Lock type 0 is taken as 1, which is read-only.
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

/**
 * Chooses how to run the source from CmdType, executes it through CheckMultipleRecordset and
 * builds the field list and CursorLib. It then moves to the first row and applies a stored Filter
 * and Sort. Procedure sources branch to StartProc instead.
 */
private synchronized void Start() throws ADOException {
        //for jdbc/odbc bridge
        ADOTools tools=new ADOTools();
        // The driver class named in the connection string decides whether StartProc registers
        // cursor output parameters with type -10.
        String tmpConStr=tools.filterBlank(ActiveConnection.ConnectionString);
        String jdbcDriver=tools.getDriverName(tmpConStr,tmpConStr.toLowerCase());
        if(jdbcDriver.equalsIgnoreCase("sun.jdbc.odbc.JdbcOdbcDriver")) is_jdbcodbc=true;
        //for jdbc/odbc bridge end
        isProc=false;
        updatable=true;
        isSchema=false;
        // For dbType 7 a trailing semicolon is removed, so "select * from t;" becomes "select *
        // from t".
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
                // tool.Verify_TbnameSQLsent returns the SQL to run or flags the source as a
                // procedure.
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
                // A table name such as emp becomes "SELECT * FROM emp". A source that already
                // contains "SELECT * FROM " is kept as it is.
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
        // The table count and target table are parsed from the final SQL, and orgExeSQL keeps it
        // for clearing a sort.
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
                // A null result means a statement without rows. An empty recordset is built,
                // NUM_Affected holds the update count, and State is not set to 1.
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
                // Multiple-result sources are read-only and read without key lookup, and stmt
                // stays open for NextRecordSet.
                if(MultipleRecordset) {
                        updatable=false;
                        CursorLib=new CURSORLIB();
                        CreateField_for_cursorlib(CursorLib,rs,fields.Count,false);
                }
                else {
                        Infds=true;
                        // CreateCursorLib may run key queries of its own, so the statement used
                        // here is closed afterwards.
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
        // A filter and sort stored while closed take effect now.
        if(!Filter.equals("0")) setFilter(Filter);
        if(Sort!=null) setSort(Sort);
}//end of start

	/**
	 * For dbType 2, 3 and 5, tool.checkMultiSql decides whether several results are expected. A
	 * command whose source has '?' placeholders is prepared and bound with the command's
	 * parameters; otherwise a plain Statement runs it.
	 */
	private ResultSet CheckMultipleRecordset(String sql) throws SQLException, ADOException {
		// only these database types are checked for multiple statements
		int checkMulti = dbType != 2 && dbType != 3 && dbType != 5 ? 0 : 1;
		if (checkMulti != 0) {
			MultipleRecordset = tool.checkMultiSql(sql);
		}
		ResultSet set = null;
		boolean hasResultSet = false;
		if (ActiveCommand != null) {
			ActiveCommand.Num_Quest = tool.getNum_Quest(Source);
			if (ActiveCommand.Num_Quest != 0) {
				ActiveCommand.Parameters = ActiveCommand.getParameters();
				if (ActiveCommand.Parameters == null) {
					throw new ADOException(-2147217887);
				}
				stmt = ActiveConnection.connection.prepareCall(sql);
				BindParams((PreparedStatement) stmt, (HParameters) ActiveCommand.Parameters);
				try {
					if (isInformixDb) {
						try {
							set = ((PreparedStatement) stmt).executeQuery();
						} catch (Exception e) {
							hasResultSet = ((PreparedStatement) stmt).execute();
						}
					} else {
						hasResultSet = ((PreparedStatement) stmt).execute();
					}
				} catch (SQLException e) {
					// the statement may be a stored procedure name
					tool.isSingleName = false;
					// A failed execute is retried as a stored procedure, and the original error is
					// thrown if that also fails.
					isProc = true;
					try {
						StartProc();
						return null;
					} catch (Exception procError) {
						throw e;
					}
				}
				if (hasResultSet) {
					set = stmt.getResultSet();
				} else {
					NUM_Affected = stmt.getUpdateCount();
				}
				// When several SELECTs are present, the next result is probed to set
				// MultipleRecordset, then the SQL runs again so the returned set is the first
				// result.
				if (checkMulti != 0 && tool.moreSelect) {
					tool.moreSelect = false;
					try {
						if (stmt.getMoreResults() || stmt.getUpdateCount() != -1) {
							MultipleRecordset = true;
						}
					} catch (SQLException e) {
						throwADOException(e);
					}
					if (((PreparedStatement) stmt).execute()) {
						if (set != null) {
							set.close();
						}
						set = stmt.getResultSet();
					}
				}
				return set;
			}
		}
		stmt = ActiveConnection.connection.createStatement();
		try {
			if (isInformixDb) {
				try {
					set = stmt.executeQuery(sql);
				} catch (SQLException e) {
					hasResultSet = stmt.execute(sql);
				}
			} else {
				hasResultSet = stmt.execute(sql);
			}
		} catch (SQLException e) {
			// Only a source recognised as a single name is retried as a procedure.
			if (tool.isSingleName) {
				tool.isSingleName = false;
				isProc = true;
				try {
					StartProc();
					return null;
				} catch (Exception procError) {
					throw e;
				}
			}
			throw e;
		}
		if (hasResultSet) {
			set = stmt.getResultSet();
		} else {
			NUM_Affected = stmt.getUpdateCount();
		}
		if (checkMulti != 0 && tool.moreSelect) {
			tool.moreSelect = false;
			try {
				if (stmt.getMoreResults() || stmt.getUpdateCount() != -1) {
					MultipleRecordset = true;
				}
			} catch (SQLException e) {}
			if (stmt.execute(sql)) {
				if (set != null) {
					set.close();
				}
				set = stmt.getResultSet();
			}
		}
		return set;
	}

	/**
	 * Runs sql on stmt and returns its result set, or null for a non-query. A new statement is
	 * created only when stmt is null; with command placeholders, the prepared statement is built
	 * from sql only at that point and re-bound on each call.
	 */
	private ResultSet getRs(String sql) throws SQLException, ADOException {
		ResultSet set = null;
		boolean hasResultSet = false;
		if (ActiveCommand != null && ActiveCommand.Num_Quest != 0) {
			if (stmt == null) {
				stmt = ActiveConnection.connection.prepareStatement(sql);
			}
			BindParams((PreparedStatement) stmt, (HParameters) ActiveCommand.Parameters);
			if (isInformixDb) {
				try {
					set = ((PreparedStatement) stmt).executeQuery();
				} catch (Exception e) {
					hasResultSet = ((PreparedStatement) stmt).execute();
				}
			} else {
				hasResultSet = ((PreparedStatement) stmt).execute();
			}
			if (hasResultSet) {
				set = stmt.getResultSet();
			}
			return set;
		}
		if (stmt == null) {
			stmt = ActiveConnection.connection.createStatement();
		}
		try {
			if (isInformixDb) {
				try {
					set = stmt.executeQuery(sql);
				} catch (SQLException e) {
					hasResultSet = stmt.execute(sql);
				}
			} else {
				hasResultSet = stmt.execute(sql);
			}
		} catch (SQLException e) {
			throw e;
		}
		if (hasResultSet) {
			set = stmt.getResultSet();
		}
		return set;
	}

	/**
	 * "select * from t" with Sort "name" becomes "select * from t ORDER BY name". If the text
	 * contains "order" anywhere, " ,name" is appended instead.
	 */
	private String addSort(String sql) {
		String result = sql;
		String lower = sql.toLowerCase();
		if (Sort != null && !Sort.trim().equals("")) {
			if (lower.indexOf("order") == -1) {
				result = new StringBuffer().append(result).append(" ORDER BY ").append(Sort).toString();
			} else {
				result = new StringBuffer().append(result).append(" ,").append(Sort).toString();
			}
		}
		return result;
	}

	/**
	 * PageCount is the row count divided by PageSize, rounded up and at least 1, so 0 rows give 1.
	 * The cursor then moves to the first row, and both flags are set when there is none.
	 */
	private void checkCursorLib() throws ADOException {
		if (RecordCount % PageSize > 0L) {
			PageCount = RecordCount / PageSize + 1L;
		} else {
			PageCount = RecordCount / PageSize;
		}
		if (PageCount == 0L) {
			PageCount = 1L;
		}
		int fetchResult;
		if (CursorType == 2L) {
			fetchResult = DynDMFetch(12);
		} else {
			fetchResult = DMFetch(12, null);
		}
		if (fetchResult != 100 && fetchResult != -1) {
			Bof = false;
			Eof = false;
		} else {
			Bof = true;
			Eof = true;
		}
		if (LockType == 1L) {
			updatable = false;
		}
	}

	/**
	 * Releases the recordset and, when asked, hands it back to the connection with put.
	 */
	public void destroy(boolean returnToConnection) {
		if (State != 0L) {
			try {
				if (ActiveConnection != null) {
					ActiveConnection.rsCount--;
					ActiveConnection.RecordsetClose();
				}
				CursorLib = null;
				fields = null;
				freeSQL(null);
			} catch (Exception e) {}
			State = 0L;
		}
		Bof = false;
		Eof = false;
		CursorLib = null;
		fields = null;
		if (returnToConnection && ActiveConnection != null) {
			ActiveConnection.put(this);
		}
	}

	/**
	 * Sort and Filter stored earlier are applied after the procedure's rows are read.
	 */
	private void StartProc() throws ADOException {
		StartProc(-1);
		if (Sort != null) {
			setSort(Sort);
		}
		if (!Filter.equals("0")) {
			setFilter(Filter);
		}
	}

	/**
	 * Builds a JDBC call escape, registers output parameters, binds inputs and executes. Rows come
	 * from the returned result set, or from a cursor-typed output parameter when there is none.
	 * Output values are copied into the parameters as text.
	 */
	private void StartProc(int option) throws ADOException {
		isProc = true;
		MultipleRecordset = true;
		HParameters parameters = null;
		int hasCursor = 0;
		if (ActiveCommand != null) {
			parameters = (HParameters) ActiveCommand.Parameters;
		}
		// build the JDBC call escape for the procedure
		String callSql;
		// A source with braces is kept. When its '?' count differs from the parameter count, it is
		// rebuilt with one '?' per parameter, and a leading "? =" when the first parameter has
		// Direction 4.
		if (Source.indexOf('{') != -1 && Source.indexOf('}') != -1) {
			callSql = Source;
			if (ADOTools.getNum_Quest(Source) != parameters.getCount()) {
				String procName = ADOTools.procname(Source);
				if (procName != null) {
					int size = parameters.vParm.size();
					String callText;
					if (((HParameter) parameters.vParm.elementAt(0)).Direction == 4) {
						callText = new StringBuffer().append("{ ? = call ").append(procName).toString();
						size--;
					} else {
						callText = new StringBuffer().append("{ call ").append(procName).toString();
					}
					if (size > 0) {
						callText = new StringBuffer().append(callText).append("(?").toString();
					}
					for (int n = 1; n < size; n++) {
						callText = new StringBuffer().append(callText).append(",?").toString();
					}
					if (size > 0) {
						callText = new StringBuffer().append(callText).append(")").toString();
					}
					callSql = new StringBuffer().append(callText).append("}").toString();
				}
			}
		} else if (Source.indexOf('?') != -1) {
			// A source with '?' but no braces is wrapped in braces.
			callSql = new StringBuffer().append("{").append(Source).append("}").toString();
		} else {
			int count;
			// A bare name is given one '?' per parameter: name p with two inputs gives "{ call
			// p(?,?)}", and with a return parameter and one input "{ ? =  call p(?)}".
			if (parameters != null && (count = (int) parameters.getCount()) != 0) {
				String returnPart = "";
				String argPart = "";
				int first = 1;
				for (int n = 0; n < count; n++) {
					if (((HParameter) parameters.Item(n)).Direction == 4) {
						returnPart = " ? = ";
					} else if (first != 0) {
						argPart = new StringBuffer().append(argPart).append("?").toString();
						first = 0;
					} else {
						argPart = new StringBuffer().append(argPart).append(",?").toString();
					}
				}
				if (!argPart.equals("")) {
					callSql = new StringBuffer().append("{").append(returnPart).append(" call ").append(Source).append("(").append(argPart)
							.append(")}").toString();
				} else {
					callSql = new StringBuffer().append("{").append(returnPart).append(" call ").append(Source).append("}").toString();
				}
			} else {
				callSql = new StringBuffer().append("{ call ").append(Source).append("}").toString();
			}
		}
		String procSql = callSql;
		// The result must still name a procedure.
		if (ADOTools.procname(procSql) == null) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
		int paramCount = 0;
		if (parameters != null) {
			paramCount = (int) parameters.getCount();
		}
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
			stmt = ActiveConnection.connection.prepareCall(procSql);
			if (paramCount != 0) {
				int outCount = 1;
				int returnCount = 0;
				for (int n = 0; n < paramCount; n++) {
					HParameter parameter = (HParameter) parameters.Item(n);
					int direction = parameter.Direction;
					// Directions 2, 3 and 4 are registered as output parameters, and more than one
					// Direction 4 parameter is rejected.
					if (direction == 2 || direction == 4 || direction == 3) {
						if (direction == 4) {
							returnCount++;
						}
						// only one return value is allowed
						if (returnCount > 1) {
							throw new ADOException(-2147217887);
						}
						if (parameter.isCursor && !is_jdbcodbc) {
							((CallableStatement) stmt).registerOutParameter(n + 1, -10);
						} else {
							((CallableStatement) stmt)
									.registerOutParameter(n + 1, ADOTools.convertADOTypeToJDBC(parameter.Type));
						}
						outCount++;
					}
				}
				// BindParamsCall1 binds the input values at index+1, matching the call's
				// placeholder order.
				BindParamsCall1((CallableStatement) stmt, parameters, 1);
			}
			// Without a result set, output values are read first. A cursor-typed output supplies
			// the rows when present.
			if (!((CallableStatement) stmt).execute()) {
				Eof = true;
				Bof = true;
				State = 1L;
				fields = new Generic_Fields();
				int cursorIndex = 0;
				if (paramCount != 0) {
					for (int n = 0; n < paramCount; n++) {
						HParameter parameter = (HParameter) parameters.Item(n);
						if (parameter.Direction == 2 || parameter.Direction == 3 || parameter.Direction == 4) {
							if (!parameter.isCursor) {
								try {
									Object object = ((CallableStatement) stmt).getObject(n + 1);
									if (object != null) {
										parameter.Value = object.toString();
									}
								} catch (Exception e) {
									parameter.Value = "";
								}
							} else {
								hasCursor = 1;
								cursorIndex = n + 1;
								parameter.Value = ((CallableStatement) stmt).getObject(cursorIndex);
							}
						}
					}
					// a cursor output parameter supplies the result set
					if (hasCursor != 0) {
						rs = (ResultSet) ((HParameter) parameters.vParm.elementAt(cursorIndex - 1)).Value;
						if (rs == null) {
							Eof = true;
							Bof = true;
							State = 1L;
							fields = new Generic_Fields();
							return;
						}
						newField(rs.getMetaData());
						CursorLib = CreateCursorLib_PRC(rs);
						if (CursorLib == null) {
							throw new ADOException(3219,
									"The operation requested by the application is not allowed in this context.");
						}
						checkCursorLib();
						State = 1L;
						return;
					}
					return;
				}
			} else {
				// With a result set, the rows are read first and output values afterwards.
				rs = stmt.getResultSet();
				if (rs == null) {
					Eof = true;
					Bof = true;
					State = 1L;
					fields = new Generic_Fields();
					return;
				}
				newField(rs.getMetaData());
				CursorLib = CreateCursorLib_PRC(rs);
				if (CursorLib == null) {
					throw new ADOException(3219,
							"The operation requested by the application is not allowed in this context.");
				}
				checkCursorLib();
				if (paramCount != 0) {
					for (int n = 0; n < paramCount; n++) {
						HParameter parameter = (HParameter) parameters.Item(n);
						if (parameter.Direction == 2 || parameter.Direction == 3 || parameter.Direction == 4) {
							try {
								Object object = ((CallableStatement) stmt).getObject(n + 1);
								if (object != null) {
									parameter.Value = object.toString();
								}
							} catch (Exception e) {
								parameter.Value = "";
							}
						}
					}
				}
				State = 1L;
			}
		} catch (SQLException e) {
			throwADOException(e);
		}
	}

	/**
	 * An empty list is just the two sentinels with no current node.
	 */
	private void newCursorLib_null(CURSORLIB cursorlib) {
		cursorlib.BOFOidNode = new OIDNODE(null);
		cursorlib.EOFOidNode = new OIDNODE(null);
		cursorlib.BOFOidNode.Next = null;
	}

	private CURSORLIB CreateCursorLib_PRC(ResultSet set) throws ADOException {
		CURSORLIB cursorlib = new CURSORLIB();
		CreateField_for_cursorlib(cursorlib, set, fields.Count, false);
		return cursorlib;
	}

	/** Reads all rows of the result set into a linked list of nodes in the cursor library. */
	private void CreateField_for_cursorlib(CURSORLIB cursorlib, ResultSet set, int fieldCount, boolean asStrings) throws ADOException {
		try {
			// filterCursorLib and bufCursorLib are reset too, so filters from an earlier open do
			// not survive.
			RecordCount = 0L;
			cursorlib.BOFOidNode = new OIDNODE(null);
			cursorlib.EOFOidNode = new OIDNODE(null);
			cursorlib.BOFOidNode.Next = null;
			filterCursorLib.BOFOidNode = new OIDNODE(null);
			filterCursorLib.EOFOidNode = new OIDNODE(null);
			filterCursorLib.BOFOidNode.Next = null;
			filterCursorLib.CurrentOidNode = new OIDNODE(null);
			bufCursorLib.BOFOidNode = new OIDNODE(null);
			bufCursorLib.EOFOidNode = new OIDNODE(null);
			bufCursorLib.BOFOidNode.Next = null;
			bufCursorLib.CurrentOidNode = new OIDNODE(null);
			OIDNODE prevNode = null;
			while (set.next()) {
				RecordCount += 1L;
				Vector vector = new Vector<>(fieldCount);
				for (int col = 0; col < fieldCount; col++) {
					// Schema rows are kept as strings. For type info (QTYPE 22) the second column
					// is converted from a JDBC type number to an ADO type.
					if (asStrings) {
						if (QTYPE == 22 && col == 1) {
							int convertJDBCtoADOType = ADOTools.convertJDBCtoADOType(Integer.parseInt(set.getString(col
									+ 1)), 0);
							vector.addElement(new StringBuffer().append("").append(convertJDBCtoADOType).toString());
						} else {
							vector.addElement(set.getString(col + 1));
						}
					} else {
						int fieldType;
						// When unContainField is set, types come from FieldsType, and a column
						// past its end gets -1 and is read as a string.
						if (unContainField) {
							try {
								fieldType = FieldsType[col];
							} catch (Exception e) {
								fieldType = -1;
							}
						} else {
							fieldType = fields.Field[col].Type;
						}
						// Timestamps are stored as their text. Stream columns are wrapped in an
						// fdSet holding the loaded bytes and their size, and other values are read
						// with getString.
						if (fieldType == 135) {
							Timestamp timestamp = set.getTimestamp(col + 1);
							if (timestamp == null) {
								vector.addElement(null);
							} else {
								vector.addElement(timestamp.toString());
							}
						} else if (fieldType != 201 && fieldType != 205 && fieldType != 128 && fieldType != 204) {
							vector.addElement(set.getString(col + 1));
						} else {
							fdSet blob = new fdSet();
							blob.Val = tool.loadBLOB(set, fieldType, col);
							blob.StreamLen = tool.blobsize;
							vector.addElement(blob);
						}
					}
				}
				OIDNODE node = new OIDNODE(vector);
				node.index = (int) RecordCount;
				// The first node is linked from BOFOidNode and becomes current, but its Prev stays
				// null; each later node links back to the one before. Node index is the 1-based
				// row number.
				if (RecordCount == 1L) {
					cursorlib.BOFOidNode.Next = node;
					cursorlib.CurrentOidNode = node;
				} else {
					node.Prev = prevNode;
					prevNode.Next = node;
				}
				node.Next = null;
				prevNode = node;
			}
			if (RecordCount != 0L) {
				unContainField = false;
				cursorlib.EOFOidNode.Prev = prevNode;
			}
			// With multiple results the set stays open for NextRecordSet.
			if (!MultipleRecordset) {
				set.close();
				rs = null;
			}
			return;
		} catch (SQLException e) {
			throwADOException(e);
		}
	}

	/**
	 * A field built here points back at the current fields collection.
	 */
	private Generic_Field initField(String name, int type, int definedSize, int precision) {
		Generic_Field field = new Generic_Field();
		field.Name = name;
		field.Type = type;
		field.DefinedSize = definedSize;
		field.Precision = precision;
		field.parentfds = fields;
		return field;
	}

	/**
	 * The collection points back at this recordset through parentdy, which close1 clears.
	 */
	private void initFields(long count) {
		fields = new Generic_Fields(this);
		fields.Count = (int) count;
		fields.parentdy = this;
	}

	private void newField(ResultSetMetaData metaData) throws ADOException {
		try {
			int columnCount = metaData.getColumnCount();
			// For multiple results only the columns whose names can be read in order are counted;
			// the first failure ends the count.
			if (MultipleRecordset) {
				// count only the columns whose names can be read
				int readable = 0;
				try {
					for (int col = 0; col < columnCount; col++) {
						metaData.getColumnName(col + 1);
						readable++;
					}
				} catch (Exception e) {}
				columnCount = readable;
			}
			initFields(columnCount);
			fields.Field = new Generic_Field[columnCount];
			for (int i = 0; i < columnCount; i++) {
				fields.Field[i] = new Generic_Field();
				fields.Field[i].Name = metaData.getColumnName(i + 1);
				int columnType = metaData.getColumnType(i + 1);
				fields.Field[i].SQLType = columnType;
				if (dbType != 5) {
					fields.Field[i].dbName = ActiveConnection.connection.getCatalog();
					fields.Field[i].SchemaName = metaData.getSchemaName(i + 1);
				}
				fields.Field[i].TableName = valid_tbname;
				int scale = metaData.getScale(i + 1);
				int convertJDBCtoADOType = ADOTools.convertJDBCtoADOType(columnType, scale);
				// NumericScale is 255 except for ADO types 14 and 131.
				if (convertJDBCtoADOType != 14 && convertJDBCtoADOType != 131) {
					fields.Field[i].NumericScale = 255;
				} else {
					fields.Field[i].NumericScale = scale;
				}
				fields.Field[i].isAutoInc = metaData.isAutoIncrement(i + 1);
				fields.Field[i].Type = convertJDBCtoADOType;
				// For dbType 2, type 131 gets a fixed defined size of 19.
				if (dbType == 2 && convertJDBCtoADOType == 131) {
					fields.Field[i].DefinedSize = 19;
				} else {
					fields.Field[i].DefinedSize = metaData.getColumnDisplaySize(i + 1);
				}
				try {
					if (convertJDBCtoADOType != 8 && convertJDBCtoADOType != 129 && convertJDBCtoADOType != 200
							&& convertJDBCtoADOType != 201 && convertJDBCtoADOType != 130 && convertJDBCtoADOType != 202
							&& convertJDBCtoADOType != 203 && convertJDBCtoADOType != 128 && convertJDBCtoADOType != 204
							&& convertJDBCtoADOType != 205) {
						fields.Field[i].Precision = metaData.getPrecision(i + 1);
					} else {
						fields.Field[i].Precision = 255;
					}
				} catch (Exception e) {}
				fields.Field[i].isNullable = metaData.isNullable(i + 1);
				// Attribute bits: nullable columns add 32 and 64; writable columns add 4, others
				// 8; types other than 205, 128 and 204 add 16, those three add 128.
				if (fields.Field[i].isNullable == 1) {
					fields.Field[i].Attributes += 32;
					fields.Field[i].Attributes += 64;
				}
				if (metaData.isWritable(i + 1)) {
					fields.Field[i].Attributes += 4;
				} else {
					fields.Field[i].Attributes += 8;
				}
				// Types 129 and 200 take ActualSize from the display size; others go through
				// tool.makedatatype.
				if (convertJDBCtoADOType != 129 && convertJDBCtoADOType != 200) {
					tool.makedatatype(fields.Field[i]);
				} else {
					fields.Field[i].ActualSize = metaData.getColumnDisplaySize(i + 1);
				}
				if (convertJDBCtoADOType != 205 && convertJDBCtoADOType != 128 && convertJDBCtoADOType != 204) {
					fields.Field[i].Attributes += 16;
				} else {
					fields.Field[i].Attributes += 128;
				}
				fields.Field[i].parentfds = fields;
				fields.Field[i].ordinalposition = i;
			}
		} catch (SQLException e) {
			throwADOException(e);
		}
	}

  /**
   * Builds the row list and, where possible, a key. Key lookup runs only when the source names one
   * table (numtbsid -10) and the cursor is not forward read-only. It also needs the SQL to use no
   * functions and not start with DISTINCT. It then looks up the first unique index of
   * valid_tbname; without one, rows are read whole.
   */
  private CURSORLIB CreateCursorLib( String defsql, ResultSet rs)
            throws ADOException
    {
        RecordCount=0;
        boolean			hasIndex=false;
        CURSORLIB		temppool	= new CURSORLIB();
		temppool.name		= defsql;
        if(numtbsid==-10 && (this.CursorType!=0 || this.LockType!=1)){
            String defsql_lcase = defsql.toLowerCase();
            boolean isDist	= false;
         	// The first seven characters, the length of "select ", are dropped; "select distinct a
         	// from t" leaves "distinct a from t", which marks isDist.
         	String tmp_verify_SQL	= defsql_lcase.substring(7).trim();
         	if(tmp_verify_SQL.length()>9){
                  tmp_verify_SQL	= tmp_verify_SQL.substring( 0, 9 );
                  	if( tmp_verify_SQL!=null  && tmp_verify_SQL.equals("distinct ") )
                      	isDist	= true;
         	}
  			// the leading part of the statement ends at its first where/group/having/order clause
  			int endWhere=defsql_lcase.indexOf(" where ");
  			// SQLA is the statement up to its first WHERE, GROUP, HAVING or ORDER clause, keeping
  			// the space before it.
  			if(endWhere==-1){
  				endWhere=defsql_lcase.indexOf(" group ");
  				if(endWhere==-1){
  					endWhere=defsql_lcase.indexOf(" having ");
  					if(endWhere==-1)
  						endWhere=defsql_lcase.indexOf(" order ");
  				}
  			}
  			if(endWhere==-1)
  				endWhere=defsql_lcase.length();
  			else
  				endWhere++;
  			temppool.SQLA=defsql.substring( 0, endWhere);
       		if( !ADOTools.VerifyFUNC( defsql_lcase) && !isDist ){
            	DatabaseMetaData meta=ActiveConnection.dbma;
       			temppool.IndexNames=new Vector();

    				int dot_pos;
   				// A schema.table name is split, and surrounding quotes are removed from each part.
   				if((dot_pos=valid_tbname.indexOf('.'))!=-1)
   				{
   					schema=valid_tbname.substring(0,dot_pos);
   					if(schema.indexOf('"')!=-1)
    						schema=schema.substring(1,schema.length()-1);
    					tbName=valid_tbname.substring(dot_pos+1);
   				}
   				else
      				tbName=valid_tbname;

      			if(tbName.indexOf('"')!=-1)
						tbName=tbName.substring(1,tbName.length()-1);

			// dbType 9 uppercases the names. Other databases look up the table's schema with
			// getTables, and dbType 2 later uses ADOTools.UserName with an uppercased table name.
			if(dbType!=2){
	   			String s_tbstr[]={"TABLE"};
	   			try{
	   				if(rs!=null){
	   					rs.close();
	   					rs=null;
	   				}
	   				if(dbType==9){
	   					tbName=tbName.toUpperCase();
	   					if(schema!=null)
	   						schema=schema.toUpperCase();
	   				}
	   				else{
	   					try{
	   						ResultSet rs_table= meta.getTables(null,null,tbName,s_tbstr);
    						if(rs_table.next()) {
      							String rs_schema=rs_table.getString(2);
      							if(rs_schema!=null && !rs_schema.equals(""))
      								schema=rs_schema;
      						}
       						rs_table.close();
	   					}catch(SQLException ee3){}
       				}
       			}catch(SQLException ee2){
       				throwADOException(ee2);
       			}
       		}

			String idName_temp=null;
			tbName=tbName.trim();
			try{
				ResultSet rs_index;
				if(dbType!=6){
					if(dbType!=2)
						rs_index= meta.getIndexInfo(null,schema,tbName,
								true,true);
					else
						rs_index= meta.getIndexInfo(null,ADOTools.UserName,tbName.toUpperCase(),
								true,true);
				}
				else
					rs_index= meta.getIndexInfo("",schema,tbName,true,true);
				boolean notsameindex=true;
       			// Only unique indexes are read, with the index name in column 6 and the column
       			// name in column 9. Every indexed column found among the fields gets
       			// isUniqueIndex. Only the columns of the first index returned become keys; a
       			// different index name stops the collection.
       			while(rs_index.next()) {

         			String indName=rs_index.getString(6);
         			String colName = rs_index.getString(9);
         			if(colName==null)
         				continue;

         			int field_pos=fields.FindName(colName);
         			if(field_pos!=-1){
         				fields.Field[field_pos].isUniqueIndex=true;
         			}
         			// only the columns of the first unique index are used as key
         			if(idName_temp!=null && indName!=null && !indName.equals(idName_temp)){
         				notsameindex=false;
         				idName_temp=null;
         				continue;
         			}
         			else if(notsameindex){
    					idName_temp=indName;
         				if((colName!=null)){
         					temppool.IndexNames.addElement(colName);
          					hasIndex=true;
         				}
					}
				}
           		rs_index.close();
			}catch(SQLException ee){
				hasIndex=false;
			}

       			// Without a key, dynamic cursors use the SQL itself and other cursor types read
       			// every row.
       			if( !hasIndex )
       			{
					try{
						if(this.CursorType==2)
						{
            			    temppool.DynSQL	= temppool.name;
           		 	    	return temppool;
						}
						if(rs==null){
							if(stmt!=null){
								stmt.close();
								stmt=null;
							}

							rs	= getRs( temppool.name );
						}
						CreateField_for_cursorlib(temppool, rs,fields.Count,false);
           			    return temppool;
					}catch(SQLException ee1){
						throwADOException(ee1);
					}
         		}
				temppool.Is_Key_cursorlib=true;
         			int sizeOfindexname=temppool.IndexNames.size();
         			temppool.keyType 	= new int[sizeOfindexname];
         			temppool.keyIndex 	= new int[sizeOfindexname];
         			Vector noinNameIndex=new Vector();
         			// keyIndex holds 1-based result positions. Keys missing from the select list
         			// follow the fields, so with 3 fields and missing keys K1 and K2 they get 4
         			// and 5.
         			for( int i = 0; i < sizeOfindexname; i ++)
         			{
            				String itmp=(String)temppool.IndexNames.elementAt(i);
         				int fieldpos=fields.FindName(itmp);
         				if( fieldpos == -1 )
         				{
         					// key column missing from the select list: it is appended after the selected fields
         					Infds	= false;
         					noinNameIndex.addElement(itmp);
         					if(i==0){
          						temppool.keyIndex[0]=fields.Field.length+1;
          					}else{
         					   temppool.keyIndex[i]=temppool.keyIndex[i-1]+1;
         					}
         				}
         				else{
	         				temppool.keyIndex[i]=fieldpos+1;
        				}
       				}

				// Missing keys are inserted before " from ", so "select a,b,c from t" becomes
				// "select a,b,c,K1,K2 from t".
				if(!Infds){
					/*This field is lacked in setSQL string*/
					int lowfrompos = defsql_lcase.indexOf(" from ");
					String SQL_A		= defsql.substring( 0, lowfrompos );
					String SQL_B			= defsql.substring( lowfrompos );
					StringBuffer ins_infieldB=new StringBuffer();
					ins_infieldB.append(",");
					for(int i=0;i<noinNameIndex.size();i++){
						if(elsdb)
							ins_infieldB.append("\"");
						ins_infieldB.append(noinNameIndex.elementAt(i));
						if(elsdb)
							ins_infieldB.append("\"");
						if(i!=noinNameIndex.size()-1)
							ins_infieldB.append(",");
					}
					defsql	= SQL_A+ins_infieldB.toString()+SQL_B;
				}
       			temppool.DynSQL	= defsql;
			SQLstr=defsql;
        		// CursorType 3 stores full rows, including the extra key columns, so
        		// execute_preparedQuery never refetches.
        		if(this.CursorType==3){
        			if(!Infds){
        				try{
							if(rs!=null){
								rs.close();
								rs=null;
							}
							if(stmt!=null){
								stmt.close();
								stmt=null;
							}
							rs	= getRs( defsql );
							setKeyType(rs.getMetaData(),temppool);
							CreateField_for_cursorlib(temppool, rs,FieldsType.length,false);
							return temppool;
        				}catch(SQLException ee){
        					throwADOException(ee);
        				}
        			}
        			else{
        				try{
							setKeyType(null,temppool);
							if(rs==null)
        						rs=stmt.executeQuery( defsql );
	   						CreateField_for_cursorlib(temppool, rs,fields.Count,false);
	   						return temppool;
    					}catch(SQLException ee){
							throwADOException(ee);
						}catch(ADOException e){
							throw e;
						}
        			}
				}

       		// Other cursor types store only key values, from "select K1,K2 from ..."; rows are
       		// refetched by key on each move.
       		int fromIndex=defsql.toLowerCase().indexOf(" from ");
       		String SQLstrA=defsql.substring(7,fromIndex);
       		String SQLstrB=defsql.substring(fromIndex);
       		// select only the key columns
       		StringBuffer infieldtmp=new StringBuffer("select ");
          	for( int i = 0; i < sizeOfindexname; i ++)
         	{
           		String indexnametmp=(String)temppool.IndexNames.elementAt(i);
        		if(elsdb)
        			infieldtmp.append("\"");
        		infieldtmp.append(indexnametmp);
        		if(elsdb)
        			infieldtmp.append("\"");
        		if(i!=sizeOfindexname-1)
        			infieldtmp.append(",");
      			}
      			// When isInformixDb is set, the selected columns follow the keys, for example
      			// "select K1,K2,a,b from t".
      			if(isInformixDb)
        			infieldtmp.append(",").append(SQLstrA);
        		infieldtmp.append(SQLstrB);
    			String keySQL=infieldtmp.toString();
        	 	try{
					if(rs!=null){
	          				rs.close();
	          				rs=null;
					}
					if(stmt!=null){
						stmt.close();
						stmt=null;
					}
					rs	= getRs( keySQL );
					setKeyType(rs.getMetaData(),temppool);
   					// A dynamic cursor only needs the key types; DynSQL keeps the full query.
   					if(this.CursorType==2){
						rs.close();
						rs=null;
						return temppool;
	   				}
					CreateField_for_cursorlib(temppool, rs,FieldsType.length,false);
					return temppool;
        	       }catch(SQLException e){
				throwADOException(e);
				return null;
			}
		}
			// Reached when functions or DISTINCT prevent key lookup; the rows are read whole.
			CreateField_for_cursorlib(temppool, rs,fields.Count,false);
			return temppool;
		}
  		temppool.DynSQL = defsql;
  		CreateField_for_cursorlib(temppool, rs,fields.Count,false);
		return temppool;
	}//End of CreateCursorLib




	/**
	 * With metadata, FieldsType gets every column's ADO type and keyType is filled by matching
	 * names to IndexNames in order. Without it, key types come from the fields.
	 */
	private void setKeyType(ResultSetMetaData rsmeta_k,CURSORLIB cursorLib_temp)throws SQLException{

		int pos_keyType=0;
		if(rsmeta_k!=null){

			String colname=null;
			int type,column_scale;
			int rsmeta_colcount=rsmeta_k.getColumnCount();
			this.FieldsType=new int[rsmeta_colcount];
			unContainField=true;
			for( int i = 1; i <= rsmeta_colcount ; i++ ){

				colname=rsmeta_k.getColumnName(i);
				type=rsmeta_k.getColumnType(i);
				column_scale=rsmeta_k.getScale(i);
				FieldsType[i-1]=ADOTools.convertJDBCtoADOType(type,column_scale);

				if(colname.equalsIgnoreCase( (String )cursorLib_temp.IndexNames.elementAt( pos_keyType ) ))
				{
					cursorLib_temp.keyType[pos_keyType]=FieldsType[i-1];
					pos_keyType++;
					if(pos_keyType==cursorLib_temp.IndexNames.size())
						return;
				}
          	}
			return;
		}
		int SizeFieldCount=fields.Field.length;

		for( int i = 0; i < SizeFieldCount; i ++ ){
			String colname=fields.Field[i].Name;
			int key_type=fields.Field[i].Type;
			if(colname.equalsIgnoreCase( (String )cursorLib_temp.IndexNames.elementAt( pos_keyType ) ))
			{
				cursorLib_temp.keyType[pos_keyType]=key_type;
				pos_keyType++;
				if(pos_keyType==cursorLib_temp.IndexNames.size())
					break;
			}
		}
	}

   /**
    * Reuses the current QTYPE.
    */
   void startSchem(String []args) throws ADOException
  {
  	startSchem(args,QTYPE);
  }

  /**
   * QTYPE selects the DatabaseMetaData call, and args supply its catalog, schema and name filters:
   * three-argument calls use verifyStringIN, four-argument calls verifyStringOut. The rows are
   * read as strings, the result is read-only, and the first row is loaded.
   */
  public void startSchem(String []args,int QTYPE2) throws ADOException
  {
	QTYPE=QTYPE2;
    DatabaseMetaData meta=ActiveConnection.dbma;
  	isSchema=true;
  	if(meta==null){
    	throw new ADOException(4239, "Open Schema fail.");
  	}
    CursorLib=new CURSORLIB();
    // arguments for the three-argument metadata calls
    String [] verifyStringIN=new String[3];
    // arguments for the four-argument metadata calls
    String [] verifyStringOut=new String[4];
  	Vector vecname=new Vector();
  	if(args!=null){
  	  int argslength=args.length;
  	  if(argslength>1){
  	  	if(QTYPE!=4 && QTYPE!=20 && QTYPE!=13 && QTYPE!=29){
  	  		// For QTYPE 12 with five arguments, the table name comes from args[4] and is quoted on
  	  		// dbType 2 when it contains a space.
  	  		if(QTYPE==28 || QTYPE==14 || QTYPE==27 || QTYPE==12){
	  	        	if(argslength<=3)
	  	        			System.arraycopy(args,0,verifyStringIN,0,argslength);
					else if ( (argslength == 4 || argslength == 5)
						&& ( QTYPE == 27 || QTYPE == 14 ) )
					{
			  	        	verifyStringIN[0]=args[0];
			  	        	verifyStringIN[1]=args[1];
			  	        	verifyStringIN[2]=args[2];
					}
					else if ( QTYPE == 12 && argslength == 5 ) {
						verifyStringIN[0] = args[ 0 ];
						verifyStringIN[1] = args[ 1 ];
						if ( args[ 4 ] != null ) {
							args[ 4 ] = args[ 4 ].trim( );
							if ( args[ 4 ].indexOf ( " " ) != -1 && dbType == 2 )
								args[4] = "\"" + args[4] + "\"";
						}
	                    verifyStringIN[2] = args[ 4 ];
					}
			  	  	else if ( argslength == 6 && QTYPE == 27)
	  	        		{
			  	        	verifyStringIN[0]=args[0];
			  	        	verifyStringIN[1]=args[1];
			  	        	verifyStringIN[2]=args[2];
	  	        		}
	  	        		else{
	  	        			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                  }
  	  		}
  	  	}
  	  	else if(argslength<4)
  	  		System.arraycopy(args,0,verifyStringOut,0,argslength);
  	  	else if (argslength==4)
  	  	{
			verifyStringOut=args;
			// A comma-separated type list such as "TABLE,VIEW" becomes the array ["TABLE","VIEW"]
			// for getTables.
			if(QTYPE==20 && verifyStringOut[3]!=null){
				// the table types are given as a comma separated list
				String tSTR=verifyStringOut[3];
				int vl=tSTR.indexOf(",");
				if(vl!=-1){
					vecname.addElement(tSTR.substring(0,vl));
					tSTR=tSTR.substring(vl+1);
					while((vl=tSTR.indexOf(","))!=-1){
						vecname.addElement(tSTR.substring(0,vl));
						tSTR=tSTR.substring(vl+1);
					}
				}
				vecname.addElement(tSTR);
			}
  	  	}
  	  	else if( (argslength==5||argslength==6) && QTYPE==13 )
		{
			verifyStringOut[0]=args[0];
			verifyStringOut[1]=args[1];
			verifyStringOut[2]=args[2];
			verifyStringOut[3]=args[3];
		} else {
	 		throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}
	  }else if(QTYPE!=4 && QTYPE!=20 && QTYPE!=13 && QTYPE!=29){
		if(QTYPE==28 || QTYPE==14 || QTYPE==27 || QTYPE==12)
			verifyStringIN[0] = args[ 0 ];
	  }else{
	  	verifyStringOut[0]=args[0];
	  }
  	}
    try{
    	ResultSet rs;
	  	switch(QTYPE){
	  	  	case 1:
	  	    	rs=meta.getCatalogs();
	  	    	break;
			case 4:
				// For dbType 2 a missing schema defaults to ADOTools.UserName, and a table name
				// with spaces is quoted.
				if ( dbType == 2 ) {
					if ( verifyStringOut[1] == null && ADOTools.UserName != null )
						verifyStringOut[1] = ADOTools.UserName ;
					if ( verifyStringOut[2] != null ) {
						verifyStringOut[2] = verifyStringOut[2].trim( );
						if ( verifyStringOut[ 2 ].indexOf ( " " ) != -1 )
							verifyStringOut[ 2 ] = "\"" + verifyStringOut[ 2 ] + "\"";
					}
				}
    	         	rs=meta.getColumns(verifyStringOut[0],//catalog
							verifyStringOut[1]/*schema*/,verifyStringOut[2],verifyStringOut[3]);
  	       	   	break;
			case 12:
				if ( verifyStringIN[ 1 ] != null && verifyStringIN[ 1 ].equals( "" ) )
					verifyStringIN[ 1 ] = null;

	  	    	rs=meta.getIndexInfo( verifyStringIN[0]/*catalog*/, verifyStringIN[1]/*schema*/, verifyStringIN[2]/*tbname*/, false, false);
  				break;
			case 13:
				if ( dbType == 2 && verifyStringOut[ 2 ] != null ) {
					verifyStringOut[ 2 ] = verifyStringOut[ 2 ].trim( );
					if ( verifyStringOut[ 2 ].indexOf ( " " ) != -1 )
						verifyStringOut[ 2 ] = "\"" + verifyStringOut[ 2 ] + "\"";
				}
				rs = meta.getColumnPrivileges( verifyStringOut[ 0 ], verifyStringOut[ 1 ], verifyStringOut[ 2 ], verifyStringOut[ 3 ] );
				break;
			case 14:
				rs=meta.getTablePrivileges( verifyStringIN[0], verifyStringIN[1], verifyStringIN[2] );
				break;
		        case 16:
		        	 rs=meta.getProcedures(verifyStringIN[0]/*catalog*/,
		        	 	verifyStringIN[1],verifyStringIN[2]);
	  	     		break;
			case 17:
    	     			rs=meta.getSchemas();
				break;
	  	  	case 20:
				if ( (dbType == 2 || dbType == 9) && verifyStringOut[1] == null && ADOTools.UserName != null ) {
					verifyStringOut[1] = ADOTools.UserName ;
				}
	  	    		if(verifyStringOut[3]==null){
	  	    			  rs=meta.getTables(verifyStringOut[0],//catalog
    						verifyStringOut[1],
    						verifyStringOut[2],null);
    					}
                    		else{
                    			String[] arrstr=new String[vecname.size()];
                    			vecname.copyInto(arrstr);
    	  	        			rs=meta.getTables(verifyStringOut[0],//catalog
    						verifyStringOut[1],
    						verifyStringOut[2],arrstr);
                    		}
              		break;
		        case 22:
  	        		rs=meta.getTypeInfo();
  	        		break;
			case 27:
				rs=meta.getExportedKeys(verifyStringIN[0], verifyStringIN[1], verifyStringIN[2]);
				break;
			case 28:
				rs=meta.getPrimaryKeys( verifyStringIN[0], verifyStringIN[1], verifyStringIN[2] );
	  			break;
		        case 29:
		        	 rs=meta.getProcedureColumns(verifyStringOut[0]/*catalog*/,
		        	 		verifyStringOut[1],verifyStringOut[2],verifyStringOut[3]);
	  	        		break;
	  	      default:
	  	    	  	throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");

	  	    }
			newField(rs.getMetaData());
      this.CreateField_for_cursorlib(this.CursorLib,rs,fields.Count,true);
    }catch(SQLException e){
      	throwADOException(e);
    }

	// Same page computation as checkCursorLib, with at least one page.
	if((this.RecordCount%this.PageSize)>0)
		this.PageCount=this.RecordCount/this.PageSize+1;
	else
		this.PageCount=this.RecordCount/this.PageSize;
	if(this.PageCount==0)
		this.PageCount=1;

	// An empty result sets both flags.
	if(this.DMFetch(12,null)==100){
	  	Bof=true;
	  	Eof=true;
	}

  	this.updatable=false;
  	this.State	= 1;
  }

	/**
	 * Binds text at bindpos with the setter that fits the ADO type, and null or empty text becomes
	 * setNull with a matching SQL type. When no text is given, a non-stream fdSet supplies its
	 * value, and a null value becomes an empty string, which then binds as null.
	 */
	private void bind(PreparedStatement ptmt, int fdType, String fdValue, fdSet fd, int bindpos) throws ADOException {
		try {
			// take the value from the field set when no string value is given
			if (fdValue == null) {
				if (fd != null) {
					if (fd.StreamLen == 0) {
						if (fd.Val == null) {
							fdValue = "";
						} else {
							fdValue = fd.Val.toString();
						}
					}
				}
			}
			switch (fdType) {
				case 2: // adSmallInt
				{
					if (fdValue == null || fdValue.equals("")) {
						ptmt.setNull(bindpos, java.sql.Types.SMALLINT);
						break;
					}
					// ADOTools.check_data cleans the text before parsing, and a parse failure
					// throws NumberFormatException.
					ptmt.setShort(bindpos, Short.parseShort(ADOTools.check_data(fdValue)));
					break;
				}
				case 3: // adInteger
				{
					if (fdValue == null || fdValue.equals("")) {
						ptmt.setNull(bindpos, java.sql.Types.INTEGER);
						break;
					}
					ptmt.setInt(bindpos, Integer.parseInt(ADOTools.check_data(fdValue)));
					break;
				}
				case 16: // adTinyInt
				{
					if (fdValue == null || fdValue.equals("")) {
						ptmt.setNull(bindpos, java.sql.Types.TINYINT);
						break;
					} else {
						// Accepts -1.0 through 255.5, so "200" binds 200 and "300" raises 3421.
						double value = Double.valueOf(ADOTools.check_data(fdValue));
						if (value > 255.5 || value < -1.0) {
							throw new ADOException(3421, "Data type conversion error.");
						}
						ptmt.setShort(bindpos, (short)(int)value);
						break;
					}
				}
				case 4: // adSingle
				case 5: // adDouble
				case 6: // adCurrency
				{
					if (fdValue == null || fdValue.equals("")) {
						ptmt.setNull(bindpos, java.sql.Types.DOUBLE);
						break;
					}
					ptmt.setDouble(bindpos, Double.valueOf(ADOTools.check_data(fdValue)));
					break;
				}
				case 131: // adNumeric
				{
					if (fdValue == null || fdValue.equals("")) {
						ptmt.setNull(bindpos, java.sql.Types.NUMERIC);
						break;
					}
					// dbType 2 binds numeric text as an object; others bind a BigDecimal.
					String neWV = ADOTools.check_data(fdValue);
					if (this.dbType == 2) {
						ptmt.setObject(bindpos, neWV);
						break;
					}
					ptmt.setBigDecimal(bindpos, new BigDecimal(neWV));
					break;
				}
				case 20: // adBigInt
				{
					if (fdValue == null || fdValue.equals("")) {
						ptmt.setNull(bindpos, java.sql.Types.BIGINT);
						break;
					}
					ptmt.setLong(bindpos, Long.parseLong(ADOTools.check_data(fdValue)));
					break;
				}
				case 11: // adBoolean
				{
					if (fdValue == null || fdValue.equals("")) {
						ptmt.setNull(bindpos, java.sql.Types.BIT);
						break;
					}
					String theV = ADOTools.check_data(fdValue);
					if (theV.equals(""))
						ptmt.setNull(bindpos, java.sql.Types.BIT);
					else {
						// 0 binds "0" and other integers bind "1". "true" and "false" are accepted
						// in any case, and other text raises error 13.
						boolean val = true;
						try {
							Integer ivalue = new Integer(theV);
							if (ivalue.intValue() == 0)
								val = false;
							else
								val = true;
						} catch (Exception er) {
							if (theV.equalsIgnoreCase("false"))
								val = false;
							else if (theV.equalsIgnoreCase("true"))
								val = true;
							else
								throw new ADOException(13, null);
						}
						String bf;
						if (val)
							bf = "1";
						else
							bf = "0";
						ptmt.setObject(bindpos, bf);
					}
					break;
				}
				case 8: // adBSTR
				case 129: // adChar
				case 130: // adWChar
				case 200: // adVarChar
				case 202: // adVarWChar
				{
					if (fdValue != null) {
						try {
							ptmt.setObject(bindpos, fdValue);
						} catch (SQLException er) {
							// the parameter stays unbound when the driver rejects the value
						}
						break;
					}
					// For dbType 3 the null type follows the column type; others use CHAR or
					// VARCHAR.
					if (dbType == 3) {
						switch (fdType) {
							case 8:
							case 200:
								ptmt.setNull(bindpos, java.sql.Types.VARCHAR);
								break;
							case 129:
								ptmt.setNull(bindpos, java.sql.Types.CHAR);
								break;
							case 130:
								ptmt.setNull(bindpos, -8);
								break;
							case 202:
								ptmt.setNull(bindpos, java.sql.Types.NVARCHAR);
								break;
							default:
								break;
						}
					} else if (fdType == 129)
						ptmt.setNull(bindpos, java.sql.Types.CHAR);
					else
						ptmt.setNull(bindpos, java.sql.Types.VARCHAR);
					break;
				}
				case 128: // adBinary
				case 201: // adLongVarChar
				case 204: // adVarBinary
				case 205: // adLongVarBinary
				{
					// Binary types are bound as a binary stream of StreamLen bytes, and dbType 7
					// wraps them in Input. Type 201 is bound as a String on dbType 2 and as an
					// ASCII stream elsewhere.
					if (fd != null) {
						if (fd.Val != null) {
							int len = fd.StreamLen;
							if (fdType == 128
									|| fdType == 205
									|| fdType == 204) {
								if (dbType == 7) {
									Input inp = new Input((byte[])fd.Val);
									ptmt.setBinaryStream(bindpos, inp, len);
								} else {
									ByteArrayInputStream input = new ByteArrayInputStream((byte[])fd.Val);
									ptmt.setBinaryStream(bindpos, input, len);
								}
							} else {
								if (dbType == 2) {
									String bf = new String((byte[])fd.Val);
									ptmt.setString(bindpos, bf);
								} else {
									ByteArrayInputStream input = new ByteArrayInputStream((byte[])fd.Val);
									ptmt.setAsciiStream(bindpos, input, len);
								}
							}
						} else
							ptmt.setNull(bindpos, java.sql.Types.LONGVARCHAR);
					} else {
						ptmt.setNull(bindpos, java.sql.Types.BINARY);
					}
					break;
				}
				default:
				{
					try {
						ptmt.setString(bindpos, fdValue);
					} catch (SQLException err) {
						ptmt.setObject(bindpos, fdValue);
					}
					break;
				}
				case 7: // adDate
				case 133: // adDBDate
				{
					if (fdValue == null || fdValue.equals("")) {
						if (dbType == 3)
							ptmt.setNull(bindpos, 11);
						else
							ptmt.setNull(bindpos, java.sql.Types.DATE);
						break;
					}
					// Only the text before the first space is used, and it must be in the
					// yyyy-mm-dd form that Date.valueOf reads.
					ptmt.setDate(bindpos, Date.valueOf(fdValue.trim().split(" ")[0]));	// a parameter's value has a time too
					break;
				}
				case 135: // adDBTimeStamp
				{
					if (fdValue == null || fdValue.equals("")) {
						try {
							if (dbType == 3)
								ptmt.setNull(bindpos, 11);
							else
								ptmt.setNull(bindpos, java.sql.Types.TIMESTAMP);
						} catch (SQLException err) {
							try {
								ptmt.setNull(bindpos, java.sql.Types.TIME);
							} catch (Exception err1) {
								throwADOException(err);
							}
						}
						break;
					}
					// dbType 2 and 1 parse a Timestamp, others pass the text through. On failure a
					// date is tried, then a time converted by ADOTools.ConverVBTimetoJava.
					try {
						if (this.dbType == 2 || this.dbType == 1)
							ptmt.setTimestamp(bindpos, Timestamp.valueOf(fdValue));
						else
							ptmt.setObject(bindpos, fdValue);
					} catch (Exception err) {
						try {
							ptmt.setDate(bindpos, Date.valueOf(fdValue));
						} catch (Exception err6) {
							ptmt.setTime(bindpos, Time.valueOf(ADOTools.ConverVBTimetoJava(fdValue)));
						}
					}
					break;
				}
				case 134: // adDBTime
				{
					if (fdValue == null || fdValue.equals("")) {
						if (dbType == 3)
							ptmt.setNull(bindpos, 11);
						else
							ptmt.setNull(bindpos, java.sql.Types.TIME);
						break;
					}
					ptmt.setTime(bindpos, Time.valueOf(ADOTools.ConverVBTimetoJava(fdValue)));
					break;
				}
			}
		} catch (SQLException err) {
			throwADOException(err);
		}
	}
	/**
	 * Binds the non-null key values in key order after nextphase, up to the number of '?' after
	 * WHERE. Any placeholders left are filled with the command's parameters. For example, keys K1
	 * "7" and K2 null with one placeholder bind K1 at 1+nextphase.
	 */
	private void bindParams_indexCols(PreparedStatement ptmt, int nextphase,Object csets, String MainSql) throws ADOException{
		int ExistParams = this.getBindLen(MainSql);
		int intKeys = CursorLib.keyType.length;
		int bindpos;
		Vector vkeys = (Vector)csets;
		step = 1;
		int bound = 0;
		// keyType holds each key's ADO type, which bind uses to choose a setter.
		for(int key_pos = 0; bound < ExistParams && key_pos<intKeys; key_pos++){
			int key_index = CursorLib.keyType[key_pos];
			String keyVal = getIndexValue(key_pos, vkeys);
			if (keyVal != null) {
				bindpos = bound + 1 + nextphase;
				bound++;
				bind(ptmt, key_index, keyVal, null, bindpos);
			}
		}
		// command parameters follow the key values
		if (ExistParams != 0 && bound != ExistParams && this.ActiveCommand != null && ActiveCommand.Parameters != null)
			BindParams(ptmt,(HParameters)ActiveCommand.Parameters,bound);
	}
	// counts the '?' placeholders after the WHERE keyword
	private int getBindLen(String MainSql)
	{
		int bindLen = 0;
		// Counts '?' after " where ", so the SET placeholders of an UPDATE are not counted.
		// "update t set a=? where k=?" gives 1.
		int index = MainSql.toLowerCase().indexOf(" where ");
		if(index==-1)
			return 0;
		else
			index+=7;
		while((index = MainSql.indexOf("?",index+1))!=-1)
		{
			bindLen++;
		}
		return bindLen;
	}
	private String getIndexValue(int key_pos, Vector vset)
	{
		String keyVal = null;
		try{
			// CursorType 3 nodes hold full rows: a key found among the fields is read at its field
			// position. A missing key is read after the fields, with step as a running offset, so
			// the first is at fields.Count and the next at fields.Count+1. Dynamic cursors hold
			// fdSet keys in order, and other cursor types hold bare key values. Any failure gives
			// null, which callers treat as a null key.
			if(this.CursorType == 3L)
			{
				String sName = (String)CursorLib.IndexNames.elementAt(key_pos);
				int ke_pos = fields.FindName(sName);
				if(ke_pos == -1)
				{
					keyVal = (String)vset.elementAt(fields.Count - 1 +step);
					step++;
				}
				else
					keyVal = (String)vset.elementAt(ke_pos);
			}
			else if(this.CursorType == 2L)
				keyVal = ((fdSet)vset.elementAt(key_pos)).Val.toString();
			else
				keyVal = vset.elementAt(key_pos).toString();
		}catch(Exception err)
		{
			keyVal = null;
		}
		return keyVal;
	}

	/**
	 * Binds entries in order, starting after orderStart and skipping nulls. With upFlag it also
	 * skips stream fdSets, fdSets holding null and booleans (type 11), matching the conditions the
	 * WHERE builder leaves without a placeholder. For example, orderStart 2 with [null,"x","y"]
	 * binds "x" at 3 and "y" at 4.
	 */
	private void BindParam(PreparedStatement ptmt, Vector vset, int orderStart, boolean upFlag) throws ADOException{
		fdSet fdata = null;
		String fdValue = null;
		int fdType, bindpos;
		int count = vset.size();
		int bindIndex = 0;
		for (int index = 0; index < count; index++) {
			Object ocmpare = vset.elementAt(index);
			int resul = InvaidBindData(ocmpare, upFlag);
			if(resul!=-1)
				continue;
			if (ocmpare instanceof fdSet) {
				fdata = (fdSet) ocmpare;
				if (upFlag && fdata.Val == null && fdata.StreamLen == 0)
					throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
				fdType = fdata.Type;
				if (fdType == 11 && upFlag)
					continue;
				fdValue = null;
			} else {
				String cmp_fd = vset.elementAt(index).toString();
				if (cmp_fd == null && upFlag)
					throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
				// Plain entries take the type of the field at the same index, so vset must be in
				// field order.
				fdType = fields.Field[index].Type;

				if (fdType == 11 && upFlag)
					continue;

				fdValue = cmp_fd;
				fdata = null;
			}

			bindpos = bindIndex + 1 + orderStart;
			bindIndex++;
			bind(ptmt, fdType, fdValue, fdata, bindpos);
		}
	}
	private void BindParamsCall(CallableStatement cmd, HParameters Params) throws ADOException{
		BindParamsCall1(cmd,Params,1);
	}
	/**
	 * Output (2) and return-value (4) parameters are not bound but still take a position, so
	 * positions match the call's placeholders.
	 */
	private void BindParamsCall1(CallableStatement cmd, HParameters Params, int indexStart) throws ADOException{
		String fdval = null;
		fdSet fdata = null;
		int count = (int)Params.Count;
		Object pV = null;
		HParameter TempP = null;
		int direction = 0;
		for(int index = 0; index<count; index++)
		{
			TempP = (HParameter)Params.Item(index);
			direction = TempP.getDirection();
			// output and return value parameters are not bound
			if(direction == 2 || direction == 4)
				continue;
			pV = TempP.getValue();
			if(pV!=null)
				fdval = pV.toString();
			else
				fdval = null;
			bind(cmd, TempP.getType(), fdval, fdata, index+indexStart);
		}
	}

	private void BindParams(PreparedStatement ptmt, HParameters Params) throws ADOException{
		BindParams(ptmt,Params,0);
	}

	/**
	 * Every parameter is bound at index+1+indexStart, whatever its direction.
	 */
	private void BindParams(PreparedStatement ptmt, HParameters Params,int indexStart)  throws ADOException{
		int bindpos;
		int fdType;
		int count = (int)Params.Count;
		String fdVal = "";
		// ptmt's setXXX() parameter index begins with 1, not 0,
		// so 1 is added to the index before calling setXXX().
		for (int index = 0; index < count ; index++){
			bindpos = index+1+indexStart;
			HParameter TempP = (HParameter)Params.Item(index);
			Object isexist = TempP.getValue();
			if(isexist!=null)
				fdVal = isexist.toString();
			else
				fdVal = null;
			fdType = TempP.getType();
			bind(ptmt, fdType, fdVal, null, bindpos);
		}
	}
	/**
	 * Only dbType 3 with a connection routes public calls through synchroExecute, each with its
	 * own operation code and a para holding the arguments.
	 */
	private boolean haveCon()
	{
		if(dbType == 3 && ActiveConnection != null)
			return true;
		return false;
	}

	/**
	 * Code 1 carries the source in pam.s1; other entry points pass their own codes.
	 */
	public void Open(String dbSource) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.s1 = dbSource;
			ActiveConnection.synchroExecute(this, 1, pam );
		}else
			this.open(dbSource);
	}
	public void MoveFirst() throws ADOException
	{
		if(haveCon())
		{
			ActiveConnection.synchroExecute(this, 2, null);
		}
		else
			movefirst();
	}
	public void MoveLast() throws ADOException
	{
		if(haveCon())
		{
			ActiveConnection.synchroExecute(this, 3, null);
		}
		else
			movelast();
	}
	public void MovePrevious() throws ADOException
	{
		if(haveCon())
		{
			ActiveConnection.synchroExecute(this, 4, null);
		}
		else
			moveprevious();
	}
	public void MoveNext() throws ADOException
	{
		if(haveCon())
		{
			ActiveConnection.synchroExecute(this, 5, null);
		}
		else
			movenext();
	}
	public void Update() throws ADOException
	{
		if(haveCon())
			ActiveConnection.synchroExecute(this, 6, null);
		else
			update();
	}
	public void Update(Object o1, Object o2) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.o1 = o1;
			pam.o2 = o2;
			ActiveConnection.synchroExecute(this, 7, pam);
		}
		else
			update(o1, o2);
	}
	public void AddNew() throws ADOException
	{
		if(haveCon())
			ActiveConnection.synchroExecute(this, 8, null);
		else
			addnew();
	}
	public void AddNew(Object o1, Object o2) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.o1 = o1;
			pam.o2 = o2;
			ActiveConnection.synchroExecute(this, 9, pam );
		}else
			addnew(o1, o2);
	}
	public void Delete() throws ADOException
	{
		if(haveCon())
			ActiveConnection.synchroExecute(this, 10, null);
		else
			delete();
	}
	public void Requery() throws ADOException
	{
		if(haveCon())
			ActiveConnection.synchroExecute(this, 11, null);
		else
			requery();
	}
	public void UpdateBatch(long AffectRecords) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.l1 = AffectRecords;
			ActiveConnection.synchroExecute(this, 12, pam);
		}else
			updatebatch(AffectRecords);
	}
	public void Resync(int AffectRecords) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.i1 = AffectRecords;
			ActiveConnection.synchroExecute(this, 13, pam);
		}else
			resync(AffectRecords);
	}
	public ADORecordset NextRecordSet(int RecordsAff) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.l1 = (long) RecordsAff;
			return (ADORecordset)ActiveConnection.synchroExecute(this, 14, pam);
		}else
			return this.nextrecordset(RecordsAff);
	}
	public void setSort(String sortKey) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.s1 = sortKey;
			ActiveConnection.synchroExecute(this, 15, pam);
		}else
			setsort(sortKey);
	}
	public void setFilter(String filterKey) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.s1 = filterKey;
			ActiveConnection.synchroExecute(this, 16, pam);
		}else
			setfilter(filterKey);
	}
	public void Find(String criterials, long SkipRows, int SearchDirection) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.s1 = criterials;
			pam.l1 = SkipRows;
			pam.i1 = SearchDirection;
			ActiveConnection.synchroExecute(this, 17, pam);
		}else
			find(criterials, SkipRows, SearchDirection);
	}
	public void Find(String criterials, long SkipRows, int SearchDirection, int Start) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.s1 = criterials;
			pam.l1 = SkipRows;
			pam.i1 = SearchDirection;
			pam.i2 = Start ;
			ActiveConnection.synchroExecute(this, 18, pam);
		}else
			find(criterials, SkipRows, SearchDirection, Start);
	}
	public void Find(String criterials, long SkipRows, int SearchDirection, String start) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.s1 = criterials;
			pam.l1 = SkipRows;
			pam.i1 = SearchDirection;
			pam.s2 = start ;
			ActiveConnection.synchroExecute(this, 19, pam);
		}else
			find(criterials, SkipRows, SearchDirection, start);
	}
	public Object GetRows() throws ADOException
	{
		if(haveCon())
			return ActiveConnection.synchroExecute(this, 20, null);
		else
			return getrows();
	}
	public Object GetRows(int Rows) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.i1 = Rows;
			return ActiveConnection.synchroExecute(this, 21, pam);
		}else
			return getrows(Rows);
	}
	public Object GetRows(int Rows, int Start) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.i1 = Rows;
			pam.i2 = Start;
			return ActiveConnection.synchroExecute(this, 22, pam);
		}else
			return getrows(Rows, Start);
	}
	public Object GetRows(int Rows, String Start) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.i1 = Rows;
			pam.s1 = Start;
			return ActiveConnection.synchroExecute(this, 23, pam);
		}else
			return getrows(Rows, Start);
	}
	public Object GetRows(int Rows, String Start, Object FeildsIndexs) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.i1= Rows;
			pam.s1 = Start;
			pam.o1 = FeildsIndexs;
			return ActiveConnection.synchroExecute(this, 24, pam);
		}else
			return getrows(Rows, Start, FeildsIndexs);
	}
	public Object GetRows(int Rows, int Start, Object FeildsIndexs) throws ADOException
	{
		if(haveCon())
		{
			para pam = new para();
			pam.i1= Rows;
			pam.i2 = Start ;
			pam.o1 = FeildsIndexs;
			return ActiveConnection.synchroExecute(this, 25, pam);
		}else
			return getrows(Rows, Start, FeildsIndexs);
	}
	public Object GetString(int StringFormat, int NumRows, String ColumnDelimeter, String RowDelimeter, String NullExpr) throws ADOException
	{

		if(haveCon())
		{
			para pam = new para();
			pam.i1 = StringFormat;
			pam.i2 = NumRows;
			pam.s1 = ColumnDelimeter;
			pam.s2 = RowDelimeter;
			pam.s3 = NullExpr;

			return (String)ActiveConnection.synchroExecute(this, 26, pam);
		}else
			return getstring(StringFormat, NumRows, ColumnDelimeter, RowDelimeter, NullExpr);
	}
	/**
	 * Code 29 closes through the connection; otherwise close runs directly.
	 */
	public void Close() throws ADOException
	{
		if(haveCon())
			ActiveConnection.synchroExecute(this, 29, null);
		else
			close();
	}
	public ADOConnection ActiveConnection(){
		return this.ActiveConnection;
	}
	/**
	 * Always returns null.
	 */
	public String sf_str(Object o)throws ADOException{
		return null;
	}
}
