/*
 * Wraps ADOFields as the script's Fields collection, tied to the RECORDSET it belongs to. Item
 * builds a fresh FIELD for each lookup and passes on the recordset's PermissionManager. The script
 * methods Append and Delete are dispatched in method by name and argument count.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOFields;

import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

public class FIELDS extends ADOCOLLECTION{

ADOFields fields;
RECORDSET recordset;

public FIELDS() throws halcexcep{
	throw excep(new ADOException(177,"object.buildin.server"));
}

public FIELDS(ADOFields f,RECORDSET rs){
	fields=f;
	recordset=rs;
}

public int getCount() throws ADOException{
	return fields.getCount();
}
public FIELD Item(int idx) throws ADOException{
	// Each call makes a new FIELD. Copying recordset.mgr here is what lets that field's checkFile
	// apply the application's read permissions.
	FIELD f=new FIELD(fields.Item(idx));
	f.mgr=recordset.mgr;
	return f;
}
public FIELD Item(String name) throws ADOException{
	FIELD f=new FIELD(fields.Item(name));
	f.mgr=recordset.mgr;
	return f;
}
public void Refresh() throws ADOException{
	fields.Refresh();
}

public String[] getMethodNames(){
	return new String[]{"Append","Delete","Item","Refresh"};
}

/** Append name,type[,definedSize[,attrib]] (a recordset made by hand, before Open) and Delete index */
halctype method(String n,halctype v[]) throws ADOException,halcexcep{
	if(n.equalsIgnoreCase("Append")&&v.length>=2&&v.length<=4){
		// With only a name and a type, the size passed to Append is 0.
		int size=v.length>2?pubopt.toInt(v[2]):0;
		if(v.length==4)
			fields.Append(pubopt.toString(v[0]),pubopt.toInt(v[1]),size,pubopt.toInt(v[3]));
		else fields.Append(pubopt.toString(v[0]),pubopt.toInt(v[1]),size);
	}else if(n.equalsIgnoreCase("Delete")&&v.length==1){
		// An argument whose true type is 12, the type toHalctype gives string values, is taken as
		// a field name. Anything else is taken as an index.
		if(pubopt.getTrueType(v[0].type)==12)
			fields.Delete(pubopt.toString(v[0]));
		else fields.Delete(pubopt.toInt(v[0]));
	}else throw unknown(n);
	return null;
}

public String getTypeName(){
	return "Fields";
}
}
