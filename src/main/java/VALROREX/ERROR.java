/*
 * Wraps an ADOError so a script host can reach its fields by name. The typed getters and setters
 * forward to the wrapped error. setProp, getProp and the default-property methods look a name up
 * in sprop case-insensitively and dispatch by index to those accessors. Every ADOException raised
 * along the way is rethrown as a halcexcep with the same code, source and message. HelpContext and
 * HelpFile can be read, but their setters always throw, and addRef keeps the count that hasRef
 * reports on.
 */
package VALROREX;

import MiriRix.ADOError;
import MiriRix.ADOException;

import HADO.HError;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import brisavik.vbstype.dataopt;

public class ERROR implements
halcwrap{
	
/**
 * The wrapped error; every accessor and destroy forward to it, and ERRORS.append reads this field
 * directly.
 */
ADOError error;
/**
 * Net reference count; addRef may pass negative amounts, and hasRef is true for any nonzero value.
 */
int    refCount=0;
		
/**
 * Creates its own HError rather than wrapping an existing one.
 */
public ERROR() throws halcexcep{
	error=new HError();
}

public ERROR(ADOError error){
	this.error=error;
}

public String getDescription() throws ADOException{
	return error.getDescription();
}
public void setDescription(String desc) throws ADOException{
	error.setDescription(desc);
}
public String getHelpContext() throws ADOException{
	return error.getHelpContext();
}
public void setHelpContext(String context) throws ADOException{
	// Always refuses the write, even though getHelpContext forwards the read.
	throw new ADOException(3219,"VALROREX.ERROR");
}
public String getHelpFile() throws ADOException{
	return error.getHelpFile();
}
public void setHelpFile(String file) throws ADOException{
	throw new ADOException(3219,"VALROREX.ERROR");
}
public long getNativeError() throws ADOException{
	return error.getNativeError();
}
public void setNativeError(long v) throws ADOException{
	error.setNativeError(v);
}
public long getNumber() throws ADOException{
	return error.getNumber();
}
public void setNumber(long v) throws ADOException{
	error.setNumber(v);
}
public String getSource() throws ADOException{
	return error.getSource();
}
public void setSource(String src) throws ADOException{
	error.setSource(src);
}
public String getSQLState() throws ADOException{
	return error.getSQLState();
}
public void setSQLState(String stat) throws ADOException{
	error.setSQLState(stat);
}

/**
 * The position of each name is the case number in the setProp and getProp switches, so entries
 * must stay aligned with them.
 */
String sprop[]={"Description","HelpContext","HelpFile","NativeError",
				"Number","Source","SQLState"};

public String[] getPropNames(){
	return sprop;
}
public String[] getMethodNames(){
	// There are no scriptable methods; both invokeM overloads reject every name.
	return null;
}

public Object getObject(){
	return this;
}

public void setProp(String n,halctype v) throws halcexcep{
	try{
		// Stays -1 when no name matches, which falls to the default case; for example "number"
		// matches index 4 and reaches setNumber.
		int idx=-1;
		for(int i=0;i<sprop.length;i++)
			if(n.equalsIgnoreCase(sprop[i])){idx=i;break;}

		switch(idx){
			case 0: setDescription(pubopt.toString(v)); return;
			case 1: setHelpContext(pubopt.toString(v)); return;
			case 2: setHelpFile(pubopt.toString(v)); return;
			case 3: setNativeError(pubopt.toLong(v)); return;
			case 4: setNumber(pubopt.toLong(v)); return;
			case 5: setSource(pubopt.toString(v)); return;
			case 6: setSQLState(pubopt.toString(v)); return;
			// A halcexcep is not an ADOException, so this leaves the method directly rather than
			// through the catch below.
			default:throwExcep(new ADOException(-2146827850,"VALROREX.Error."+n));
		}
	}catch(ADOException e){
		throwExcep(e);
	}
}
public void setProp(String n,halctype v[]) throws halcexcep{
	// Array values are refused for every property name.
	throwExcep(new ADOException(-2146827850,"VALROREX.Error."+n));
}
public halctype getProp(String n)throws halcexcep{
	try{
		int idx=-1;
		for(int i=0;i<sprop.length;i++)
			if(n.equalsIgnoreCase(sprop[i])){idx=i;break;}

		switch(idx){
			case 0: return dataopt.halcntype(getDescription());
			case 1: return dataopt.halcntype(getHelpContext());
			case 2: return dataopt.halcntype(getHelpFile());
			case 3: return dataopt.halcntype(getNativeError(),(byte)5);
			case 4: return dataopt.halcntype(getNumber(),(byte)5);
			case 5: return dataopt.halcntype(getSource());
			case 6: return dataopt.halcntype(getSQLState());
			// Unlike setProp, this throws the ADOException itself, so the catch below converts it.
			default:throw new ADOException(-2146827850,"VALROREX.Error."+n);
		}
	}catch(ADOException e){
		throwExcep(e);
	}
	// Never reached, since throwExcep always throws; it only satisfies Java's rule that the method
	// must return a value.
	return null;
}
public halctype invokeM(String n,halctype v)throws halcexcep{
	throwExcep(new ADOException(-2146827850,"VALROREX.Error."+n));
	return null;
}
public halctype invokeM(String n,halctype v[])throws halcexcep{
	throwExcep(new ADOException(-2146827850,"VALROREX.Error."+n));
	return null;
}

/**
 * Description serves as the default property for both reading and writing.
 */
public halctype getDeftProp() throws halcexcep{
	try{
		return dataopt.halcntype(getDescription());
	}catch(ADOException e){throwExcep(e);return null;}
}
public void setDeftProp(halctype v) throws halcexcep{
	try{
		setDescription(pubopt.toString(v));
	}catch(ADOException e){throwExcep(e);}
}
public boolean hasDefProp(){
	return true;
}
public void addRef(int i){
	refCount+=i;
	return;
}
public boolean hasRef(){
	if( refCount==0) return false;
	else return true;
}
/**
 * Releases the wrapped error without consulting refCount.
 */
public void destroy(){
	error.destroy();
}

/**
 * Converts to the host's exception type, keeping the code, source and message.
 */
private void throwExcep(ADOException e)throws halcexcep{
		halcexcep src=new halcexcep(e.getErrorCode(),e.getSource(),null);
		src.setMessage(e.getMessage());
		throw src;
}

public String getTypeName(){
	return "Error";
}
}
