/*
 * Builds the registry of built-in script constructors, storing each one under its name in a
 * PropQuery so that getUserCtor can find it by name. Each registered constructor is linked to the
 * Function and Object constructors through setConstructor. Several of them receive reserved
 * properties, such as the Number limits and the Array length.
 */
package seltator.object;

import halc.datatype.halctype;

import seltator.engine.IjsEngine;

import script.dT.basicData;

public class ctoreng implements basicData {
	private PropQuery User_ctor;
	public Constructor _func; //Function
	public Constructor _obj; //Object
	public Constructor _bol; //Boolean
	public Constructor _date; //Date
	public Constructor _arr; //Array
	public Constructor _num; //Number
	public Constructor _str; //String
	public Constructor _reg; //RegExp
	public Constructor _math; //Math
	public Constructor _enu; //Enumerator
	public Constructor _vbarr; //VBArray
	public Constructor _err; //Error
	public IjsEngine hjsInterp;

	public ctoreng(IjsEngine hjsInterpre) {
		hjsInterp = hjsInterpre;

		//1,initial property and element
		User_ctor = new PropQuery("a s p");

		//2.1,Function
		_func = new Constructor("Function");
		// Both must exist before the first addUserCtor, because that call passes _func and _obj to
		// setConstructor; if created later, earlier entries would be linked to null fields.
		_obj=new Constructor("Object");

		//2.2,add Function and Object
		this.addUserCtor("Function", _func);
		this.addUserCtor("Object", _obj);

		//3.1,Boolean
		_bol = new Constructor("Boolean");
		this.addUserCtor("Boolean", _bol);
		//3.2,Date
		_date = new Constructor("Date");
		this.addUserCtor("Date", _date);
		//3.3,Array
		_arr = new Constructor("Array");
		this.addUserCtor("Array", _arr);
		//3.4,Number
		_num = new Constructor("Number");
		this.addUserCtor("Number", _num);
		//3.5,String
		_str = new Constructor("String");
		this.addUserCtor("String", _str);
		//3.6,Enumerator
		_enu = new Constructor("Enumerator");
		this.addUserCtor("Enumerator", _enu);
		//3.7,VBArray
		_vbarr = new Constructor("VBArray");
		this.addUserCtor("VBArray", _vbarr);
		//3.8,Error
		_err = new Constructor("Error");
		this.addUserCtor("Error", _err);

		//4,add all the reserve property
		//4.1,
		_err.setReserveProp("number", new halctype());
		_err.setReserveProp("description", new halctype());
		//4.2,
		_func.setReserveProp("auguments", new halctype());
		_func.setReserveProp("caller", new halctype());
		//4.3,
		halctype temp = new halctype();
		// The Number constants use type 7, while the Array length below uses type 4 with value 1.
		temp.type = 7;
		temp.d = Double.MAX_VALUE;
		_num.setReserveProp("MAX_VALUE", temp);
		temp = new halctype();
		temp.type = 7;
		temp.d = Double.MIN_VALUE;
		_num.setReserveProp("MIN_VALUE", temp);
		temp = new halctype();
		temp.type = 7;
		temp.d = Double.NaN;
		temp.s = "NaN";
		_num.setReserveProp("NaN", temp);
		temp = new halctype();
		temp.type = 7;
		temp.d = Double.NEGATIVE_INFINITY;
		_num.setReserveProp("NEGATIVE_INFINITY", temp);
		temp = new halctype();
		temp.type = 7;
		temp.d = Double.POSITIVE_INFINITY;
		_num.setReserveProp("POSITIVE_INFINITY", temp);
		//4.4,
		_math = new JMath(_obj);
		temp = new halctype();
		temp.type = 4;
		temp.d = 1;
		_arr.setReserveProp("length", temp);

		this.addUserCtor("Math", _math);

		//3.9,RegExp
		_reg = new Constructor("RegExp");
		this.addUserCtor("RegExp", _reg);
	}

	// add ctor into PropQuery as property,to be convenient extract
	public void addUserCtor(String cName, Constructor cons) {
		// The constructor is carried in the obj slot of a plain halctype, which getUserCtor casts
		// back.
		halctype ht = new halctype();
		ht.obj = cons;
		cons.setConstructor(_func,_obj);
		User_ctor.setProp(cName, ht);
	}

	// get ctor from PropQuery called User_ctor
	public Constructor getUserCtor(String cName) {
		// A name that was never registered gives null.
		halctype ht = User_ctor.getProp(cName);
		if (ht != null) {
			return (Constructor) ht.obj;
		}
		return null;
	}

}
