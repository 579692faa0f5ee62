/*
 * Stores serialized Java objects as rows of one database table and reaches them through a JDBC
 * driver loaded by class name. open_Table must run first. It connects, reads the product name to
 * choose the column types and a dbType code, and reuses the table or creates it together with a
 * unique index on name. Writes serialize values through one shared byte buffer, which is reset
 * after each use. Reads turn the stored bytes back into objects. Names are stored upper-cased for
 * lookup, with the original spelling kept in name1. Position-based calls count from 1 in valIndex
 * order. Rows whose name starts with "@<!!!>/" are skipped by counts and position-based calls. For
 * dbType 4 every public call goes through the synchronized pubMethod.
 */
package admin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

public class App 
{

    /**
     * Shared serialization buffer. Every path that fills it calls reset afterwards, so the next
     * object does not start after old bytes.
     */
    private ByteArrayOutputStream data = null; 
    /**
     * A new stream is wrapped around data for every object, so each stored value begins with its
     * own stream header and can be read alone.
     */
    private ObjectOutputStream objoutputstream = null;

    public App() 
    {
        data = new ByteArrayOutputStream();
    }

    /** Init und Verbindungsaufbau ohne Tabellenzugriff bzw. Erstellung*/
    public boolean create_Database_Table(Object[] parm) throws Exception 
    {
		// Passing false only proves the connection can be made. The connection is closed again at
		// once, and no SQL is prepared.
		return create_Database(parm, false);
    }
	
    /** Init und Verbindungsaufbau, bei Bedarf Tabellenerstellung*/
    private boolean create_Database(Object[] parm, boolean comp) throws Exception 
    {
		// With comp true the connection stays open in con for the table calls that follow. On any
		// failure it is closed and cleared before the exception is passed on.
		try {
			con = con_database(parm, comp);
			if(comp==false) {
				con.close();
				con = null;
			}
			return true;
		} catch(Exception e) {
			if(con != null) {
				try {
					con.close();
					con = null;
				} catch(Exception e1) {}
			}
			throw e;
		}
    }

    private Connection con_database(Object[] parm, boolean compile) 
    	throws Exception 
    {
    	java.sql.Driver drv = (java.sql.Driver)Class.forName((String)parm[0]).newInstance();
    	String url = (String)parm[1]; 
    	Properties info = new Properties();
    	// parm layout is driver class name, URL, then optional user, password and table name. With
    	// only two entries, user and password are sent as empty strings. With three entries, only
    	// the user is sent.
    	if(parm.length==2) {
    		info.put("user", "");
    		info.put("password", "");
    	} else if (parm.length==3) {
    		info.put("user", (String) parm[2]);
    	} else if (parm.length>3) {
    		info.put("user", (String) parm[2]);
    		info.put("password", (String) parm[3]);
    	} 
    	Connection con = drv.connect(url, info);
    	// Only the compile path reads metadata and builds sqlStr. This is also where dbType gets
    	// set, which the public methods later check.
    	if(compile) {
	        String tabname = "App";
	        if(parm.length==5) {
	            tabname = (String)parm[4];
	        }
	        sqlStr = makeSql(con.getMetaData(), tabname);
    	}
    	return con; 
    }
    
    /**
     * Holds the create table statement at [0] and the create index statement at [1], or null at
     * [1] when no separate index is needed.
     */
    private String sqlStr[] = null;
    // *** Vergleicht daten aus bekannten fabriken DBs mit JDBC
    // *** Normtyp: ORACLE
    private String[] makeSql(DatabaseMetaData dmd, String tabname) throws Exception {
        String tmp;
        String indStr = null;
        // The product name is upper-cased and matched by substring in this order. That is why
        // "MICROSOFT SQL SERVER" is caught before the more general "SQL SERVER" test, which falls
        // into the Sybase branch.
        String prodName = dmd.getDatabaseProductName().toUpperCase(); 
        String sList = null;
        String driver = dmd.getDriverName();
        String create = "create table ";
        sList = create+tabname;
        if(prodName.indexOf("ORACLE") != -1) {
            tmp = "(name varchar2(255),name1 varchar2(255),val  LONG RAW,valIndex number(10)) ";
            sList += tmp;
            dbType = 1; // *** Kennziffer fuer oracle
            indStr = "create unique index ";
        } else if(prodName.indexOf("INFORMIX") != -1) {
            // *** works also with informix
            tmp = "(name varchar(255),name1 varchar(255),val byte) ,valIndex int";
            sList += tmp;
            dbType = 2; // *** informix
            indStr = "create unique index ";
        } else if(prodName.indexOf("ACCESS") != -1) {
            // *** works for access
            tmp = "(name text(255),name1 text(255),val longbinary,valIndex integer) ";
            sList += tmp;
            dbType = 3;
            indStr = "create unique index ";
        } else if(prodName.indexOf("MICROSOFT SQL SERVER") != -1) {
            // *** works for microsoft SQL-Server
            tmp = "(name varchar(255),name1 varchar(255),val image,valIndex int) ";
            sList += tmp;
            dbType = 4; // *** kennziffer fuer microsft sql server
            indStr = "create unique index ";
        } else if(prodName.indexOf("MYSQL") != -1) {
            // *** Mysql
            tmp = "(name varchar(255) not null,name1 varchar(255) not null,val longblob ,valIndex int, unique app_id(name) ) ";
            // MySQL declares the unique key inside the create statement, so indStr stays null and
            // open_Table runs no separate index statement.
            sList += tmp;
            dbType = 5; // *** Kennziffer für Mysql
        } else if(prodName.indexOf("SYBASE SQL SERVER") != -1 ||
                prodName.indexOf("ADAPTIVE SERVER ANYWHERE") != -1 ||
                prodName.indexOf("SQL SERVER") != -1 ||
                prodName.indexOf("SYBASE SQL ANYWHERE") != -1  ) {
            // *** Sybase - ASE or ASA
            tmp = "(name varchar(255),name1 varchar(255),val image ,valIndex int)";
            sList += tmp;
            indStr = "create unique index ";
            dbType = 6; // *** Kennziffer for Sybase
        } else {
            // For an unknown product, a non-empty identifier quote string plus one of three exact
            // driver names picks the BTREE variant. Every other case uses the generic column set
            // with dbType 8.
            String quoteStr = dmd.getIdentifierQuoteString();
            boolean findCloudscape = false;
            
            if(quoteStr != null && !quoteStr.equals("")) findCloudscape = true;
            if(findCloudscape) {
                // cloudscape jdbc driver spezific no binary data in the index
                if(driver.equals("CLOUDSCAPE JBMS LOCAL JDBC DRIVER") || 
                    driver.equals("CLOUDSCAPE JBMS EMBEDDED JDBC DRIVER") || 
                    driver.equals("CLOUDSCAPE EMBEDDED JDBC DRIVER")) {
                    tmp = "(name varchar(255),name1 varchar(255),val LONG BIT VARYING,valIndex int)";
                    sList += tmp;
                    indStr= "CREATE UNIQUE  BTREE INDEX ";
                    dbType = 7; // *** cloudscape spezific
                } else {
                    // *** JDBC driver to ODBC drivers
                    tmp = "(name varchar(255),name1 varchar(255),val byte,valIndex integer)";
                    sList += tmp;
                    indStr= "create unique index ";
                    dbType = 8; // JDBC driver to ODBC drivers
                }
            } else {
                // *** JDBC driver to ODBC drivers
                tmp = "(name varchar(255),name1 varchar(255),val byte,valIndex integer)";
                sList += tmp;
                indStr= "create unique index ";
                dbType = 8; // JDBC driver to ODBC drivers
            }
        }
        if(indStr != null) {
            // For table "App" this gives "create unique index  App_id on App(name)", so each
            // upper-cased name can occur only once.
            indStr = indStr+" "+tabname+"_id on "+tabname+"(name)";
        } 
        return  new String[] { sList, indStr};
    } 

    // *** *******************
    // *** Tabelle oeffnen
    // *** *******************
    public boolean open_Table(Object[] parm) throws Exception
    {
		try {
			// A null parm returns false before any connection is tried.
			if(parm == null) return false; // ***
			Object parm1[] = null;
			// Fewer than five entries are copied into a five-slot array with the table name
			// defaulting to "App". This matches the default con_database uses, since it receives
			// the original parm.
			if(parm.length==5) {
				parm1 = parm;
			} else {
				parm1 = new Object[5];
				System.arraycopy(parm, 0, parm1, 0, Math.min(parm.length, 4));
				parm1[4] = "App";
			}
			new_App = (String)parm1[4];

			// *** init der datenbankanbindung
			create_Database(parm, true);

			// con is set by create_Database, so a null here means no connection is available.
			if(con == null) return false;

			// *** Fuehrt ein select * from .... durch und schaut, ob eine Exception  
			if(con_tab(new_App) == true) {
				Statement st0 = con.createStatement();
				ResultSet rs0 = st0.executeQuery("select max(valIndex) from "+new_App);
				if(rs0.next()) {
					int m = rs0.getInt(1);
					if(!rs0.wasNull()) valIndex = m + 1;
				}
				rs0.close();
				st0.close();
				return true;
			}
			// *** Neue Tabelle wird erzeugt
			Statement st1 = con.createStatement();
			// The table did not answer a select, so it is created from the statement makeSql
			// prepared. valIndex keeps its start value of 0.
			st1.execute(sqlStr[0]);
			long r = st1.getUpdateCount();

			// *** Index wird erzeugt
			if(sqlStr[1] != null) {
				// Runs only when the product branch set an index statement.
				st1.execute(sqlStr[1]);
			}
			return true;
		} catch(Exception e) {
			if(con != null) {
				try {
					con.close();
					con = null;
				} catch(Exception e1) {}
			}
			throw e;
		}
    }

    /**
     * Checks that a table exists by running a full select. Any exception counts as "missing" and
     * returns false.
     */
    private boolean con_tab(String tabname) throws Exception {
        if(con != null) {
            PreparedStatement pst = null;
            try {
                pst = con.prepareStatement("select * from "+tabname);
                pst.execute();
                pst.close();
                return true;
            } catch(Exception e) {
                if(pst != null) {
                    try { 
                        pst.close(); 
                        pst = null;
                    } catch(Exception e1) {}
                }
            }
        }
        return false;
    } 
    // *** *******************
    // *** public Methoden
    // *** *******************

    // *** Neues Objekt an das Ende der Tabelle fuegen
    public boolean addVal(String nam,Object val) 
    {
        // Code 4 routes the call through the synchronized pubMethod, op 0. Every other database
        // code calls the worker directly.
        if(this.dbType == 4) {
            // *** microsoft sql-server
            return ((Boolean) 
                pubMethod(nam, val, 0, 0)).booleanValue(); 
        }
        return addVal1(nam, val);
    }

    // *** Neues Objekt an das Ende der Tabelle fuegen
    private boolean addVal1(String nam,Object val) 
    {
        if(con != null) {
            PreparedStatement pst = null;
            try {
                // *** neuer Datensatz wird erzeugt
                pst = con.prepareStatement("insert into "+new_App+" values(?,?,?,?)");
                // *** fall beschreibung nicht nur klein schreibung
                pst.setString(1,nam.toUpperCase());
                // Column 1 holds the upper-cased key used by every lookup. Column 2 keeps the name
                // as given, which getVector returns.
                pst.setString(2,nam);
                if (val == null) {
                    pst.setNull(3,java.sql.Types.BINARY);
                } else {
                    // *** neuer Datensatz wird in Tabelle gespeichert
                    byte[] x = null;
                    try {
                        // *** Objekt wird in ByteArrayOutPutStream gespeichert
                        objoutputstream = new ObjectOutputStream(data);
                        objoutputstream.writeObject(val);
                        x = data.toByteArray();
                    } catch(Exception e) { e.printStackTrace(); data.reset(); pst.close(); return false; }
                    // *** ByteArrayOutputStream data mit binaeren Daten wird in der Tabelle abgespeichert.
                    if(dbType == 1)  {
                        // *** Oracle
                        pst.setBytes(3,x);
                    } else {
                        // Every product except Oracle receives the bytes as a stream of known
                        // length. Oracle gets them as a byte array.
                        pst.setBinaryStream(3,new ByteArrayInputStream(x),x.length);
                    }
                }
                // The counter moves on even if the insert then fails. Positions stay ordered but
                // may have gaps.
                pst.setInt(4,valIndex++);
                pst.execute();
                // *** feststellen ob ausfuehrung ok?
                int retcode = pst.getUpdateCount();
                pst.close();
                data.reset();

                // An update count of 0 means no row was written.
                if(retcode == 0) {  // *** Nicht in Ordnung
                    return false;
                }
                return true;  // *** in ordnung
            } catch(Exception e) { // *** exception
                if(pst != null) {
                    try { 
                        pst.close(); 
                        pst = null;
                    } catch(Exception e1) {}
                }
                // When the insert throws, for example because the unique index rejects a name that
                // already exists, it retries as an update. The shared buffer is passed as the
                // value, so updateVal takes the bytes already in it instead of serializing again.
                try {
                    // *** testwiese es moeglich ist ein update ob antwort in tabelle ist
                    return updateVal(nam, data);
                } catch(Exception e1) {
                    return false;
                }
            }
        }
        return false;
    }


    // *** Spezielles Objekt in der Tabelle suchen und dessen Inhalt ersetzen
    private boolean updateVal(String nam,Object val) throws Exception {
        if(con != null) {
            PreparedStatement pst = null;
            try {
                // Replaces only the stored bytes of the row whose upper-cased name matches. name1
                // and valIndex keep their values, so the row keeps its position.
                pst = con.prepareStatement("update "+new_App+" set val=? where name=?");
                if (val == null) {
                    pst.setNull(1, java.sql.Types.BINARY );
                } else {
                    boolean isVector = false;
                    // *** neuer Datnsatz wird erzeugt ( normal) 
                    byte[] x = null;
                    // The buffer itself, as passed from addVal1, is recognised by its class name
                    // and its current contents are used as they are. Any other value is serialized
                    // into the buffer first.
                    if (val!=null && val.getClass().getName().equals("java.io.ByteArrayOutputStream") == true) {
                        isVector = true;
                        x = data.toByteArray(); // *** ist noch ausgeschieben !!!
                    } else {
                        // *** Object in ByteArrayOutputStream speichern
                        try {
                            objoutputstream = new ObjectOutputStream(data);
                            objoutputstream.writeObject(val);
                            x = data.toByteArray();
                        } catch(Exception e) { e.printStackTrace(); throw e; }
                    }

                    // Both Oracle branches bind the same byte array. Other products bind a stream,
                    // as the insert does.
                    if(dbType == 1)  {
                        // *** Oracle
                        if(isVector == true) {
                            pst.setBytes(1,x);
                        } else {
                            pst.setBytes(1,x);
                        }
                    } else {
                        pst.setBinaryStream(1,new ByteArrayInputStream(x),x.length);
                    }
                }
                // *** Fall Bezeichnung nur klein schreibung!
                pst.setString(2,nam.toUpperCase());
                // An update count of 0 means no row had that name, and the method returns false.
                pst.execute();
                int retcode = pst.getUpdateCount();
                pst.close();
                data.reset();
                if(retcode == 0) {
                    return false;
                }
                return true;
            } catch(Exception e) {
                data.reset();
                if(pst != null) {
                    try { 
                        pst.close(); 
                        pst = null;
                    } catch(Exception e1) {}
                }
                return false;
            }
        }
        return false;
    }

    // *** Spezielles Objekt an setzen in table (ausgehend von Objects)
    public boolean setItem(int index,Object val) 
    {
        if(this.dbType == 4) {
            // *** microsoft sql-server
            return ((Boolean)pubMethod("", val, 1, index)).booleanValue();
        }
        return setItem1(index, val);
    }
    
    /**
     * Walks the ordered names, skipping prefixed rows, to find the one at the 1-based index. It
     * then replaces that row's value through updateVal. An index of 0 or one past the end matches
     * nothing and returns false.
     */
    private boolean setItem1(int index,Object val) {
        if(con != null) {
            Statement st = null;
            try {
                // *** Tabelle durchsuchen
                st = con.createStatement();
                ResultSet rs = st.executeQuery("select name from "+new_App+" where name not like '@<!!!>/%' order by valIndex"); 
                int cntRow = 1;
                while(rs.next()) {
                    if(cntRow == index) {
                        String nam = rs.getString(1);
                        try {
                            st.close(); 
                            st = null;
                        } catch(Exception e1) {} 
                        // The statement is closed before delegating, because updateVal opens its
                        // own statement on the same connection.
                        return updateVal(nam, val);

                    }
                    cntRow++;
                }
            } catch(Exception e) {
                if(st != null) {
                    try { 
                        st.close(); 
                        st = null;
                    } catch(Exception e1) {}
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Shared input buffer for the last read. It is reset after use and in error paths.
     */
    private ByteArrayInputStream inBytes = null;

    // *** Spezielles Objekt finden und zurueck geben
    public Object searchVal(String nam) throws Exception  
    {
        if(this.dbType == 4) {
            // *** microsoft sql-server
            return pubMethod(nam, null, 2, 0);
        }
        return searchVal1(nam);
    }

    // *** Spezielles Objekt finden und zurueck geben
    private Object searchVal1(String nam) throws Exception {
        if(con != null) {
            PreparedStatement pst = null;
            java.sql.ResultSet rs = null;
            try {
                // Looks up the value by upper-cased name. It returns null when no row matches,
                // when the stored value is SQL null, or when any exception occurs, which is
                // printed and not thrown.
                pst = con.prepareStatement("select val from  "+new_App+" where name = ?");
                pst.setString(1,nam.toUpperCase());

                if(!pst.execute()) {
                    pst.close();
                    return null;
                }
                rs = pst.getResultSet();
                byte[] x = null;

                if(rs.next()) {
                    x = rs.getBytes(1);
                }
                rs.close();
                rs = null;
                pst.close();
                pst = null;
                // getBytes gives null both for a missing row and for a stored null, so the two
                // cases look the same to the caller.
                if(x == null) return null;
                inBytes = new ByteArrayInputStream(x);
                ObjectInputStream ois = new ObjectInputStream(inBytes);
                Object obj = ois.readObject();

                inBytes.reset();
                return obj;
            } catch(Exception e) {
                e.printStackTrace();
                if(inBytes != null) inBytes.reset();
                if(pst != null) {
                    try { 
                        pst.close(); 
                        pst = null;
                    } catch(Exception e1) {}
                }
            }
        }
        return null;
    }
	
	public Object getItem(String nam) throws Exception {
		return  searchVal(nam);
	}
	
    // *** Spezielles Objekt anhand der Nummer finden und zurueck geben
    public Object getItem(int index) throws Exception  
    {
       if(this.dbType == 4) {
            // *** microsoft sql-server
            return pubMethod(null, null, 3, index);
        }
        return getItem1(index);
    }

    // *** Spezielles Objekt anhand der Nummer finden und zurueck geben
    private Object getItem1(int index) throws Exception  
    {
        // *** auf Datna bank zugreifen!
        if(index < 0) {
            // A negative index returns null at once.
            return null;
        }
        if(con != null) {
            PreparedStatement pst = null;
            java.sql.ResultSet rs = null;
            byte[] x = null;
            int cntRow = 0;
            Object obj = null;
            try {
                // Only the value column is read, in valIndex order, and prefixed rows are left
                // out, so positions match those of getItemKey and setItem.
                pst = con.prepareStatement("select val from  "+new_App+" where name not like '@<!!!>/%' order by valIndex");
                if(!pst.execute()) {
                    pst.close();
                    pst = null;
                    return null;
                }
                // *** ResultSet fuer Ausfuehrung
                rs = pst.getResultSet();
                // *** tabelle durchsuchen und in Objekt speichern
                while(rs.next()) {
                    // The counter starts at 0 and is raised before the comparison, so index 1
                    // picks the first row. If no row matches, x stays null and building the input
                    // stream throws, which the catch turns into null.
                    if(++cntRow == index) {
                        // *** Name auf bekannte Objekt gefunden
                        x = rs.getBytes(1);
                        break;
                    }
                }
                rs.close();
                rs = null;
                pst.close();
                pst = null;
                // *** in Objekt speichern
                inBytes = new ByteArrayInputStream((byte[])x);
                ObjectInputStream ois = new ObjectInputStream(inBytes);
                return ois.readObject();
            } catch(Exception e) {
                if(inBytes != null) inBytes.reset();
                if(pst != null) {
                    try { 
                        pst.close(); 
                        pst = null;
                    } catch(Exception e1) {}
                }
                return null;
            }
        }
        return null;
    }

	
	
    // *** Spezielles Objekt anhand der Nummer finden und Namen zurug geben
    public String getItemKey(int index) 
    {
        if(this.dbType == 4) {
            // *** microsoft sql-server
            return (String) pubMethod(null, null, 4, index);
        }
        return getItemKey1(index);
    }
	
    // *** Spezielles Objekt anhand der Nummer finden und Namen zurug geben
    private String getItemKey1(int index) {
        // *** auf Datanbank zugreifen!
        if(con != null) {
            // Returns the stored upper-cased name, not name1, for the 1-based position. A position
            // with no row gives null.
            Statement st = null;
            try {
                // *** Datenbank Sachen!
                st = con.createStatement();
                ResultSet rs = st.executeQuery("select name from "+new_App+" where name not like '@<!!!>/%' order by valIndex");
                int cntRow = 1;
                while(rs.next()) {
                    if(cntRow == index) {
                        String nam = rs.getString(1);
                        try {
                            st.close(); 
                            st = null;
                        } catch(Exception e1) {} 
                        return nam;
                    }
                    cntRow += 1;
                }
                return null;
            } catch(Exception e) {
                if(st != null) {
                    try { 
                        st.close(); 
                        st = null;
                    } catch(Exception e1) {}
                }
                return null;
            }
        }
        return null;
    }

	
    // *** Spezielles Objekt anhand des Namens finden und loeschen
    public boolean delVal(String nam) throws Exception  
    {
       if(this.dbType == 4) {
            // *** microsoft sql-server
            return ((Boolean) pubMethod(nam, null, 5, 0)).booleanValue();
        }
        return delVal1(nam);
    }

    // *** Spezielles Objekt anhand des Namens finden und loeschen
    private boolean delVal1(String nam) throws Exception 
    {
        if(con != null) {
            PreparedStatement pst = null;
            try {
                // The key is upper-cased as on insert, so any spelling of the same name deletes
                // the row.
                pst = con.prepareStatement("delete from "+new_App+" where name=?");
                pst.setString(1,nam.toUpperCase());
                pst.execute();
                // A count of 0 means nothing was deleted, and the method returns false.
                int retcode = pst.getUpdateCount();
                pst.close();
                if(retcode == 0) {
                    // *** Nicht in Ordnung
                    return false;
                }
                return true;
            } catch(Exception e) {
                if(pst != null) {
                    try { 
                        pst.close(); 
                        pst = null;
                    } catch(Exception e1) {}
                }
                return false;
            }
        }
        return false;
    }

    
    // *** Spezielles Objekt anhand der Nummer finden und loeschen
    public boolean delVal(int index) throws Exception 
    {
       if(this.dbType == 4) {
            // *** microsoft sql-server
            return ((Boolean)pubMethod(null, null, 6, index)).booleanValue();
        }
        return delVal1(index);
    }

    // *** Spezielles Objekt anhand der Nummer finden und loeschen
    private boolean delVal1(int index) throws Exception  
    {
        // *** auf Datenbank zugreifen!
        if(con != null) {
            Statement st = null;
            try {
                // *** zugriff auf Datemnbank
                st = con.createStatement();
                ResultSet rs = st.executeQuery("select name from "+new_App+" where name not like '@<!!!>/%' order by valIndex");
                // Positions are counted from 1 over the same filtered, ordered list used by
                // getItem and getItemKey.
                int cntRow = 1;
                while(rs.next()) {
                    if(cntRow == index) {
                        String nam = rs.getString(1);
                        try {
                            st.close(); 
                            st = null;
                        } catch(Exception e1) {} 
                        // Reserved names are refused here as well, so the prefixed rows are never
                        // deleted by position.
                        if(nam.startsWith("@<!!!>")) {
                            return false;
                        }
                        // The public delVal is called here. For code 4 it enters the synchronized
                        // pubMethod again, which Java allows, since the same thread already holds
                        // the lock.
                        return delVal(nam);
                    }
                    cntRow++;
                }
                return false;
            } catch(Exception e) {
                if(st != null) {
                    try { 
                        st.close(); 
                        st = null;
                    } catch(Exception e1) {}
                }
                return false;
            }
        }
        return false;
    }

    // *** Anzahl der Elemente in Tabelle
    public long getCount() 
    {
       if(this.dbType == 4) {
            // *** microsoft sql-server
            return ((Long) pubMethod(null, null, 7, 0)).longValue();
        }
        return getCount1();
    }

    // *** Anzahl der Elemente in Tabelle
    private long getCount1() 
    {
        if(con !=null) {
            Statement st = null;
            try {
                // *** Zugriff an Datenbank
                st = con.createStatement();
                // Counts only rows outside the reserved prefix. It returns 0 both for an empty
                // table and for a failed query.
                ResultSet rs = st.executeQuery("select count(*) from "+new_App+ " where name not like '@<!!!>/%'");
                long cnt = 0;
                if(rs.next()) {
                    cnt = rs.getLong(1);
                }
                rs.close();
                st.close();
                return cnt;
            } catch(Exception e) {
                if(st != null) {
                    try { 
                        st.close(); 
                        st = null;
                    } catch(Exception e1) {}
                }
                return 0;
            }
        }
        return 0;
    }
	
    public java.util.Vector getVector() 
    {
        if(this.dbType == 4) {
            // *** microsoft sql-server
            return (java.util.Vector) pubMethod(null, null, 8, 0);
        }
        return getVector1();
    }
	
    private java.util.Vector getVector1() 
    {
        // *** Namen direkt aus der Tabelle auslesen
        if(con != null) {
            java.util.Vector vek = new java.util.Vector();
            Statement st = null;
            try {
                st = con.createStatement();
                // Reads name1, the spelling given on insert, in valIndex order. The reserved
                // prefix is filtered in Java rather than in SQL.
                ResultSet rs = st.executeQuery("select name1 from "+new_App+" order by valIndex");
                while(rs.next()) {
                    String nam1 = rs.getString(1); 
                    // A null name1 would throw here, and the catch would then return null for the
                    // whole list.
                    if(!nam1.startsWith("@<!!!>/")) {
                        vek.addElement(nam1);
                    }
                }
                rs.close();
                st.close();
                return vek;
            } catch(Exception e) {
                if(st != null) {
                    try { 
                        st.close(); 
                        st = null;
                    } catch(Exception e1) {}
                }
                return null;
            }
        }
        return null;
    }

    // *** Datenbank Anbindung
    /** Tabelle schliessen: Tabelle wird geloescht*/
    public boolean close_Table() 
    {
        try {
            // Closing means dropping the table and then closing the connection. The return value
            // reports only whether the drop succeeded.
            boolean ret = delete_table();
            // *** DB wird geschlossen!
            con.close();
            return ret;
        } catch(Exception e) {
            return false;
        }
    }

    /** Tabelle loeschen*/
    private boolean delete_table()  throws Exception 
    {
        if(con != null) {
            PreparedStatement pst = null;
            // *** alte Tabelle wird geloescht!
            try {
                // Removes the whole table, not just its rows. A later open_Table call would create
                // it again.
                pst = con.prepareStatement("drop table "+new_App);
                pst.execute();
                pst.close();
                return true;
            } catch(Exception ee) {
                if(pst != null) {
                    try { 
                        pst.close(); 
                        pst = null;
                    } catch(Exception e1) {}
                }
                // *** Ohne erzeugung kann die Tabelle gar nichts anfangen! 
                return false;
            }
        }
        return false;
    }

    /** Inhalt von Tabelle loeschen*/
    public boolean empty_Table() 
    {		
        try {
            return empty_table1();
        } catch(Exception e) {
            return false;
        }
    }

    // *** Inhalte der Tabelle loeschen
    private boolean empty_table1() throws Exception 
    {
        if(con != null) {
            // Deletes every row except those with the reserved prefix, so those rows survive an
            // empty_Table call.
            PreparedStatement pst = null;
            try {
                // --- clear only files names with not like % bzw == @<!!!>/%... etc.
                pst =con.prepareStatement(
                    "delete from "+new_App+" where name not like '@<!!!>/%'");
                pst.execute();
                pst.close();
                return true;
            } catch(Exception ee) {
                if(pst != null) {
                    try { 
                        pst.close(); 
                        pst = null;
                    } catch(Exception e1) {}
                }
                return false;
            }
        }
        return false;
    }

    // *** ******************
    // *** private attribute
    // *** ******************
    private java.sql.Connection con = null;
    /**
     * Table name chosen in open_Table. Every statement puts it straight into its SQL text.
     */
    private String new_App = null;
    /**
     * Product code set by makeSql, from 1 for Oracle to 8 for the generic fallback. 0 means no
     * table has been opened.
     */
    private int dbType = 0;
    /**
     * Position value for the next insert. It starts at 0 and is raised by open_Table and by each
     * insert.
     */
    private int valIndex = 0; 

    // *** Fuer Zugriffserweiterungen
    private synchronized Object pubMethod(String nam, Object val, int op, int index) 
    {
        // Op codes are 0 add, 1 set, 2 find by name, 3 find by position, 4 key by position, 5
        // delete by name, 6 delete by position, 7 count and 8 list names. Any other code returns
        // null. Exceptions from the workers become null or false.
        if(op == 0) {
            // *** AddElement
            return (new Boolean(addVal1(nam, val)));
        } else if(op == 1) {
            // *** set an element
            return (new Boolean(setItem1(index, val)));
        } else if(op == 2) {
            // *** find an element
            try {
                return searchVal1(nam);
            } catch(Exception e) {
                return null;
            }
        } else if(op == 3) {
            // *** find an element
            try {
                return getItem1(index);
            } catch(Exception e) {
                return null;
            }
        } else if(op == 4) {
            // *** find name of element
            return getItemKey1(index);
        } else if(op == 5 )  {
            // *** delete an element name
            try {
               return new Boolean(delVal1(nam));
            } catch(Exception e) {
               return new Boolean(false);
            }
        } else if(op == 6 )  {
            // delete an elmenet with index
            try {
               return new Boolean(delVal1(index));
            } catch(Exception e) {
               return new Boolean(false);
            }
        } else if(op == 7) {
            // count
            return new Long(getCount1());
        } else if(op == 8) {
            return getVector1();
        }
        return null;
    } 
	
	/**
	 * Returns false only when a row with the upper-cased name exists. A null or empty name, no
	 * connection, or a query error all give true.
	 */
	public boolean isNew(String name) {
		if(con != null) {
			java.sql.ResultSet rs = null;
			try {
				PreparedStatement ps = con.prepareStatement(
					"select name from "+new_App+" where name=?");
				// For a null or empty name no parameter is bound and no query runs, so the
				// prepared statement is just closed.
				if(name != null && name.equals("") == false) {
					ps.setString(1, name.toUpperCase());
					rs = ps.executeQuery();
					if(rs.next()==true) {
						ps.close();
						return false;
					}	
				}
				ps.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
				
		}
		return true;
	}	
}
