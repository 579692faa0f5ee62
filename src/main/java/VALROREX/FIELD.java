/*
 * Wraps one ADOField as the script's Field object. Property reads and writes arrive by name and
 * propIndex sends them to one of ten cases, in the order of sprop, which call the ADOField. Values
 * are converted both ways: toHalctype turns an ADO value into a script value according to the
 * field's ADO type, and toObject turns a script value into the null, byte array or string that ADO
 * takes. AppendChunk and GetChunk are the only callable methods. Writes to Value also pass through
 * checkFile, which uses the PermissionManager that FIELDS copies in from the recordset.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOField;

import HADO.ADOConst;
import HADO.ADOTools;

import halc.com.security.PermissionManager;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import brisavik.vbstype.dataopt;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public class FIELD extends ADOWRAP{

/**
 * One Calendar is shared by every FIELD, and setTime changes its state, so the date conversion
 * locks on it for both the setTime and the reads that follow.
 */
static Calendar calendar=Calendar.getInstance();

ADOField field;

/** the application's permissions, from the recordset (RECORDSET's setPermissionManager) */
PermissionManager mgr;

/**
 * The no-argument form always throws, so a FIELD only ever exists wrapped around an ADOField, the
 * way FIELDS.Item builds it.
 */
public FIELD() throws halcexcep{
	throw excep(new ADOException(177,"object.buildin.server"));
}

public FIELD(ADOField field){
	this.field=field;
}

/** the script type (script.dT.basicData) of an ADO data type */
public static byte gettype(int adoType){
	return (byte)ADOTools.gettype(adoType);
}

/** a value of the given ADO type as the script sees it: numbers, dates (local time in ms), strings or Null */
static halctype toHalctype(Object v,int adoType) throws halcexcep{
	halctype h=new halctype();
	h.type=gettype(adoType);
	// A null value gives type 13 whatever the field's ADO type is, so a null never reaches the
	// switch.
	if(v==null){
		h.type=13;
		return h;
	}
	switch(h.type){
		case 12:
			h.s=v.toString();
			break;
		case 9:
			Date date;
			try{
				// A value that is not already a Date must have the Timestamp text form, such as
				// 2000-01-02 00:00:00. Any other text makes Timestamp.valueOf throw, and the text
				// is then handed to dataopt.halcntype as a plain string.
				date=(v instanceof Date)?(Date)v:Timestamp.valueOf(v.toString());
			}catch(IllegalArgumentException e){
				return dataopt.halcntype(v.toString());
			}
			synchronized(calendar){
				calendar.setTime(date);
				// The result is wall-clock time expressed as milliseconds. For example, an instant
				// at epoch 0 in a zone at UTC+2 with no DST gives 0 + 7,200,000 + 0 = 7,200,000,
				// which is the clock reading 02:00.
				h.d=date.getTime()+calendar.get(Calendar.ZONE_OFFSET)+calendar.get(Calendar.DST_OFFSET);
			}
			break;
		case 17:
			if(v instanceof byte[]) return pubopt.toHalcArray((byte[])v);
			return dataopt.halcntype(v.toString());
		case 2:
			// Only "0" after trimming, or "false" in any case, gives 0. Every other text, such as
			// "1", "true" or "yes", gives -1.
			h.d=(v.toString().trim().equals("0")||v.toString().equalsIgnoreCase("false"))?0:-1;
			break;
		default:
			try{
				// Numeric text such as " 12.5 " is trimmed and gives 12.5. Text that does not
				// parse, such as "abc", is handed to halcntype as a string instead of failing.
				h.d=Double.parseDouble(v.toString().trim());
			}catch(NumberFormatException e){
				return dataopt.halcntype(v.toString());
			}
	}
	return h;
}

/** a script value as ADO takes it: Null/Empty as null, byte arrays as bytes, all else as a string */
static Object toObject(halctype v) throws halcexcep{
	byte type=pubopt.getTrueType(v.type);
	if(type==13||type==1) return null;
	if(type==18) return pubopt.toByteArray(v);
	return pubopt.toString(v);
}

String sprop[]={"ActualSize","Attributes","DefinedSize","Name","NumericScale","OriginalValue",
				"Precision","Type","UnderlyingValue","Value"};

String[] props(){
	return sprop;
}
public String[] getMethodNames(){
	return new String[]{"AppendChunk","GetChunk"};
}

public void setProp(String n,halctype v) throws halcexcep{
	try{
		// Each case number matches the position of its name in sprop, so adding a property means
		// adding it to both the array and the switch at the same index.
		switch(propIndex(n)){
			case 0: field.setActualSize(pubopt.toInt(v)); return;
			case 1: field.setAttributes(pubopt.toInt(v)); return;
			case 2: field.setDefinedSize(pubopt.toInt(v)); return;
			case 3: field.setName(pubopt.toString(v)); return;
			case 4: field.setNumericScale(pubopt.toInt(v)); return;
			case 5: field.setOriginalValue(toObject(v)); return;
			case 6: field.setPrecision(pubopt.toInt(v)); return;
			case 7: field.setType(pubopt.toInt(v)); return;
			case 8: field.setUnderlyingValue(toObject(v)); return;
			// Only Value passes through checkFile. Writes to OriginalValue and UnderlyingValue go
			// to the ADOField unchecked.
			case 9: field.setValue(checkFile(toObject(v))); return;
			default:throw unknown(n);
		}
	}catch(ADOException e){
		throw excep(e);
	}
}
public halctype getProp(String n)throws halcexcep{
	try{
		switch(propIndex(n)){
			case 0: return dataopt.halcntype(field.getActualSize(),(byte)5);
			case 1: return dataopt.halcntype(field.getAttributes(),(byte)5);
			case 2: return dataopt.halcntype(field.getDefinedSize(),(byte)5);
			case 3: return dataopt.halcntype(field.getName());
			case 4: return dataopt.halcntype(field.getNumericScale(),(byte)3);
			// OriginalValue, UnderlyingValue and Value are all converted by the field's current
			// ADO type, read at the time of the call.
			case 5: return toHalctype(field.getOriginalValue(),field.getType());
			case 6: return dataopt.halcntype(field.getPrecision(),(byte)3);
			case 7: return dataopt.halcntype(field.getType(),(byte)5);
			case 8: return toHalctype(field.getUnderlyingValue(),field.getType());
			case 9: return toHalctype(field.getValue(),field.getType());
			default:throw unknown(n);
		}
	}catch(ADOException e){
		throw excep(e);
	}
}
public halctype invokeM(String n,halctype v)throws halcexcep{
	try{
		if(n.equalsIgnoreCase("AppendChunk")){
			field.AppendChunk(toObject(v));
			return null;
		}
		// The argument is taken as an int count. The chunk read back is converted by the field's
		// type in the same way as Value.
		if(n.equalsIgnoreCase("GetChunk"))
			return toHalctype(field.GetChunk(pubopt.toInt(v)),field.getType());
		throw unknown(n);
	}catch(ADOException e){
		throw excep(e);
	}
}

public String getTypeName(){
	return "Field";
}

/** a "$file:" string makes a binary field read the file it names (HADO's Field): the application must be allowed to read it */
Object checkFile(Object v) throws ADOException{
	int t=field.getType();
	// The read check applies only when a PermissionManager is present, the field has one of the
	// four long or binary types, and the value is a String containing "$file:". Every other value
	// is returned unchanged.
	if(mgr!=null&&(t==ADOConst.adBinary||t==ADOConst.adLongVarChar||t==ADOConst.adVarBinary||t==ADOConst.adLongVarBinary)&&v instanceof String&&((String)v).indexOf("$file:")!=-1){
		try{
			// The path is whatever follows the first six characters, trimmed; for example, "$file:
			// /data/a.bin" is checked as /data/a.bin.
			mgr.checkRead(((String)v).substring(6).trim());
		}catch(SecurityException e){
			// A refused read becomes ADOException 751218 carrying the security message, which is
			// the number pages see in Err.Number.
			ADOException x=new ADOException(751218,"");
			x.setMessage(e.getMessage());
			throw x;
		}
	}
	return v;
}
}
