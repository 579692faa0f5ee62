package HADO.GenericADO;
import MiriRix.ADOConnection;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.para;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HParameter;
import HADO.HParameters;
import HADO.Input;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

public class Generic_Recordset implements ADORecordset, synchro{
	private HConnection ActiveConnection = null;
	long CursorType = 0;
	public Generic_Fields fields = null;
	private boolean addnew = false;
	private int dbType = 8;
	private HCommand ActiveCommand = null;
	CURSORLIB CursorLib = null;
	public class fdSet {
		public Object Val = null;
		public int Type;
		public String Name = null;
		public int SQLType;
		public int StreamLen = 0;
		public int index = 0;
	}
	public class CURFDS {
		public Vector vfd = null;
		public int Operation;
		public OIDNODE oldOid = null;
		public Vector nodeVal = null;
	}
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
				{
					if (fdValue == null || fdValue.equals("")) {
						if (dbType == 3)
							ptmt.setNull(bindpos, 11);
						else
							ptmt.setNull(bindpos, java.sql.Types.DATE);
						break;
					}
					ptmt.setDate(bindpos, Date.valueOf(fdValue));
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
	private void bindParams_indexCols(PreparedStatement ptmt, int nextphase,Object csets, String MainSql) throws ADOException{
		int ExistParams = this.getBindLen(MainSql);
		int intKeys = CursorLib.keyType.length;
		int bindpos;
		Vector vkeys = (Vector)csets;
		step = 1;
		for(int key_pos = 0; key_pos < ExistParams && key_pos<intKeys; key_pos++){
			int key_index = CursorLib.keyType[key_pos];
			String keyVal = getIndexValue(key_pos, vkeys);
			if (keyVal != null) {
				bindpos = key_pos + 1 + nextphase;
				bind(ptmt, key_index, keyVal, null, bindpos);
			}
		}
		// command parameters follow the key values
		if (ExistParams != 0 && intKeys != ExistParams && this.ActiveCommand != null && ActiveCommand.Parameters != null)
			BindParams(ptmt,(HParameters)ActiveCommand.Parameters,intKeys);
	}
	// counts the '?' placeholders after the WHERE keyword
	private int getBindLen(String MainSql)
	{
		int bindLen = 0;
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
	private int step = 0;
	private String getIndexValue(int key_pos, Vector vset)
	{
		String keyVal = null;
		try{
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
	private boolean haveCon()
	{
		if(dbType == 3 && ActiveConnection != null)
			return true;
		return false;
	}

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
	public String sf_str(Object o)throws ADOException{
		return null;
	}

}
