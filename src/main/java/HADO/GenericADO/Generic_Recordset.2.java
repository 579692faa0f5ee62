package HADO.GenericADO;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.synchro;
import HADO.HConnection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public
class Generic_Recordset implements ADORecordset , synchro
{
    private long            AbsolutePosition = -1;
    private HConnection     ActiveConnection = null;
    private long		CursorLocation = 2;
    private long		LockType = 1;
    boolean Eof = false;
    boolean Bof = false;
    long CursorType = 0;
    long RecordCount = 0;
    private Vector dynOidset = null;
    private String valid_tbname = null;
    private int NUM_Affected = -1;
    private int dbType = 8;
    public Generic_Fields fields = null;
    CURSORLIB CursorLib = null;
    CURSORLIB filterCursorLib = new CURSORLIB();
    private boolean filterIsConst = false;

	public class CURFDS {
		public Vector vfd;
		public int  Operation;
		public OIDNODE oldOid;
		public Vector nodeVal;
		public CURFDS (){
			vfd = null;
			oldOid = null;
			nodeVal = null;
			};
	}
	public class fdSet
	{
		public Object Val;
		public int Type;
		public String Name;
		public int SQLType;
		public int StreamLen;
		public int index;
		public fdSet ()
		{
			Val = null;
			Type = 0;
			Name = null;
			SQLType = 0;
			StreamLen = 0;
			index=0;
		}

	}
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

			sql = createSqlStatement (2,
								curfds , 
								(Vector)(curfds.oldOid.Oid));
			try {
				stmt =
				ActiveConnection.connection.
					prepareStatement(sql);
						BindParam(stmt, curfds.vfd, 0, false);
					if (CursorLib.Is_Key_cursorlib) {
						bindParams_indexCols(stmt, curfds.vfd.size(), curfds.nodeVal, sql);
					} else {
						BindParam(stmt, curfds.nodeVal, curfds.vfd.size(), true);
					}
				nrows = stmt.executeUpdate();
			
				stmt.close();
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
				if (CursorType != 3)
					IsKey = CursorLib.Is_Key_cursorlib;
				for (int i = 0; i < iCount; i++)
				{
					FDS = (fdSet)val.elementAt(i);
					int Type = FDS.Type;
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
						if (FDS.Type == 201 ||
							FDS.Type == 205 ||
							FDS.Type == 128) {
							FItem = FDS;
						} else {
							FItem = FDS.Val;
						}
						vt.setElementAt(FItem, FDS.index);
					}
					if (Type == 201 ||
						Type == 204 ||
						Type == 205 ||
						Type == 128)
					{
						elementObj = (Object)vt.elementAt(i);
						if (elementObj == null)
						{
							fields.Field[i].Value =null;
							fields.Field[i].ActualSize = 0;
						} else {
							objValue = ((fdSet)(elementObj)).Val;
							fields.Field[i].Value = objValue;
							fields.Field[i].ActualSize =
								(((fdSet)(elementObj)).StreamLen);

						}
					} else {
						objValue = vt.elementAt(i);
						fields.Field[i].Value = objValue;
						// Save a copy of the original data value.
						fields.Field[i].OriginalValue = fields.Field[i].Value;
					}

				}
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
					if (CursorType == 2) {
						if (dynOidset == null)
							dynOidset = new Vector();
						else
							dynOidset.removeAllElements();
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
						break;
					}

					if (Is_Filter_Recordset)
						break;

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

		sql = createSqlStatement (3, 
								curfds, 
								(Vector)(curfds.oldOid.Oid));


		try {
				stmt =
				ActiveConnection.connection.
					prepareStatement(sql);
				if (CursorLib.Is_Key_cursorlib)	{
					if (filterIsConst && filterCursorLib.CurrentOidNode != null && LockType == 4) {
						bindParams_indexCols(stmt, 0, filterCursorLib.CurrentOidNode.Oid, sql);
					} else {
						bindParams_indexCols(stmt, 0, curfds.oldOid.Oid, sql);
					}
				} else {
					BindParam(stmt, ((Vector)(curfds.oldOid.Oid)), 0, true);
				}
				NUM_Affected = stmt.executeUpdate();
				stmt.close();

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
		private String getFieldName(String Name1) {
			if (dbType == 3) {
				return "[" + Name1 + "]";
			}
			return Name1;
		}
}
