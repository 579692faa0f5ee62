/*
 * Wraps one ADOConnection and exposes its settings, transactions, Execute, Open and OpenSchema in
 * two ways: as typed Java methods, and through string-keyed dispatch (setProp, getProp, invokeM)
 * that looks names up case-insensitively and converts halctype values with pubopt and dataopt.
 * Open sets the open flag, which Execute and OpenSchema require before they run. Each RECORDSET
 * they return carries a reference to this connection. Recordsets and commands registered through
 * setRecordset and setCommand are closed by Close and destroy. Inside the dispatch methods,
 * ADOException from the wrapped connection is rethrown as halcexcep by throwExcep.
 */
package VALROREX;

import MiriRix.ADOConnection;
import MiriRix.ADOErrors;
import MiriRix.ADOException;

import HADO.HConnection;

import halc.com.halcwrap;
import halc.com.poolcom;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import brisavik.vbstype.dataopt;

import java.io.IOException;
import java.util.Vector;

public class CONNECTION implements halcwrap, poolcom, SecureAddon
{
    /**
     * Cached PROPERTIES object returned by getProperties; it is rebuilt only when flag says the
     * current one was made in the other open state.
     */
    PROPERTIES app = null;  
    
    /**
     * State for getProperties: 0 means no PROPERTIES built yet, 1 means built while closed, 2
     * means built after opening with provider values.
     */
    int flag=0;

    /**
     * Wrapped connection that every getter, setter and action delegates to;
     * getCountRecordsAffected and get_Sql_Connection cast it to HConnection, so they need an
     * instance built with that class.
     */
    ADOConnection con = null;
    
    /**
     * Holds the count last returned by con.addRef, not a locally kept tally; hasRef reads it.
     */
    int refCount=0;

    /**
     * Set true only after con.Open returns without throwing, cleared by Close and destroy; Execute
     * and OpenSchema refuse to run while it is false.
     */
    boolean open = false;
        
    //objects tracked so they can be closed together with the connection
    private Vector recCon=new Vector();
    
    /**
     * Commands receive conClose unconditionally on Close, unlike recordsets, which are first
     * checked with getClose.
     */
    private Vector comCon=new Vector();
    
    /**
     * When this stays null, Open skips the database access check entirely.
     */
    private PermissionManager mgr = null;

    public void setPermissionManager(PermissionManager mgr)
    {
        this.mgr = mgr;
    }
    
    /**
     * Creates an HConnection and copies the server pooling settings into static HConnection
     * fields, so every construction overwrites those values for all HConnection instances.
     */
    public CONNECTION() throws halcexcep
    {

        con = new HConnection();

        try
        {

            // Server properties are loaded only while connInfo is still null, so later
            // constructions reuse the values already loaded.
            if(ServerInterface.connInfo==null) ServerInterface.loadProps();

            //set up the connection info
            HConnection.sleepDelay = ServerInterface.DelayTime;
            HConnection.IsPooling = ServerInterface.IsPooling;
            HConnection.poolingSize = ServerInterface.PoolingSize;
            HConnection.connInfo = ServerInterface.connInfo;

        }
        catch(IOException e)
        {
            // An IOException from loading the properties is reported as halcexcep 111112, so
            // callers only ever see halcexcep from this constructor.
            halcexcep e1 = new halcexcep(111112, "", null);
            e1.setMessage("Read Pooling config file error");

            throw e1;            
        }        
    }

    /**
     * Wraps a supplied connection without loading properties or touching the static HConnection
     * pooling settings.
     */
    public CONNECTION(ADOConnection con)
    {
        this.con = con;
    }

    /**
     * Duplicates are stored as given; Close and destroy visit every stored entry.
     */
    public void setRecordset(RECORDSET rec)
    {        
        recCon.addElement(rec); 
    }

    public void setCommand(COMMAND com)
    {
        comCon.addElement(com);
    }


    public long getAttributes() throws ADOException 
    {
        return con.getAttributes();
    }

    public void setAttributes(long cursorLocation) throws ADOException 
    {
        con.setAttributes(cursorLocation);
    }

    public long getCommandTimeout() throws ADOException 
    {
        return con.getCommandTimeout();
    }

    public void setCommandTimeout(long timeout) throws ADOException 
    {
        con.setCommandTimeout(timeout);
    }

    public String getConnectionString() throws ADOException 
    {
        return con.getConnectionString();
    }

    public void setConnectionString(String connectionString) throws ADOException 
    {
        con.setConnectionString(connectionString);
    }

    public long getConnectionTimeout() throws ADOException 
    {
        return con.getConnectionTimeout();
    }

    /**
     * Negative timeouts are rejected with 3001 before reaching the wrapped connection; zero passes
     * through.
     */
    public void setConnectionTimeout(long value) throws ADOException 
    {
        if (value < 0)
        {
            throw new ADOException(3001, null);
        }
        con.setConnectionTimeout(value);
    }

    public long getCursorLocation() throws ADOException 
    {
        return con.getCursorLocation();
    }

    public void setCursorLocation(long cursorLocation) throws ADOException 
    {
        con.setCursorLocation(cursorLocation);
    }

    public long getIsolationLevel() throws ADOException 
    {
        return con.getIsolationLevel();
    }

    public void setIsolationLevel(long level) throws ADOException 
    {
        con.setIsolationLevel(level);
    }

    public long getMode() throws ADOException 
    {                
        return con.getMode();
    }

    public void setMode(long value) throws ADOException 
    {
        con.setMode(value);
    }

    public long getState() throws ADOException 
    {
        return con.getState();
    }

    /**
     * State is read-only here: the value is ignored and 3218 is always thrown, which is also what
     * setProp("State") produces.
     */
    public void setState(long value) throws ADOException 
    {        
        throw new ADOException(3218, null);
    }

    public String getProvider() throws ADOException 
    {
        return con.getProvider();
    }

    public void setProvider(String provider) throws ADOException 
    {
        con.setProvider(provider);
    }

    public String getVersion() throws ADOException 
    {
        return con.getVersion();
    }

    public void setVersion(String value) throws ADOException 
    {        
        // Version is read-only like State; the source string names this class.
        throw new ADOException(3218, "VALROREX.CONNECTION");
    }

    //properties
    public void setProperties(PROPERTIES property) throws ADOException 
    {
        // Assigning a PROPERTIES collection is never allowed; setProp("Properties") ends here as
        // well.
        throw new ADOException(3219, "VALROREX.CONNECTION");
    }

    //errors
    public ERRORS getErrors()
    {

        // A new ERRORS wrapper is built around the wrapped connection's errors on every call.
        ADOErrors errors = con.getErrors();
        
        return new ERRORS(errors);

    }


    public void setErrors(ERRORS errors) throws ADOException 
    {
        // The errors collection cannot be replaced; the argument is ignored.
        throw new ADOException(3219, "VALROREX.CONNECTION");
    }

    //transaction
    public long BeginTrans() throws ADOException 
    {
        return con.BeginTrans();
    }


    public void CommitTrans() throws ADOException 
    {
        con.CommitTrans();
    }

    public void RollbackTrans() throws ADOException 
    {
        con.RollbackTrans();
    }


    public void Cancel() throws ADOException 
    {
        con.Cancel();
    }

    public void Close() throws ADOException 
    {

        // The wrapped connection closes first; if it throws, open keeps its old value and no
        // tracked recordset or command is closed.
        con.Close();

        open = false;

        // connection.close the recordsets associated with this connection, without close the connection itself
        int length = recCon.size();
        // The size is read once before the loop, so the loop walks exactly the entries present
        // when Close began.
        for(int i=0; i<length; i++)
        {                
            RECORDSET rec = (RECORDSET)recCon.elementAt(i);
            
            // Recordsets that already report themselves closed are skipped, so each is closed from
            // here at most once.
            if(!rec.getClose()) rec.conClose();
        }
        // Clearing the lists keeps a later Close or destroy from visiting these objects again.
        recCon.removeAllElements();

        //Close the associated COMMAND object.
        int len = comCon.size();
        for(int i=0; i<len; i++){

           COMMAND com = (COMMAND)comCon.elementAt(i);
           
           com.conClose();
        }           
     
        comCon.removeAllElements();
        
    }


    //Execute
    public RECORDSET Execute(String cmdText) throws ADOException 
    {
        
        // Defaults recordsAffected to 0 and option to -1.
        return Execute(cmdText, 0, -1); 

    }

    /**
     * Package-private two-argument form, used by the array invokeM when a script passes a
     * records-affected argument.
     */
    RECORDSET Execute(String cmdText, long recordsAffected)  throws ADOException 
    {
        
        return Execute(cmdText, recordsAffected, -1);

    }

    //Execute
    synchronized public RECORDSET Execute(String cmdText, long recordsAffected, long option) throws ADOException 
    {
        // The check and the call run under the instance lock, so Execute and OpenSchema on one
        // connection are serialised; Open and Close take no lock.
        if (!open)
           throw new ADOException(3704, "VALROREX.connection.Open");

        // The raw result is wrapped together with this connection, so the RECORDSET holds a
        // reference back to its owner.
        return new RECORDSET(con.Execute(cmdText, recordsAffected, option), this);

    }

    //Open
    public void Open() throws ADOException 
    {
        // Every short Open overload fills the missing arguments with null and options -1 before
        // delegating to the four-argument form.
        Open(null, null, null, -1);
    }

    public void Open(String connectionString) throws ADOException 
    {
        Open(connectionString, null, null, -1);
    }

    public void Open(String connectionString, String userID) throws ADOException 
    {
        Open(connectionString, userID, null, -1);
    }

    public void Open(String connectionString, String userID, String password) throws ADOException 
    {
        Open(connectionString, userID, password, -1);
    }


    public void Open(String connectionString, String userID, String password, long options) throws ADOException 
    {
        // The access check runs before the connection opens; a SecurityException becomes
        // ADOException 751218 carrying the same message, and con.Open is not reached.
        if(mgr!=null){
            
            try{
                
                mgr.checkDatabaseAccess();
            }catch(SecurityException se){
                
                ADOException ado = new ADOException(751218, "");
                ado.setMessage(se.getMessage());
                throw ado;
            }            
        }

        con.Open(connectionString, userID, password, options);
        // Set only after con.Open succeeds, so a failed open leaves Execute and OpenSchema still
        // refusing.
        open = true;        

    }

    //OpenSchema
    public RECORDSET OpenSchema(int queryType) throws ADOException 
    {
        return OpenSchema(queryType, null);
    }

    public RECORDSET OpenSchema(int queryType, String[] criteria) throws  ADOException
    {
        return OpenSchema(queryType, criteria, null);
    }

    synchronized public RECORDSET OpenSchema(int queryType, String[] criteria, Object schemaID) throws  ADOException 
    {
        // Same open guard and error as Execute; a schema query on a closed connection fails with
        // 3704.
        if ( !open )
           throw new ADOException(3704, "VALROREX.connection.Open");

        return new RECORDSET(con.OpenSchema(queryType, criteria, schemaID), this);

    }

    //Properties    
    public PROPERTY Properties(int index) throws ADOException,halcexcep	{
                                            	
        // Indexed lookup goes through getProperties, so it sees the cached collection for the
        // current open state.
        return getProperties(this).Item(index);        
                
    }
       
    
    /**
     * Builds or reuses the cached PROPERTIES. Example: first call while closed sets flag 0→1 and
     * builds with no values; after Open the next call reads provider values, builds with true and
     * sets flag 2. Close does not reset flag, so later calls, open or closed, return that flag-2
     * object.
     */
    public PROPERTIES getProperties(CONNECTION conn) throws ADOException,halcexcep	{
        
       String[] values = null;
                                    
       if (!open)
       {
           if (flag == 0) //first time enter
           {              
               flag =1;
               app = new PROPERTIES(conn,false,values);
           } //else, return old app.
       }
       else{
           
           
           if(flag != 2) //first time enter after opening
           {               
               // Provider property values are fetched only here, on the first call after the
               // connection opened.
               values = con.getProValue(); //provider's props' setting.         
               app = new PROPERTIES(conn,true,values);
               flag =2;
           }//else, return old app.
       }
        
        return app;
    }
    
    public PROPERTY Properties(String name) throws ADOException,halcexcep	{
                                            	
        // Name lookup uses the same cached collection as the indexed form.
        return getProperties(this).Item(name);                
                
    }

    //Errors
    public ERROR Errors(int index) throws ADOException 
    {
        // A fresh ERRORS wrapper is created per call, then indexed.
        return getErrors().Item(index);
    }

    //---------------method------------------------
    private String[] sprop={"Attributes","CommandTimeout","ConnectionString","ConnectionTimeout","CursorLocation","DefaultDatabase","IsolationLevel","Mode","Provider","State","Version","Properties","Errors","BeginTrans","CommitTrans","RollbackTrans","Cancel","Close","Open","Commit"};

    /**
     * Returns the first eleven names of sprop as a new array each call; the method-like names are
     * left out.
     */
    public String[] getPropNames()
    {
        return new String[]{"Attributes","CommandTimeout","ConnectionString","ConnectionTimeout","CursorLocation","DefaultDatabase","IsolationLevel","Mode","Provider","State","Version"};
    }
    
    /**
     * Array positions are the case labels in both invokeM methods, so inserting or reordering
     * names changes which branch runs; likewise sprop positions drive setProp and getProp.
     */
    private String[] smethod={"BeginTrans","CommitTrans","RollbackTrans","Cancel","Close","Execute","Open","OpenSchema","Properties","Errors","list"};

    /**
     * Lists nine names in a different order from smethod; the order here has no effect on
     * dispatch.
     */
    public String[] getMethodNames()
    {
        return new String[]{"BeginTrans","Cancel","Close","CommitTrans","Execute","Open","OpenSchema","RollbackTrans","Errors"};
    }

    public Object getObject(){ return this; }

    /**
     * Finds key's position in sprop by case-insensitive linear search; an unknown name leaves -1
     * and reaches default. Names at positions 13–19 also reach default, because only 0–12 have
     * cases here.
     */
    public void setProp(String key, halctype value) throws halcexcep {
        
        try{
            
            int iKey=-1;
            for (int i=0; i<sprop.length; i++){
                
                if (key.equalsIgnoreCase(sprop[i])){
                    
                    iKey=i;
                    break;                    
                }
            }

            byte type = 0;
            
            // A null value leaves type at 0, so none of the ConnectionString type codes match for
            // it.
            if(value!=null) type = pubopt.getTrueType(value.type);
            
            switch(iKey){
                
                case 0: //Attributes                     
                    setAttributes(pubopt.toLong(value));
                    break;
                    
                case 1: //CommandTimeout                    
                    setCommandTimeout(pubopt.toLong(value));                
                    break;		
                    
                case 2: // ConnectionString                    
                    
                    // Values whose true type is 13, 11 or 32 are rejected before string
                    // conversion, with a source naming Open.
                    if(type==13 || type==11 || type==32) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Open");
                    
                    setConnectionString(pubopt.toString(value));
                    break;
                    
                case 3: //ConnectionTimeout                    
                    setConnectionTimeout(pubopt.toLong(value));
                    break;
                    
                case 4: //CursorLocation                    
                    setCursorLocation(pubopt.toLong(value));
                    break;
                    
                case 5: //DefaultDatabase                    
                    // DefaultDatabase is accepted by name but the value is dropped without any
                    // effect.
                    return;
                    
                case 6: //IsolationLevel                    
                    setIsolationLevel(pubopt.toLong(value));
                    break;		
                    
                case 7: //Mode                    
                    setMode(pubopt.toLong(value));
                    break;
                    
                case 8: //Provider                    
                    setProvider(pubopt.toString(value));
                    break;
                    
                case 9: //State                    
                    // Reaches setState, which always throws, so assigning State always fails.
                    setState(pubopt.toLong(value));
                    break;		
                    
                case 10: //Version                    
                    setVersion(pubopt.toString(value));
                    break;		
                    
                case 11: //Properties                    
                    // Uses value.obj directly; only ADOException is caught, so a failing cast or
                    // null value escapes unconverted.
                    setProperties((PROPERTIES)value.obj);
                    break;		
                    
                case 12: //Errors                    
                    setErrors((ERRORS)value.obj);
                    break;		
                    
                default:                    
                    // throwExcep raises halcexcep, which the ADOException catch below does not
                    // intercept.
                    throwExcep(new ADOException(-2146827850, "VALROREX.Connection."+key));
                    
            }//end switch
            
        }catch(ADOException aExcep){
            // Any ADOException from the setters is converted here, keeping its code, source and
            // message.
            throwExcep(aExcep);
        }
        
    }

    public void setProp(String key, halctype[]value) throws halcexcep {
        
        // Array-valued assignment is rejected for every key, including known properties.
        throwExcep(new ADOException(-2146827850, "VALROREX.Connection."+key));
    }

    /**
     * Reading a name runs the matching action: BeginTrans starts a transaction and returns its
     * level, while CommitTrans, Commit, RollbackTrans, Cancel, Close and Open run and return null.
     */
    public halctype getProp(String key) throws halcexcep {
        
        try{
            
            int iKey=-1;
            for (int i=0; i<sprop.length; i++)
            {
                if (key.equalsIgnoreCase(sprop[i]))
                {
                    iKey=i;
                    break;
                }
            }
            switch(iKey)
            {
                case 0: //Attributes				
                    // Numeric results are tagged with type code 5, as are the other long-valued
                    // properties below.
                    return dataopt.halcntype(getAttributes(), (byte) 5);
                    
                case 1: //CommandTimeout
                    return dataopt.halcntype(getCommandTimeout(), (byte) 5);
                    
                case 2: //ConnectionString				
                    return dataopt.halcntype(getConnectionString());      
                    
                case 3: //ConnectionTimeout
                    return dataopt.halcntype(getConnectionTimeout(), (byte) 5);
                    
                case 4: //CursorLocation
                    return dataopt.halcntype(getCursorLocation(), (byte) 5);
                    
                case 5: //DefaultDatabase			
                    // DefaultDatabase always reads as an empty string, matching setProp ignoring
                    // it.
                    return dataopt.halcntype("");
                    
                case 6: //IsolationLevel				
                    return dataopt.halcntype(getIsolationLevel(), (byte) 5);
                    
                case 7: //Mode
                    return dataopt.halcntype(getMode(), (byte) 5);
                    
                case 8: //Provider
                    return dataopt.halcntype(getProvider());
                    
                case 9: //State				
                    return dataopt.halcntype(getState(), (byte) 5);
                    
                case 10: //Version				
                    return dataopt.halcntype(getVersion());
                    
                case 11: //Properties				
                    // Goes through getProperties, so reading Properties can build and cache the
                    // collection.
                    return dataopt.halcntype(getProperties(this));				
                    
                case 12: //Errors				
                    return dataopt.halcntype(getErrors());
                    
                case 13: //BeginTrans                    
                    
                    long level = BeginTrans();
                    return dataopt.halcntype(level, (byte) 5);
                    
                case 14: //CommitTrans
                // Commit shares the CommitTrans branch through fall-through, so both names commit.
                case 19: //Commit
                    
                    CommitTrans();
                    return null;
                    
                case 15: //RollbackTrans                    
                    RollbackTrans();
                    return null;
                    
                case 16: //Cancel                    
                    Cancel();
                    return null;
                    
                case 17: //Close                    
                    Close();
                    return null;
                    
                case 18: //Open                    
                    // Reading Open opens with all defaults, so a connection string must already be
                    // set.
                    Open();		
                    return null;
                    
                default:                    
                    throw new ADOException(-2146827850, "VALROREX.Connection."+key);
            }
            
        }catch(ADOException aExcep){
            throwExcep(aExcep);
            // throwExcep always throws, so this return is never reached; Java still requires it
            // for the method to compile.
            return null;
        }

    }

    /**
     * Single-argument dispatch. A null args gives dimType 13, so Execute with no argument is
     * rejected by the same check as a type-13 argument, while Open with null args opens with
     * defaults.
     */
    public halctype invokeM(String method, halctype args) throws halcexcep {
        
        try{
            
            int iKey=-1;
            for (int i=0; i<smethod.length; i++)
            {
                if (method.equalsIgnoreCase(smethod[i]))
                {
                    iKey=i;
                    break;
                }
            }
            byte dimType=13;
            
            if(args!=null) dimType = pubopt.getTrueType(args.type);
            
            switch(iKey){
                
                case 0: //BeginTrans                    
                    BeginTrans();
                    return null;
                    
                case 1: //CommitTrans                    
                    CommitTrans();
                    return null;
                    
                case 2: //RollbackTrans				
                    RollbackTrans();
                    return null;
                    
                case 3: //Cancel
                    Cancel();
                    return null;
                    
                case 4: //Close
                    Close();			
                    return null;
                    
                case 5: //Execute                    
                    // Only the command text is passed, so recordsAffected 0 and option -1 are
                    // used.
                    if(dimType==13 || dimType==11) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Execute");
                    return dataopt.halcntype(Execute(pubopt.toString(args))) ;
                    
                case 6: //Open
                    if (args == null) {
                        
                       Open();
                       return null;
                    }else{
                        
                        if(dimType==13 || dimType==11) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Open");
                        Open(pubopt.toString(args));
                        return null;
                    }
                    
                case 7: //OpenSchema                    
                    return dataopt.halcntype(OpenSchema(pubopt.toInt(args)));
                    
                case 8: //Properties                    
                    // Type 12 selects lookup by name; any other type is converted to an int and
                    // used as an index.
                    if (dimType == 12) //lookup by name
                        return dataopt.halcntype(Properties(pubopt.toString(args)));	//return a PROPERTY
                    else return dataopt.halcntype(Properties(pubopt.toInt(args)));	//return a PROPERTY
                    
                case 9: //Errors				
                    return dataopt.halcntype(Errors(pubopt.toInt(args)));
                    
                case 10: //list                    
                    // list is accepted and returns null without doing anything.
                    return null;
                    
                default:
                    throw new ADOException(-2146827850, "VALROREX.Connection."+method);
            }
            
            
        }catch(ADOException aExcep){
            
            throwExcep(aExcep);
            return null;
        }

        
    }
      
    /**
     * Reads the count the HConnection stored during the most recent Execute; the array invokeM
     * copies it back to the caller.
     */
    private long getCountRecordsAffected(){      
	    return((HConnection)con).CountRecordsAffected;	    
    }
    

    /**
     * Array-argument dispatch for Execute, Open and OpenSchema; any other name, including ones
     * listed in smethod, reaches default. Each branch rejects arrays longer than its parameter
     * count with 41001 and checks each used argument's type before converting it.
     */
    public halctype invokeM(String method, halctype[] dim) throws halcexcep {
        
        try{
            
            int iKey=-1;
            for (int i=0; i<smethod.length; i++)
            {
                if (method.equalsIgnoreCase(smethod[i]))
                {
                    iKey=i;
                    break;
                }
            }
            byte dimType;
            switch (iKey)
            {
                case 5: //Execute                    
                    if (dim.length > 3)                        
                        throw new ADOException(41001, "VALROREX.Connection.Execute");
                    
                    // dim[0] is read before any length check, so the array must hold at least one
                    // element.
                    dimType = pubopt.getTrueType(dim[0].type);
                    
                    if(dimType==13 || dimType==11) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Execute");
                    
                    if (dim.length == 2)
                    {
                        dimType = pubopt.getTrueType(dim[1].type);
                        
                        if(dimType==13 || dimType==11) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Execute");
                        
                        halctype result1 = dataopt.halcntype(Execute(pubopt.toString(dim[0]), pubopt.toLong(dim[1])));
                        
                        // Writes the records-affected count into the caller's dim[1] in place,
                        // retagged as type 5, so that element works as an output parameter.
                        // Example: after Execute(sql, n) updates three rows, dim[1].d holds 3 if
                        // the HConnection counted three.
                        dim[1].type = 5;
                        dim[1].d = getCountRecordsAffected();
                        return result1;
                       
                        
                    }else if (dim.length == 3){
                        
                        dimType = pubopt.getTrueType(dim[1].type);
                        
                        if(dimType==13 || dimType==11) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Execute");
                        
                        halctype result2 = dataopt.halcntype(Execute(pubopt.toString(dim[0]), pubopt.toLong(dim[1]), pubopt.toLong(dim[2])));
                        // Same in-place write-back as the two-argument case; the option in dim[2]
                        // is converted with toLong and not type-checked.
                        dim[1].type = 5;
                        dim[1].d = getCountRecordsAffected();
                        return result2;
                       

                    } else return null;
                    
                case 6: //Open                    
                    if (dim.length > 4)
                        throw new ADOException(41001, "VALROREX.Connection.Open");
                    
                    // The connection string in dim[0] must not have true type 13 or 11; each later
                    // element present gets the same check.
                    dimType = pubopt.getTrueType(dim[0].type);
                    
                    if(dimType==13 || dimType==11) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Open");
                   
                
                    if (dim.length == 2)
                    {
                        dimType = pubopt.getTrueType(dim[1].type);
                        
                        if(dimType==13 || dimType==11) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Open");
                     
                        Open(pubopt.toString(dim[0]),pubopt.toString(dim[1]));
                        return null;
                        
                    }else if (dim.length == 3){
                        
                        dimType = pubopt.getTrueType(dim[1].type);
                        
                        if(dimType==13 || dimType==11) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Open");
                        
                        dimType = pubopt.getTrueType(dim[2].type);
                        
                        if(dimType==13 || dimType==11) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Open");                        
                          
                        Open(pubopt.toString(dim[0]),pubopt.toString(dim[1]),pubopt.toString(dim[2]));
                        return null;
                        
                    }else if(dim.length == 4){
                               
                        dimType = pubopt.getTrueType(dim[1].type);
                        
                        if(dimType==13 || dimType==11) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Open");
                        
                        dimType = pubopt.getTrueType(dim[2].type);
                        
                        if(dimType==13 || dimType==11) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Open");
                                                
                        dimType = pubopt.getTrueType(dim[3].type);
                        
                        if(dimType==13 || dimType==11) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Open");
                        
                        // The fourth element becomes the long options argument; the first three
                        // are converted to strings.
                        Open(pubopt.toString(dim[0]), pubopt.toString(dim[1]),pubopt.toString(dim[2]), pubopt.toLong(dim[3]));
                        return null;                          
                    }else return null;
                    
                case 7: //OpenSchema                    
                    if (dim.length > 3)
                        throw new ADOException(41001, "VALROREX.Connection.OpenSchema");
                    
                    dimType = pubopt.getTrueType(dim[0].type);
                    
                    if(dimType==13 || dimType==11) throw new ADOException(-2147352571, "VALROREX.CONNECTION.Open");
                      
                    if (dim.length == 2)
                    {
                        dimType = pubopt.getTrueType(dim[1].type);
                        
                        // Here only type 11 is rejected, and with code 3251 rather than the code
                        // the other branches use.
                        if(dimType==11) throw new ADOException(3251, "VALROREX.CONNECTION.Open");
                        
                        String[] criteria;
                        
                        // Type 16 is handled as an array: its length comes from getMaxNumber, and
                        // each element becomes one criteria string.
                        if (dimType==16)
                        {
                            int length = pubopt.getMaxNumber(dim[1]);
                            criteria = new String[length];
                            for (int j=0; j<length; j++)
                            {
                                // Elements of type 1 or 13 are skipped, leaving null at that
                                // position. Example: three elements with the middle one of type 13
                                // give criteria {first, null, third}.
                                if (pubopt.getTrueType(pubopt.getArrayElement(j, dim[1]).type)==1 || pubopt.getTrueType(pubopt.getArrayElement(j, dim[1]).type)==13 ){
                                    
                                    continue;
                                                                        
                                } else criteria[j] = pubopt.toString(pubopt.getArrayElement(j, dim[1]));
                            }

                           return dataopt.halcntype(OpenSchema(pubopt.toInt(dim[0]), criteria));
                            
                        } else{
                            
                            // Any other type becomes a single-criterion array holding its string
                            // form.
                            criteria = new String[1];
                            criteria[0] = pubopt.toString(dim[1]);
                            return dataopt.halcntype(OpenSchema(pubopt.toInt(dim[0]),  criteria));
                        }
                        
                    } else if (dim.length == 3){
                        
                        dimType = pubopt.getTrueType(dim[1].type);
                        
                        if(dimType==11) throw new ADOException(3251, "VALROREX.CONNECTION.Open");
                                
                        String[] criteria;
                        
                        if (dimType==16)
                        {
                            int length = pubopt.getMaxNumber(dim[1]);
                            criteria = new String[length];
                            for (int j=0; j<length; j++) {
                                    if (pubopt.getTrueType(pubopt.getArrayElement(j, dim[1]).type)==1  || pubopt.getTrueType(pubopt.getArrayElement(j, dim[1]).type)==13 ){
                                    
                                    continue;                                    
                                                                        
                                } else criteria[j] = pubopt.toString(pubopt.getArrayElement(j, dim[1]));
                            }

                            // The third element's obj is passed unchanged as schemaID, with no
                            // type check.
                            return dataopt.halcntype(OpenSchema(pubopt.toInt(dim[0]), criteria, dim[2].obj));
                            

                        } else{
                            
                            criteria = new String[1];
                            criteria[0] = pubopt.toString(dim[1]);
                            return dataopt.halcntype(OpenSchema(pubopt.toInt(dim[0]),  criteria, dim[2].obj));

                        }
                        
                        
                    } else return null;
                    
                default:
                    throw new ADOException(-2146827850, "VALROREX.Connection."+method);
            }
    
            

        }
        catch(ADOException aExcep){
           
            throwExcep(aExcep);
            return null;
        }

        
    }

    /**
     * ConnectionString is the default property; the final return is reached only if throwExcep
     * returned, which it never does.
     */
    public halctype getDeftProp() throws halcexcep {
        
        try{           
	    return dataopt.halcntype(getConnectionString());            
        }catch(ADOException aExcep){
            
                throwExcep(aExcep);
        }
        
        return null;
    }

    public void setDeftProp(halctype prop) throws halcexcep {        
        try {
            // Unlike setProp("ConnectionString"), no type check is made before converting the
            // value.
            setConnectionString(pubopt.toString(prop));            
        }catch(ADOException aExcep){
            
            throwExcep(aExcep);
        }
    }

    public boolean hasDefProp()
    {   
        // Always reports a default property, which getDeftProp and setDeftProp provide.
        return true;  
    }
    
     public void addRef(int value)
    {               
       // Takes the wrapped connection's returned count; hasRef then treats any nonzero value,
       // including a negative one, as referenced.
       refCount = con.addRef(value);       
    }
    
    public boolean hasRef()
    {   
        if(refCount==0) return false;
        
        return true;  
    }


   /**
    * Ends the wrapper: destroys the wrapped connection, closes tracked objects as Close does, then
    * nulls both vectors, so setRecordset, setCommand and Close must not be called afterward.
    */
   public void destroy() {      
      con.destroy();

      open = false;

      // Any exception raised while closing tracked objects is swallowed, so this part of destroy
      // never throws to the caller.
      try{

            int length = recCon.size();
            for(int i=0; i<length; i++)
            {

                RECORDSET rec = (RECORDSET)recCon.elementAt(i);
                
                if(!rec.getClose()) rec.conClose();
            }
            recCon.removeAllElements();
            recCon = null;
            
            int len = comCon.size();
            for(int i=0; i<len; i++){

               COMMAND com = (COMMAND)comCon.elementAt(i);

               com.conClose();
            }
            
            comCon.removeAllElements();
            comCon = null;
            
      }catch (Exception ex) {}

    }
    
    public void Activate() {
        
    }
    
    public boolean CanBePooled(){
        // Always reports that this connection must not be pooled; Activate and DeActivate do
        // nothing.
        return false;
    }

    public void DeActivate(){
        
    }
    
    /**
     * Always throws; the halcexcep copies the ADOException's error code, source and message, with
     * null as the third argument.
     */
    private void throwExcep(ADOException aExcep) throws halcexcep{
        

       halcexcep cExcep = new halcexcep (aExcep.getErrorCode(),aExcep.getSource(),null);
       cExcep.setMessage(aExcep.getMessage());
       throw cExcep;        
        
    }    
    
    public String getTypeName(){
        
       // Fixed type name returned for every instance, whatever connection it wraps.
       return "Connection";
   }

    public Object get_Sql_Connection(){
        
        // Hands out the HConnection's own SQL connection object, so con must be an HConnection for
        // this call to work.
        return((HConnection)con).get_SQL_Conneciton();
        
    }

}
