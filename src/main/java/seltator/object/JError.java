/*
 * Models a script error object: it holds a number, a description and a name, and a property table
 * seeded with toString and valueOf entries. getProp searches the own table, then the constructor's
 * prototype, then a made-up constructor entry, then the built-in name, number, description and
 * message fields. invokeM answers toString, valueOf, hasOwnProperty and propertyIsEnumerable
 * itself. Any other name found as a property with type 15 runs through the interpreter's
 * callMethod, with this object as the receiver. Each constructor also writes itself into the
 * caller's me value, so that slot ends up holding the new error.
 */
package seltator.object;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.engine.IjsEngine;
import seltator.interp.ExpNode;

import util.enum_.halcenum;
import util.vect.HalcVector;

public
class JError
    extends JObj
    implements halccollection
{
    /**
     * Interpreter that runs property-defined methods in both invokeM overloads.
     */
    private IjsEngine hjsInterpre;
    private int number;
    private String description;
    private PropQuery props;
    private Constructor constructor;
    /**
     * Fixed value that toString and valueOf are built from, so both report "[object Error]"
     * whatever the number or description.
     */
    private halctype throwexp;
    /* an Error the script makes is an Error; one the engine raises stands as a TypeError */
    private String name = "Error";

    /**
     * A null val leaves number at 0 and description null; a non-string val is cast to int, so 3.7
     * becomes 3.
     */
    public
    JError( ctoreng Engine, halctype val, halctype me, IjsEngine hinterpre )
    {
	hjsInterpre = hinterpre;
	// new Error("text"): the text is the description
	if ( val != null && ExpNode.getRealType( val ) == 12 )
	    description = val.s;
	else if ( val != null )
	    number = (int)val.d;
	constructor = Engine._err;
	
	throwexp = new halctype();
	throwexp.type = 12;
	throwexp.s = "[object Error]";

	props = new PropQuery("a s p");

	// Rewrites the caller's value in place so it refers to this object from here on.
	me.type = 14;
	me.obj = this;

	halctype temp = new halctype();

	temp.type = 15;
	temp.obj = "function toString() { [native code] } ";
	props.setProp( "toString", temp );

	temp = new halctype();
	temp.type = 15;
	temp.obj = "function valueOf() { [native code] } ";
	

	props.setProp( "valueOf", temp );
    }

    /**
     * vals needs at least two entries: index 0 gives the number, truncated to int, and index 1
     * gives the description.
     */
    public
    JError( ctoreng Engine, halctype vals[], halctype me, IjsEngine hinterpre )
    {
	hjsInterpre = hinterpre;
	number = (int)vals[0].d;
	description = vals[1].s;

	throwexp = new halctype();
	throwexp.type = 12;
	throwexp.s = "[object Error]";
	constructor = Engine._err;
	
	me.type = 14;
	me.obj = this;

	props = new PropQuery("a s p");

	halctype temp = new halctype();

	temp.type = 15;
	temp.obj = "function toString() { [native code] } ";
	props.setProp( "toString", temp );

	temp = new halctype();
	temp.type = 15;
	temp.obj = "function valueOf() { [native code] } ";
	

	props.setProp( "valueOf", temp );
    }

    /**
     * Unlike the other constructors, takes its interpreter from the engine rather than from a
     * parameter, and names itself TypeError.
     */
    public
    JError( ctoreng Engine, halctype me, halctype[] vals )
    {
	name = "TypeError";
	number = (int)vals[0].d;
	description = vals[1].s;
	hjsInterpre = Engine.hjsInterp;

	throwexp = new halctype();
	throwexp.type = 12;
	throwexp.s = "[object Error]";
	constructor = Engine._err;

	me.obj = this;
	me.type = 14;

	props = new PropQuery("a s p");

	halctype temp = new halctype();

	temp.type = 15;
	temp.obj = "function toString() { [native code] } ";
	props.setProp( "toString", temp );

	temp = new halctype();
	temp.type = 15;
	temp.obj = "function valueOf() { [native code] } ";
	

	props.setProp( "valueOf", temp );
    }

    public void setProp( String key, halctype value ) throws halcexcep
    {	
	// With no table yet, a new PropQuery is keyed by this property and holds the value directly.
	if (props == null) {
	    props = new PropQuery(key);
	    props.value = value;
	}
	else {
	    props.setProp(key, value);
	}
    }

    public halctype getProp( String key ) throws halcexcep
    {
	halctype target = null;
	target = props.getProp( key );
	// The prototype is consulted only when the own table misses, so an own property shadows the
	// prototype one.
	if ( target == null && constructor != null ) {
	    target = constructor.getProtoElement( key );
	}
	// Matching ignores case, so "Constructor" also yields the constructor, wrapped as a type-15
	// value.
	if ( target == null && key.equalsIgnoreCase("constructor") ){
	    target = new halctype();
	    target.type = 15;
	    target.obj = constructor;
	}
	if ( target == null ) {
	    // These built-in fields are reached only after every earlier lookup misses, so a stored
	    // "message" property hides the description.
	    if ( key.compareTo("name") == 0 ) { 
		halctype temp = new halctype();
		temp.type = 12;
		temp.s = name;
		return temp;
	    }
	    else if ( key.compareTo("number") == 0 ) { 
		halctype temp = new halctype();
		temp.type = 4;
		temp.d = number; 
		return temp;
	    }
	    else if ( key.compareTo("description") == 0 
		      || key.compareTo("message") == 0 ) { 
		halctype temp = new halctype();
		temp.type = 12;
		temp.s = description;
		return temp;
	    }
	}
	return target;
    }

    public halctype
    invokeM( String methodname, halctype subVal ) throws halcexcep
    {
	halctype Kval = null;
	
	if ( methodname.compareTo("toString") == 0 ) {
	    return ExpNode.toString( throwexp );
	}

	if ( methodname.compareTo("valueOf") == 0 ) {
	    halctype sVal = new halctype();
	    sVal.type = 44;
	    // valueOf returns the same text as toString but tagged with type 44.
	    sVal.s = ExpNode.toString( throwexp ).s;

	    return sVal;
	}
	
	if ( methodname.compareTo("hasOwnProperty") == 0 ) {
	    if ( subVal != null ) {
		return hasOwnProperty( subVal );
	    } else {
		Kval = new halctype();
		Kval.type = 2;
		Kval.d = 0.0;
	    }
	}

	// A missing argument yields a value with d set to 0.0.
	if ( methodname.compareTo("propertyIsEnumerable") == 0 ) {
	    if ( subVal != null ) {
		return propertyIsEnumerable( subVal );
	    } else {
		Kval = new halctype();
		Kval.type = 2;
		Kval.d = 0.0;
		return Kval;
	    }
	}

	// Any other name is resolved through getProp, so prototype methods can be called here too.
	halctype method = getProp( methodname );
	
	if ( method != null && method.type == 15 ) {
	    halctype parameters[] = null; 

	    // Without an argument the method is called with a null parameter array.
	    if ( subVal != null ) {
		parameters = new halctype[1];
		parameters[0] = subVal;
	    }

	    halctype thisObj = new halctype();
	    thisObj.obj = this;
	    thisObj.type = 2;
	    // Kval stays null when the name does not resolve to a type-15 property.
	    Kval = hjsInterpre.callMethod( method, parameters, thisObj );
	}

	return Kval;
    }

    public halctype
    invokeM( String methodname, halctype subVal[] ) throws halcexcep
    {
	halctype Kval = null;
	
	if ( methodname.compareTo("toString") == 0 ) {
	    return ExpNode.toString( throwexp );
	}

	if ( methodname.compareTo("valueOf") == 0 ) {
	    halctype sVal = new halctype();
	    sVal.type = 44;
	    sVal.s = ExpNode.toString( throwexp ).s;

	    return sVal;
	}

	if ( methodname.compareTo("hasOwnProperty") == 0 ) {
	    // The argument array must be non-empty here, since only its first entry is read.
	    return hasOwnProperty( subVal[0] );
	}

	if ( methodname.compareTo("propertyIsEnumerable") == 0 ) {
	    return propertyIsEnumerable( subVal[0] );
	}

	halctype method = getProp( methodname );
	
	if ( method != null && method.type == 15 ) {
	    halctype parameters[] = null; 

	    if ( subVal != null ) {
		// Copies the arguments into a new array before the call.
		int length = subVal.length;
		parameters = new halctype[length];
		for ( int i=0; i<length; i++ )
		    parameters[i] = subVal[i];
	    }

	    halctype thisObj = new halctype();
	    thisObj.obj = this;
	    thisObj.type = 2;
	    Kval = hjsInterpre.callMethod( method, parameters, thisObj );
	}

	return Kval;
    }

    /**
     * Example: prototype names [p0, p1] and own names [k0, k1, k2] give p1, p0, k2, number,
     * description.
     */
    public halcenum
    newEnum() throws halcexcep
    {
	halcenum enumObj = new halcenum();
	// prototype properties, walked from the last one backwards
	HalcVector vector = constructor.getPrototype().getPropQuery().getProps();
	String name = null;	
	halctype another = null;

	for ( int i=vector.size()-1; i>=0; i-- ) {
	    another = new halctype();
	    another.type = 12;
	    name = (String)vector.elementAt(i);
	    another.s = name;
	    
	    enumObj.add( another );
	}
	vector = props.getProps();

	int len = vector.size();
	// should start from index = 2 because there are some element , which are prohibited !!
	for ( int i=2; i<len; i++ ) {
	    another = new halctype();
	    another.type = 12;
	    name = (String)vector.elementAt(i);
	    another.s = name;
	    
	    enumObj.add( another );
	}
	// number and description are always added, even though getProp resolves them from fields
	// rather than the table.
	halctype numberVal = new halctype();
	numberVal.type = 12;
	numberVal.s = "number";

	enumObj.add( numberVal );

	halctype desVal = new halctype();
	desVal.type = 12;
	desVal.s = "description";
	
	enumObj.add( desVal );

	return enumObj;
    }

    /**
     * Indexed writes are ignored and indexed reads return null.
     */
    public void setItem( halctype index, halctype item ) throws halcexcep {
    }

    public halctype getItem( halctype item ) throws halcexcep {
	return null;
    }

    public halctype getThrowexp() { return throwexp; }
}
