package VALROREX;

import MiriRix.ADOCommand;
import MiriRix.ADOException;
import MiriRix.ADORecordset;

import HADO.HCommand;
import HADO.HParameter;
import HADO.HParameters;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.com.poolcom;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import brisavik.vbstype.dataopt;

import java.util.Vector;

import util.enum_.halcenum;

/** This is a class which is like
	Command(implements for ADOCommand interface) in ASP
*/
public class COMMAND implements halcwrap,halccollection,poolcom,SecureAddon 
{
	ADOCommand command;
	PARAMETERS Parameters;
	CONNECTION ActiveConnection=null;
	int refCount=0;
	private Vector recCon=new Vector();
	private PermissionManager mgr;
	public void setPermissionManager( PermissionManager mgr ){
		this.mgr=mgr;
	}
	
	/** default constructor
	 */	
	public COMMAND()
	{

                command=new HCommand();
	}//end constructor

	/** implementation constructor
	 * @param com ADOCommand the implementation
	 */
	public COMMAND(ADOCommand com)
	{
		command=com;
		try{
		// If the wrapped command's connection cannot be wrapped, the error is dropped and
		// ActiveConnection stays null, so getActiveConnection later throws.
		ActiveConnection=new CONNECTION(command.getActiveConnection());
		} catch(Exception e){}
	}

	/* set the recordset when it is initialization
	 * @param recordset it is a recordset which point to the command
	 */
	public void setRecordset(RECORDSET recordset)
	{
		// Recordsets added here receive later CommandType and CommandText changes, and connection
		// changes while in state 0.
		recCon.addElement(recordset);
	}

	/* set ActiveConnection is null when conenction is close
	 */
	public void conClose(){
		ActiveConnection=null;
	}

	/** execute the command with default parameter, default option as 0
	 * @return RECORDSET the result of recordset
	 * @exception ADOException
	 */
	public RECORDSET Execute()
                throws ADOException
	{
		return Execute(0);
	}

	/** execute command with options
	 * @param options long the execute command option
	 * @return RECORDSET the recordset to be executed
	 * @exception ADOException
	 */
	public RECORDSET Execute(long options)
                throws ADOException
	{
                ADORecordset recordset=command.Execute(options);
		return new RECORDSET(recordset,ActiveConnection);
	}

	/** execute command without command type
	 * @param options long the excute command option
	 * @param params halctype thd parameter of parameter for param queries
	 * @return RECORDSET
	 * @exception ADOException,halcexcep
	 */
	public RECORDSET Execute(long options,halctype params)
                throws ADOException,halcexcep
	{
		return	Execute(options,params,getCommandType());
	}

	/** execute the command
	 * @param options long the execute command option
	 * @param params halctype the parameter for parameters queries
	 * @param commandType long excution command type
	 * @return RECORDSET
	 */
	public RECORDSET Execute(long options,halctype params,long commandType)
                throws ADOException,halcexcep
	{
		// The PARAMETERS object is swapped for its inner parameters inside params itself, so the
		// caller's halctype is changed by this call.
		if(params!=null&&pubopt.getTrueType(params.type)==32&&params.obj instanceof PARAMETERS)
		params.obj=((PARAMETERS)params.obj).parameters;
                ADORecordset recordset=command.Execute(options,convertHaltype(params,false),commandType);
		return new RECORDSET(recordset,ActiveConnection);	
	}

	public PARAMETER CreateParameter()
                throws ADOException
	{
		return new PARAMETER(command.CreateParameter());
	}

	public PARAMETER CreateParameter(String Name)
                throws ADOException
	{
		return new PARAMETER(command.CreateParameter(Name));
	}

	public PARAMETER CreateParameter(String Name,int Type)
                throws ADOException
	{
		return new PARAMETER(command.CreateParameter(Name,Type));
	}

	public PARAMETER CreateParameter(String Name,int Type,int Direction)
                throws ADOException
	{
		return new PARAMETER(command.CreateParameter(Name,Type,Direction));
	}

	public PARAMETER CreateParameter(String Name,int Type,int Direction,int Size)
                throws ADOException
	{
	    	return new PARAMETER(command.CreateParameter(Name,Type,Direction,Size));
	}

	public PARAMETER CreateParameter(String Name,int Type,int Direction,int Size,String Value)
                throws ADOException
	{
		PARAMETER param=null;
                param=new PARAMETER(command.CreateParameter(Name,Type,Direction,Size));
		// The value is set on the wrapper after the parameter is created with the other four
		// settings.
		param.setValue(Value);
		return param;
	}

	public void Parameters(String Name,String val)
                throws ADOException
	{
		command.Parameters(Name,val);
	}
	
	public void Parameters(int index,String val)
                throws ADOException
	{
		command.Parameters(index,val);
	}

	public PARAMETER Parameters(int index)
                throws ADOException
	{
        	return new PARAMETER(command.Parameters(index));
	}
	
	public PARAMETER Parameters(String index)
                throws ADOException
	{
        	return new PARAMETER(command.Parameters(index));
	}

	/**get the parameters of this command
	 * @return PARAMETERS
	 */
	public PARAMETERS getParameters()
                throws ADOException
	{
		return new PARAMETERS(command.getParameters());
	}

	/** set the parameters of this command
	 * @param param PARAMETERS 
	 * @exception ADOException
	 */
	public void setParameters(PARAMETERS param)
                throws ADOException
	{
		// Parameters cannot be replaced; this always throws 3218.
		throw new ADOException(3218,"VALROREX.COMMAND");
	}

	public PROPERTY Properties(int index)
                throws ADOException,halcexcep
	{
		return getProperties().Item(index);
	}

	public PROPERTY Properties(String name)
                throws ADOException,halcexcep
	{
		return getProperties().Item(name);
	}

	/**
	 * A new PROPERTIES object is built on every call, with 90 slots reading "Not support" except
	 * slot 10.
	 */
	public PROPERTIES getProperties()
                throws ADOException,halcexcep
	{
		PROPERTIES properties=null;
		String pro[]=new String[90];
		for(int i=0;i<pro.length;i++)
		pro[i]="Not support";
		pro[10]="30";
                if(properties==null)
                properties=new PROPERTIES(this,true,pro);
                return properties;
	}

	public void setProperties(PROPERTIES properties)
                throws ADOException
	{
		// Properties cannot be replaced; this always throws error 5.
		throw new ADOException(5,"VALROREX.COMMAND");
	}

	/** set the CommandTimeout
	 * @param time long time limited
	 * @exception ADOException
	 */
	public void setCommandTimeout(long time)
                throws ADOException
	{
		command.setCommandTimeout(time);
	}

	/** get the CommandTimeout
	 * @exception ADOException
	 */
	public long getCommandTimeout()
                throws ADOException
	{
		return command.getCommandTimeout();
	}

	/**get the command name
	 */
	public String getName()
                throws ADOException
	{
		return command.getName();
	}

	/**set the command name
	 */
	public void setName(String name)
                throws ADOException
	{
		command.setName(name);
	}

	public void setCommandType(int commandtype)
                throws ADOException
	{
                command.setCommandType(commandtype);
		for(int i=0,size=recCon.size();i<size;i++)
		((RECORDSET)recCon.elementAt(i)).setCmdType(commandtype);
	}

	public int getCommandType()
                throws ADOException
	{
		return command.getCommandType();
	}

	public String getCommandText()
                throws ADOException
	{
		return command.getCommandText();
	}

	public void setCommandText(String text)
                throws ADOException
	{
                command.setCommandText(text);
		for(int i=0,size=recCon.size();i<size;i++)
		((RECORDSET)recCon.elementAt(i)).Com_setSource(text);
	}

	/**get the ActiveConnection of the command
	 * @return CONNECTION active connection for this command
	 * @exception ADOException
	 */
	public CONNECTION getActiveConnection()
                throws ADOException
	{
                if(ActiveConnection==null)
		throw new ADOException(-2146828197,null);
		return ActiveConnection;
	}

	/**set the ActiveConnection
	 * @param connection CONNECTION the connection to make the command
	 * @exception ADOException
	 */
	public void setActiveConnection(CONNECTION connection)
                throws ADOException
	{
		// The connection gains one reference here, which destroy gives back. A null connection
		// fails with NullPointerException; setProp detaches through setCon instead.
		ActiveConnection=connection;
		ActiveConnection.addRef(1);
		ActiveConnection.setCommand(this);
                command.setActiveConnection(connection.con);
		for(int i=0,size=recCon.size();i<size;i++)
		{
				RECORDSET rec=(RECORDSET)recCon.elementAt(i);
				//only closed recordsets follow the new connection
				if(rec.getState()==0L)
				rec.setActiveConnection(connection);
		}
	}

	/**
	 * Detaches the command from its connection and moves recordsets in state 0 off it too.
	 */
	private void setCon()
                throws ADOException
	{
		ActiveConnection=null;
                command.setActiveConnection(null);
		for(int i=0,size=recCon.size();i<size;i++)
		{
				RECORDSET rec=(RECORDSET)recCon.elementAt(i);
				if(rec.getState()==0L)
				rec.setACon();
		}
	}

	/**set the ActiveConnection is connection string
	 * @param connStr String connection string
	 * @exception ADOException,halcexcep
	 */
	public void setActiveConnection(String connStr)
                throws ADOException,halcexcep
	{
		// The permission manager must be set before this call to reach the new connection. Open
		// runs before anything is attached, so a failing Open leaves the current connection in
		// place.
		CONNECTION connection=new CONNECTION();
		connection.setPermissionManager( mgr );
		connection.Open(connStr);
		setActiveConnection(connection);
	}

	public boolean getPrepared()
                throws ADOException
	{
                return command.getPrepared();
	}

	public void setPrepared(boolean isPrepared)
                throws ADOException
	{
                command.setPrepared(isPrepared);
	}

	public long getState()
                throws ADOException
	{
		return command.getState();
	}

	public void setState(long status)
                throws ADOException
	{
		// State is read-only; this always throws 3218.
		throw new ADOException(3218,"VALROREX.COMMAND");
	}

	public void Cancel()
                throws ADOException
	{
                command.Cancel();
	}

	public int getCountRecordsAffected()
	{
        	return command.getCountRecordsAffected();
	}

	/**
	 * The switch cases in getProp and setProp use positions in this array, so entries cannot be
	 * reordered or inserted without renumbering those cases. It also lists method names that
	 * getPropNames leaves out.
	 */
	private String[] sprop={
		"ActiveConnection",
		"CommandText",
		"CommandTimeout",
		"CommandType",
		"Prepared",
		"State",
		"Parameters",
		"Properties",
		"Cancel",
		"CreateParameter",
		"Execute",
		"Name"
	};
	/**
	 * Positions here are the case numbers in both invokeM methods.
	 */
	private String[] smethod={
		"Cancel","CreateParameter",
		"Execute","Properties","Parameters"
	};

	public String[] getPropNames()
	{
		return (new String[]
		{
		"ActiveConnection","CommandText","CommandTimeout"
		,"CommandType","Prepared","State","Name"
		});
	}

	public String[] getMethodNames()
	{
		return (new String[]{"Cancel","CreateParameter","Execute"});
	}
	
	/**
	 * get the object which wrapped by halcwrap
	 * @return Object the object which is halcwrapped
	 */
	public Object getObject()
	{
		return this;
	}

	/**
	 * set the property
	 * @param name String the member name
	 * @param prop halctype the value of property
	 * @exception halcexcep
	 */
	public void setProp(String name, halctype prop)
                throws halcexcep
	{
		int index=-1;
		// Walks sprop until a case-insensitive match. An unknown or null name runs past the end,
		// and the caught exception becomes error -2146827850. throwExcep always throws, so index
		// is in range after this point.
		try{
		while(!name.equalsIgnoreCase(sprop[++index]));
		}catch(Exception e)
		{throwExcep(new ADOException(-2146827850,"VALROREX.Command."+name));}
		try{
		byte type=0;
		if(prop!=null)
		type=pubopt.getTrueType(prop.type);
		// Matched names with no case here (Cancel, CreateParameter, Execute) are accepted and do
		// nothing. Case 5 always fails because setState throws.
		switch(index)
		{
			case 0://ActiveConnection
			// Type 12 opens a new connection from the string, 32 takes a CONNECTION object and 11
			// detaches the command; anything else gives 3001.
			if(type==12)
			setActiveConnection(pubopt.toString(prop));
			else if(type==32)
			setActiveConnection((CONNECTION)prop.obj);
			else if(type==11)
			setCon();
			else throw new ADOException(3001,
				"VALROREX.COMMAND.AcitveConnection");
			break;

			case 1://CommandText
			if(type!=13&&type!=11)
			setCommandText(pubopt.toString(prop));
			else throw new ADOException(-2147352571,
				"VALROREX.COMMAND.CommandText");
			break;

			case 2://CommandTimeout
			setCommandTimeout(pubopt.toLong(prop));
			break;

			case 3://CommandType
			setCommandType(pubopt.toInt(prop));
			break;

			case 4://Prepared
			// Any nonzero value counts as true.
			if(pubopt.toInt(prop)==0)
			setPrepared(false);
			else
			setPrepared(true);
			break;

			case 5:
			setState(pubopt.toLong(prop));
			break;

			case 6://Parameters
			setParameters((PARAMETERS)prop.obj);
			break;

			case 7://Properties
			setProperties((PROPERTIES)prop.obj);
			break;

			case 11://Name
	                if(type!=13&&type!=11)
			setName(pubopt.toString(prop));
			else throw new ADOException(-2147352571,
				"VALROREX.COMMAND.Name");
			break;
		}
		} catch(ADOException e)
		{throwExcep(e);}
	}

	/**set the array property
	 * @param name String the property name
	 * @param array halctype[] the array of property.
	 */
	public void setProp(String name, halctype[] array)
                throws halcexcep
	{
		try{
		if(name.equalsIgnoreCase("Parameters")&&array.length==2)
		{
			if(pubopt.getTrueType(array[0].type)==12)
			Parameters(pubopt.toString(array[0]),
				pubopt.toString(array[1]));
			else
			Parameters(pubopt.toInt(array[0]),
				pubopt.toString(array[1]));
		}
		else
		throwExcep(new ADOException(-2146827850,"VALROREX.Command."+name));
		}catch(ADOException e)
		{throwExcep(e);}
	}

	/** get the property
	 * @param name String the property which getProperty required
	 * @return halctype property value
	 * @exception halcexcep
	 */
	public halctype getProp(String name)
                throws halcexcep
	{
		int index=-1;
		try{
		while(!name.equalsIgnoreCase(sprop[++index]));
		}catch(Exception e)
		{throwExcep(new ADOException(-2146827850,"VALROREX.Command."+name));}
		try {
		switch(index)
		{
			case 0://ActiveConnection
			return dataopt.halcntype(getActiveConnection());

			case 1://CommandText
			return dataopt.halcntype(getCommandText());

			case 2://CommandTimeout
			return dataopt.halcntype(getCommandTimeout(),(byte)5);

			case 3://CommandType
			return dataopt.halcntype(getCommandType(),(byte)5);

			case 4://Prepared
			// True is reported as -1 and false as 0.
			if(getPrepared())
			return dataopt.halcntype((double)-1,(byte)2);
			else
			return dataopt.halcntype((double)0,(byte)2);

			case 5:
			return dataopt.halcntype(getState(),(byte)5);

			case 6://Parameters
			return dataopt.halcntype(getParameters());

			case 7://Properties
			return dataopt.halcntype(getProperties());

			// Reading Cancel runs it and returns null.
			case 8://Cancel
			Cancel();
			break;

			case 9://CreateParameter
			return dataopt.halcntype(CreateParameter());

			case 10://Execute
			return dataopt.halcntype(Execute());

			case 11://Name
			return dataopt.halcntype(getName());
		}
		} catch(ADOException e)
		{throwExcep(e);}
			return null;
	}

	/**implementation this method for hanle it as methods
	 * @param name String methods name
	 * @param value halctype values of this method
	 * @return halctype the result of this method
	 * @exception halcexcep
	 */
	public halctype invokeM(String name, halctype value)
                throws halcexcep
	{
		int index=-1;byte type=0;
		if(value!=null)type=pubopt.getTrueType(value.type);
		try{
		while(!name.equalsIgnoreCase(smethod[++index]));
		}catch(Exception e)
		{throwExcep(new ADOException(-2146827850,"VALROREX.Command."+name));}
		try{
			switch(index)
			{
				case 0://Cancel
				Cancel();
				break;
				
				case 1://CreateParameter
				if(value==null)
				return dataopt.halcntype(CreateParameter());
				return dataopt.halcntype(
					CreateParameter(pubopt.toString(value)));

				case 2://Execute
				// With no argument this runs Execute() with option 0. A type 13 or 11 argument is
				// rejected before anything runs.
				if(value==null)
				return dataopt.halcntype(Execute());
				else if(type==13||type==11)
				throw new ADOException(-2147352571,
					"VALROREX.COMMAND.Execute");
				else
				{
				halctype ret=dataopt.halcntype(Execute(0));
				//the argument receives the number of affected records
				if(getCountRecordsAffected()!=0)
				{
					value.d=getCountRecordsAffected();
					value.type=69;
				}
				return ret;
				}
			
				case 3://Properties
				if(type==12)
				return dataopt.halcntype(Properties(pubopt.toString(value)));
				return dataopt.halcntype(Properties(pubopt.toInt(value)));

				case 4://Parameters
				if(type==12)
				return dataopt.halcntype(Parameters(pubopt.toString(value)));
				return dataopt.halcntype(Parameters(pubopt.toInt(value)));
			}
		}catch(ADOException e)
		{throwExcep(e);}
		return null;
	}

	/** invoke a method which has array parameters
	 * @param name String the method name
	 * @param array halctype[] the array of method parameters 
	 * @return halctype method result
	 * @exception halcexcep
	 */
	public halctype invokeM(String name, halctype[] array)
                throws halcexcep
	{
		int index=-1;
		try{
		while(!name.equalsIgnoreCase(smethod[++index]));
		}catch(Exception e)
		{throwExcep(new ADOException(-2146827850,"VALROREX.Command."+name));}
		try{
		switch(index)
		{
			case 1://CreateParameter
                	// The array needs at least two elements; fewer throw
                	// ArrayIndexOutOfBoundsException, which is not turned into halcexcep. More
                	// than five give 41001.
                	if(array.length>5)
			throw new ADOException(41001,"VALROREX.Command.CreateParameter");
                	// Defaults for omitted (type 14) arguments: empty name, Type 3, Direction 1,
                	// Size 0.
                	String Name="";
                	Object Value=null;
                	int Type=3;
                	int Direction=1;
                	int Size=0;
                	PARAMETER para=null;
                	//type 14 marks an omitted argument
                	if(array[0].type!=14)
                	Name=pubopt.toString(array[0]);
                	if(array[1].type!=14)
                	Type=pubopt.toInt(array[1]);
                	if(array.length>=3)
                	{
                	if(array[2].type!=14)
                	Direction=pubopt.toInt(array[2]);
                	}
                	if(array.length>=4)
                	{
                	if(array[3].type!=14)
                	Size=pubopt.toInt(array[3]);
                	}
                	para=CreateParameter(Name,Type,Direction,Size);
                	// The fifth element is applied through the parameter's default property after
                	// the parameter is created.
                	if(array.length>=5)
                	if(array[4].type!=14)
                	para.setDeftProp(array[4]);
                	return dataopt.halcntype(para);
              
                	case 2://Execute
                	// As with CreateParameter, at least two elements are needed; more than three
                	// give 41001.
                	if(array.length>3)
                	throw new ADOException(41001,
                		"VALROREX.Command.Execute");
                	// Options stay -1 when the first element is omitted.
                	long options=-1;
			halctype res=null;long ct;
                	if(array[0].type!=14)
                	options=pubopt.toLong(array[0]);
                	if(array[1].type==11)
                	throw new ADOException(3001,"VALROREX.Execute");
			if(array[1].type==1)
			throw new ADOException(3708,"VALROREX.Execute");
                	// An omitted (14) or type 13 second element executes with null params.
                	if(array[1].type!=14
				&&array[1].type!=13)
                	res=array[1];
			// A third element overrides the command's own command type.
			ct=getCommandType();
			if(array.length==3)
			ct=pubopt.toLong(array[2]);
			res=dataopt.halcntype(Execute(options,res,ct));
			// With command type 128 the result is marked as type 11.
			if(ct==128L)
			res.type=11;
			// Unlike the single-argument form, the first element is always overwritten with the
			// affected record count, even when it is zero.
			array[0].d=getCountRecordsAffected();
			array[0].type=69;
                	return res;
			}
		}catch(ADOException e)
		{throwExcep(e);}
		return null;
	}

	/**get the default property
	 */
	public halctype getDeftProp()
                throws halcexcep
	{
		// There is no default property; both accessors always fail with 438.
		throw new halcexcep(438,null,null);
	}

	/**set the default property
	 */
	public void setDeftProp(halctype deftprop)
                throws halcexcep
	{
		throw new halcexcep(438,null,null);
	}
	
	/**
	 * is there default property
	 * @return boolean true:has default property else false
	 */
	public boolean hasDefProp()
	{
		return false;
	}

	/**get the type name of wrapped Object
	 * @return String type name
	 */
	public String getTypeName()
	{
		return "Command";
	}

	/** add refcount for this command
	 * @param n int add value
	 */
	public void addRef(int n)
	{
		refCount+=n;
	}

	/**
	 * is there any object refers to it
	 * @return boolean has ref
	 */
	public boolean hasRef()
	{
		// Any nonzero count, including a negative one, counts as referenced.
		if(refCount==0)
		return false;
		return true;
	}

	/**
	 * must be called before disappearing
	 */
	public void destroy()
	{
		// Gives back the reference taken in setActiveConnection and destroys the connection when
		// no references remain. Because recCon becomes null, setRecordset, setCommandType,
		// setCommandText and connection changes cannot be used afterwards.
		if(ActiveConnection!=null)
		{
			ActiveConnection.addRef(-1);
			if(!ActiveConnection.hasRef())
			ActiveConnection.destroy();
		}
		command.destroy();
		recCon.removeAllElements();
		recCon=null;
	}

	/**
         * set the key and value of this object
         * @param key the element index     
         * @param value set what value       
         * @exception halcexcep     
         */     
        public void setItem(halctype key,halctype value)
                throws halcexcep        
        {       
		try{
			// Parameters are fetched again on every call. A string key selects by name, any other
			// key by index.
			Parameters=getParameters();
                	if(Parameters==null) 
			throw new ADOException(3265,"VALROREX.COMMAND.Parameters");
                	if(pubopt.getTrueType(key.type)==12)
			{
			PARAMETER p=Parameters.Item(pubopt.toString(key));
                	// A null result from Item is ignored and nothing is set.
                	if(p!=null)p.setValue(pubopt.toString(value));
			}
                	else
			{
			PARAMETER p=Parameters.Item(pubopt.toInt(key));
                	if(p!=null)p.setValue(pubopt.toString(value));
			}
		}catch(ADOException e)
		{throwExcep(e);}
        }       
       
        /**     
         * get the value according to the key
         * @param key halctype parameter key  
         * @return halctype out value
         * @exception halcexcep     
         */     
        public halctype getItem(halctype key)
                throws halcexcep
        {       
		try{
			byte type=pubopt.getTrueType(key.type);
                	Parameters=getParameters();
			if(Parameters==null)
			throw new ADOException(3265,"VALROREX.COMMAND.getItem");
			if(type==12)
                	return dataopt.halcntype(Parameters.Item(pubopt.toString(key)));
			else
                	return dataopt.halcntype(Parameters.Item(pubopt.toInt(key)));
		}catch(ADOException e)
		{throwExcep(e);}
		return null;
	}

        /**     
         * get a halcenum of this element
         * @return halcenum new enumeration 
         * @exception halcexcep     
         */     
        public halcenum newEnum()
                throws halcexcep
        {       
		try{
		Parameters=getParameters();
                if(Parameters==null)   
                throw new ADOException(3265,"VALROREX.RECORDSET.Item");
		// The enumeration holds the parameters wrapped at call time, indices 0 to count-1.
		halcenum e=new halcenum();
		int size=(int)Parameters.getCount();
		for(int i=0;i<size;i++)
		e.add(dataopt.halcntype(Parameters.Item(i)));
		return e;
		}catch(ADOException e)
		{throwExcep(e);}
		return null;
	}

	/**
	 * When object within a pool is retrieved by a call to New, this
	 * method is called to associate the object with a context and
	 * perform any necessary activities that should be done before
	 * each method call. This method is called on an active object as
	 * soon as CanBePooled is called. An object can implement the object
	 * pooling COM interfaces and have CanBePooled return true,
	 * yet never be pooled. However, pooled objects must call
	 * implement this method.
	 */
	public void Activate(){}

	/**
	 * Indicates whether a COM object can be pooled.
	 * Returning true (which most objects should) indicates
	 * this object can be released into a COM pool.
	 * All C and C++ objects must always return true
	 * because they must implement this interface, 
	 * but are only pooled if the object
	 * is implemented as a cooperative object.
	 * Visual Basic objects, on the other hand, can either 
	 * implement this method and return false 
	 * (thereby forgoing any benefits of object pooling) or not.
	 * implement the object pooling interfaces and
	 * the new object is not pooled
	 * @return boolean false
	 */
	public boolean CanBePooled()
	{
		// Objects of this class are never pooled.
		return false;
	}//end function

	/**
	 * If an object implements the object pooling interfaces, 
	 * this method is called at the close of the Microsoft&reg; Transaction Server context
	 * if the object belongs
	 * to an activity and automatic Just-In-Time
	 * activation is enabled, or if
	 * Microsoft Transaction Server has to call context&#39;s <b>SetMyTransactionVote</b> 
	 * method to vote its own Microsoft Distributed Transaction Coordinator (MS DTC) transaction.
	 * Microsoft Transaction Server releases the Microsoft ObjectContext object when this method 
	 * is called, making the dataobjectcon object reference invalid.

	*/
	public void DeActivate(){}

	/**
	 * convert the ADOException to halc.exception.halcexcep
	 * @param e ADOException which will be converted
	 * @exception halc.exception.halcexcep
	 */
	private void throwExcep(ADOException e)
		throws halcexcep
	{
		// Keeps the error code, source and message of the ADOException. This method always throws.
		halcexcep excep=
		new halcexcep(e.getErrorCode(),e.getSource(),null);
		excep.setMessage(e.getMessage());
		throw excep;
	}

	/**
         * add the parameter of the command
         * @param v halctype the value of parameter     
         * @exception halcexcep     
         */     
        private void appendParameters(halctype v)
                throws ADOException,halcexcep
        {       
                // Maps one halctype to a parameter type, size and value and appends it as an input
                // parameter. A string gets type 129 and a size equal to its length, so "abc" gives
                // size 3; a null value appends an empty string with size -1.
                int ptype;
                int psize=0;
                Object pvalue;
		if(v!=null)
		{
		switch(pubopt.getTrueType(v.type))
		{
                        case 2:
                        ptype=11;
                        pvalue=pubopt.toString(v);
			break;

                        case 3:
                        ptype=17;
                        pvalue=new Integer(pubopt.toInt(v));
			break;   

                        case 4:
                        ptype=2;
                        pvalue=new Integer(pubopt.toInt(v));
			break;     

                        case 5:
                        ptype=3;
                        pvalue=new Integer(pubopt.toInt(v));
			break;     

			case 6:
			ptype=4;
                        pvalue=pubopt.toString(v);
                        break;   

                        case 7:
                        ptype=5;
                        pvalue=pubopt.toString(v);
			break; 
	
			case 9:
                        ptype=133;
                        pvalue=pubopt.toString(v);
                        break;   

			case 12://string
                        ptype=129;
                        pvalue=pubopt.toString(v);
                        psize=pvalue.toString().length();
			break;	

                        // Array elements are appended one by one in order. A nested array stops
                        // the loop with 3708, but the elements before it stay appended.
                        case 16://array
                        for(int i=0,size=pubopt.getMaxNumber(v);i<size;i++)
                        {
                        if(pubopt.getTrueType(pubopt.getArrayElement(i,v).type)
                                ==16)
                        throw new ADOException(3708);
                        appendParameters(pubopt.getArrayElement(i,v));
                        }
                        return;

			default:
                        // A PARAMETER argument contributes its own value and type; every other
                        // unmatched type ends in 3708.
                        if(pubopt.getTrueType(v.type)==32
				&&v.obj instanceof PARAMETER)
                        {
				HParameter p=(HParameter)
					((PARAMETER)v.obj).parameter;
                                pvalue=p.Value;
				ptype=p.Type;
				//character types are passed as char
				if(ptype==129
					||ptype==200
					||ptype==202
					||ptype==130
					||ptype==8)
                                {
                                // The size is taken from the value's string length, as for plain
                                // strings.
                                ptype=129;
                                psize=pvalue.toString().length();
                                }
                                break;
                        }
			throw new ADOException(3708);
		}
		}
		else
		{
                ptype=129;
                psize=-1;
                pvalue="";
		}
		// Parameters built here always have direction 1.
		HParameter p=new HParameter();
		p.setType(ptype);
		p.setSize(psize);
		p.setValue(pvalue);
		p.setDirection(1);
		((HParameters)((HCommand)command).Parameters).Append(p);
	}
	/**
         * convert the haltype to the object
         * @param value the halctype to be converted
         * @return Object after converted
         * @exception halcexcep     
         */     
        private Object convertHaltype(halctype value,boolean setproperty)
                throws ADOException,halcexcep
        {       
		// If the command has no parameters yet, the value is appended as input parameters instead
		// of being converted, and null is returned so Execute gets no argument array. The cast
		// requires the wrapped command to be an HCommand; any other ADOCommand given to the second
		// constructor fails here with ClassCastException.
		if(((HCommand)command).Parameters.getCount()==0)
		{
		appendParameters(value);
                return null;
		}
		Object result=null;
		if(value==null)return null;
		byte vType=pubopt.getTrueType(value.type);
		// With setproperty true, only strings, types 3 to 7 (as Integer) and flat arrays of these
		// are accepted; anything else gives 3265.
		if(setproperty)
		{
			if(vType==12)
			{
				result=new Object[1];
				((Object[])result)[0]=pubopt.toString(value);
			}
			else if(vType==3||vType==5
				||vType==4||vType==6
				||vType==7)
			{
				result=new Object[1];
				((Object[])result)[0]=new Integer
				(pubopt.toInt(value));
			}
			else if(vType==16)
			{
				int size=pubopt.getMaxNumber(value);
				result=new Object[size];
				for(int i=0;i<size;i++)
				{
				int type=pubopt.getTrueType(
				pubopt.getArrayElement(i,value).type);
				if(type==12)
				((Object[])result)[i]=pubopt.toString
					(pubopt.getArrayElement(i,value));
				else if(type==3
					||type==5
					||type==4
					||type==6
					||type==7)
				((Object[])result)[i]=new Integer
				(pubopt.toInt(pubopt.getArrayElement(i,value)));
				else
				throw new halcexcep(3265,"VALROREX.RecordSet.Update",
					"halc.resource.ADORuntmErrRes");
				}//end of for
			}//end of else if it is array
			else throwExcep(new ADOException(3265,
				"VALROREX.RecordSet.Update"));
		return result;
		}
		//if setProperty is false ,it is for Execute and others
		if(vType==13||vType==1)
		{
			// Types 13 and 1 become a single null argument, while type 14 returns null, meaning no
			// argument array at all.
			result=new Object[1];
			((Object[])result)[0]=null;
		}
		else if(vType==18)
		{
			result=new Object[1];
			((Object[])result)[0]=pubopt.toByteArray(value);
		}
		else if(vType==14)
		{
		return null;
		}
		else if(vType==16)
		{
		int size=pubopt.getMaxNumber(value);
		result=new Object[size];
		for(int i=0;i<size;i++)
		{
		// Inside an array, types 13, 1 and 14 become null, 18 becomes a byte array and a nested
		// array gives 3265. Every other type becomes its string form.
		int type=pubopt.getTrueType(pubopt.getArrayElement(i,value).type);
		if(type==13||type==1)
		((Object[])result)[i]=null;
		else if(type==18)
		((Object[])result)[i]=pubopt.toByteArray(pubopt.getArrayElement(i,value));
		else if(type==14)
		((Object[])result)[i]=null;
		else if(type==16)
		throw new halcexcep(3265,"VALROREX.RecordSet.Update",
			"halc.resource.ADORuntmErrRes");
		else
		((Object[])result)[i]=pubopt.toString(pubopt.getArrayElement(i,value));
		}//end of for
		}//end of else if it is array
		else
		{
			// Every other single value is passed as its string form.
			result=new Object[1];
			((Object[])result)[0]=pubopt.toString(value);
		}
		return result;
        }
}
