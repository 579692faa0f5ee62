/*
 * Adapts a JDBC Connection to the ADOConnection interface. Open turns an ODBC-style key=value
 * string, optionally resolved through the static ODBCINI map, into a driver class, URL and
 * credentials, and connectToDB connects and reads metadata to set a dbType code. Execute and
 * OpenSchema then build a recordset of the class chosen for that dbType by CreateRecordset, bind
 * it to this connection and open it. When IsPooling is on, connections are shared through a static
 * pool keyed by connection string: searchPooling takes a node, close2 stores one, and
 * startBackround starts one background thread. State is 0 when closed and 1 when open, and several
 * setters and operations check it first.
 */
package HADO;

import MiriRix.ADOConnection;
import MiriRix.ADOErrors;
import MiriRix.ADOException;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;
import MiriRix.ADORecordset;
import MiriRix.Check;
import MiriRix.SyncroMethods;
import MiriRix.para;
import MiriRix.synchro;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class HConnection implements ADOConnection {
	/**
	 * Null until connectToDB succeeds, set from DriverManager or from a pooled node; close1 sets
	 * it back to null after closing it.
	 */
	public Connection connection = null;
	public DatabaseMetaData dbma = null;
	/**
	 * Set in connectToDB from the product name, or copied from a pooled node; CreateRecordset
	 * switches on it to pick the recordset class. It stays 0 until the first successful open.
	 */
	int dbType = 0;
	private String UserName="";
	private String dbName =null;
	/**
	 * After setAttributes it holds only 0, 131072, 262144 or 393216; CommitTrans and RollbackTrans
	 * each test one bit to decide whether manual commit mode stays on.
	 */
	public long Attributes=0;
	public long CommandTimeout=30;
	public String ConnectionString =null;
	public long ConnectionTimeout=15;
	/**
	 * setCursorLocation keeps it in 1..3; it is passed to every recordset, and close1 leaves the
	 * JDBC connection open when it is 3.
	 */
	public long CursorLocation=2;
	private long IsolationLevel=4096;
	public long Mode=0;
	private String Provider="";
	public long State=0;
	private String Version="1.1";
	/**
	 * Copied from the recordset after each Execute1; -1 until the first one.
	 */
	public long CountRecordsAffected=-1;
	/**
	 * Set by BeginTrans; CommitTrans and RollbackTrans use it to require an open transaction.
	 */
	private boolean begintrans=false;
	private ADOProperties properties=null;
	/**
	 * Filled by setProp after a fresh connect only; getProValue returns this array itself, so
	 * callers see later changes.
	 */
	public String[] ProValue=new String[90];
	int refCount=0;
	ADOErrors errors=null; 
	/**
	 * Shared by all instances and created by the first constructor call; it maps connection
	 * strings to Pooling nodes.
	 */
	static POOLINGLIB PoolingLib =null;
	private static boolean hasLoad=false;
	/**
	 * When non-null, CreateRecordset uses the class for dbType only if this map has an entry keyed
	 * by dbType as a decimal string.
	 */
	public static Hashtable connInfo=null;
	/**
	 * When true, closing hands the node to the pool instead of closing the JDBC connection.
	 */
	public static boolean IsPooling =true;
	public  static int sleepDelay=0;
	/**
	 * Filled by searchPooling or created in connectToDB; close2 stamps and stores it.
	 */
	private Pooling node=null;
	/**
	 * Becomes true only at the end of a fresh connect, so a connection that failed halfway is
	 * never pooled.
	 */
	private boolean openSuccess=false;
	public static int poolingSize=1000;
	/**
	 * Runnable started at most once, by startBackround; going records that it has been started.
	 */
	static Obserj Obj  =new Obserj();
	static boolean going=false;
	/**
	 * Set when the JDBC connection came from the pool, so close2 does not store its node a second
	 * time.
	 */
	boolean fromPooling =false;
	public int rsCount =0;
	private Check con=null;
	/**
	 * Keys are lower-case DSN names and values are full connection strings; Open resolves a DSN
	 * through it before connecting.
	 */
	public static Hashtable ODBCINI=new Hashtable();

	public HConnection()
	{
		this(null);
	}

	/**
	 * The static pool is created on the first construction only, so every later instance shares
	 * the same PoolingLib.
	 */
	public HConnection(Check con){
		this.con=con;
		if(!hasLoad){
			PoolingLib=new POOLINGLIB();
			hasLoad=true;
		}
	}
	public Object get_SQL_Conneciton()
	{
		return connection;
	}
	/**
	 * Created on first use; every failure path in this class appends to this one collection.
	 */
	public ADOErrors GetErrors() {
		if(errors==null){
			errors = new  HErrors();
		}
		return errors;
	}
	public ADOErrors getErrors() {
		return GetErrors();
	}
	public void setErrors(ADOErrors s)  throws ADOException{
		throw new  ADOException(3219,"The operation requested by the application is not allowed in this context."); 
	}

	public ADOProperty Properties(int Index) throws ADOException {
		return null;
	}
	public ADOProperty Properties(String Index) throws ADOException {
		return null;
	}

	/**
	 * Assgn is called on every get, so the returned object reflects the current fields, not those
	 * at creation.
	 */
	public ADOProperties getProperties()throws ADOException{
		if(properties==null){
			properties = new HProperties();
		}
		((HProperties)properties).Assgn(this);
		return properties;
	}
	public void setProperties(ADOProperties pro) throws ADOException{
	}
	public String getVersion()throws ADOException{
		return "1.000";
	}
	public void setVersion(String Version)throws ADOException{
	}
	public String[] getProValue()throws ADOException{
		return ProValue;
	}
	public long getState() throws ADOException{
		return State;
	}
	public void setState(long State) throws ADOException{
	}
	public String getProvider()throws  ADOException{
		return Provider;
	}
	public void setProvider(String aProvider) throws  ADOException{
		if(State==1 ){
			throw new ADOException(3705,"The operation requested by the application is not allowed if the object is open.");
		}    
		this.Provider=aProvider;
	}
	public long getMode() throws  ADOException{
		return Mode;
	}
	/**
	 * Values 0..31 pass here, but Open later rejects any Mode other than 0, 1 or 3.
	 */
	public void setMode(long amode) throws  ADOException{
		if(State==1 ){
			throw new ADOException(3705,"The operation requested by the application is not allowed if the object is open.");
		}
		if(!(amode >=0 && amode <=31)){
			throw new ADOException(-2146825069 );
		}
		this.Mode=amode;
	}
	public long getIsolationLevel() throws  ADOException{
		return IsolationLevel;
	}
	public  void setIsolationLevel(long aIsolationLevel)throws ADOException {
		IsolationLevel=aIsolationLevel;
	}
	public  long getAttributes() throws ADOException{
		return Attributes;
	}
	/**
	 * Examples: 200000 falls in [131072, 262144) and becomes 131072; -5 is negative and becomes
	 * 393216, but exactly -262144 is caught first and becomes 262144; 2300000 matches none of the
	 * ranges and becomes 0.
	 */
	public void setAttributes(long aAttributes) throws ADOException {
		long attsT=0;
		// folds the value onto 131072 (commit retaining), 262144 (abort retaining), both, or none
		if(aAttributes == -262144){
			attsT=262144;
		}else if((aAttributes >= 393216 && aAttributes < 2097152)||
				aAttributes <  0 ||(aAttributes > 2490367 && aAttributes < 2621440)){
			attsT=393216;
		}else if((aAttributes >= 262144 && aAttributes < 393216) ||
				(aAttributes > 2359295 && aAttributes <= 2490367)){
			attsT=262144;
		}else if((aAttributes >= 131072 && aAttributes < 262144) ||
				(aAttributes > 2097151 && aAttributes <= 2228223)){
			attsT=131072;
		}else{
			attsT=0;
		}
		Attributes=attsT; 
	}
	public long getCommandTimeout() throws ADOException{
		return  CommandTimeout;
	}
	/**
	 * Only negative values are rejected; zero is stored as given.
	 */
	public  void setCommandTimeout(long   t)throws  ADOException {
		if(t< 0){
			throw new ADOException(3001,null);

		}	
		CommandTimeout=t;

	}
	public String getConnectionString() throws ADOException{
		return ConnectionString;
	}
	public  void setConnectionString(String String)throws  ADOException {
		if(State==1){
			throw new ADOException(3705,"The operation requested by the application is not allowed if the object is open.");
		}   
		ConnectionString=String;
	}
	public long getConnectionTimeout() throws ADOException{
		return ConnectionTimeout;
	}
	public void setConnectionTimeout(long t)throws ADOException   {

		if(State==1){
			throw new ADOException(3705,"The operation requested by the application is not allowed if the object is open.");
		}   
		if(t< 0){
			throw new ADOException(3001,null);
		}
		ConnectionTimeout=t;
	}
	public long getCursorLocation() throws ADOException{
		return CursorLocation;
	}
	public void setCursorLocation(long cl)throws ADOException{
		if(!( cl >= 1 && cl <= 3)){
			throw new ADOException(3001, "The Application is using arguments that are of the wrong type "+",are out of acceptable range,"+"or are in conflict with one another.");
		}
		CursorLocation=cl;
	}
	/**
	 * On a hit it copies the node's connection and dbType, also into the static ADOTools.dbType,
	 * stamps the node with the current time and marks con open and pooled. It returns false and
	 * changes nothing but con.node when no node is stored for that string.
	 */
	public synchronized boolean searchPooling(HConnection con) {
		con.node =(Pooling)PoolingLib.get(con.ConnectionString);
		if(con.node == null) return false;
		ADOTools.dbType = con.node.dbtype;
		con.connection=con.node.con;
		con.node.btime=new Date().getTime();
		con.State=1;
		con.fromPooling=true;
		return true;
	}
	public  void Cancel() throws ADOException{
		if(State==0){
			throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
		}
	}
	/**
	 * Turns autocommit off only if it is on. Any SQLException is appended to errors and rethrown
	 * as an ADOException carrying the driver's error code and message. On success it returns 1.
	 */
	public long BeginTrans() throws ADOException{
		SQLException e= null;
		if(State==0){
			throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
		}
		try{
			if(connection.getAutoCommit())
				connection.setAutoCommit(false);
		}catch(SQLException ex){
			e=ex;
			GetErrors().append(new HError(e,"VALROREX.connection"));
			ADOException e1 = new  ADOException(e.getErrorCode(),null);
			e1.setMessage(e.getMessage());
			throw e1;
		}
		begintrans = true;
		return 1;
	}
	public void CommitTrans() throws ADOException{
		SQLException e= null;
		if(State==0){
			throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
		}
		try{
			// without an open transaction this throws a NullPointerException
			if(!begintrans)
				throw e;
			connection.commit();
			// With bit 131072 set, manual commit mode stays on so further work and commits follow
			// without a new BeginTrans; otherwise autocommit is turned back on.
			if((Attributes & 131072) != 0)
				begintrans=true;
			else
				connection.setAutoCommit(true);
		}catch(SQLException ex){
			e= ex;
			GetErrors().append(new HError(e,"VALROREX.connection"));
			ADOException e1 = new  ADOException(e.getErrorCode(),null);
			e1.setMessage(e.getMessage());
			throw e1;
		}
	}
	public void RollbackTrans() throws ADOException{
		SQLException e= null;
		if(State==0){
			throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
		}
		try{
			// without an open transaction this throws a NullPointerException
			if(!begintrans)
				throw e;
			connection.rollback();
			// With bit 262144 set, manual commit mode stays on after the rollback; otherwise
			// autocommit is turned back on.
			if((Attributes & 262144) != 0)
				begintrans=true;
			else
				connection.setAutoCommit(true);
		}catch(SQLException ex){
			e= ex;
			GetErrors().append(new HError(e,"VALROREX.connection"));
			ADOException e1 = new  ADOException(e.getErrorCode(),null);
			e1.setMessage(e.getMessage());
			throw e1;
		}
	}
	/**
	 * RecordsAffected defaults to 0 and Options to 8; the affected count is reported through
	 * CountRecordsAffected, not through this parameter.
	 */
	public ADORecordset Execute(String CommandText) throws ADOException{
		return Execute(CommandText, 0) ;
	}

	public  ADORecordset Execute(String CommandText,long RecordsAffected  )throws ADOException {
		return Execute(CommandText,RecordsAffected,8) ;

	}
	public  ADORecordset Execute(String CommandText,long RecordsAffected,long Options )throws ADOException {
		return Execute1(CommandText,RecordsAffected,Options) ;
	}
	/**
	 * Options is normalised before checking: 136 becomes 8, 512 becomes 2, and 0 becomes -1. The
	 * checks run in order (option value, then open state, then blank text), so a bad option is
	 * reported even on a closed connection.
	 */
	private ADORecordset Execute1(String CommandText,long RecordsAffected,long Options )throws ADOException {	
		ADORecordset rs =null;
		// a command type with adExecuteNoRecords (adCmdText + adExecuteNoRecords) is the command type
		if(Options >128 && Options <256) Options -=128;
		if(Options ==512){
			Options =2;   
		}else if( Options ==0){
			Options =-1;   
		}
		if(! (
				Options ==1 ||
				Options ==2 ||
				Options ==4 ||
				Options ==8 ||
				Options ==-1  ||
				Options ==16 ||
				Options ==32||
				Options ==64 ||
				Options ==128 )	)	{ 
			throw new ADOException(3001, "The Application is using arguments that are of the wrong type "+",are out of acceptable range,"+"or are in conflict with one another.");

		}else  if(State ==0){
			throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
		}
		else  if(CommandText.trim().equals("")){
			HError error =new HError();
			error .Number=-2147217908;
			error.Description	="No command has been set for the command object.";
			error.SQLState ="";
			error.NativeError =-2147217908;
			error.HelpContext ="";
			error.HelpFile ="";
			error.Source ="VALROREX.CONNECTION";
			GetErrors().append(error);
			throw new ADOException(-2147217908,"No command has been set for the command object.");
		}

		ADORecordset inrs=null;
		try {

			// In Mode 1 the connection is set read-only unless the product name read at open
			// contains INFORMIX.
			if(Mode == 1 ){
				if(dbName.indexOf("INFORMIX") == -1){
					connection.setReadOnly(true);
				}
			}	
			// CreateRecordset adds the new recordset to recVec, so Close and destroy will close it
			// later.
			inrs= CreateRecordset();
			inrs.setActiveConnection(this) ;
			inrs.setCursorType(0);
			inrs.setLockType(1);
			inrs.setCursorLocation(CursorLocation);
			inrs.setCmdType(Options);
			inrs.Open(CommandText);
			// rsCount is decremented only when the recordset is left open.
			if(inrs.getState() ==1)rsCount--; 
			CountRecordsAffected= inrs.getNUM_Affected();
			rs =inrs;
		}catch (ADOException e) {
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			if(inrs != null) inrs.destroy(false);
			ADOException e1=new ADOException(-1);
			e1.setMessage(e.getMessage());
			throw e1;
		}catch(Error e){
			if(inrs != null) inrs.destroy(false);
			ADOException e1=new ADOException(-1);
			e1.setMessage(e.getMessage());
			throw e1;
		}

		return rs;

	}
	/**
	 * With connInfo null every known code gets its own class. With connInfo set but lacking the
	 * key, for example "7", the generic class is used. Codes 8 and unknown values also get the
	 * generic class. Any reflection failure becomes ADOException 8850 with a fixed message.
	 */
	public ADORecordset CreateRecordset()  throws ADOException{
		ADORecordset rs=null;
		Object a =null;
		ADORecordset s =null;
		if(connInfo != null)a =connInfo.get(Integer.toString(dbType ));
		int i=0;
		try {
			if(a != null || connInfo == null){
				switch(dbType ){
				//Oracle
				case 2:
					s =(ADORecordset)Class.forName("HADO.HADOOracle.OraRecordSet").newInstance();
					break;
					//SQL Server
				case 3:
					s =(ADORecordset)Class.forName("HADO.ADOSQLSvr.SQLSvrRecordset").newInstance();
					break;
					//Sybase	
				case 5:
					s =(ADORecordset)Class.forName("HADO.SybaseADO.Sybase_Recordset").newInstance();
					break;
					//MYSQL
				case 7:
					s =(ADORecordset)Class.forName("HADO.ADOMysql.MysqlRecordset").newInstance();
					break;
					//MS ACCESS
				case 1:
					s =(ADORecordset)Class.forName("HADO.AccessADO.Access_Recordset").newInstance();
					break;
					//INFORMIX
				case 4:
					s =(ADORecordset)Class.forName("HADO.InformixADO.Informix_Recordset").newInstance();
					break;
					//CLOUDSCAPE
				case 6:
					s =(ADORecordset)Class.forName("HADO.CloudscapeADO.Cloudscape_Recordset").newInstance();
					break;
				case 8:
					s =(ADORecordset)Class.forName("HADO.GenericADO.Generic_Recordset").newInstance();
					break;

				case 9:
					s =(ADORecordset)Class.forName("HADO.HADODB2.DB2RecordSet").newInstance();
					break;
				default:				
					s =(ADORecordset)Class.forName("HADO.GenericADO.Generic_Recordset").newInstance();
					break;								  
				}
			}else{
				s =(ADORecordset)Class.forName("HADO.GenericADO.Generic_Recordset").newInstance();
			}
			rs =s;
			setRecordset(rs);
		}catch(ADOException e){
			throw e;
		}catch(Exception e){
			ADOException e1 =new ADOException(8850);
			e1.setMessage("Oracle9iAS Migration Kit for ASP only supports connections to Oracle databases.  You can migrate your database using the Oracle Migration Workbench. See http://otn.oracle.com/tech/migration/workbench");
			throw e1;

		}

		return rs;
	}
	public void put(ADORecordset rs){
	}
	/**
	 * Holds every recordset made by CreateRecordset until Close or destroy clears it, or
	 * removeRecordset drops one.
	 */
	private Vector recVec =new Vector();
	private void setRecordset(ADORecordset rs)throws ADOException{
		recVec.addElement(rs);
	}
	public void removeRecordset(ADORecordset rs)throws ADOException{
		recVec.removeElement(rs);
	}
	/**
	 * Only hands the node back to the pool; State, recVec and the JDBC connection are left as they
	 * are.
	 */
	public void RecordsetClose()throws ADOException{
		if(State != 0&& IsPooling){
			startBackround();
			close2(this);

		}
	}
	/**
	 * A quiet close: it does nothing when closed, swallows ADOExceptions from closing recordsets
	 * and from close1, and always ends with State 0.
	 */
	public void destroy( ){
		if(State==0)return;
		ADORecordset rs =null;

		try{
			for(int i=0,n=recVec.size();i<n;i++){
				rs=(ADORecordset)recVec.elementAt(i);
				if(rs.getState() == 1){
					rs.Close();
				}
			}
			recVec.removeAllElements();
		}catch(ADOException e){ 
		}
		if(IsPooling ){
			startBackround();
			close2(this);
		}else{
			try{	
				close1();
			}catch(ADOException e){
			}
		}
		State =0;
	}
	/**
	 * An error from closing a recordset propagates before State changes. State is set to 0 before
	 * the connection is pooled or closed, so a failure in close1 still leaves the object closed.
	 */
	public void Close()throws ADOException{
		ADORecordset rs =null;
		if(State==0){
			throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
		}

		for(int i=0,n=recVec.size();i<n;i++){
			rs=(ADORecordset)recVec.elementAt(i);
			if(rs.getState() == 1){
				rs.Close();
			}
		}
		recVec.removeAllElements();
		State =0;
		if(IsPooling ){
			startBackround();
			close2(this);
		}else{
			close1();
		}
	}

	/**
	 * Each call here passes this, so ConnectionString is con's own. The node is stored only when
	 * it was freshly opened, the open completed and the pool holds at most poolingSize entries;
	 * btime is stamped either way.
	 */
	public synchronized  void close2(HConnection con){
		con.node.btime=new Date().getTime();
		if(!con.fromPooling && con.openSuccess &&  PoolingLib.size() <= poolingSize){

			PoolingLib.put(ConnectionString,con.node);
		}

	}
	/**
	 * Static and synchronized, so across all instances one thread at most is ever started; going
	 * is not reset here.
	 */
	public static synchronized void startBackround(){
		if(!going){
			going =true;
			new Thread(Obj).start();
		}
	}

	/**
	 * The connection is closed and nulled only when it exists, is still open and CursorLocation is
	 * not 3. A SQLException is appended to errors and rethrown.
	 */
	public void close1()throws ADOException{
		try{
			if(connection !=null && !connection.isClosed() && 
					CursorLocation !=3){
				connection.close();
				connection =null;
			}
		}catch(SQLException ex){
			GetErrors().append(new HError(ex,"VALROREX.connection"));
			ADOException e1 = new  ADOException(ex.getErrorCode(),null);
			e1.setMessage(ex.getMessage());
			throw e1;
		}

	}

	// takes a pooled connection for this connection string if there is one, otherwise opens a new one
	private void connectToDB(ADOException error,String connString)throws ADOException{
		ConnectionString=connString;
		if(IsPooling && searchPooling(this)){
			try{
				connection = node.con;
				dbma =connection.getMetaData();
				Version  = dbma.getDatabaseProductVersion();
				dbName =dbma.getDatabaseProductName().toUpperCase();
				connection.setAutoCommit(true);
				if(Mode == 1 ){
					if(dbName.indexOf("INFORMIX") == -1) {
						connection.setReadOnly(true);
					}
				}	
				dbType = node.dbtype;
				connection = node.con;
				node.btime=new Date().getTime();
				State=1;
				return ;
			}catch(SQLException ex){
				HError error1 = new HError(ex,"VALROREX.connection");
				error1.setNumber(-2147467259);
				error1.setNativeError(-2147467259);
				GetErrors().append(error1);
				ADOException e1 = new  ADOException(-2147467259,"-Insufficient base table information for updating or refreshing.");
				e1.setMessage(ex.getMessage());
				throw e1;

			}    

		}

		String driverClassName=null,url=null;
		String cachedConnString=null;
		ADOTools ob=new ADOTools() ;
		cachedConnString=connString;
		// ADOTools extracts the driver class and URL, and cut removes each from the string before
		// the next step.
		driverClassName =ob.getDriverName(connString,connString.toLowerCase());
		connString =ob.cut(connString,driverClassName );
		url =ob.getURL(connString,connString.toLowerCase());
		connString =ob.cut(connString,url);
		// Each token whose lower-case form contains uid, userid or user sets USERID to the
		// original-case text after the first '='; pwd or password sets PASSWORD. A later matching
		// token overrides an earlier one, so "UID=ab;PWD=cd" yields USERID ab and PASSWORD cd.
		StringTokenizer st = new StringTokenizer(cachedConnString.toLowerCase(),";");
		// the same tokens as written: the user and password keep their case
		StringTokenizer written = new StringTokenizer(cachedConnString,";");
		String token=null;
		int a=0,b=0,c=0,d=0;
		String databaseName="";
		while(st.hasMoreTokens()){
			token =st.nextToken();
			String value =written.nextToken();
			if(token !=null){
				a =token.indexOf("uid");
				b =token.indexOf("userid");
				c =token.indexOf("user");
				if(a != -1 || b !=-1 || c != -1)USERID=value.substring(value.indexOf("=")+1);
				a =token.indexOf("pwd");
				d =token.indexOf("password");
				if(a != -1 || d !=-1)PASSWORD=value.substring(value.indexOf("=")+1);
				// The database name is taken from the lower-cased token, and only for that exact
				// driver class.
				if (driverClassName.equalsIgnoreCase("com.microsoft.jdbc.sqlserver.SQLServerDriver") && token.indexOf("databasename") !=-1)databaseName=token.substring(token.indexOf("=")+1,token.length());
			}
		}
		try{
			// A driver class containing MYSQL gets autoReconnect=true appended unless the URL
			// already mentions it.
			if(driverClassName.toUpperCase().indexOf("MYSQL")!= -1 && url.toUpperCase().indexOf("AUTORECONNECT") == -1){  
				url =url +"?autoReconnect=true";
			}
			// SQL Server: pass the database name on in the url
			if(databaseName !="" && databaseName !=null)
				url=url +";databaseName="+databaseName;
			// A new driver instance is registered on each fresh open; class lookup or
			// instantiation failures become ADOException 4200.
			DriverManager.registerDriver((Driver)Class.forName(driverClassName.trim()).newInstance());
			synchronized(this){
				connection = DriverManager.getConnection(url.trim(), USERID.trim(),PASSWORD.trim());
			}
			if(connection ==null)throw new ADOException(4200,"Not found the Driver");
			connection.setAutoCommit(true);
			dbma =connection.getMetaData();
			dbName =dbma.getDatabaseProductName();
			Version= dbma.getDatabaseProductVersion();
			// setProp runs before dbName is upper-cased, so ProValue[10] keeps the product name as
			// reported.
			setProp();
			String driverName=dbma.getDriverName();
			String idq=null;
			// Order matters: MICROSOFT SQL SERVER is tested before the plain SQL SERVER test that
			// gives 5. A product matching none of the names gets 6 only for the listed driver
			// names with a non-empty quote string; otherwise it gets 8.
			if( dbName != null && driverName !=null){
				driverName =driverName.toUpperCase();
				dbName=dbName.toUpperCase();
				if(dbName.indexOf("ORACLE") != -1){
					dbType=2;
				}else if(dbName.indexOf("INFORMIX") != -1){
					dbType=4;
				}else if(dbName.indexOf("ACCESS") != -1){
					dbType=1;
				}else if(dbName.indexOf("MICROSOFT SQL SERVER") != -1){
					dbType=3;
				}else if(dbName.indexOf("MYSQL") != -1){
					dbType=7;
				}else if(dbName.indexOf("SYBASE SQL SERVER") != -1 ||
						dbName.indexOf("ADAPTIVE SERVER ANYWHERE") != -1||
						dbName.indexOf("SQL SERVER") != -1 ||
						dbName.indexOf("SYBASE SQL ANYWHERE") != -1){
					dbType=5;

				}else if(dbName.indexOf("DB2") != -1 || driverClassName.indexOf("DB2") != -1){
					dbType=9;

				}else {
					idq =dbma.getIdentifierQuoteString();
					if(idq ==null || idq.equals("")){
						dbType=8;
					}else if(driverName.equals("CLOUDSCAPE JBMS LOCAL JDBC DRIVER") || driverName.equals("CLOUDSCAPE JBMS EMBEDDED JDBC DRIVER")|| driverName.equals("CLOUDSCAPE EMBEDDED JDBC DRIVER")){
						dbType=6;
					}else {
						dbType=8;
					}
				}

			}else{
				dbType=8;
			}

			// Read-only is skipped for dbType 4, matching the INFORMIX test used in Execute1 and
			// OpenSchema.
			if(Mode == 1 && dbType != 4){
				connection.setReadOnly(true);
			}
			// These ADOTools fields are static, so the most recent open of any connection sets
			// them.
			ADOTools.dbType=dbType;
			ADOTools.UserName=USERID.trim().toUpperCase();
			// The node is only built here; it enters the pool later, in close2.
			if(IsPooling){
				node=new Pooling();
				node.dbtype=dbType;
				node.con=connection;
			}

		}
		catch(ClassNotFoundException e)
		{
			throw new ADOException(4200,"Not found the Driver");
		}  
		catch(InstantiationException e)
		{
			throw new ADOException(4200,"Not found the Driver");
		}  
		catch(IllegalAccessException e)
		{
			throw new ADOException(4200,"Not found the Driver");
		}  
		catch(SQLException e)
		{
			throw new ADOException(e);
		} 
		// Reached only after every step above succeeded, so a failed open leaves State 0.
		State=1;
		openSuccess=true;
	}

	private String PASSWORD ="";
	private String USERID ="";
	/**
	 * Every slot starts as "Not support" and only the listed indexes are overwritten. A missing
	 * password is stored in PASSWORD itself as the text Null before it is copied to slot 76.
	 */
	private void setProp(){
		for (int i=0;i<ProValue.length;i++)ProValue[i]="Not support";
		ProValue[1]="0";
		ProValue[2]="False";
		ProValue[3]="2";
		ProValue[6]="1";
		ProValue[7]="1";
		ProValue[10]=dbName;
		ProValue[11]=Version;
		ProValue[13]="0";
		ProValue[14]="1";
		ProValue[19]="False";
		ProValue[20]="False";
		ProValue[21]="4";
		ProValue[22]="1";
		ProValue[23]="False";
		ProValue[24]="2";
		ProValue[25]="2";
		ProValue[32]="Owner";
		ProValue[34]="1";
		ProValue[35]="31";
		ProValue[36]="1052672";
		ProValue[37]="0";
		ProValue[38]="Table";
		ProValue[40]="True";
		ProValue[41]="2";
		ProValue[42]="False";
		ProValue[43]="1";
		ProValue[44]="4";
		ProValue[45]="4";
		ProValue[46]="True";
		ProValue[47]="True";
		ProValue[48]="0";
		ProValue[49]="1";
		ProValue[52]="0";
		ProValue[53]="True";
		ProValue[54]="4";
		ProValue[55]="True";
		ProValue[56]="False";
		ProValue[57]="123";
		ProValue[70]=String.valueOf(true);
		if (PASSWORD ==null || PASSWORD ==""){
			PASSWORD="Null";
		}
		ProValue[76]=PASSWORD;

		ProValue[77]="Empty";
		ProValue[78]=USERID;
		ProValue[79]="Empty";
		ProValue[80]="Empty";
		ProValue[81]="Empty";
		ProValue[82]="Empty";
		ProValue[83]="4";
		ProValue[84]=String.valueOf(ConnectionTimeout);
		ProValue[85]=ConnectionString;
		ProValue[86]="1033";
		ProValue[87]="Empty";
		ProValue[89]="4096";


	}
	/**
	 * Uses the stored ConnectionString, which setConnectionString can change only while closed.
	 */
	public void Open()throws ADOException {
		Open(ConnectionString);
	}

	public void Open(String ConnectionString) throws ADOException {
		Open(ConnectionString, null, null,-1) ;
	}

	public void Open(String ConnectionString,String UserID) throws ADOException {
		Open(ConnectionString, UserID, null,-1) ;
	}

	public void Open(String ConnectionString,String UserID,String Password ) throws ADOException{
		Open(ConnectionString, UserID, Password,-1) ;
	}
	// a DSN found in ODBCINI is replaced by its connection string, otherwise the given string is used
	public void Open(String connectionString,String userID,String password,long Options) throws ADOException{
		// Checks run in order: already open, then Options other than -1 or 16, then nothing to
		// connect with, then a Mode other than 0, 1 or 3.
		if(Options == 0){ Options =-1;   }
		if(State==1){
			throw new ADOException(3705,"The operation requested by the application is not allowed if the object is open.");
		}
		else if((Options !=-1 )&&
				(Options !=16)){
			throw new ADOException(3001, "The Application is using arguments that are of the wrong type "+",are out of acceptable range,"+"or are in conflict with one another.");

		}else if(userID ==null &&
				password ==null&&
				connectionString ==null &&
				ConnectionString ==null){
			throw new ADOException(94,null);
		}else if(Mode !=0&&
				Mode !=1&&
				Mode !=3){
			throw new ADOException(-2147217887);
		}else {
			String connString=null;
			if(connectionString ==null){
				connString=ConnectionString;
				if(connString ==null){
					throw new ADOException(4200,"Not found the Driver");

				}
			}else{
				connString=connectionString; 
			}
			String dsname=null;
			int a=-1,b=-1,d=-1;
			// Example: "DSN=Sales;UID=x" gives a=0, b=3, d=9 and dsname "sales". Without "dsn" the
			// whole trimmed lower-case string is looked up, so a bare name "Sales" also finds
			// "sales".
			dsname =connString.toLowerCase().trim();
			a= dsname.indexOf("dsn");
			if(a !=-1){
				b= dsname.indexOf("=",a+3);
				if(b!=-1){
					d= dsname.indexOf(";",b+1);
					if(d!=-1){
						dsname =dsname.substring(b+1,d).trim();	
					}else{
						dsname =dsname.substring(b+1).trim();
					}
				}
			}
			String ODBCString=(String)ODBCINI.get(dsname);
			if(ODBCString !=null){
				// A trailing ';' is ensured so the uid and pwd edits below can rely on a
				// terminator.
				if(ODBCString.charAt(ODBCString.length()-1) != ';')
					ODBCString=ODBCString+";";
				// the given uid and pwd replace those in the connection string
				if(userID != null){
					// Example: "DSN=s;UID=a;PWD=b;" with userID c gives q=6, p=11, so the result
					// is "DSN=s;UID=c;PWD=b;".
					int q=ODBCString.toLowerCase().indexOf("uid");
					int p=ODBCString.indexOf(";",q);
					if(q == -1){
						ODBCString=ODBCString+"UID="+userID+";";
					}else if(q == 0){
						ODBCString="UID="+userID+ODBCString.substring(p);
					}else{
						ODBCString=ODBCString.substring(0,q)+"UID="+userID+ODBCString.substring(p);
					}
				}
				if(password != null){
					int q=ODBCString.toLowerCase().indexOf("pwd");
					int p=ODBCString.indexOf(";",q);
					if(q == -1){
						ODBCString=ODBCString+"PWD="+password+";";
					}else if(q == 0){
						ODBCString="PWD="+password+ODBCString.substring(p);
					}else{
						ODBCString=ODBCString.substring(0,q)+"PWD="+password+ODBCString.substring(p);
					}
				}
				connectToDB(null ,ODBCString);

			}else {
				// A string without '=' is taken as a DSN name. Here UID and PWD are appended
				// rather than replaced, so "mydb" with user u becomes "DSN=mydb;UID=u;".
				if(connString.indexOf("=") == -1 )
					connString="DSN="+connString;
				String newConn=connString;   
				if(connString.charAt(connString.length()-1) != ';')
					newConn=newConn+";";
				if(userID !=null){
					newConn=newConn+"UID="+userID+";"; 	 
				}
				if(password !=null){
					newConn=newConn+"PWD="+password+";";
				}
				connectToDB(null ,newConn);
			}
		}
	}
	public ADORecordset OpenSchema(int QueryType )throws ADOException{
		return OpenSchema( QueryType,null);
	}
	public ADORecordset OpenSchema(int QueryType,String[] Criteria )throws ADOException{
		return OpenSchema( QueryType,Criteria,null);
	}
	/**
	 * Works like Execute1 but calls startSchem instead of Open, leaves CountRecordsAffected and
	 * rsCount untouched, and holds this object's lock throughout.
	 */
	public synchronized ADORecordset OpenSchema(int QueryType,String[] Criteria,Object SchemaID )throws ADOException{
		if(State ==0){
			throw new ADOException(3704, "The operation requested by the Application is not allowed if the object is Closed.");
		}
		ADORecordset inrs=null;
		try{
			if(Mode == 1 ){
				if(dbName.indexOf("INFORMIX") == -1){
					connection.setReadOnly(true);
				}
			}
			inrs= CreateRecordset();
			inrs.setActiveConnection(this) ;
			inrs.setCursorType(0);
			inrs.setLockType(1);
			inrs.setCursorLocation(CursorLocation);
			inrs.startSchem(Criteria,QueryType);
		}catch (ADOException e) {
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			if(inrs != null) inrs.destroy(false);
			ADOException e1=new ADOException(-1);
			e1.setMessage(e.getMessage());
			throw e1;
		}catch(Error e){
			if(inrs != null) inrs.destroy(false);
			ADOException e1=new ADOException(-1);
			e1.setMessage(e.getMessage());
			throw e1;
		}
		return inrs ; 
	}



	public int getDBType() {
		return dbType;
	}
	/**
	 * c may be negative; the new total is returned and nothing here acts when it reaches zero.
	 */
	public int addRef(int c){
		refCount +=c;
		return refCount;
	}
	private void print(String s){
	}

	public synchronized boolean CallSynchroMethods(SyncroMethods synMed,int methodName,int execType,StringBuffer mainSql,Object Value)
	throws ADOException{
		return CallSynchroMethods(synMed,methodName,execType, mainSql,Value,null);
	}

	/**
	 * Holds this connection's lock, so recordsets sharing it run these steps one at a time. Only
	 * codes 1 and 3 return the callee's result; the other codes run and return false, and unknown
	 * codes do nothing. Code 1 calls toString on Value.
	 */
	public synchronized boolean CallSynchroMethods(SyncroMethods synMed,int methodName,int execType,StringBuffer mainSql,Object Value, Object Static)
	throws ADOException{
		switch(methodName){
		case 1:
			return synMed.CheckSource(mainSql,Value.toString());

		case 2:
			synMed.MakeLink_forNokey();
			break;
		case 3:
			return synMed.fillKeyInfo();
		case 4: 
			synMed.ExeQuery(execType);
			break;
		case 5:
			synMed.RealInsertInto(mainSql,Value);
			break;
		case 6:
			synMed.RealUpdateSet(mainSql,Value,execType,Static);
			break;
		case 7:
			synMed.RealDelete(Value);
			break;
		case 8:
			synMed.GetDynamicRow(execType);
			break;
		}
		return false;

	}
	/**
	 * Codes 1 to 29 run the matching recordset or command call under this connection's lock, and
	 * 50 runs Execute1 with p.s1, p.l1 and p.l2. Only the fetch, execute and nextrecordset codes
	 * return a value; the rest, and unknown codes, return null.
	 */
	public synchronized Object synchroExecute(synchro rs,int OpType,para p)
	throws ADOException{
		switch(OpType){
		case 1:
			rs.open(p.s1);
			break;
		case 2:
			rs.movefirst();
			break;
		case 3:
			rs.movelast();
			break;
		case 4:
			rs.moveprevious();
			break;
		case 5:
			rs.movenext();
			break;
		case 6:
			rs.update();
			break;
		case 7:
			rs.update(p.o1,p.o2);
			break;
		case 8:
			rs.addnew();
			break;
		case 9:
			rs.addnew(p.o1,p.o2);
			break;
		case 10:
			rs.delete();
			break;
		case 11:
			rs.requery();
			break;
		case 12:
			rs.updatebatch(p.l1);
			break;
		case 13:
			rs.resync(p.i1);
			break;   
		case 14:
			return rs.nextrecordset(p.i1);
		case 15:
			rs.setsort(p.s1);
			break;
		case 16:
			rs.setfilter(p.s1);
			break;
		case 17:
			rs.find(p.s1,p.l1,p.i1);
			break;
		case 18:
			rs.find(p.s1,p.l1,p.i1,p.i2);
			break;
		case 19:
			rs.find(p.s1,p.l1,p.i1,p.s2);
			break;
		case 20:
			return rs.getrows();
		case 21:
			return rs.getrows(p.i1);
		case 22:
			return rs.getrows(p.i1,p.i2);
		case 23:
			return rs.getrows(p.i1,p.s1);
		case 24:
			return rs.getrows(p.i1,p.s1,p.o1);
		case 25:
			return rs.getrows(p.i1,p.i2,p.o1);
		case 26:
			return rs.getstring(p.i1,p.i2,p.s1,p.s2,p.s3);
		case 27:
			return p.com.execute(p.i1);
		case 28:
			return p.com.execute(p.l1,p.o1,p.l2);
		case 29:
			rs.close();
			break;

		case 50:
			return Execute1(p.s1,p.l1,p.l2);

		}
		return null;
	}	   


}
