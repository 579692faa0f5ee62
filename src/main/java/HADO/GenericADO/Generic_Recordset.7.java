package HADO.GenericADO;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HCommand;
import HADO.HConnection;
import HADO.HParameter;
import HADO.HParameters;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

public class Generic_Recordset implements ADORecordset, synchro
{
	private HConnection ActiveConnection = null;
	private long LockType = 1L;
	private String Filter = "0";
	private String Sort = null;
	private String Source = "";
	private long PageCount = -1L;
	private long PageSize = 10L;
	boolean Eof = false;
	boolean Bof = false;
	long CursorType = 0L;
	long RecordCount = 0L;
	long State = 0L;
	public boolean updatable = true;
	private boolean isProc = false;
	private boolean MultipleRecordset = false;
	boolean isInformixDb = false;
	private boolean unContainField = false;
	private String valid_tbname = null;
	private int QTYPE = -1;
	private int NUM_Affected = -1;
	private int dbType = 8;
	private int[] FieldsType;
	public Generic_Fields fields = null;
	private HCommand ActiveCommand = null;
	private Tools tool = new Tools();
	CURSORLIB CursorLib = null;
	CURSORLIB bufCursorLib = new CURSORLIB();
	CURSORLIB filterCursorLib = new CURSORLIB();
	private ResultSet rs = null;
	private Statement stmt = null;
	boolean is_jdbcodbc = false;

	/** Holds a single column value of a row, used for BLOB-like columns. */
	public class fdSet {
		public Object Val = null;
		public int Type;
		public String Name = null;
		public int SQLType;
		public int StreamLen = 0;
		public int index = 0;
	}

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

	private void StartProc() throws ADOException {
		StartProc(-1);
		if (Sort != null) {
			setSort(Sort);
		}
		if (!Filter.equals("0")) {
			setFilter(Filter);
		}
	}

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
			callSql = new StringBuffer().append("{").append(Source).append("}").toString();
		} else {
			int count;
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
				BindParamsCall1((CallableStatement) stmt, parameters, 1);
			}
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
						if (unContainField) {
							try {
								fieldType = FieldsType[col];
							} catch (Exception e) {
								fieldType = -1;
							}
						} else {
							fieldType = fields.Field[col].Type;
						}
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
			if (!MultipleRecordset) {
				set.close();
				rs = null;
			}
			return;
		} catch (SQLException e) {}
	}

	private Generic_Field initField(String name, int type, int definedSize, int precision) {
		Generic_Field field = new Generic_Field();
		field.Name = name;
		field.Type = type;
		field.DefinedSize = definedSize;
		field.Precision = precision;
		field.parentfds = fields;
		return field;
	}

	private void initFields(long count) {
		fields = new Generic_Fields(this);
		fields.Count = (int) count;
		fields.parentdy = this;
	}

	private void newField(ResultSetMetaData metaData) throws ADOException {
		try {
			int columnCount = metaData.getColumnCount();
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
				if (convertJDBCtoADOType != 14 && convertJDBCtoADOType != 131) {
					fields.Field[i].NumericScale = 255;
				} else {
					fields.Field[i].NumericScale = scale;
				}
				fields.Field[i].isAutoInc = metaData.isAutoIncrement(i + 1);
				fields.Field[i].Type = convertJDBCtoADOType;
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
				if (fields.Field[i].isNullable == 1) {
					fields.Field[i].Attributes += 32;
					fields.Field[i].Attributes += 64;
				}
				if (metaData.isWritable(i + 1)) {
					fields.Field[i].Attributes += 4;
				} else {
					fields.Field[i].Attributes += 8;
				}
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
}
