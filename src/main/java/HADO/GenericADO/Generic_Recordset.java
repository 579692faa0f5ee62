package HADO.GenericADO;

import MiriRix.ADOCommand;
import MiriRix.ADOException;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;
import MiriRix.ADORecordset;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.convtoqbe;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class Generic_Recordset implements ADORecordset,synchro{
	public class CURFDS{
		/**
		*  structure for save seted value.
		**/
	  	public	Vector vfd=null;
		public int Operation;
		public OIDNODE oldOid=null;
		public Vector nodeVal=null;
	}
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
	private HConnection ActiveConnection = null;
	private String Bookmark = null;

	private long CacheSize = 1;

	private long CursorLocation = 2;

	private long LockType=1;
	private String Filter	="0";
	private String Sort=null;
	private String Source="";
	private String SQLstrtemp="";
	  private long Status = 0;
	  private long MarshalOptions = 0;
	  private int MaxRecords = 0;

	private long PageCount = -1;

	private long PageSize = 10;
	 boolean Eof=false;
 	 boolean Bof=false;
		long EditMode=0;
		long CursorType=0;
	long RecordCount=0;
	long State=0;
	public boolean updatable=true;//For unupdatable resultset;
	private boolean isSchema = false;
	private boolean isProc=false;
	private boolean MultipleRecordset=false;
	private boolean validDelete=true;
	private boolean addnew=false;
	private boolean Filtered=false;
	boolean isInformixDb = false;
	private boolean elsdb = false;
	private boolean unContainField=false;
        private Vector dynOidset=null;
	private String valid_tbname = null;
	private String SQLstr = null;
	private String forFetch=null;
	private String tbName = null;
	private String schema = null;
	private String FilterSQL = null;
	private int numtbsid;

	private int QTYPE = -1;
	private boolean Infds = true;
	private int NUM_Affected=-1;
	private long CmdType = -1;

	private int dbType=8;
	private int FieldsType[];
        private convtoqbe convert = new convtoqbe();
        public Generic_Fields fields = null;
        private HCommand ActiveCommand = null;
		private ADOProperties properties = null;
        private RandomAccessFile file = null;
	private Tools tool = new Tools();
	private Vector AllBatchFds=null;
	CURSORLIB CursorLib = null;
	CURSORLIB  bufCursorLib = new CURSORLIB();
	CURSORLIB filterCursorLib = new CURSORLIB();
	CURSORLIB bakCursorLib = new CURSORLIB();

	  private ResultSet rs = null;
	  private PreparedStatement pstmt = null;
	  private CallableStatement cstmt = null;
	  private Statement stmt = null;
	  boolean is_jdbcodbc =false;
	  public String orgExeSQL = null;

  private int filterCount=0;
  private boolean filterIsConst=false;
  public Generic_Recordset()
  {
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
		if ((CursorType==0 || CursorType==2) && CursorLocation==2 )
			 throw new ADOException(3251);

		if(LockType ==2 || LockType==4)
			throw new ADOException(3251);
		else{
			Generic_Recordset rs=new Generic_Recordset();
			rs.ActiveConnection=ActiveConnection;
			rs.ActiveCommand=ActiveCommand;
			rs.CursorType=CursorType;
			rs.LockType=LockType;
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
  if (filterIsConst == true)
	      this.CursorLib = bakCursorLib;
	if(!updatable) throw new ADOException(3251,"The operation requested by the application is not supported by the provider."); //feature not supported
	if(numtbsid!=-10) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
	  if (Eof == true || Bof == true) throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
	  if (CursorType != 2) {
	  OIDNODE oidnode_1 = CursorLib.CurrentOidNode;
	      if (
          CursorLib.BOFOidNode.Next == null ||
          EditMode == 4) {
		  throw new ADOException(3021,
					 "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
	  }
	}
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
	if (EditMode == 2) {
	  EditMode = 0;
	  return;
	}
	saveSingle();
	EditMode = 4;
	DMSQLSetPos_2(true);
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
	  int editFlag = 0;
	  if (EditMode == 4)editFlag=1;

	  saveSingle();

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
	  if (
          CursorType == 2) {
		fetchRet = DynDMFetch(AffectParam);
	  }else {
		fetchRet = DMFetch(AffectParam, null);
	  }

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
	EditMode=0;
	addnew=false;
	}

	private void saveValue() throws ADOException{
		saveValue(true);
	}
	// EditMode: 0 none, 1 in progress, 2 add, 4 delete
	private CURFDS saveValue(boolean interior) throws ADOException{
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
	  if(interior&&addnew&&EditMode==4){
	  if(AllBatchFds.size()!=0)
		AllBatchFds.removeElementAt(AllBatchFds.size()-1);
		EditMode=0;
		return null;
	  }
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
		if(interior)
		  setfilterCursorLib(ov, "1");
		if(interior && EditMode==2)
		  BatchAdd();
      }
      else {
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
		      if (CursorType != 2) {
        	  if(CursorLib.CurrentOidNode.Next==null && CursorLib.CurrentOidNode.Prev==null)
        	  DeleteOidNode(20);
        	  else
        	  DeleteOidNode(21);
			  }
		  }
	  }
      if ((bufferflag && !EditInProgress) || (!bufferflag && EditMode == 2)) {
	  	 fds=new CURFDS();
	  	 fds.vfd=vbuffer;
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
		  if(interior){
			  AllBatchFds.addElement(fds);
		      if (CursorType == 2) {
		          dynOidset =  ov;
		      }else if (EditMode != 2){
    	      CursorLib.CurrentOidNode.Oid = ov;
		      }
		  }
      }
      if(EditMode!=2)
      	checkAllBatchFds();
      EditMode = 0;
      return fds;
	}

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
		  }
		  AllBatchFds.removeElementAt(i);
		  break;
		}
	  }
	}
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
            int len = CursorLib.IndexNames.size();
            for (int i = 0; i < len; i++) {
              int ii = fields.FindName( (String) CursorLib.IndexNames.
                                        elementAt(i));
              if (ii == -1) {
                add.addElement(null);
              }
            }
          }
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
	saveSingle();
	if(!updatable) throw new ADOException(3251,"The operation requested by the application is not supported by the provider."); //feature not supported
	if(numtbsid!=-10) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

	for(int i=0;i<fields.Count;i++){

	fields.Field[i].Value=null;
	fields.Field[i].ActualSize=0;
	}
	EditMode=2;
	Bof=false;Eof=false;addnew=true;
	}
    public void addnew(Object field, Object val) throws
	            ADOException {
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
    if (len != tstr.length) {
      throw new ADOException(3001,errkeyset);
    }
    for (int i = 0; i < len; i++) {
      fields.Item(tint[i]).setValue(tstr[i]);
    }
    ExceuteUpdate();

  }

	public void update()throws ADOException
	{
	   if(!updatable) throw new ADOException(3251,"The operation requested by the application is not supported by the provider."); //feature not supported
       if(EditMode!=2 &&(Eof==true||Bof==true)) throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
	   if(numtbsid!=-10) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

        ExceuteUpdate();

	}
	  public void update(Object field, Object val) throws
	            ADOException {
	      if(!updatable) throw new ADOException(3251,"The operation requested by the application is not supported by the provider."); //feature not supported
	        if(EditMode==2) throw new ADOException(-2147217893,"Provider cannot determine identity for newly inserted rows.");
	        if(Eof==true||Bof==true) throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

	        if(numtbsid!=-10) throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
	    setFieldValue(field, val);
	  }
	 private void ExceuteUpdate() throws ADOException {

	    if(LockType==4)
	      saveValue();
	    else{
	      if(EditMode!=0)DMSQLSetPos_2(false);
	      EditMode = 0;
	    }
	}

	private int DMSQLSetPos_2(boolean interior)throws ADOException {
	  if(!interior && EditMode == 4)
		return 0;
		if(!updatable) throw new ADOException(3251,"The operation requested by the application is not supported by the provider."); //feature not supported
	CURFDS fds=saveValue(false);
	return ExecuteDML(fds,false);

  }
};
