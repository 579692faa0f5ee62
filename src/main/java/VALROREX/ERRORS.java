/*
 * Exposes an ADOErrors collection to the same script host, with Count as its only property and
 * Append, Clear, Item and Refresh as methods. Each item lookup returns a new ERROR wrapper. A key
 * whose true type is 12 uses the string-key overload, and any other key is converted to an int
 * index. getItem and newEnum provide indexed and enumerated access through halccollection.
 * ADOExceptions are rethrown as halcexcep with the same code, source and message.
 */
package VALROREX;

import MiriRix.ADOErrors;
import MiriRix.ADOException;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import brisavik.vbstype.dataopt;

import util.enum_.halcenum;

public class ERRORS implements
halcwrap,
halccollection{
	
/**
 * Set only by the wrapping constructor, because the no-argument constructor always throws.
 */
private ADOErrors errors;
int    refCount=0;

public ERRORS() throws halcexcep{
	// Refuses direct construction; an instance exists only around an existing ADOErrors.
	throwExcep(new ADOException(177,"object.buildin.server"));
}

public ERRORS(ADOErrors e){
	errors=e;
}

public int getCount() throws ADOException{
	return errors.getCount();
}
public void setCount(int cnt) throws ADOException{
	throw new ADOException(3219,"VALROREX.ERRORS");
}
public void Refresh() throws ADOException{
	errors.Refresh();
}

public void Clear(){
	errors.Clear();
}

public void append(ERROR er) throws ADOException{
	// Appends the ERROR's underlying ADOError, not the wrapper itself.
	errors.append(er.error);
}

public ERROR Item(int idx) throws ADOException{
	// Each call builds a fresh wrapper, so two lookups of the same item give distinct ERROR
	// objects with separate reference counts.
	return new ERROR(errors.Item(idx));
}
public ERROR Item(String key){
	return new ERROR(errors.Item(key));
}

/**
 * The position of each name is its case number in invokeM: 0 Append, 1 Clear, 2 Item, 3 Refresh.
 */
String smethod[]={"Append","Clear","Item","Refresh"};

public String[] getPropNames(){
	String res[]={"Count"};
	return res;
}
public String[] getMethodNames(){
	String res[]={"Append","Clear","Item","Refresh"};
	return res;
}
public Object getObject(){
	return this;
}
public void setProp(String n,halctype v) throws halcexcep{
	try{
	if(n.equalsIgnoreCase("Count"))
		setCount(pubopt.toInt(v));
	else throwExcep(new ADOException(-2146827850,"VALROREX.Errors."+n));
	}catch(ADOException e){
		throwExcep(e);
	}
}
public void setProp(String n,halctype v[]) throws halcexcep{
	try{
	// Writing Item(key) sets that error's Description; only a two-element array of key and value
	// is acted on, and other lengths return without effect.
	if(n.equalsIgnoreCase("Item")){
		if(v.length==2){
			// type 12 is a string key
			if(pubopt.getTrueType(v[0].type)==12)
				Item(pubopt.toString(v[0])).setDescription(pubopt.toString(v[1]));
			else Item(pubopt.toInt(v[0])).setDescription(pubopt.toString(v[1]));
		}
	}else throwExcep(new ADOException(-2146827850,"VALROREX.Errors."+n));
	}catch(ADOException e){
		throwExcep(e);
	}
}
public halctype getProp(String n)throws halcexcep{
	try{
	// Refresh and Clear also run when read as properties, and they return null after the call.
	if(n.equalsIgnoreCase("Count"))
		return dataopt.halcntype(getCount(),(byte)5);
	else if(n.equalsIgnoreCase("Refresh"))
		Refresh();
	else if(n.equalsIgnoreCase("Clear"))
		Clear();
	else	throwExcep(new ADOException(-2146827850,"VALROREX.Errors."+n));

	}catch(ADOException e){
		throwExcep(e);
	}
	return null;
}
public halctype invokeM(String n,halctype v)throws halcexcep{
	try{
	int midx=-1;
	byte type=-1;
	// The type is read only for a non-null argument; for null it stays -1, and Item takes the int
	// branch.
	if(v!=null) type=pubopt.getTrueType(v.type);
	for(int i=0;i<smethod.length;i++)
		if(n.equalsIgnoreCase(smethod[i])){midx=i;break;}
	switch(midx){
		case 1:Clear();return null;
		case 3:Refresh();return null;
		case 2:if(type==12) return dataopt.halcntype(Item(pubopt.toString(v)));
				else return dataopt.halcntype(Item(pubopt.toInt(v)));
		// v.obj must hold an ERROR, otherwise the cast throws ClassCastException.
		case 0: append((ERROR)v.obj);return null;
		default:throwExcep(new ADOException(-2146827850,"VALROREX.Errors."+n));
		}
	}catch(ADOException e){
		throwExcep(e);
	}
	return null;
}
public halctype invokeM(String n,halctype v[])throws halcexcep{
	throwExcep(new ADOException(-2146827850,"VALROREX.Errors."+n));
	return null;
}

/**
 * There is no default property, so reading it gives null and writing it is ignored.
 */
public halctype getDeftProp(){
	return null;
}
public void setDeftProp(halctype v){
}
public boolean hasDefProp(){
	return false;
}
public void addRef(int i){
	refCount+=i;
	return;
}
public boolean hasRef(){
	if( refCount==0) return false;
	else return true;
}
public void destroy() {
	errors.destroy();
	}

public void setItem(halctype idx,halctype v)	throws halcexcep{
	// Items cannot be replaced by index.
	throwExcep(new ADOException(3219,"VALROREX.ERRORS"));
}
public halctype getItem(halctype idx)		throws halcexcep{
	try{
		if(pubopt.getTrueType(idx.type)==12)
			return dataopt.halcntype(Item(pubopt.toString(idx)));
		else return dataopt.halcntype(Item(pubopt.toInt(idx)));
	}catch(ADOException e){throwExcep(e);return null;}

}
public halcenum newEnum() 					throws halcexcep{
	try{
		halcenum enm=new halcenum();
		// getCount is read again on each pass; with three errors, Item(0), Item(1) and Item(2) are
		// wrapped in that order.
		for(int i=0;i<getCount();i++)
			enm.add(dataopt.halcntype(Item(i)));
		return enm;
	}catch(ADOException e){throwExcep(e);return null;}
	
}
public String getTypeName(){
	return "Errors";
}

/**
 * Same conversion as in ERROR, keeping the code, source and message.
 */
private void throwExcep(ADOException e)	throws halcexcep{
		halcexcep src=new halcexcep(e.getErrorCode(),e.getSource(),null);
		src.setMessage(e.getMessage());
		throw src;
}

}
