/*
 * Implements the runtime operators of a script interpreter over halctype values: arithmetic,
 * comparison, equality, logical, bitwise, compound assignment, unary operators, typeof, instanceof
 * and object creation through new. Each value carries a byte type code plus s, d and obj slots,
 * and most operators first reject type 0 with halcexcep 5009, replace a type 14 operand by its
 * JError's getThrowexp value, then branch on ExpNode.getRealType. The private helpers getString,
 * getDouble, getBoolean, isNumberString and getStringDoubleValue do the conversions the operators
 * share. Binary operators return a fresh halctype, while the compound assignments write into the
 * left operand and return it. NEW, InitArray, ArrayInit, InstanceOf and date text conversion reach
 * the interpreter through the HJScript given to setInstantHJScript, and the divbyzero flag links
 * aadd to DivEq.
 */
package seltator.interp;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.engine.IjsEngine;
import seltator.object.Constructor;
import seltator.object.JArr;
import seltator.object.JBol;
import seltator.object.JDate;
import seltator.object.JEnu;
import seltator.object.JError;
import seltator.object.JFun;
import seltator.object.JMath;
import seltator.object.JNum;
import seltator.object.JObj;
import seltator.object.JStr;
import seltator.object.JVBarr;
import seltator.object.RegExp;
import seltator.object.ctoreng;

import object.buildin.server;

import script.dT.basicData;

public class express implements basicData {
	/**
	 * Handle to the interpreter, its symbol table, system-function lookup, expression list and
	 * constructor engine.
	 */
	private HJScript hjScript;
	/**
	 * Set to true by aadd when a numeric operand of unary plus is zero, and never reset in this
	 * class; DivEq reads it to return negative infinity for a zero divisor.
	 */
	private boolean divbyzero = false;

	/**
	 * Leaves hjScript null, so setInstantHJScript must be called before NEW, InitArray, ArrayInit,
	 * InstanceOf or any getString of a code-9 value, which all dereference it.
	 */
	public express() {
		hjScript = null;
	}

	/**
	 * The reference is kept until the next call and is shared by every operator that needs the
	 * interpreter.
	 */
	public void setInstantHJScript(HJScript hjScript) {
		this.hjScript = hjScript;
	}

	// picks the result type of a numeric operation on two operand types
	private byte getFinalType(byte t1, byte t2) {
		byte re;

		// Two operands of code 2 (which TYPEOF reports as boolean) give code 5, so true + true
		// yields 2 of code 5.
		if (t1 == t2 && t1 == 2) {
			return 5;
		}

		// Any code above 7 forces 7; otherwise the larger code wins, e.g. codes 4 and 7 give 7 and
		// codes 3 and 5 give 5.
		if (t1 > 7 || t2 > 7) {
			return 7;
		} else {
			re = (t1 > t2) ? t1 : t2;
			return re;
		}
	}

	/**
	 * Rejects only type 0; a null argument passes without error.
	 */
	public void checkType(halctype obj) throws halcexcep {
		if (obj != null && obj.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}
	}

	/* returns left + right */
	public halctype Addition(halctype o1, halctype o2) throws halcexcep {
		byte r1, r2;

		// Type 0 operands are refused before any conversion, the same guard the other binary
		// operators start with.
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		// A type 14 operand is replaced by the value its JError holds, so the rest of the method
		// works on the thrown value rather than the error object.
		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		// Dispatch below uses ExpNode.getRealType, while o1.type and o2.type are not consulted
		// again.
		r1 = ExpNode.getRealType(o1);
		r2 = ExpNode.getRealType(o2);

		halctype tmpo = new halctype();

		// Any operand of code 12, 9, 16, 15 or 32 makes + concatenate getString texts, e.g. 1 +
		// "2" gives "12" of code 12; this test runs before the undefined check, so "a" + undefined
		// gives "aundefined".
		if (r1 == 12 || r1 == 9
				|| r2 == 12 || r2 == 9
				|| r1 == 16 || r2 == 16
				|| r1 == 15 || r2 == 15
				|| r2 == 32 || r1 == 32) {
			// Two halcarr arrays do not concatenate: the result is a new halcarr with only dim
			// set, to the smaller dim unless one is 0, when the other is used; e.g. dims 3 and 5
			// give 3, dims 0 and 5 give 5.
			if (r1 == 16 && r2 == 16
					&& o1.obj instanceof halcarr
					&& o2.obj instanceof halcarr) { //if o1 and o2  is two array
				halctype newObj = new halctype();
				newObj.type = 16;
				newObj.obj = new halcarr();

				int newDim = ((halcarr) o1.obj).dim;
				int addDim = ((halcarr) o2.obj).dim;
				((halcarr) newObj.obj).dim =
						(newDim <= addDim) ? newDim : addDim;

				if (newDim == 0) {
					((halcarr) newObj.obj).dim = addDim;
				} else if (addDim == 0) {
					((halcarr) newObj.obj).dim = newDim;
				}
				return newObj;
			}
			tmpo.type = 12;
			tmpo.s = getString(o1) + getString(o2);
			return tmpo;
		} else if (r1 == 1 || r2 == 1) {
			tmpo.type = 7;
			tmpo.d = Double.NaN;
			return tmpo;
		} else {
			// Both sides convert with getDouble and getFinalType picks the code, e.g. 2 of code 4
			// plus 1.5 of code 7 gives 3.5 of code 7, and null + 1 gives 1 of code 7 because
			// getDouble maps code 13 to 0.
			tmpo.d = getDouble(o1) + getDouble(o2);
			tmpo.type = getFinalType(r1, r2);
			return tmpo;
		}

	}

	public halctype Subtraction(halctype o1, halctype o2) throws
			halcexcep {
		byte r1, r2;

		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		halctype tmpo = new halctype();

		r1 = ExpNode.getRealType(o1);
		r2 = ExpNode.getRealType(o2);

		// There is no string branch here: strings go through getDouble, so "5" - 2 gives 3 and
		// "abc" - 2 gives NaN, both of code 7 since code 12 is above 7.
		if (r1 == 1 || r2 == 1) {
			tmpo.d = Double.NaN;
			tmpo.type = 7;
			return tmpo;
		}

		tmpo.d = getDouble(o1) - getDouble(o2);
		tmpo.type = getFinalType(r1, r2);

		return tmpo;
	}

	public halctype Multiplication(halctype o1, halctype o2) throws
			halcexcep {
		byte r1, r2;

		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		r1 = ExpNode.getRealType(o1);
		r2 = ExpNode.getRealType(o2);
		halctype tmpo;

		// Undefined returns NaN at once; strings and other values go through getDouble, so "3" * 2
		// gives 6 of code 7.
		if (r1 == 1 || r2 == 1) {
			tmpo = new halctype();
			tmpo.type = 7;
			tmpo.d = Double.NaN;
			return tmpo;
		}

		tmpo = new halctype();
		tmpo.d = getDouble(o1) * getDouble(o2);
		tmpo.type = getFinalType(r1, r2);

		return tmpo;
	}

	public halctype Division(halctype o1, halctype o2) throws
			halcexcep {

		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		byte r1 = ExpNode.getRealType(o1);
		byte r2 = ExpNode.getRealType(o2);
		halctype tmpo = new halctype();

		// Undefined, code-16 operands or two code-13 operands give NaN and return at once.
		if (r1 == 1 || r2 == 1 ||
				r1 == 16 || r2 == 16 ||
				(r1 == 13 && r2 == 13)) {
			tmpo.type = 7;
			tmpo.d = Double.NaN;
			return tmpo;
		} else if (r2 == 13) {
			tmpo.type = 7;
			tmpo.d = Double.NaN;
		} else if (r1 == 12 || r2 == 12) {
			if (r1 == 12 && !isNumberString(o1)) {
				tmpo.type = 7;
				tmpo.d = Double.NaN;
			} else if (r2 == 12 && !isNumberString(o2)) {
				tmpo.type = 7;
				tmpo.d = Double.NaN;
			} else {
				tmpo.type = 7;
				double d = getDouble(o2);
				// A divisor whose text form is "-0.0" gives negative infinity without looking at
				// the dividend, e.g. "6" / "-0" gives -Infinity because Double.valueOf("-0") is
				// -0.0.
				if (String.valueOf(d).compareTo("-0.0") == 0) {
					tmpo.d = Double.NEGATIVE_INFINITY;
				} else {
					tmpo.d = getDouble(o1) / d;
				}
			}
		} else {
			// The code starts from getFinalType but becomes 7 unless both operands are code 2, so
			// 6 / 3 with code-4 operands gives 2.0 of code 7.
			tmpo.type = getFinalType(r1, r2);
			if (r1 != 2 || r2 != 2) {
				tmpo.type = 7;
			}

			// the sign of a zero divisor decides the sign of the infinity
			int strindex = String.valueOf(o2.d).indexOf('-');
			// Zero divisors are read from the raw d field: a positive zero sends a positive
			// dividend to +Infinity, a zero dividend to NaN and a negative one to -Infinity, e.g.
			// 5 / 0 gives Infinity.
			if (o2.d == 0 && strindex == -1) {
				if (o1.d > 0) {
					tmpo.d = Double.POSITIVE_INFINITY;
				} else if (o1.d == 0) {
					tmpo.d = Double.NaN;
				} else {
					tmpo.d = Double.NEGATIVE_INFINITY;
				}
				tmpo.type = 7;
			} else if (o2.d == 0 && strindex != -1) {
				if (o1.d > 0) {
					tmpo.d = Double.NEGATIVE_INFINITY;
				} else if (o1.d == 0) {
					tmpo.d = Double.NaN;
				} else {
					tmpo.d = Double.POSITIVE_INFINITY;
				}
				tmpo.type = 7;
			} else {
				// Non-zero divisors divide the getDouble values, keeping the code chosen above.
				tmpo.d = getDouble(o1) / getDouble(o2);
			}
		}
		return tmpo;
	}

	public halctype Modulus(halctype o1, halctype o2) throws
			halcexcep {
		byte r1, r2;

		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		r1 = ExpNode.getRealType(o1);
		r2 = ExpNode.getRealType(o2);
		halctype tmpo = new halctype();
		// The NaN test reads the raw d fields before any type-based conversion, and returns NaN of
		// code 7 if either is NaN.
		Double md1 = new Double(o1.d);
		Double md2 = new Double(o2.d);
		if (md1.isNaN() || md2.isNaN()) {
			tmpo.type = 7;
			tmpo.d = Double.NaN;
			return tmpo;
		}
		// Undefined, code-16 operands or two code-13 operands give NaN; a single code-13 divisor
		// reaches the numeric branch, where getDouble gives 0 and the result is NaN.
		if (r1 == 1 || r2 == 1 ||
				r1 == 16 || r2 == 16 ||
				(r1 == 13 && r2 == 13)) {
			tmpo.type = 7;
			tmpo.d = Double.NaN;
		} else if (r1 == 12 || r2 == 12) {
			if (r1 == 12 && !isNumberString(o1)) {
				tmpo.type = 7;
				tmpo.d = Double.NaN;
			} else if (r2 == 12 && !isNumberString(o2)) {
				tmpo.type = 7;
				tmpo.d = Double.NaN;
			} else {
				tmpo.type = 7;
				tmpo.d = getDouble(o1) % getDouble(o2);
			}

		} else {
			// A zero divisor gives NaN explicitly; otherwise Java's % keeps the dividend's sign,
			// so -7 % 3 gives -1, and two code-4 operands keep code 4.
			if (getDouble(o2) == (double) 0) {
				tmpo.type = 7;
				tmpo.d = Double.NaN;
			} else {
				tmpo.d = getDouble(o1) % getDouble(o2);
				tmpo.type = getFinalType(r1, r2);
			}
		}

		return tmpo;
	}

	/**
	 * Copies all four slots of o2 into o1 in place, so any other holder of the o1 object also sees
	 * the new value.
	 */
	public void assign(halctype o1, halctype o2) throws halcexcep {
		// Only the source is checked for type 0; an unset target may be assigned.
		if (o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		// A code-32 wrapper held by o1 has its reference count lowered before the slot is
		// overwritten, and the new wrapper's count is raised after the copy; assigning a wrapper
		// to itself makes the two calls cancel.
		if (o1.obj != null && ExpNode.getRealType(o1) == 32) {
			((halcwrap) o1.obj).addRef( -1);
		}

		o1.s = o2.s;
		o1.d = o2.d;
		o1.obj = o2.obj;
		o1.type = o2.type;
		if (o2.obj != null && ExpNode.getRealType(o2) == 32) {
			((halcwrap) o2.obj).addRef(1);
		}

		return;
	}

	/**
	 * Relational <: returns code 2 with d 1 for true and 0 for false, converting between strings
	 * and numbers by the rules below.
	 */
	public halctype Less(halctype precise1, halctype precise2) throws
			halcexcep {
		byte temType, temT2;
		double compare_result;
		if (precise1.type == 0 || precise2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (precise1.type == 14) {
			precise1 = ((JError) precise1.obj).getThrowexp();
		}

		if (precise2.type == 14) {
			precise2 = ((JError) precise2.obj).getThrowexp();
		}

		temType = ExpNode.getRealType(precise1);
		temT2 = ExpNode.getRealType(precise2);
		halctype tmpo = new halctype();
		tmpo.type = 2;

		// An undefined operand on either side gives false.
		if (temType == 1 || temT2 == 1) {
			tmpo.d = 0;
		} else if (temType == 12 && temT2 == 12) {
			if (precise1.s.compareTo(precise2.s) < 0) {
				tmpo.d = 1;
			} else {
				tmpo.d = 0;
			}
		} else if (temType != 12 && temT2 == 12) {
			if ((temType == 32) || (temType == 16)) {
				compare_result =
						getString(precise1).compareTo(precise2.s);
				if (compare_result < 0) {
					tmpo.d = 1;
				} else {
					tmpo.d = 0;
				}
			} else if (isNumberString(precise2)) {
				tmpo.d = (getDouble(precise1) <
						getStringDoubleValue(precise2)) ?
						1 : 0;
			} else if (precise2.s.compareTo("") == 0) {
				tmpo.d = (getDouble(precise1) < 0) ?
						1 : 0;
			} else {
				tmpo.d = 0;
			}

		} else if (temType == 12 && temT2 != 12) {
			if ((temT2 == 16) || (temT2 == 32)) {
				compare_result =
						precise1.s.compareTo(getString(precise2));
				if (compare_result < 0) {
					tmpo.d = 1;
				} else {
					tmpo.d = 0;
				}
			} else if (isNumberString(precise1)) {
				tmpo.d = (getStringDoubleValue(precise1) <
						getDouble(precise2)) ?
						1 : 0;
			} else if (precise1.s.compareTo("") == 0) {
				tmpo.d = (0 < getDouble(precise2)) ?
						1 : 0;
			} else {
				tmpo.d = 0;
			}
		} else if (temType == 15 && temT2 != 15) {
			tmpo.d = 0;
		} else if (temType == 16 && temT2 != 16) {
			tmpo.d = 1;
		} else {
			// All remaining pairs compare getDouble values, so a NaN on either side gives false.
			tmpo.d = (getDouble(precise1) < getDouble(precise2)) ?
					1 : 0;
		}

		return tmpo;
	}

	/**
	 * Relational >: the same dispatch as Less, but without Less's branches for codes 15 and 16,
	 * which fall to the numeric comparison.
	 */
	public halctype Greater(halctype precise1, halctype precise2) throws
			halcexcep {
		byte temType, temT2;
		double compare_result;

		if (precise1.type == 0 || precise2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (precise1.type == 14) {
			precise1 = ((JError) precise1.obj).getThrowexp();
		}

		if (precise2.type == 14) {
			precise2 = ((JError) precise2.obj).getThrowexp();
		}

		temType = ExpNode.getRealType(precise1);
		temT2 = ExpNode.getRealType(precise2);
		halctype tmpo = new halctype();
		tmpo.type = 2;

		if (temType == 1 || temT2 == 1) {
			tmpo.d = 0;
		} else if (temType == 12 && temT2 == 12) {
			if (precise1.s.compareTo(precise2.s) > 0) {
				tmpo.d = 1;
			} else {
				tmpo.d = 0;
			}
		} else if (temType != 12 && temT2 == 12) {
			if ((temType == 32) || (temType == 16)) {
				compare_result =
						getString(precise1).compareTo(precise2.s);
				if (compare_result > 0) {
					tmpo.d = 1;
				} else {
					tmpo.d = 0;
				}
			} else if (isNumberString(precise2)) {
				// e.g. 5 > "4" is true and 5 > "abc" is false.
				tmpo.d = (getDouble(precise1) > getStringDoubleValue(precise2)) ? 1 : 0;
			} else if (precise2.s.compareTo("") == 0) {
				tmpo.d = (getDouble(precise1) > 0) ? 1 : 0;
			} else {
				tmpo.d = 0;
			}
		} else if (temType == 12 && temT2 != 12) {
			if ((temT2 == 16) || (temT2 == 32)) {
				compare_result =
						precise1.s.compareTo(getString(precise2));
				if (compare_result > 0) {
					tmpo.d = 1;
				} else {
					tmpo.d = 0;
				}
			} else if (isNumberString(precise1)) {
				tmpo.d = (getStringDoubleValue(precise1) > getDouble(precise2)) ? 1 : 0;
			} else if (precise1.s.compareTo("") == 0) {
				// An empty string on the left stands for 0, so "" > -1 is true.
				tmpo.d = (0 > getDouble(precise2)) ? 1 : 0;
			} else {
				tmpo.d = 0;
			}
		} else {
			tmpo.d = (getDouble(precise1) > getDouble(precise2)) ? 1 : 0;
		}
		return tmpo;
	}

	/**
	 * Relational <=: the same dispatch as Greater; undefined on either side, or a non-numeric,
	 * non-empty string against a number, gives false.
	 */
	public halctype LessEq(halctype precise1, halctype precise2) throws
			halcexcep {
		double compare_result;
		byte temType, temT2;
		if (precise1.type == 0 || precise2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (precise1.type == 14) {
			precise1 = ((JError) precise1.obj).getThrowexp();
		}

		if (precise2.type == 14) {
			precise2 = ((JError) precise2.obj).getThrowexp();
		}

		temType = ExpNode.getRealType(precise1);
		temT2 = ExpNode.getRealType(precise2);
		halctype tmpo = new halctype();
		tmpo.type = 2;
		if (temType == 1 || temT2 == 1) {
			tmpo.d = 0;
		} else if (temType == 12 && temT2 == 12) {
			// "abc" <= "abc" is true since compareTo returns 0.
			tmpo.d = (precise1.s.compareTo(precise2.s) <= 0) ? 1 : 0;
		} else if (temType != 12 && temT2 == 12) {
			if ((temType == 32) || (temType == 16)) {
				compare_result =
						getString(precise1).compareTo(precise2.s);
				if (compare_result <= 0) {
					tmpo.d = 1;
				} else {
					tmpo.d = 0;
				}
			} else if (isNumberString(precise2)) {
				tmpo.d = (getDouble(precise1) <= getStringDoubleValue(precise2)) ? 1 : 0;
			} else if (precise2.s.compareTo("") == 0) {
				tmpo.d = (getDouble(precise1) <= 0) ? 1 : 0;
			} else {
				tmpo.d = 0;
			}
		} else if (temType == 12 && temT2 != 12) {
			if ((temT2 == 16) || (temT2 == 32)) {
				compare_result =
						precise1.s.compareTo(getString(precise2));
				if (compare_result <= 0) {
					tmpo.d = 1;
				} else {
					tmpo.d = 0;
				}
			} else if (isNumberString(precise1)) {
				tmpo.d =
						(getStringDoubleValue(precise1) <=
						getDouble(precise2)) ? 1 : 0;
			} else if (precise1.s.compareTo("") == 0) {
				// e.g. "" <= 0 gives true since the empty string stands for 0.
				tmpo.d = (0 <= getDouble(precise2)) ? 1 : 0;
			} else {
				tmpo.d = 0;
			}
		} else {
			tmpo.d =
					(getDouble(precise1) <= getDouble(precise2)) ?
					1 : 0;
		}

		return tmpo;
	}

	/**
	 * Relational >=: mirrors LessEq with the comparison reversed.
	 */
	public halctype GreatEq(halctype precise1, halctype precise2) throws
			halcexcep {
		byte temType, temT2;
		double compare_result;
		if (precise1.type == 0 || precise2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (precise1.type == 14) {
			precise1 = ((JError) precise1.obj).getThrowexp();
		}

		if (precise2.type == 14) {
			precise2 = ((JError) precise2.obj).getThrowexp();
		}

		temType = ExpNode.getRealType(precise1);
		temT2 = ExpNode.getRealType(precise2);
		halctype tmpo = new halctype();
		tmpo.type = 2;
		if (temType == 1 || temT2 == 1) {
			tmpo.d = 0;
		} else if (temType == 12 && temT2 == 12) {
			tmpo.d = (precise1.s.compareTo(precise2.s) >= 0) ? 1 : 0;
		} else if (temType != 12 && temT2 == 12) {
			if ((temType == 32) || (temType == 16)) {
				compare_result =
						getString(precise1).compareTo(precise2.s);
				if (compare_result >= 0) {
					tmpo.d = 1;
				} else {
					tmpo.d = 0;
				}
			} else if (isNumberString(precise2)) {
				tmpo.d = (getDouble(precise1) >= getStringDoubleValue(precise2)) ? 1 : 0;
			} else if (precise2.s.compareTo("") == 0) {
				tmpo.d = (getDouble(precise1) >= 0) ? 1 : 0;
			} else {
				tmpo.d = 0;
			}
		} else if (temType == 12 && temT2 != 12) {
			if ((temT2 == 16) || (temT2 == 32)) {
				compare_result =
						precise1.s.compareTo(getString(precise2));
				if (compare_result >= 0) {
					tmpo.d = 1;
				} else {
					tmpo.d = 0;
				}
			} else if (isNumberString(precise1)) {
				// e.g. "10" >= 9 parses "10" and gives true.
				tmpo.d =
						(getStringDoubleValue(precise1) >=
						getDouble(precise2)) ? 1 : 0;
			} else if (precise1.s.compareTo("") == 0) {
				tmpo.d = (0 >= getDouble(precise2)) ? 1 : 0;
			} else {
				tmpo.d = 0;
			}
		} else {
			tmpo.d =
					(getDouble(precise1) >= getDouble(precise2)) ?
					1 : 0;
		}

		return tmpo;
	}

	public halctype Equ(halctype precise1, halctype precise2) throws
			halcexcep {
		if (precise1.type == 0 || precise2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (precise1.type == 14) {
			precise1 = ((JError) precise1.obj).getThrowexp();
		}

		if (precise2.type == 14) {
			precise2 = ((JError) precise2.obj).getThrowexp();
		}

		byte temType = ExpNode.getRealType(precise1);
		byte temT2 = ExpNode.getRealType(precise2);
		halctype tmpo = new halctype();
		tmpo.type = 2;

		// Null (code 13) equals only another null, undefined, or a code-32 value whose obj is
		// null; this test runs first, so null == 0 stays false instead of reaching the numeric
		// comparison, where getDouble would give 0 == 0.
		if (temType == 13 || temT2 == 13) {
			if (temType == 13) {
				if (temT2 == 13 || temT2 == 1) {
					tmpo.d = 1;
				} else if (temT2 == 32) {
					if (precise2.obj == null) {
						tmpo.d = 1;
					} else {
						tmpo.d = 0;
					}
				} else {
					tmpo.d = 0;
				}
			} else {
				if (temType == 1) {
					tmpo.d = 1;
				} else if (temType == 32) {
					if (precise1.obj == null) {
						tmpo.d = 1;
					} else {
						tmpo.d = 0;
					}
				} else {
					tmpo.d = 0;
				}
			}
		} else if (temType == 1 || temT2 == 1) {
			if (temType == 1 && temT2 == 1) {
				tmpo.d = 1;
			} else {
				tmpo.d = 0;
			}
		} else if (precise1.type > 32 && precise2.type > 32) {
			tmpo.d = (precise1.obj == precise2.obj) ? 1 : 0;
		} else if (temType == 32 && temT2 == 32 && precise1.obj == precise2.obj) {
			tmpo.d = 1;
		} else if (temType == 15 && temT2 == 15) {
			// Two code-15 values compare by their getString text, which for code 15 is
			// obj.toString().
			tmpo.d =
					(getString(precise1).compareTo(getString(precise2)) ==
					0) ? 1 : 0;
		} else if (temType == 12 && temT2 == 12) {
			tmpo.d =
					(precise1.s.compareTo(precise2.s) == 0) ? 1 : 0;
		} else if (temType != 12 && temT2 == 12) {
			if ((temType == 32) || (temType == 16)) {
				int compare_result;
				compare_result =
						getString(precise1).compareTo(precise2.s);
				if (compare_result == 0) {
					tmpo.d = 1;
				} else {
					tmpo.d = 0;
				}
			} else if (isNumberString(precise2)) {
				tmpo.d = (getDouble(precise1) ==
						getStringDoubleValue(precise2)) ? 1 : 0;
			} else if (precise2.s.compareTo("") == 0) {
				tmpo.d = (getDouble(precise1) == 0) ? 1 : 0;
			} else {
				tmpo.d = 0;
			}
		} else if (temType == 12 && temT2 != 12) {
			if ((temT2 == 32) || (temT2 == 16)) {
				int compare_result;
				compare_result =
						precise1.s.compareTo(getString(precise2));
				if (compare_result == 0) {
					tmpo.d = 1;
				} else {
					tmpo.d = 0;
				}
			} else if (isNumberString(precise1)) {
				tmpo.d = (getStringDoubleValue(precise1) ==
						getDouble(precise2)) ? 1 : 0;
			} else if (precise1.s.compareTo("") == 0) {
				tmpo.d = (0 == getDouble(precise2)) ? 1 : 0;
			} else {
				tmpo.d = 0;
			}
		} else {
			// Everything else compares getDouble values, e.g. true == 1 gives 1 because code 2
			// converts to 1.
			tmpo.d = (getDouble(precise1) == getDouble(precise2)) ?
					1 : 0;
		}

		return tmpo;
	}

	/**
	 * Inequality: follows Equ's branches with inverted results, but has no text branch for two
	 * code-15 values, which reach the final getDouble comparison instead.
	 */
	public halctype NoEqu(halctype precise1, halctype precise2) throws
			halcexcep {
		if (precise1.type == 0 || precise2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (precise1.type == 14) {
			precise1 = ((JError) precise1.obj).getThrowexp();
		}

		if (precise2.type == 14) {
			precise2 = ((JError) precise2.obj).getThrowexp();
		}

		byte temType = ExpNode.getRealType(precise1);
		byte temT2 = ExpNode.getRealType(precise2);
		halctype tmpo = new halctype();
		tmpo.type = 2;

		// null != undefined and null != null are false; null against a code-32 value is false only
		// when that value's obj is null.
		if (temType == 13 || temT2 == 13) {
			if (temType == 13) {
				if (temT2 == 13) {
					tmpo.d = 0;
				} else if (temT2 == 32) {
					if (precise2.obj == null) {
						tmpo.d = 0;
					} else {
						tmpo.d = 1;
					}
				} else if (temT2 == 1) {
					tmpo.d = 0;
				} else {
					tmpo.d = 1;
				}
			} else {
				if (temType == 13) {
					tmpo.d = 0;
				} else if (temType == 32) {
					if (precise1.obj == null) {
						tmpo.d = 0;
					} else {
						tmpo.d = 1;
					}
				} else if (temType == 1) {
					tmpo.d = 0;
				} else {
					tmpo.d = 1;
				}
			}
		} else if (temType == 1 || temT2 == 1) {
			if (temType == 1 && temT2 == 1) {
				tmpo.d = 0;
			} else {
				tmpo.d = 1;
			}
		} else if (precise1.type > 32 && precise2.type > 32) {
			tmpo.d = (precise1.obj != precise2.obj) ? 1 : 0;
		} else if (temType == 32 && temT2 == 32 && precise1.obj == precise2.obj) {
			tmpo.d = 0;
		} else if (temType == 12 && temT2 == 12) {
			tmpo.d =
					(precise1.s.compareTo(precise2.s) != 0) ? 1 : 0;
		} else if (temType != 12 && temT2 == 12) {
			if ((temType == 32) || (temType == 16)) {
				int compare_result;
				compare_result =
						getString(precise1).compareTo(precise2.s);
				if (compare_result != 0) {
					tmpo.d = 1;
				} else {
					tmpo.d = 0;
				}
			} else if (isNumberString(precise2)) {
				tmpo.d = (getDouble(precise1) !=
						getStringDoubleValue(precise2)) ? 1 : 0;
			} else if (precise2.s.compareTo("") == 0) {
				tmpo.d = (getDouble(precise1) != 0) ? 1 : 0;
			} else {
				// A non-numeric, non-empty string against a number is always unequal, e.g. 1 !=
				// "x" gives true.
				tmpo.d = 1;
			}
		} else if (temType == 12 && temT2 != 12) {
			if ((temT2 == 32) || (temT2 == 16)) {
				int compare_result;
				compare_result =
						precise1.s.compareTo(getString(precise2));
				if (compare_result != 0) {
					tmpo.d = 1;
				} else {
					tmpo.d = 0;
				}
			} else if (isNumberString(precise1)) {
				tmpo.d = (getStringDoubleValue(precise1) !=
						getDouble(precise2)) ? 1 : 0;
			} else if (precise1.s.compareTo("") == 0) {
				tmpo.d = (0 != getDouble(precise2)) ? 1 : 0;
			} else {
				tmpo.d = 1;
			}
		} else {
			tmpo.d = (getDouble(precise1) != getDouble(precise2)) ?
					1 : 0;
		}

		return tmpo;
	}

	public halctype AndAnd(halctype o1, halctype o2) throws halcexcep {
		byte r1, r2;

		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		r1 = ExpNode.getRealType(o1);
		r2 = ExpNode.getRealType(o2);
		halctype tmpo = new halctype();

		// Returns one operand's value, not a boolean: the right one when getBoolean finds the left
		// truthy, otherwise the left, e.g. 0 && "a" gives 0 and 1 && "a" gives "a".
		if (getBoolean(o1)) {
			// Codes 16, 9 and 32 copy obj and d, strings copy s, other kinds copy d; the raw type
			// code is copied in every case.
			if (r2 == 16 || r2 == 9 || r2 == 32) {
				tmpo.obj = o2.obj;
				tmpo.d = o2.d;
			} else {
				if (r2 == 12) {
					tmpo.s = o2.s;
				} else {
					tmpo.d = o2.d;
				}
			}
			tmpo.type = o2.type;
		} else {
			if (r1 == 16 || r1 == 9 || r1 == 32) {
				tmpo.obj = o1.obj;
				tmpo.d = o1.d;
			} else {
				if (r1 == 12) {
					tmpo.s = o1.s;
				} else {
					tmpo.d = o1.d;
				}
			}
			tmpo.type = o1.type;
		}
		return tmpo;
	}

	public halctype OrOr(halctype o1, halctype o2) throws halcexcep {
		byte r1, r2;

		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		r1 = ExpNode.getRealType(o1);
		r2 = ExpNode.getRealType(o2);
		halctype tmpo = new halctype();

		// Returns the left value when getBoolean finds it truthy, else the right, e.g. "" || 5
		// gives 5 and "x" || 5 gives "x"; slots are copied by the same per-kind rules as AndAnd.
		if (getBoolean(o1)) {
			if (r1 == 16 || r1 == 9 || r1 == 32) {
				tmpo.obj = o1.obj;
				tmpo.d = o1.d;
			} else {
				if (r1 == 12) {
					tmpo.s = o1.s;
				} else {
					tmpo.d = o1.d;
				}
			}
			tmpo.type = o1.type;
		} else {
			if (r2 == 16 || r2 == 9 || r2 == 32) {
				tmpo.obj = o2.obj;
				tmpo.d = o2.d;
			} else {
				if (r2 == 12) {
					tmpo.s = o2.s;
				} else {
					tmpo.d = o2.d;
				}
			}
			tmpo.type = o2.type;
		}
		return tmpo;
	}

	public halctype Identity(halctype precise1, halctype precise2) throws
			halcexcep {
		byte r1, r2;

		if (precise1.type == 0 || precise2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (precise1.type == 14) {
			precise1 = ((JError) precise1.obj).getThrowexp();
		}

		if (precise2.type == 14) {
			precise2 = ((JError) precise2.obj).getThrowexp();
		}

		// Strict comparison uses the raw type codes, not getRealType, so values of different codes
		// are never identical, e.g. 1 of code 4 and 1.0 of code 7 differ.
		r1 = precise1.type;
		r2 = precise2.type;
		halctype tmpo = new halctype();

		if (precise1.type != r2) {
			tmpo.d = 0;
		} else if (r1 == 1 && r2 == 1) {
			tmpo.d = 1;
		} else if (r1 == 13 && r2 == 13) {
			tmpo.d = 1;
		} else if (r1 == 2 && r2 == 2) {
			tmpo.d = (precise1.d == precise2.d) ? 1 : 0;

		} else if ((r1 >= 3 && r1 <= 7) &&
				(r2 >= 3 && r2 <= 7)) {
			// Same-code numbers compare with ==, so NaN is not identical to itself.
			tmpo.d = (precise1.d == precise2.d) ? 1 : 0;
		} else if ((r1 == 12 && r2 == 12)) {
			// Same-code strings are identical when compareTo returns 0.
			tmpo.d =
					(precise1.s.compareTo(precise2.s) == 0) ? 1 : 0;
		} else {
			tmpo.d = 0;
		}
		tmpo.type = 2;
		return tmpo;
	}

	public halctype NoIdentity(halctype precise1, halctype precise2) throws
			halcexcep {
		byte r1, r2;

		if (precise1.type == 0 || precise2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (precise1.type == 14) {
			precise1 = ((JError) precise1.obj).getThrowexp();
		}

		if (precise2.type == 14) {
			precise2 = ((JError) precise2.obj).getThrowexp();
		}

		r1 = precise1.type;
		r2 = precise2.type;
		halctype tmpo = new halctype();

		// Differing raw codes give 1, e.g. "1" !== 1 is true; the remaining branches negate
		// Identity's tests.
		if (precise1.type != r2) {
			tmpo.d = 1;
		} else if (r1 == 1 && r2 == 1) {
			tmpo.d = 0;
		} else if (r1 == 13 && r2 == 13) {
			tmpo.d = 0;
		} else if (r1 == 2 && r2 == 2) {
			tmpo.d = (precise1.d != precise2.d) ? 1 : 0;

		} else if ((r1 >= 3 && r1 <= 7) &&
				(r2 >= 3 && r2 <= 7)) {
			tmpo.d = (precise1.d != precise2.d) ? 1 : 0;
		} else if ((r1 == 12 && r2 == 12)) {
			tmpo.d =
					(precise1.s.compareTo(precise2.s) != 0) ? 1 : 0;
		} else {
			tmpo.d = 1;
		}
		tmpo.type = 2;
		return tmpo;
	}

	public halctype ShiftLeft(halctype o1, halctype o2) throws
			halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		halctype tmpo = new halctype();

		// Operands go through getDouble, then longValue, then are narrowed to int; NaN becomes 0
		// this way, so "x" << 1 gives 0.
		double r1 = getDouble(o1);
		double r2 = getDouble(o2);

		// Java masks an int shift count to its low 5 bits, so 1 << 33 gives 2, and 3 << 2 gives 12
		// stored as a double of code 4.
		tmpo.d = (int)
				new Double(r1).longValue() <<
				(int) new Double(r2).longValue();

		tmpo.type = 4;
		return tmpo;
	}

	public halctype ShiftRight(halctype o1, halctype o2) throws
			halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		halctype tmpo = new halctype();

		double r1 = getDouble(o1);
		double r2 = getDouble(o2);
		// Arithmetic shift keeps the sign: -8 >> 1 gives -4, with code 4 as for <<.
		tmpo.d = (int)
				new Double(r1).longValue() >>
				(int) new Double(r2).longValue();
		tmpo.type = 4;

		return tmpo;
	}

	public halctype Zfshr(halctype o1, halctype o2) throws
			halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		halctype tmpo = new halctype();

		double r1 = getDouble(o1);
		double r2 = getDouble(o2);
		// Unsigned shift of the 32-bit int, so -1 >>> 28 gives 15; the result has code 5, unlike
		// the signed shifts.
		tmpo.d = (int)
				new Double(r1).longValue() >>>
				(int) new Double(r2).longValue();

		tmpo.type = 5;

		return tmpo;
	}

	public halctype Or(halctype o1, halctype o2) throws halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		halctype tmpo = new halctype();

		double r1 = getDouble(o1);
		double r2 = getDouble(o2);
		// Both sides become 32-bit ints before |, so 5 | 3 gives 7 of code 5; values beyond int
		// range wrap when the long is narrowed, e.g. 4294967297 becomes 1.
		tmpo.d = (int)
				new Double(r1).longValue() |
				(int) new Double(r2).longValue();

		tmpo.type = 5;

		return tmpo;
	}

	public halctype Xor(halctype o1, halctype o2) throws
			halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		halctype tmpo = new halctype();

		double r1 = getDouble(o1);
		double r2 = getDouble(o2);
		// e.g. 6 ^ 3 gives 5 of code 5.
		tmpo.d = (int)
				new Double(r1).longValue() ^
				(int) new Double(r2).longValue();
		tmpo.type = 5;

		return tmpo;
	}

	public halctype And(halctype o1, halctype o2) throws
			halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		halctype tmpo = new halctype();

		double r1 = getDouble(o1);
		double r2 = getDouble(o2);
		// A fractional operand is truncated by longValue first, so 7.9 & 1 gives 1 and 6 & 3 gives
		// 2.
		tmpo.d = (int)
				new Double(r1).longValue() &
				(int) new Double(r2).longValue();

		tmpo.type = 5;

		return tmpo;
	}

	public halctype AddEq(halctype o1, halctype o2) throws
			halcexcep {
		byte r1, r2;

		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		// After a type 14 unwrap the compound operators modify and return the thrown value, not
		// the original error holder.
		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		r1 = ExpNode.getRealType(o1);
		r2 = ExpNode.getRealType(o2);

		// a string-like operand makes the result a string
		if (r1 == 12 || r1 == 9 ||
				r2 == 12 || r2 == 9 ||
				r1 == 16 || r2 == 16 ||
				r1 == 32 || r2 == 32) {
			// The joined text replaces o1's value in place and obj is cleared, e.g. x = 1; x +=
			// "a" leaves x as "1a" of code 12.
			o1.s = new StringBuffer().append(getString(o1)).
					append(getString(o2)).toString();
			o1.type = 12;
			o1.obj = null;
		} else if (r1 == 1 || r2 == 1) {
			o1.type = 7;
			o1.d = Double.NaN;
		} else {
			// The sum and getFinalType's code are written into o1, e.g. 2 += true gives 3 of code
			// 4.
			o1.d = getDouble(o1) +
					getDouble(o2);
			o1.type = getFinalType(r1,
					r2);
		}
		// Returns the same object it modified, so the caller sees the updated left operand.
		return o1;
	}

	public halctype SubEq(halctype o1, halctype o2) throws halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		byte r1 = ExpNode.getRealType(o1);
		byte r2 = ExpNode.getRealType(o2);

		if (r1 == 1 || r2 == 1) {
			o1.d = Double.NaN;
			o1.type = 7;
			return o1;
		}

		// Both values are read before o1.type is overwritten, since getDouble dispatches on the
		// type; e.g. "10" -= 4 leaves o1 as 6 of code 7.
		double d1 = getDouble(o1);
		double d2 = getDouble(o2);

		o1.type = getFinalType(r1, r2);
		o1.d = d1 - d2;

		return o1;
	}

	public halctype MulEq(halctype o1, halctype o2) throws halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		// No type dispatch here: the product of getDouble values is always stored as code 7, so
		// undefined *= 2 gives NaN and "3" *= "4" gives 12.
		o1.d = getDouble(o1) * getDouble(o2);
		o1.type = 7;

		return o1;
	}

	public halctype DivEq(halctype o1, halctype o2) throws
			halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		byte r1 = ExpNode.getRealType(o1);
		byte r2 = ExpNode.getRealType(o2);

		// NaN cases match Division, but a code-13 divisor alone gives +Infinity here.
		if (r1 == 1 || r2 == 1 ||
				(r1 == 16 || r2 == 16) ||
				(r1 == 13 && r2 == 13)) {
			o1.d = Double.NaN;
			o1.type = 7;
		} else if (r2 == 13) {
			o1.type = 7;
			o1.d = Double.POSITIVE_INFINITY;
		} else if (r1 == 12 || r2 == 12) {
			if (r1 == 12 && !isNumberString(o1)) {
				o1.d = Double.NaN;
				o1.type = 7;
			} else if (r2 == 12 && !isNumberString(o2)) {
				o1.d = Double.NaN;
				o1.type = 7;
			} else {
				o1.type = 7;
				double d = getDouble(o2);
				// A "-0.0" divisor gives -Infinity, as in Division.
				if (String.valueOf(d).compareTo("-0.0") == 0) {
					o1.d = Double.NEGATIVE_INFINITY;
				} else {
					o1.d = getDouble(o1) / d;
				}
			}
		} else {
			// The numeric branch depends on divbyzero set by aadd: once set, any zero divisor
			// gives -Infinity; before that Java division applies, so 5 /= 0 gives Infinity and 0
			// /= 0 gives NaN.
			double divbyzerodiv =
					(divbyzero) ? Double.NEGATIVE_INFINITY : Double.NaN;

			o1.type = 7;
			if ((divbyzero) && (o2.d == (double) 0)) {
				o1.d = divbyzerodiv;
			} else {
				o1.d = getDouble(o1) / getDouble(o2);
			}
		}

		return o1;
	}

	public halctype ModEq(halctype o1, halctype o2) throws
			halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		byte r1 = ExpNode.getRealType(o1);
		byte r2 = ExpNode.getRealType(o2);

		// Same NaN and string rules as DivEq, including +Infinity for a code-13 divisor alone;
		// numeric operands always get code 7, so 7 %= 0 gives NaN from Java's %.
		if (r1 == 1 || r2 == 1 ||
				(r1 == 16 || r2 == 16)
				|| (r1 == 13 && r2 == 13)) {
			o1.d = Double.NaN;
			o1.type = 7;
		} else if (r2 == 13) {
			o1.type = 7;
			o1.d = Double.POSITIVE_INFINITY;
		} else if (r1 == 12 || r2 == 12) {
			if (r1 == 12 && !isNumberString(o1)) {
				o1.d = Double.NaN;
				o1.type = 7;
			} else if (r2 == 12 && !isNumberString(o2)) {
				o1.d = Double.NaN;
				o1.type = 7;
			} else {
				o1.type = 7;
				o1.d = getDouble(o1) % getDouble(o2);
			}
		} else {
			o1.type = 7;
			o1.d = getDouble(o1) % getDouble(o2);
		}
		return o1;
	}

	public halctype XorEq(halctype o1, halctype o2) throws
			halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		double r1 = getDouble(o1);
		double r2 = getDouble(o2);

		// In-place form of Xor: the result overwrites o1 with code 5.
		o1.d = (int)
				new Double(r1).longValue() ^
				(int) new Double(r2).longValue();
		o1.type = 5;

		return o1;
	}

	public halctype AndEq(halctype o1, halctype o2) throws
			halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		double r1 = getDouble(o1);
		double r2 = getDouble(o2);

		// In-place form of And, e.g. 6 &= 3 leaves 2 of code 5.
		o1.d = (int)
				new Double(r1).longValue() &
				(int) new Double(r2).longValue();
		o1.type = 5;

		return o1;
	}

	public halctype IorEq(halctype o1, halctype o2) throws
			halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		double r1 = getDouble(o1);

		double r2 = getDouble(o2);
		// In-place form of Or, e.g. 4 |= 1 leaves 5 of code 5.
		o1.d = (int)
				new Double(r1).longValue() |
				(int) new Double(r2).longValue();
		o1.type = 5;

		return o1;
	}

	public halctype ShlEq(halctype o1, halctype o2) throws
			halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		double r1 = getDouble(o1);

		double r2 = getDouble(o2);
		// In-place left shift with the same int narrowing and 5-bit count mask as ShiftLeft, but
		// stored with code 5 where ShiftLeft uses 4.
		o1.d = (int)
				new Double(r1).longValue() <<
				(int) new Double(r2).longValue();
		o1.type = 5;

		return o1;
	}

	public halctype ShrEq(halctype o1, halctype o2) throws
			halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		double r1 = getDouble(o1);
		double r2 = getDouble(o2);

		// In-place signed shift, e.g. -8 >>= 1 leaves -4 of code 5.
		o1.d = (int)
				new Double(r1).longValue() >>
				(int) new Double(r2).longValue();

		o1.type = 5;

		return o1;
	}

	public halctype ZfshrEq(halctype o1, halctype o2) throws
			halcexcep {
		if (o1.type == 0 || o2.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		if (o2.type == 14) {
			o2 = ((JError) o2.obj).getThrowexp();
		}

		double r1 = getDouble(o1);

		double r2 = getDouble(o2);
		// In-place unsigned shift of the 32-bit int, e.g. -1 >>>= 28 leaves 15.
		o1.d = (int)
				new Double(r1).longValue() >>>
				(int) new Double(r2).longValue();

		o1.type = 5;

		return o1;
	}

	/**
	 * Unary minus; returns a fresh value and leaves o1 untouched.
	 */
	halctype ssub(halctype o1) throws halcexcep {
		if (o1.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		halctype tmpo = new halctype();
		byte rt = ExpNode.getRealType(o1);

		// Undefined gives NaN of code 7 and null gives 0 of code 4.
		if (rt == 1) {
			tmpo.d = Double.NaN;
			tmpo.type = 7;
		} else if (rt == 13) {
			tmpo.d = 0;
			tmpo.type = 4;
		} else if (rt == 12) {
			// Numeric strings negate their parsed value as code 7, empty or all-space strings give
			// 0 of code 4 and others NaN, e.g. -"3" gives -3.0.
			if (isNumberString(o1)) {
				tmpo.d = 0 -
						getStringDoubleValue(o1);
				tmpo.type = 7;
			} else if (o1.s.compareTo("") == 0 || isNullString(o1)) {
				tmpo.type = 4;
				tmpo.d = 0;
			} else {
				tmpo.d = Double.NaN;
				tmpo.type = 7;
			}
		} else {
			// A code-2 operand gives 0 or -1 of code 4, so -true is -1.
			if (rt == 2) {
				if (o1.d == 0) {
					tmpo.d = 0;
				} else {
					tmpo.d = -1;
				}
				tmpo.type = 4;
				return tmpo;
			} else if (rt >= 3 &&
					rt <= 7) {
				// A value whose s reads "NaN" gets "-NaN" in the result's s; d is negated and the
				// code kept, e.g. -5 of code 4 stays code 4.
				if (o1.s != null && o1.s.equals("NaN")) {
					tmpo.s = "-" + o1.s;
				}
				tmpo.d = -o1.d;
				tmpo.type = rt;
			} else if (rt == 9) {
				tmpo.d = 0 - o1.d;
				tmpo.type = 5;
			}
		}
		return tmpo;
	}

	/**
	 * Unary plus; returns a fresh value and leaves o1 untouched.
	 */
	halctype aadd(halctype o1) throws halcexcep {
		if (o1.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		halctype tmpo = new halctype();
		byte rt = ExpNode.getRealType(o1);

		// Conversions match ssub without negation: +"3" gives 3.0, +true gives 1 and +null gives
		// 0.
		if (rt == 1) {
			tmpo.d = Double.NaN;
			tmpo.type = 7;
		} else if (rt == 13) {
			tmpo.d = 0;
			tmpo.type = 4;
		} else if (rt == 12) {
			if (isNumberString(o1)) {
				tmpo.d = getStringDoubleValue(o1);
				tmpo.type = 7;
			} else if (o1.s.compareTo("") == 0 || isNullString(o1)) {
				tmpo.d = 0;
				tmpo.type = 4;
			} else {
				tmpo.d = Double.NaN;
				tmpo.type = 7;
			}
		} else {
			if (rt == 2) {
				if (o1.d == 0) {
					tmpo.d = 0;
				} else {
					tmpo.d = 1;
				}
				tmpo.type = 4;
				return tmpo;
			} else if (rt >= 3 &&
					rt <= 7) {
				// A zero operand sets the shared divbyzero flag, which changes how DivEq treats
				// later zero divisors on this instance.
				if (o1.d == 0) {
					divbyzero = true;
				}

				tmpo.d = o1.d;
				tmpo.type = rt;
			} else if (rt == 9) {
				tmpo.d = o1.d;
				tmpo.type = 5;
			}
		}

		return tmpo;
	}

	// _isto: true for the postfix form, which yields the value before the change
	halctype inc(halctype o1, boolean _isto) throws halcexcep {
		if (o1.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		halctype tmpo = new halctype();

		// o1 is updated in place while tmpo carries the expression's value: on 5, x++ leaves x at
		// 6 and yields 5, while ++x yields 6.
		switch (ExpNode.getRealType(o1)) {
		case 12:
			if (isNumberString(o1)) { //is number str,return double,else return long 0
				// A numeric string is first converted in o1 to code 7, e.g. x = "4"; x++ leaves x
				// at 5.0 and yields 4.0.
				o1.type = 7;
				o1.d = getStringDoubleValue(o1);
				tmpo.type = 7;
				tmpo.d = o1.d;
				o1.d += 1.0;
				if (!_isto) {
					tmpo.d += 1.0;
				}
			} else if (o1.s.compareTo("") == 0 || isNullString(o1)) {
				// Empty or all-space strings become 0 of code 4 before the step.
				o1.type = 4;
				o1.d = 0;
				tmpo.type = 4;
				tmpo.d = o1.d;
				o1.d += 1.0;
				if (!_isto) {
					tmpo.d += 1.0;
				}
			} else {
				// Other strings turn o1 into NaN and yield NaN, for both prefix and postfix forms.
				o1.d = Double.NaN;
				o1.type = 7;
				tmpo.d = Double.NaN;
				tmpo.type = 7;
			}
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			// Numeric codes keep o1's raw type, so a code-4 counter stays code 4.
			tmpo.type = o1.type;
			tmpo.d = o1.d;
			o1.d += 1.0;
			if (!_isto) {
				tmpo.d += 1.0;
			}
			break;
		case 2:
			// A boolean becomes code 5, so a true x after x++ holds 2.
			o1.type = 5;
			tmpo.d = o1.d;
			o1.d += 1.0;
			if (!_isto) {
				tmpo.d += 1.0;
			}
			tmpo.type = 5;
			break;
		case 13:
			// Null becomes 0 of code 4 and then steps to 1.
			o1.d = 0;
			o1.type = 4;
			tmpo.type = 4;
			tmpo.d = o1.d;
			o1.d += 1.0;
			if (!_isto) {
				tmpo.d += 1.0;
			}
			break;
		case 9:
			// Code 9 values step their d and become code 7.
			o1.type = 7;
			tmpo.type = 7;
			tmpo.d = o1.d;
			o1.d += 1.0;
			if (!_isto) {
				tmpo.d += 1.0;
			}
			break;
		default:
			// Other codes, such as objects, change nothing and return the fresh halctype unset.
			break;
		}
		return tmpo;
	}

	halctype dec(halctype o1, boolean _isto) throws
			halcexcep {
		if (o1.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		halctype tmpo = new halctype();

		// Same as inc with subtraction: on 5, --x yields 4 and x-- yields 5, and both leave x at
		// 4.
		switch (ExpNode.getRealType(o1)) {
		case 12:
			if (isNumberString(o1)) { //is number str,return double,else return ..
				o1.type = 7;
				o1.d = getStringDoubleValue(o1);
				tmpo.type = 7;
				tmpo.d = o1.d;
				o1.d -= 1.0;
				if (!_isto) {
					tmpo.d -= 1.0;
				}
			} else if (o1.s.compareTo("") == 0 || isNullString(o1)) {
				o1.type = 4;
				o1.d = 0;
				tmpo.type = 4;
				tmpo.d = o1.d;
				o1.d -= 1.0;
				if (!_isto) {
					tmpo.d -= 1.0;
				}
			} else {
				o1.d = Double.NaN;
				o1.type = 7;
				tmpo.d = Double.NaN;
				tmpo.type = 7;
			}
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			tmpo.type = o1.type;
			tmpo.d = o1.d;
			o1.d -= 1.0;
			if (!_isto) {
				tmpo.d -= 1.0;
			}
			break;
		case 2:
			o1.type = 5;
			tmpo.d = o1.d;
			o1.d -= 1.0;
			if (!_isto) {
				tmpo.d -= 1.0;
			}
			tmpo.type = 5;
			break;
		case 9:
			o1.type = 7;
			tmpo.type = 7;
			tmpo.d = o1.d;
			o1.d -= 1.0;
			if (!_isto) {
				tmpo.d -= 1.0;
			}
			break;
		default:
			// Codes without a case here leave o1 unchanged and return the fresh halctype unset.
			break;
		}
		return tmpo;
	}

	halctype lnot(halctype o1) throws halcexcep {
		if (o1.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		halctype tmpo = new halctype();
		byte rt = ExpNode.getRealType(o1);

		// The result is always code 2; !undefined and !null give 1.
		tmpo.type = 2;
		switch (rt) {
		case 1:
			tmpo.d = 1;
			break;
		case 2:
			tmpo.d = (o1.d == 0) ? 1 : 0;
			break;
		case 12:
			// Only the exact empty string is falsy here, so !" " gives 0.
			if (o1.s.compareTo("") == 0) {
				tmpo.d = 1;
			} else {
				tmpo.d = 0;
			}
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			// A raw code above 32 with a numeric real type gives 0 whatever d holds; plain numbers
			// give 1 only for 0.
			if (o1.type > 32) {
				tmpo.d = 0;
			} else {
				tmpo.d = (o1.d == 0) ? 1 : 0;
			}
			break;
		case 9:
			tmpo.d = (o1.d == 0) ? 1 : 0;
			break;
		case 13:
			tmpo.d = 1;
			break;
		default:
			// Codes without a case, such as 32, leave d as the fresh halctype has it.
			break;
		}
		return tmpo;
	}

	halctype not(halctype o1) throws halcexcep {
		if (o1.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		if (o1.type == 14) {
			o1 = ((JError) o1.obj).getThrowexp();
		}

		halctype tmpo = new halctype();
		byte rt = ExpNode.getRealType(o1);

		// Bitwise complement: undefined and null give -1 of code 4.
		if ((rt == 1) || (rt == 13)) {
			tmpo.type = 4;
			tmpo.d = -1;
		} else if ((rt != 12)) {
			tmpo.type = 5;
			// Non-strings truncate getDouble to long before ~, so ~5 gives -6 and ~2.7 gives -3,
			// both of code 5.
			tmpo.d = ~ (long) (getDouble(o1));
		} else { //str
			if (isNumberString(o1)) { //is number str,return double,else return long -1
				tmpo.d = ~ (long) (getDouble(o1));
				tmpo.type = 5;
			} else {
				// A non-numeric string gives -1, the same value ~0 would give.
				tmpo.d = -1;
				tmpo.type = 5;
			}
		}
		return tmpo;
	}

	/**
	 * Truthiness by real type, whereas getBoolean switches on the raw type code.
	 */
	public boolean is_true(halctype obj) {

		if (obj == null) {
			return false;
		}

		switch (ExpNode.getRealType(obj)) {
		case 1:
		case 13:
			return false;

		case 2:
		case 9:
			return obj.d != 0;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			// A numeric real type with a raw code above 32 is truthy regardless of value; plain
			// numbers are false for 0 and NaN.
			if (obj.type > 32) {
				return true;
			}
			return obj.d != 0 && !Double.isNaN(obj.d);

		case 12:
			// Only a null or empty s is false, so " " and "0" are true.
			String ss = (String) obj.s;
			if (ss == null) {
				return false;
			}

			if (ss.compareTo("") == 0) {
				return false;
			}

			return true;

		case 32:
			return true;

		// Codes with no case here give false.
		default:
			return false;
		}
	}

	public halctype NEW(halctype o1, boolean isFromlisn) throws
			halcexcep {
		halctype args[] = null;
		String strarr[] = null;
		halctype o2 = new halctype();

		// The class name comes from o1.s; isSysObj maps it to a built-in id, and -1 means no
		// match.
		String className = o1.s;
		ctoreng cttrEng = hjScript.hjsInterp.getCtorEng();
		int fid = -1;
		int iArgLen = -1;

		if (className != null) {
			fid = hjScript.hjsSysFunc.isSysObj(className);

			// built-in constructor values carry their kind in the type code
			if (fid == -1 && o1.type > 17 && o1.type < 32) {
				// e.g. a code-20 value maps to id 11, which the switch below builds as a JNum;
				// code 19 cannot be constructed and throws 5002.
				switch (o1.type) {
				case 18:
					fid = 2;
					break;
				case 19:
					throw new halcexcep(5002, null,
							"halc.resource.ijsRunErrRes");
				case 20:
					fid = 11;
					break;
				case 21:
					fid = 7;
					break;
				case 22:
					fid = 13;
					break;
				case 23:
					fid = 12;
					break;
				case 24:
					fid = 3;
					break;
				case 27:
					fid = 14;
					break;
				case 30:
					fid = 9;
					break;
				case 31:
					fid = 1;
					break;
				default:
					break;
				}

			}
		}

		// Names that are not built in must be script symbols: keys 2 and 3 build a JObj of type 47
		// and run the constructor through callMethod, key 1 throws 445, and a name not in the
		// table throws 6000.
		if (fid == -1) {
			SymNode info = hjScript.hjsInterp.symTable.search_the_symTable(className);

			if (info != null) {
				if (info.key == 2) {
					o2.type = 47;
					new JObj(cttrEng, o2, className, hjScript.hjsInterp);
					hjScript.hjsInterp.callMethod(o1, true, isFromlisn, o2);
				} else if (info.key == 3) {
					o2.type = 47;
					new JObj(cttrEng, o2, "anonymous", hjScript.hjsInterp);
					hjScript.hjsInterp.callMethod(o1, true, isFromlisn, o2);
				} else if (info.key == 1) { // label
					throw new halcexcep(445, null,
							"halc.resource.ijsRunErrRes");
				}

				return o2;
			} else {
				throw new halcexcep(6000, null,
						"halc.resource.ijsRunErrRes");
			}
		}

		// Arguments come from the interpreter's expression list only when isFromlisn is set;
		// otherwise args stays null and iArgLen stays -1.
		if (isFromlisn) {
			args = hjScript.hjsExpList.getexpList();
		}

		if (args != null) {
			iArgLen = args.length;
		}

		switch (fid) {
		// Id 0 asks the Server built-in to create an object named by the first argument's text; a
		// halcexcep is swallowed, leaving o2 a fresh halctype.
		case 0:
			server hjssvr_temp =
					(server) (hjScript.hjsInterp.hostScript.getBuildInObj("Server"));

			try {
				if (args != null && args.length >= 1) {
					o2.obj = hjssvr_temp.CreateObject(args[0].s,
							null);
					o2.type = 32;
				}
			} catch (halcexcep e) {
			}
			break;
		case 1:
			// A single argument is passed to JArr alone, any other count as the whole list; the
			// result has type 48.
			if (iArgLen == 1) {
				new JArr(cttrEng, args[0], o2,
						hjScript.hjsInterp);
			} else {
				new JArr(cttrEng, args, o2,
						hjScript.hjsInterp);
			}

			o2.type = 48;
			break;
		case 2:
			// Id 2 builds a JBol from the first argument, or from null when there is none, with
			// type 34.
			if (iArgLen > 0) {
				new JBol(cttrEng, args[0],
						o2, hjScript.hjsInterp);
			} else {
				new JBol(cttrEng, null, o2,
						hjScript.hjsInterp);
			}
			o2.type = 34;
			break;
		case 3:
			// The whole argument list, possibly null, goes to JDate; the result has type 41.
			new JDate(cttrEng, args, o2, hjScript.hjsInterp);

			o2.type = 41;
			break;
		case 4:
		case 5:
		case 6:
			// Ids 4 to 6 cannot be constructed and throw 5002.
			throw new halcexcep(5002, null,
					"halc.resource.ijsRunErrRes");
		case 7:
			o2.type = 32;
			// With no arguments JEnu receives null; otherwise only the first argument is used.
			if (args == null) {
				new JEnu(cttrEng, null, o2,
						hjScript.hjsInterp);
			} else {
				new JEnu(cttrEng, args[0], o2,
						hjScript.hjsInterp);
			}
			break;
		case 8:
			o2.type = 32;
			// JError receives null, the single argument, or the whole list depending on the
			// argument count.
			if (args == null) {
				new JError(cttrEng, (halctype) null,
						o2, (IjsEngine) hjScript.hjsInterp);
			} else {
				if (args.length == 1) {
					new JError(cttrEng, args[0],
							o2, hjScript.hjsInterp);
				} else {
					new JError(cttrEng, args,
							o2, hjScript.hjsInterp);
				}
			}
			break;
		case 9:
			o2.type = 15;
			// Each argument's s becomes one entry of strarr, in order; a Constructor is registered
			// under the name "anonymous" with addUserCtor, then JFun is built from that same name.
			if (args != null) {
				strarr = new String[iArgLen];
				for (int i = iArgLen - 1; i >= 0; i--) {
					strarr[i] = args[i].s;
				}
			}

			cttrEng.addUserCtor("anonymous",
					new Constructor(cttrEng, "anonymous", strarr));
			new JFun(cttrEng, "anonymous", o2,
					hjScript.hjsInterp);

			break;
		case 10:
			throw new halcexcep(6000, null,
					"halc.resource.ijsRunErrRes");
		case 11:
			// The first argument is copied into o2, or an empty code-7 zero is used, then wrapped
			// as JNum and given type 39.
			if (iArgLen > 0) {
				o2.s = args[0].s;
				o2.d = args[0].d;
				o2.obj = args[0].obj;
				o2.type = args[0].type;

				new JNum(cttrEng, o2,
						hjScript.hjsInterp);
			} else {
				o2.s = "";
				o2.d = 0;
				o2.type = 7;
				new JNum(cttrEng, o2,
						hjScript.hjsInterp);
			}

			o2.type = 39;
			break;
		case 12:
			if (iArgLen > 0) {
				// The argument is cloned and wrapped by kind: null or undefined gives a new JObj,
				// codes 4, 5 and 7 a JNum (39), strings a JStr (44), booleans a JBol (34); other
				// kinds only have their code ORed with a mask.
				byte rt = ExpNode.getRealType(args[0]);
				o2 = (halctype) args[0].clone();
				if (rt == 13 || rt == 1) {
					new JObj(cttrEng, o2, hjScript.hjsInterp);
					o2.type = 32;
				} else if (rt >= 32) {
					o2.type = (byte) (0x20 | rt);
				} else if (rt == 7 || rt == 4 || rt == 5) {
					new JNum(cttrEng, o2, hjScript.hjsInterp);
					o2.type = 39;
				} else if (rt == 12) {
					new JStr(cttrEng, o2, hjScript.hjsInterp);
					o2.type = 44;
				} else if (rt == 2) {
					new JBol(cttrEng, args[0], o2, hjScript.hjsInterp);
					o2.type = 34;
				} else if (rt == 15) {
					if ("Math".equals(args[0].s)) {
						new JMath(cttrEng.getUserCtor("Math"));
						o2.type = 32;
					} else {
						o2.type = (byte) (0xf | rt);
					}
				} else if (rt == 16) {
					// A code-16 argument named "Array" becomes 0xf | 16 = 31, the same code NEW
					// maps to id 1.
					if (args[0].s != null && args[0].s.compareTo("Array") == 0) {
						o2.type = (byte) (0xf | rt);
					} else {
						o2.type = (byte) (0x20 | rt);
					}
				} else {
					o2.type = (byte) (0x20 | rt);
				}
			} else {
				new JObj(cttrEng, o2, hjScript.hjsInterp);
				o2.type = 32;
			}
			break;
		case 13:
			o2.type = 32;
			if (iArgLen == 1) {
				// A RegExp argument is turned into its text in place, which also changes the
				// caller's argument, before the new RegExp is built from it.
				if (args[0].type == 32 &&
						args[0].obj instanceof RegExp) {
					args[0].type = 12;
					args[0].s = args[0].obj.toString();
				}

				o2.s = args[0].s;
				o2.d = args[0].d;
				o2.obj = new RegExp(cttrEng, args[0]);
			} else if (iArgLen == 2) {
				if (args[0].type == 32 &&
						args[0].obj instanceof RegExp) {
					args[0].type = 12;
					args[0].s = args[0].obj.toString();
				}

				o2.s = args[0].s;
				o2.d = args[0].d;
				// With two arguments the second is passed on as the second RegExp constructor
				// argument.
				o2.obj = new RegExp(cttrEng, args[0],
						args[1]);
			} else {
				// Without arguments the RegExp gets a fresh, empty pattern halctype.
				halctype pattern = new halctype();
				o2.s = "";
				o2.d = 0;
				o2.obj = new RegExp(cttrEng, pattern);
			}

			break;
		case 14:
			if (iArgLen > 0) {
				// The first argument is copied into o2, or an empty code-12 string is used, then
				// wrapped as JStr.
				o2.s = args[0].s;
				o2.d = args[0].d;
				o2.obj = args[0].obj;
				o2.type = args[0].type;
				new JStr(cttrEng, o2,
						hjScript.hjsInterp);
			} else {
				o2.s = "";
				o2.d = 0;
				o2.type = 12;
				new JStr(cttrEng, o2,
						hjScript.hjsInterp);
			}
			break;
		case 15:
			if (iArgLen > 0) {
				// A type 0 argument is refused; with no argument obj stays unset but the type is
				// still 32.
				if (args[0].type == 0) {
					throw new halcexcep(5009, null,
							"halc.resource.ijsRunErrRes");
				}
				o2.obj = new JVBarr(cttrEng, args[0],
						hjScript.hjsInterp);
			}
			o2.type = 32;
			break;
		default:
			// Any other id cannot be constructed and throws 6000.
			throw new halcexcep(6000, null,
					"halc.resource.ijsRunErrRes");
		}
		return o2;
	}

	/**
	 * Empty array literal: a JArr built from no element, with type 48.
	 */
	public halctype InitArray() throws halcexcep {
		halctype t = new halctype();

		ctoreng cttrEng = hjScript.hjsInterp.getCtorEng();
		new JArr(cttrEng, (halctype) null, t,
				hjScript.hjsInterp);
		t.type = 48;

		return t;
	}

	/**
	 * Array literal with elements: the elements are read from the interpreter's expression list
	 * and given to JArr, and the result has type 48.
	 */
	public halctype InitArray(halctype t) throws halcexcep {
		halctype tmpT = new halctype();

		ctoreng cttrEng = hjScript.hjsInterp.getCtorEng();
		halctype[] expList = hjScript.hjsExpList.getexpList();

		new JArr(cttrEng, expList, tmpT,
				hjScript.hjsInterp);

		tmpT.type = 48;

		return tmpT;
	}

	/**
	 * Empty object literal: a fresh JObj of type 32.
	 */
	public halctype ArrayInit() throws halcexcep {
		halctype t = new halctype();

		ctoreng cttrEng = hjScript.hjsInterp.getCtorEng();
		new JObj(cttrEng, t, hjScript.hjsInterp);

		t.type = 32;
		return t;
	}

	/**
	 *  creates an object from the last n name/value pairs on the stack
	 */
	public halctype ArrayInit(STACK f, int n) throws halcexcep {
		halctype elm1 = null;
		halctype elm2 = null;
		halctype t = new halctype();
		STACK ts = new STACK();

		ctoreng cttrEng = hjScript.hjsInterp.getCtorEng();
		new JObj(cttrEng, t, hjScript.hjsInterp);
		t.type = 32;

		// Pops 2n entries off f into ts, which reverses them, so pairs come back oldest first;
		// within each pair the entry deeper in f is the value and the one above it the name, e.g.
		// f holding v1,k1,v2,k2 from bottom gives k1=v1 then k2=v2.
		for (n *= 2; n > 0; n--) {
			ts.valpush(f.valpop());
		}

		while (!ts.valIsEmpty()) {
			elm2 = ((IjsInterpUnion) ts.valpop()).val;
			elm1 = ((IjsInterpUnion) ts.valpop()).val;
			((JObj) t.obj).setProp(elm1.s, elm2);
		}

		return t;
	}

	/**
	 * Result is code 2 with d 0 unless o1 holds an object matching o2; an o1 with null obj is
	 * never an instance.
	 */
	public halctype InstanceOf(halctype o1, halctype o2) {

		halctype tmpo = new halctype();
		tmpo.type = 2;
		tmpo.d = 0;

		if (o1.obj != null) {
			String className = o2.s;
			int fid = -1;

			if (className != null) {
				fid = hjScript.hjsSysFunc.isSysObj(className);

				// o2 resolves to a built-in id exactly as in NEW; code 19 returns false at once.
				if (fid == -1 && o2.type > 17 &&
						o2.type < 32) {
					switch (o2.type) {
					case 18:
						fid = 2;
						break;
					case 19:
						return tmpo;
					case 20:
						fid = 11;
						break;
					case 21:
						fid = 7;
						break;
					case 22:
						fid = 13;
						break;
					case 23:
						fid = 12;
						break;
					case 24:
						fid = 3;
						break;
					case 27:
						fid = 14;
						break;
					case 30:
						fid = 9;
						break;
					case 31:
						fid = 1;
						break;
					default:
						break;
					}
				}
			}

			// Each built-in id checks the Java class of o1.obj, e.g. an array made through NEW id
			// 1 holds a JArr and so matches id 1.
			switch (fid) {
			case 1:
				if (o1.obj instanceof JArr) {
					tmpo.d = 1;
				}
				break;
			case 2:
				if (o1.obj instanceof JBol) {
					tmpo.d = 1;
				}
				break;
			case 3:
				if (o1.obj instanceof JDate) {
					tmpo.d = 1;
				}
				break;
			case 7:
				if (o1.obj instanceof JEnu) {
					tmpo.d = 1;
				}
				break;
			case 8:
				if (o1.obj instanceof JError) {
					tmpo.d = 1;
				}
				break;
			case 9:
				if (o1.obj instanceof JFun) {
					tmpo.d = 1;
				}
				break;
			case 11:
				if (o1.obj instanceof JNum) {
					tmpo.d = 1;
				}
				break;
			case 12:
				if (o1.obj instanceof JObj) {
					tmpo.d = 1;
				}
				break;
			case 13:
				if (o1.obj instanceof RegExp) {
					tmpo.d = 1;
				}
				break;
			case 14:
				if (o1.obj instanceof JStr) {
					tmpo.d = 1;
				}
				break;
			case 15:
				if (o1.obj instanceof JVBarr) {
					tmpo.d = 1;
				}
				break;
			default:
				// an object made by a script constructor
				try {
					// o1 must be a JObj whose constructor property holds the very Constructor
					// object in o2; a halcexcep from getProp leaves the result false.
					if (o2.obj instanceof Constructor && o1.obj instanceof JObj
							&& ((JObj) o1.obj).getProp("constructor").obj == o2.obj)
						tmpo.d = 1;
				} catch (halcexcep e) {
				}
				break;
			}
		}
		return tmpo;
	}

	public halctype TYPEOF(halctype o1) {

		byte ele1_type = o1.type;
		// Codes above 64 keep only their low six bits, e.g. 73 becomes 9 and reads "date"; codes
		// 33 to 64 are not masked and fall to the default.
		if (o1.type > 64) {
			ele1_type &= 63;
		}

		halctype tmpo = new halctype();
		tmpo.type = 12;

		switch (ele1_type) {
		case 0:
		case 1:
			tmpo.s = "undefined";
			break;
		case 2:
			tmpo.s = "boolean";
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			tmpo.s = "number";
			break;
		case 9:
			tmpo.s = "date";
			break;
		case 12:
			tmpo.s = "string";
			break;
		case 13:
		case 14:
		case 19: // Math
		case 32:
			tmpo.s = "object";
			break;
		case 15:
			tmpo.s = "function";
			break;
		case 16:
			tmpo.s = "unknown";
			break;
		default:
			// Codes 18 to 31, the ones NEW maps to built-in ids, report "function"; any other
			// unlisted code reports "object".
			if (ele1_type > 17 && ele1_type < 32) {
				tmpo.s = "function";
			} else {
				tmpo.s = "object";
			}
			break;
		}
		return tmpo;
	}

	/**
	 * Rejects type 0, otherwise ignores the operand and returns undefined (code 1) with s
	 * "undefined" and d NaN.
	 */
	public halctype VOID(halctype o1) throws halcexcep {
		if (o1.type == 0) {
			throw new halcexcep(5009, null,
					"halc.resource.ijsRunErrRes");
		}

		halctype tmpo = new halctype();
		tmpo.type = 1;
		tmpo.s = "undefined";
		tmpo.d = Double.NaN;
		return tmpo;
	}

	/**
	 * Text by real type: code 4 truncates to int text and code 5 to long text, so 2.9 of code 4
	 * prints "2"; codes 6 to 8 use ExpNode.numToString, and codes without a case return null.
	 */
	private String getString(halctype o) {
		byte r = ExpNode.getRealType(o);
		String result = null;

		switch (r) {
		case 1:
			result = "undefined";
			break;
		case 2:
			result = (o.d != 0) ? "true" : "false";
			break;
		case 4:
			result = String.valueOf((int) o.d);
			break;
		case 5:
			result = String.valueOf((long) o.d);
			break;
		case 6:
		case 7:
		case 8:
			result = ExpNode.numToString(o.d);
			break;
		case 9:
			{
				// Code 9 text comes from JDate: a raw code 41 uses its own JDate, otherwise a
				// temporary JDate is built from d, passing code 9 or 73 through and code 7 for any
				// other raw code.
				ctoreng cttrEng = hjScript.hjsInterp.getCtorEng();
				halctype[] expList = new halctype[1];
				halctype tmpo = new halctype();
				halctype tpm = new halctype();
				if (o.type != 73 && o.type != 9) {
					tpm.type = 7;
				} else {
					tpm.type = o.type;
				}

				tpm.d = o.d;
				expList[0] = tpm;

				if (o.type == 41) {
					result = ((JDate) o.obj).toString();
				} else {
					new JDate(cttrEng, expList, tmpo, hjScript.hjsInterp);
					result = tmpo.obj.toString();
				}
			}
			break;
		case 12:
			result = o.s;
			// A null s reads as the empty string.
			if (result == null) {
				result = "";
			}

			break;
		case 13:
			result = "null";
			break;
		case 15:
		case 16:
			result = o.obj.toString();
			break;
		case 32:
			try {
				// Objects use their default property's text, recursively; a missing property or
				// any exception gives "".
				halctype h = ((halcwrap) o.obj).getDeftProp();
				if (h == null) {
					result = "";
				} else {
					result = getString(h);
				}
			} catch (Exception e) {
				result = "";
			}
			break;
		default:
			break;
		}
		return result;
	}

	private double getDouble(halctype o) {
		byte r = ExpNode.getRealType(o);
		double result = 0;

		switch (r) {
		// Undefined and code 16 give NaN, booleans 0 or 1, codes 3 to 9 their d, and strings their
		// parsed value or 0 when blank after trim.
		case 1:
			result = Double.NaN;
			break;
		case 2:
			if (o.d != 0) {
				result = 1;
			} else {
				result = 0;
			}
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			result = o.d;
			break;
		case 12:
			if (isNumberString(o)) {
				result = getStringDoubleValue(o);
			} else if (o.s.trim().compareTo("") == 0) {
				result = 0;
			} else {
				result = Double.NaN;
			}
			break;
		case 16:
			result = Double.NaN;
			break;
		case 32:
			{
				halcwrap wrap = (halcwrap) o.obj;
				halctype real = null;
				try {
					real = wrap.getDeftProp();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A missing default property leaves 0; an exception is printed and also gives 0.
				if (real == null) {
					break;
				}

				result = getDouble(real);
			}
			break;
		// Codes with no case, such as 13, give 0, which is why null acts as 0 in arithmetic.
		default:
			break;
		}
		return result;

	}

	private boolean getBoolean(halctype o) {
		boolean result = true;
		// Switches on the raw type code, not the real type, so codes without a case, including 32
		// and above, are true.
		switch (o.type) {
		case 1:
		case 13:
			result = false;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			// NaN is detected through its text form and is false, as is 0.
			if (String.valueOf(o.d).
					compareTo("NaN") == 0) {
				result = false;
			} else if (o.d != 0) {
				result = true;
			} else {
				result = false;
			}
			break;
		case 12:
			// Only the exact empty string is false; " " is true.
			if (o.s.compareTo("") == 0) {
				result = false;
			} else {
				result = true;
			}
			break;
		default:
			result = true;
			break;
		}
		return result;
	}

	// accepts decimal, exponent and 0x-prefixed hex forms
	private boolean isNumberString(halctype dd) {
		// Surrounding whitespace is trimmed first, so " 12 " counts as numeric.
		String dds = dd.s.trim();
		int strlen = dds.length();

		boolean dotappear = false;
		int dotposition = 0;
		boolean hexappear = false;
		if (strlen == 0) {
			return false;
		}

		// length =1  (+ or - or every digit)
		else if (strlen == 1 && !isNumber(dds.charAt(0))) {
			return false;
		}

		// i counts down but the character read is at j = strlen - i - 1, so the scan runs left to
		// right; decrementing i skips the next character.
		for (int i = strlen - 1; i >= 0; i--) {
			int j = strlen - i - 1;
			char dde = dds.charAt(j);
			switch (dde) {
			case 'x':
			case 'X':
				// x or X is allowed only at index 1 after a leading 0 and with something after it,
				// e.g. "0x1F" passes and "0x" fails.
				if (j != 1 || dds.charAt(0) != '0' || strlen == 2) {
					return false;
				}
				if (dotappear) {
					return false;
				} else {
					hexappear = true;
				}
				break;
			case '+':
			case '-':
				// A sign is accepted only as the first character; a sign right after an exponent
				// is consumed by the e case.
				if (j != 0) {
					return false;
				}
				break;
			case 'e':
			case 'E':
				// In hex strings e and E are digits. Otherwise the exponent must be followed by a
				// sign or digit, no '.' may appear from the e onward, and the next character is
				// skipped, e.g. "1e5", "2E-3" and "1.5e3" pass, "1e" fails.
				if (hexappear) {
					break;
				}
				int j1 = strlen - (i - 1) - 1;
				if (j1 >= strlen) {
					return false;
				}
				char testchar = dds.charAt(j1);
				String ddd = dds.substring(j1 - 1, strlen);

				if (ddd.indexOf('.') != (-1)) {
					return false;
				} else if (testchar == '+' || testchar == '-' ||
						isNumber(testchar)) {
					i--;
					break;
				} else {
					return false;
				}
			case '.':
				// At most one dot is allowed and none in hex; a leading dot sets dotposition, so
				// ".5" passes.
				if (j == 0) {
					dotposition = 1;
				}

				if (dotappear || hexappear) {
					return false;
				} else {
					dotappear = true;
				}
				break;
			default:
				// Letters a to f pass only in hex strings and are refused after a leading dot,
				// e.g. "0xff" passes but "ff" fails.
				if (isHexFlag(dde) || //for hex
						isNumber(dde)) {
					if (dotposition == 1) {
						if (isHexFlag(dde)) {
							return false;
						}

						break;
					}

					if (hexappear) {
						break;
					} else if (isNumber(dde)) {
						break;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}

		}
		return true;
	}

	private boolean isLetter(char ch) {
		return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
	}

	private boolean isNumber(char ch) {
		return (ch >= '0' && ch <= '9');
	}

	/**
	 * ASCII a to f in either case; digits are tested separately by isNumber.
	 */
	private boolean isHexFlag(char ch) {
		return (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F');
	}

	private double getStringDoubleValue(halctype doubles) {
		double temp = 0;
		String str = doubles.s.trim();
		// Expects text already accepted by isNumberString: a 0x prefix parses the rest as a
		// base-16 long, e.g. "0x1F" gives 31.0, and anything else goes to Double.valueOf, which
		// accepts forms such as ".5" and "2E-3".
		if (str.startsWith("0x") ||
				str.startsWith("0X")) {
			temp = Long.parseLong(str.substring(2, str.length()), 16);

		} else {
			temp = Double.valueOf(str).doubleValue();

		}

		return temp;

	}

	// true when the string holds only spaces
	private boolean isNullString(halctype o) {
		// An empty string also counts, since the loop finds no other character; tabs and other
		// whitespace do not count as spaces.
		int strlen = o.s.length();
		boolean allisnull = true;
		for (int i = 0; i < strlen; i++) {
			if (o.s.charAt(i) != ' ') {
				allisnull = false;
				break;
			}
		}
		return allisnull;
	}
}
