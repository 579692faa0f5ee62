/*
 * Evaluates the interpreter's operators on value operands and builds time, date, constant and
 * bracket-expression values; each operator method returns a new value around a fresh halctype
 * whose type code and d or s field hold the result. Most binary operators run the same steps:
 * refuse type 14 with halcexcep code 13, replace type 32 by the type dataopt.getType reports for
 * the wrapped halctype, handle type 13 apart, read each side through getDouble (or getTimeInDay
 * for type 9), then pick the result type from both codes. The only state is engine, which getTime,
 * getDate and dayth use to report errors, so setengine must run before them.
 */
package brisavik.rinterp;

import halc.com.BeanWrap;
import halc.com.ClassWrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import brisavik.vbstype.dataopt;

import java.util.Stack;
import java.util.Vector;

import util.vect.HalcVector;

public class express implements uconst
{
    /**
     * Engine whose cerr receives the range errors raised in getTime, getDate and dayth; it is null
     * until setengine is called.
     */
    private vbsengine engine;
    public void setengine(vbsengine engine)
	{
        this.engine = engine;
    }

    /**
     * True only for codes 64 and 1, which Divi, And and compareTo group together when choosing a
     * branch.
     */
    private boolean isVarian(byte type)
	{
        return (type == 64) || (type == 1);
    }

	/**
	 * Adds the numeric readings, or concatenates when one side is type 12 and the other is 12, 64,
	 * 1 or holds a v of type 48. A numeric sum is typed 9 when either side is 9, 4 when both codes
	 * are at most 2 or at least 9, and otherwise takes the wider code, which CheckValue may widen
	 * further. Example: type 4 30000 plus type 4 5000 gives 35000, which CheckValue moves from 4
	 * to 5.
	 */
	public value Add(value left, value right) throws halcexcep
	{
		byte leftType = left.getType();
		byte rightType = right.getType();
		halctype leftObj = null;
		halctype rightObj = null;
		// Type 14 on either side is refused before any unwrapping, with code 13.
		if ((leftType == 14) || (rightType == 14))
		{
			throw new halcexcep(13, null, null);
		}
		// The wrapped halctype is kept so concatenation can read it directly, and the code is
		// re-read so every test below sees the underlying type rather than 32.
		if (leftType == 32)
		{
			leftObj = left.gethalctype();
			leftType = dataopt.getType(leftObj);
		}
		if (rightType == 32)
		{
			rightObj = right.gethalctype();
			rightType = dataopt.getType(rightObj);
		}
		// string + string (or variant) concatenates instead of adding
		if (((leftType == 12) && ((rightType == 12) || (rightType == 64) || (rightType == 1) || ((right.v != null) && (right.v.type == 48)))) || ((rightType == 12) && ((leftType == 12) || (leftType == 64) || (leftType == 1) || ((left.v != null) && (left.v.type == 48)))))
		{
			// With nothing unwrapped the value overload of do_cont reads both operands itself;
			// otherwise the halctype overload receives the unwrapped object for each side that had
			// one and the plain v for the other.
			if ((leftObj == null) && (rightObj == null))
			{
				return new value(do_cont(left, leftType, right, rightType));
			}
			halctype leftOperand = (leftObj != null) ? leftObj : left.v;
			halctype rightOperand = (rightObj != null) ? rightObj : right.v;
			return new value(do_cont(leftOperand, rightOperand));
		}
		halctype result = new halctype();
		// Either side typed 13 short-circuits to a type 13 result with no d assigned.
		if ((leftType == 13) || (rightType == 13))
		{
			result.type = 13;
			return new value(result);
		}
		double leftNum = leftType == 9 ? left.getTimeInDay() : left.getDouble();
		double rightNum = rightType == 9 ? right.getTimeInDay() : right.getDouble();
		double sum = leftNum + rightNum;
		// A type 9 side makes the result type 9, and the summed reading is converted through
		// getSecond before it is stored.
		if ((leftType == 9) || (rightType == 9))
		{
			result.d = getSecond(sum);
			result.type = 9;
		}
		else
		{
			result.d = sum;
			if ((leftType != 12) && (rightType != 12))
			{
				// Both codes at most 2 or at least 9, for instance 2 with 2 or 1 with 64, give
				// type 4 with no range check.
				if (((leftType <= 2) || (leftType >= 9)) && ((rightType <= 2) || (rightType >= 9)))
				{
					result.type = 4;
				}
				else
				{
					byte widest = 0;
					// With a 64 side the smaller code wins, so the other operand's type is used;
					// otherwise the larger one wins. Example: 3 and 64 give 3, 3 and 5 give 5.
					if ((leftType == 64) || (rightType == 64))
					{
						widest = leftType > rightType ? rightType : leftType;
					}
					else
					{
						widest = leftType > rightType ? leftType : rightType;
					}
					result.type = CheckValue(sum, widest);
				}
			}
			else
			{
				// A type 12 side that did not concatenate, because the other side is not 12, 64, 1
				// or 48, makes the result start from type 7.
				result.type = CheckValue(sum, (byte)7);
			}
		}
		return new value(result);
	}
	/**
	 * Subtracts the numeric readings. The result is type 13 if either side is 13, type 7 if either
	 * is 12 or both are 9, type 4 when both codes are at most 2 or above 9, and otherwise the
	 * narrower or wider code chosen as in Add, without CheckValue. Example: two type 9 operands
	 * give a plain type 7 difference.
	 */
	public value Sub(value left, value right) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		if (leftType == 32) {
			leftType = dataopt.getType(left.gethalctype());
		}
		if (rightType == 32) {
			rightType = dataopt.getType(right.gethalctype());
		}
		double leftNum = leftType == 9 ? left.getTimeInDay() : left.getDouble();
		double rightNum = rightType == 9 ? right.getTimeInDay() : right.getDouble();
		double difference = leftNum - rightNum;
		halctype result = new halctype();
		result.d = difference;
		if ((leftType == 13) || (rightType == 13)) {
			result.type = 13;
		} else if ((leftType == 12) || (rightType == 12) || ((rightType == 9) && (leftType == rightType))) {
			result.type = 7;
		} else if (((leftType <= 2) || (leftType > 9)) && ((rightType <= 2) || (rightType > 9))) {
			result.type = 4;
		} else {
			byte widest = 0;
			if ((leftType == 64) || (rightType == 64)) {
				widest = leftType > rightType ? rightType : leftType;
			} else {
				widest = leftType > rightType ? leftType : rightType;
			}
			result.type = widest;
		}
		// Only a result typed 9 is converted through getSecond, as for type 9 minus type 4, where
		// the larger code 9 wins the last branch.
		if (result.type == 9) {
			result.d = getSecond(result.d);
		}
		return new value(result);
	}
	/**
	 * Multiplies the numeric readings; a type 12 or type 9 side starts the type at 7, and the
	 * other cases choose types as in Add, with CheckValue widening the result. Example: type 3 200
	 * times type 3 2 gives 400, which CheckValue moves from 3 to 4.
	 */
	public value Mult(value left, value right) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		if (leftType == 32) {
			leftType = dataopt.getType(left.gethalctype());
		}
		if (rightType == 32) {
			rightType = dataopt.getType(right.gethalctype());
		}
		double leftNum = leftType == 9 ? left.getTimeInDay() : left.getDouble();
		double rightNum = rightType == 9 ? right.getTimeInDay() : right.getDouble();
		double product = leftNum * rightNum;
		halctype result = new halctype();
		if ((leftType == 13) || (rightType == 13)) {
			result.type = 13;
		} else if ((leftType == 12) || (leftType == 9) || (rightType == 12) || (rightType == 9)) {
			result.type = CheckValue(product, (byte)7);
		} else if (((leftType <= 2) || (leftType >= 9)) && ((rightType <= 2) || (rightType >= 9))) {
			result.type = 4;
		} else {
			byte widest = 0;
			if ((leftType == 64) || (rightType == 64)) {
				widest = leftType > rightType ? rightType : leftType;
			} else {
				widest = leftType > rightType ? leftType : rightType;
			}
			result.type = CheckValue(product, widest);
		}
		result.d = product;
		return new value(result);
	}
	/**
	 * Divides the numeric readings and types the quotient 6 or 7; type 13 short-circuits, and a
	 * zero divisor is refused with code 11 before dividing.
	 */
	public value Divi(value left, value right) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		if (leftType == 32) {
			leftType = dataopt.getType(left.gethalctype());
		}
		if (rightType == 32) {
			rightType = dataopt.getType(right.gethalctype());
		}
		halctype result = new halctype();
		if ((leftType == 13) || (rightType == 13)) {
			result.type = 13;
		} else {
			double leftNum = leftType == 9 ? left.getTimeInDay() : left.getDouble();
			double rightNum = rightType == 9 ? right.getTimeInDay() : right.getDouble();
			if (rightNum == 0.0D) {
				throw new halcexcep(11, null, null);
			}
			result.d = leftNum / rightNum;
			// Type 6 is chosen when the left code is 64 or 1 and the right is 2, or when either
			// side is 6 and the quotient cast to float is finite or lies within ±0.001; any other
			// quotient is type 7. Example: type 6 10 over type 4 4 gives 2.5, finite as a float,
			// so type 6.
			if (((isVarian(leftType)) && (rightType == 2)) || (((leftType == 6) || (rightType == 6)) && ((!Float.isInfinite((float)result.d)) || ((!(result.d > 0.001D)) && (!(result.d < -0.001D)))))) {
				result.type = 6;
			} else {
				result.type = 7;
			}
		}
		// turns -0.0 into 0.0
		if (result.d == 0.0D) {
			result.d = 0.0D;
		}
		return new value(result);
	}
	
	/**
	 * Integer division on the readings as rounded by dataopt.Round, using Java int division, which
	 * truncates toward zero; the result is typed 5 when either code is 6 to 9, else 4. Example: if
	 * Round yields 7 and 2, the quotient is 3, and -7 with 2 gives -3.
	 */
	public value DDivi(value left, value right) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		if (leftType == 32) {
			leftType = dataopt.getType(left.gethalctype());
		}
		if (rightType == 32) {
			rightType = dataopt.getType(right.gethalctype());
		}
		halctype result = new halctype();
		if ((leftType == 13) || (rightType == 13)) {
			result.type = 13;
			return new value(result);
		}
		double leftNum = leftType == 9 ? left.getTimeInDay() : left.getDouble();
		double rightNum = rightType == 9 ? right.getTimeInDay() : right.getDouble();
		// The divisor is checked after rounding, so a non-zero reading that Round maps to 0 is
		// still refused with code 11.
		int divisor = dataopt.Round(rightNum);
		if (divisor == 0) {
			throw new halcexcep(11, null, null);
		}
		// Readings above 2147483647, the int maximum, are refused with code 6 before the int
		// conversions below.
		if ((leftNum > 2147483647D) || (rightNum > 2147483647D)) {
			throw new halcexcep(6, null, null);
		}
		int leftInt = dataopt.Round(leftNum);
		int rightInt = dataopt.Round(rightNum);
		double quotient = dataopt.Round(leftInt / rightInt);
		result.d = quotient;
		if ((isDecimal(leftType)) || (isDecimal(rightType))) {
			result.type = 5;
		} else {
			result.type = 4;
		}
		return new value(result);
	}
	
	/**
	 * Raises the base to the exponent with Math.pow and types every non-13 result 7.
	 */
	public value Pow(value left, value right) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		if (leftType == 32) {
			leftType = dataopt.getType(left.gethalctype());
		}
		if (rightType == 32) {
			rightType = dataopt.getType(right.gethalctype());
		}
		halctype result = new halctype();
		if ((leftType == 13) || (rightType == 13)) {
			result.type = 13;
			return new value(result);
		}
		double base = leftType == 9 ? left.getTimeInDay() : left.getDouble();
		double exponent = rightType == 9 ? right.getTimeInDay() : right.getDouble();
		// A negative base with an exponent strictly between 0 and 1, or a zero base with a
		// negative exponent, is refused with code 5, so Math.pow never sees those pairs. Example:
		// -8 to 0.5 throws, while -8 to 2 gives 64.
		if ((base < 0.0D) && ((0.0D < exponent) && (exponent < 1.0D))) {
			throw new halcexcep(5, null, null);
		}
		if ((base == 0.0D) && (exponent < 0.0D)) {
			throw new halcexcep(5, null, null);
		}
		double power = Math.pow(base, exponent);
		result.d = power;
		result.type = 7;
		return new value(result);
	}
	
	/**
	 * Remainder of the two rounded readings with Java's %, whose sign follows the dividend: if
	 * Round yields -7 and 3 the result is -1. The type is 4 when both codes lie in 1 to 4, else 5.
	 */
	public value Mod(value left, value right) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		if (leftType == 32) {
			leftType = dataopt.getType(left.gethalctype());
		}
		if (rightType == 32) {
			rightType = dataopt.getType(right.gethalctype());
		}
		halctype result = new halctype();
		if ((leftType == 13) || (rightType == 13)) {
			result.type = 13;
			return new value(result);
		}
		double leftNum = leftType == 9 ? left.getTimeInDay() : left.getDouble();
		double rightNum = rightType == 9 ? right.getTimeInDay() : right.getDouble();
		int dividend = dataopt.Round(leftNum);
		int divisor = dataopt.Round(rightNum);
		// A divisor that rounds to 0 is refused with code 11.
		if (divisor == 0) {
			throw new halcexcep(11, null, null);
		}
		double remainder = dividend % divisor;
		result.d = remainder;
		if (((leftType >= 1) && (leftType <= 4)) && ((rightType >= 1) && (rightType <= 4))) {
			result.type = 4;
		} else {
			result.type = 5;
		}
		return new value(result);
	}
	
	/**
	 * Bitwise Or on the rounded readings. With the left side type 13, a type 2 right side passes
	 * its reading through, typed 13 when it is 0 and 2 otherwise; any other right side is rounded
	 * and typed 13 when zero, else 5 for codes 6 to 9 and 4 otherwise. A right side typed 13 is
	 * handled the same way with the sides swapped.
	 */
	public value Or(value left, value right) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		// Recorded before unwrapping, because afterwards a pair of type 32 operands no longer
		// shows as 32; Or, Xor, And, Eqv and Imp type such a pair 2 unless an unwrapped code is
		// 13.
		boolean bothObjects = false;
		if ((leftType == 32) && (rightType == 32)) {
			bothObjects = true;
		}
		if (leftType == 32) {
			leftType = dataopt.getType(left.gethalctype());
		}
		if (rightType == 32) {
			rightType = dataopt.getType(right.gethalctype());
		}
		double leftNum = leftType == 9 ? left.getTimeInDay() : left.getDouble();
		double rightNum = rightType == 9 ? right.getTimeInDay() : right.getDouble();
		halctype result = new halctype();
		if ((leftType == 13) || (rightType == 13)) {
			if (leftType == 13) {
				if (rightType == 2) {
					result.d = rightNum;
					result.type = (rightNum == 0.0D ? (byte)13 : (byte)2);
				} else {
					result.d = dataopt.Round(rightNum);
					if (result.d == 0.0D) {
						result.type = 13;
					} else {
						result.type = (isDecimal(rightType) ? (byte)5 : (byte)4);
					}
				}
			} else if (rightType == 13) {
				if (leftType == 2) {
					result.d = leftNum;
					result.type = (leftNum == 0.0D ? (byte)13 : (byte)2);
				} else {
					result.d = dataopt.Round(leftNum);
					if (result.d == 0.0D) {
						result.type = 13;
					} else {
						result.type = (isDecimal(leftType) ? (byte)5 : (byte)4);
					}
				}
			}
		} else if (((leftType == 2) && (rightType == 2)) || (bothObjects)) {
			result.d = dataopt.Round(leftNum) | dataopt.Round(rightNum);
			result.type = 2;
		} else if (((leftType >= 2) && (leftType <= 4)) && ((rightType >= 2) && (rightType <= 4))) {
			result.type = 4;
			result.d = dataopt.Round(leftNum) | dataopt.Round(rightNum);
		} else {
			result.d = dataopt.Round(leftNum) | dataopt.Round(rightNum);
			result.type = 5;
		}
		return new value(result);
	}
	
	/**
	 * Bitwise exclusive or of the rounded readings, typed 2 for two type 2 sides or two type 32
	 * operands, 4 when both codes lie in 2 to 4, else 5; either side typed 13 gives type 13.
	 * Example: 6 Xor 3 gives 5.
	 */
	public value Xor(value left, value right) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		boolean bothObjects = false;
		if ((leftType == 32) && (rightType == 32)) {
			bothObjects = true;
		}
		if (leftType == 32) {
			leftType = dataopt.getType(left.gethalctype());
		}
		if (rightType == 32) {
			rightType = dataopt.getType(right.gethalctype());
		}
		halctype result = new halctype();
		if ((leftType == 13) || (rightType == 13)) {
			result.type = 13;
		} else {
			double leftNum = leftType == 9 ? left.getTimeInDay() : left.getDouble();
			double rightNum = rightType == 9 ? right.getTimeInDay() : right.getDouble();
			int leftInt = dataopt.Round(leftNum);
			int rightInt = dataopt.Round(rightNum);
			int bits = leftInt ^ rightInt;
			result.d = bits;
			if (((leftType == 2) && (rightType == 2)) || (bothObjects)) {
				result.type = 2;
			} else if (((leftType >= 2) && (leftType <= 4)) && ((rightType >= 2) && (rightType <= 4))) {
				result.type = 4;
			} else {
				result.type = 5;
			}
		}
		return new value(result);
	}
	
	/**
	 * Bitwise And of the rounded readings, typed like Xor. With one side type 13, a type 2 other
	 * side gives its reading typed 2 when that reading is 0 and type 13 otherwise, a 64 or 1 side
	 * gives type 5 with no d set, and any other side gives type 13. Example: 6 And 3 gives 2.
	 */
	public value And(value left, value right) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		boolean bothObjects = false;
		if ((leftType == 32) && (rightType == 32)) {
			bothObjects = true;
		}
		if (leftType == 32) {
			leftType = dataopt.getType(left.gethalctype());
		}
		if (rightType == 32) {
			rightType = dataopt.getType(right.gethalctype());
		}
		halctype result = new halctype();
		double leftNum = leftType == 9 ? left.getTimeInDay() : left.getDouble();
		double rightNum = rightType == 9 ? right.getTimeInDay() : right.getDouble();
		if ((leftType == 13) || (rightType == 13)) {
			if (leftType == 13) {
				if (rightType == 2) {
					result.d = rightNum;
					result.type = (rightNum == 0.0D ? (byte)2 : (byte)13);
				} else if (isVarian(rightType)) {
					result.type = 5;
				} else {
					result.type = 13;
				}
			} else if (rightType == 13) {
				if (leftType == 2) {
					result.d = leftNum;
					result.type = (leftNum == 0.0D ? (byte)2 : (byte)13);
				} else if (isVarian(leftType)) {
					result.type = 5;
				} else {
					result.type = 13;
				}
			}
		} else if (((leftType == 2) && (rightType == 2)) || (bothObjects)) {
			result.type = 2;
			int leftInt = dataopt.Round(leftNum);
			int rightInt = dataopt.Round(rightNum);
			result.d = leftInt & rightInt;
		} else if (((leftType >= 2) && (leftType <= 4)) && ((rightType >= 2) && (rightType <= 4))) {
			result.type = 4;
			int leftInt = dataopt.Round(leftNum);
			int rightInt = dataopt.Round(rightNum);
			result.d = leftInt & rightInt;
		} else {
			result.type = 5;
			int leftInt = dataopt.Round(leftNum);
			int rightInt = dataopt.Round(rightNum);
			result.d = (leftInt & rightInt);
		}
		return new value(result);
	}
	
	/**
	 * Bitwise equivalence: the rounded readings are xor-ed and every bit inverted, so agreeing
	 * bits become 1, typed like Xor. Example: 5 Eqv 3 gives 5 ^ 3 = 6, inverted to -7.
	 */
	public value Eqv(value left, value right) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		boolean bothObjects = false;
		if ((leftType == 32) && (rightType == 32)) {
			bothObjects = true;
		}
		if (leftType == 32) {
			leftType = dataopt.getType(left.gethalctype());
		}
		if (rightType == 32) {
			rightType = dataopt.getType(right.gethalctype());
		}
		halctype result = new halctype();
		if ((leftType == 13) || (rightType == 13)) {
			result.type = 13;
		} else {
			double leftNum = leftType == 9 ? left.getTimeInDay() : left.getDouble();
			double rightNum = rightType == 9 ? right.getTimeInDay() : right.getDouble();
			int leftInt = dataopt.Round(leftNum);
			int rightInt = dataopt.Round(rightNum);
			int bits = leftInt ^ rightInt;
			// Xor with 0xFFFFFFFF, the int -1, inverts all 32 bits, and masking with the same
			// value changes nothing, so this equals ~bits.
			double equivalence = (bits ^ 0xFFFFFFFF) & 0xFFFFFFFF;
			result.d = equivalence;
			if (((leftType == 2) && (rightType == 2)) || (bothObjects)) {
				result.type = 2;
			} else if (((leftType >= 2) && (leftType <= 4)) && ((rightType >= 2) && (rightType <= 4))) {
				result.type = 4;
			} else {
				result.type = 5;
			}
		}
		return new value(result);
	}
	
	/**
	 * Bitwise implication ~(left & ~right) on the rounded readings, with two type 2 sides or two
	 * objects passed to ImpforBol and a type 13 paired with type 2 passed to ImpforBN. Example: 6
	 * Imp 3: 6 & ~3 = 4 and ~4 = -5.
	 */
	public value Imp(value left, value right) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		boolean bothObjects = false;
		if ((leftType == 32) && (rightType == 32)) {
			bothObjects = true;
		}
		if (leftType == 32) {
			leftType = dataopt.getType(left.gethalctype());
		}
		if (rightType == 32) {
			rightType = dataopt.getType(right.gethalctype());
		}
		halctype result = new halctype();
		double leftNum = leftType == 9 ? left.getTimeInDay() : left.getDouble();
		double rightNum = rightType == 9 ? right.getTimeInDay() : right.getDouble();
		if ((leftType == 13) || (rightType == 13)) {
			// With the left side type 13: two type 13 sides give 13, a type 2 right side goes to
			// ImpforBN, and any other right side keeps its rounded reading, typed 4 for codes 2 to
			// 4, else 5.
			if (leftType == 13) {
				if (rightType == 13) {
					result.type = 13;
				} else {
					if (rightType == 2) {
						return new value(ImpforBN(leftType, rightType, leftNum, rightNum));
					}
					result.d = dataopt.Round(rightNum);
					result.type = ((2 <= rightType) && (rightType <= 4) ? (byte)4 : (byte)5);
				}
			} else {
				// With only the right side type 13, a type 2 left side goes to ImpforBN; otherwise
				// the result is ~left, since ~0 is -1 and masking with -1 changes nothing.
				if (leftType == 2) {
					return new value(ImpforBN(leftType, rightType, leftNum, rightNum));
				}
				result.d = ~(dataopt.Round(leftNum) & ~0);
				result.type = ((2 <= leftType) && (leftType <= 4) ? (byte)4 : (byte)5);
			}
		} else {
			// Computed before the type check, so the type 2 pair returned through ImpforBol does
			// not use this d.
			result.d = ~(dataopt.Round(leftNum) & ~dataopt.Round(rightNum));
			if (((leftType == 2) && (rightType == 2)) || (bothObjects)) {
				return new value(ImpforBol(leftNum, rightNum));
			}
			if (((leftType >= 2) && (leftType <= 4)) && ((rightType >= 2) && (rightType <= 4))) {
				result.type = 4;
			} else {
				result.type = 5;
			}
		}
		return new value(result);
	}
	
	/**
	 * True only when dataopt.getTypeA reports 17; both do_cont overloads use it to send the join
	 * to do_contByteString.
	 */
	public boolean isByteString(halctype data) {
		byte typeA = dataopt.getTypeA(data);
		if (typeA == 17) {
			return true;
		}
		return false;
	}
	
	/**
	 * Concatenation operator: after refusing type 14, passes both operands and their codes to the
	 * value overload of do_cont.
	 */
	public value Cont(value left, value right) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		return new value(do_cont(left, leftType, right, rightType));
	}
	
	/**
	 * Joins the string forms of both sides into a type 12 result; byte strings on either side go
	 * to do_contByteString, and type 32 sides are read through dataopt.getString of the wrapped
	 * halctype. Only two type 13 sides give type 13; a single one is read as a string like any
	 * other.
	 */
	private halctype do_cont(value left, byte leftType, value right, byte rightType) throws halcexcep {
		if ((isByteString(left.v)) || (isByteString(right.v))) {
			return do_contByteString(left, leftType, right, rightType);
		}
		halctype leftObj = null;
		halctype rightObj = null;
		if (leftType == 32) {
			leftObj = left.gethalctype();
			leftType = dataopt.getType(leftObj);
		}
		if (rightType == 32) {
			rightObj = right.gethalctype();
			rightType = dataopt.getType(rightObj);
		}
		halctype result = new halctype();
		if ((leftType == 13) && (rightType == 13)) {
			result.type = 13;
		} else {
			String leftStr = "";
			if (leftObj != null) {
				leftStr = dataopt.getString(leftObj);
			} else {
				leftStr = left.getString();
			}
			String rightStr = "";
			if (rightObj != null) {
				rightStr = dataopt.getString(rightObj);
			} else {
				rightStr = right.getString();
			}
			// An empty side yields the other string as is; equalsIgnoreCase against "" matches
			// only an empty string.
			if (leftStr.equalsIgnoreCase("")) {
				result.s = rightStr;
			} else if (rightStr.equalsIgnoreCase("")) {
				result.s = leftStr;
			} else {
				result.s = (leftStr + rightStr);
			}
			result.type = 12;
		}
		return result;
	}
	
	// A byte string (type 17) packs two bytes per char; its last char may hold only one byte,
	// so concatenation shifts the following bytes into the high halves.
	private halctype do_contByteString(value left, byte leftType, value right, byte rightType) throws halcexcep {
		// The raw v is used unless the side is type 32, in which case the wrapped halctype is read
		// instead.
		halctype leftData = left.v;
		halctype rightData = right.v;
		if (leftType == 32) {
			leftData = left.gethalctype();
		}
		if (rightType == 32) {
			rightData = right.gethalctype();
		}
		halctype result = new halctype();
		byte leftTypeA = dataopt.getTypeA(leftData);
		byte rightTypeA = dataopt.getTypeA(rightData);
		// Only two sides with typeA 13 give type 13; a single one is read through
		// dataopt.getString like the rest.
		if ((leftTypeA == 13) && (rightTypeA == 13)) {
			result.type = 13;
		} else {
			try {
				char[] leftChars = null;
				char[] rightChars = null;
				leftChars = dataopt.getString(leftData).toCharArray();
				rightChars = dataopt.getString(rightData).toCharArray();
				boolean keepsBytes = true;
				int leftLen = leftChars != null ? leftChars.length : 0;
				int rightLen = rightChars != null ? rightChars.length : 0;
				// totalLen counts chars of the joined array, with each type 17 side counting half
				// a char less because its last char holds one byte. Example: a type 17 side of 2
				// chars and a side of 1 char with another typeA give 2 - 0.5 + 1 = 2.5.
				double totalLen = 0.0D;
				if (leftTypeA == 17) {
					totalLen += leftLen;
					totalLen -= 0.5D;
				} else {
					totalLen += leftLen;
				}
				if (rightTypeA == 17) {
					totalLen += rightLen;
					totalLen -= 0.5D;
				} else {
					totalLen += rightLen;
				}
				// A leftover half char shows in the first decimal digit and is rounded up, so 2.5
				// becomes 3 while a whole total such as 3.0 stays, making the int cast below
				// exact.
				double fraction = totalLen;
				fraction *= 10.0D;
				fraction %= 10.0D;
				if (fraction != 0.0D) {
					totalLen += 0.5D;
				}
				// keepsBytes stays true only when the two typeA codes differ; it selects type 17
				// over 12 at the end.
				if (leftTypeA == rightTypeA) {
					keepsBytes = false;
				}
				char[] joined = new char[(int)totalLen];
				// After a type 17 left side the right bytes shift by one byte: the low byte of
				// rightChars[0] fills the high half of the left's last char, and each later char
				// joins the high byte of the previous right char with the low byte of the current
				// one. Continuing the example: joined = {l0, l1 | r0 << 8, r0 >> 8}.
				if (leftTypeA == 17) {
					for (int m = 0; m < leftLen - 1; m++) {
						joined[m] = leftChars[m];
					}
					if (leftLen > 0) {
						if (rightLen > 0) {
							joined[(leftLen - 1)] = ((char)(leftChars[(leftLen - 1)] | rightChars[0] << 8));
						} else {
							joined[(leftLen - 1)] = leftChars[(leftLen - 1)];
						}
					}
					for (int m = 1; m < rightLen; m++) {
						joined[(leftLen + m - 1)] = ((char)((rightChars[(m - 1)] >> 8) | (rightChars[m] << 8)));
					}
					// The trailing high byte is written only when a slot remains for it, which is
					// not so when the total had no half char, as with two type 17 sides of 2 chars
					// each, whose three slots are filled by the loop.
					if ((rightLen > 0) && (leftLen + rightLen - 1 < joined.length)) {
						joined[(leftLen + rightLen - 1)] = ((char)(rightChars[(rightLen - 1)] >> 8));
					}
				} else {
					for (int k = 0; k < leftLen; k++) {
						joined[k] = leftChars[k];
					}
					for (int n = 0; n < rightLen; n++) {
						joined[(leftLen + n)] = rightChars[n];
					}
				}
				result.s = new String(joined);
				if (!keepsBytes) {
					result.type = 12;
				} else {
					result.type = 17;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Overload that Add uses for unwrapped objects: codes come from dataopt.getType, byte strings
	 * are wrapped in new values for do_contByteString, and otherwise the same empty-side and type
	 * 13 rules as the value overload apply.
	 */
	private halctype do_cont(halctype leftData, halctype rightData) throws halcexcep {
		byte leftType = dataopt.getType(leftData);
		byte rightType = dataopt.getType(rightData);
		if ((isByteString(leftData)) || (isByteString(rightData))) {
			return do_contByteString(new value(leftData), leftType, new value(rightData), rightType);
		}
		halctype result = new halctype();
		if ((leftType == 13) && (rightType == 13)) {
			result.type = 13;
		} else {
			String leftStr = dataopt.getString(leftData);
			String rightStr = dataopt.getString(rightData);
			if (leftStr.equalsIgnoreCase("")) {
				result.s = rightStr;
			} else if (rightStr.equalsIgnoreCase("")) {
				result.s = leftStr;
			} else {
				result.s = (leftStr + rightStr);
			}
			result.type = 12;
		}
		return result;
	}
	
	/**
	 * Identity test typed 2, with -1 for true and 0 for false. Two type 11 sides match; a type 11
	 * side against a 32 or 11 side matches only when that side's obj is null, and against anything
	 * else is refused with code 424; otherwise both sides must be type 32, or code 91 is thrown.
	 */
	public value IS_operator(value left, value right) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		halctype result = new halctype();
		Object leftTarget;
		if ((leftType == 11) && (rightType == 11)) {
			result.d = -1.0D;
		} else if (leftType == 11) {
			if ((rightType == 32) || (rightType == 11)) {
				result.d = (right.getConsthalctype().obj == null ? -1.0D : 0.0D);
			} else {
				throw new halcexcep(424, null, null);
			}
		} else if (rightType == 11) {
			if ((leftType == 32) || (leftType == 11)) {
				result.d = (left.getConsthalctype().obj == null ? -1.0D : 0.0D);
			} else {
				throw new halcexcep(424, null, null);
			}
		} else {
			if ((leftType != 32) || (rightType != 32)) {
				throw new halcexcep(91, null, null);
			}
			leftTarget = left.getConsthalctype().obj;
			// Unwrapping BeanWrap or ClassWrap lets two different wrappers whose getObject returns
			// the same instance match, because the test below is reference equality.
			if ((leftTarget instanceof BeanWrap)) {
				leftTarget = ((BeanWrap)leftTarget).getObject();
			} else if ((leftTarget instanceof ClassWrap)) {
				leftTarget = ((ClassWrap)leftTarget).getObject();
			}
			Object rightTarget = right.getConsthalctype().obj;
			if ((rightTarget instanceof BeanWrap)) {
				rightTarget = ((BeanWrap)rightTarget).getObject();
			} else if ((rightTarget instanceof ClassWrap)) {
				rightTarget = ((ClassWrap)rightTarget).getObject();
			}
			result.d = (leftTarget == rightTarget ? -1.0D : 0.0D);
		}
		result.type = 2;
		return new value(result);
	}
	
	/**
	 * Unary operator: op 'N' gives the bitwise complement of the rounded reading, and any other op
	 * negates it. Example: 'N' on type 4 5 gives ~5 = -6, typed 4.
	 */
	public value Nexpression(value operand, char op) throws halcexcep {
		byte type = operand.getType();
		if (type == 14) {
			throw new halcexcep(13, null, null);
		}
		double num = 0.0D;
		halctype result = new halctype();
		if (type != 9) {
			num = operand.getDouble();
		} else {
			num = operand.getTimeInDay();
		}
		if (op == 'N') {
			if (type == 13) {
				result.type = 13;
			} else {
				// Readings outside the int range are refused with code 6, carrying pubopt.toString
				// of the operand's v as the message.
				if ((num > 2147483647D) || (num < -2147483648D)) {
					halcexcep overflow = new halcexcep(6, null, null);
					overflow.setDynamicMessage(pubopt.toString(operand.v));
					throw overflow;
				}
				result.d = ~dataopt.Round(num);
				if (type == 2) {
					result.type = 2;
				} else if ((type > 2) && (type <= 4)) {
					result.type = 4;
				} else {
					result.type = 5;
				}
			}
		} else if (type == 9) {
			result.d = getSecond(-num);
			result.type = 9;
		} else {
			result.d = (-num);
			// -0.0 compares equal to 0.0, so this stores positive zero after negating a zero.
			if (result.d == 0.0D) {
				result.d = 0.0D;
			}
			// Codes 3 to 8 and 13 keep their type, 12 becomes 7, and the rest, including 2 and 64,
			// become 4.
			if (((type > 2) && (type < 9)) || (type == 13)) {
				result.type = type;
			} else if (type == 12) {
				result.type = 7;
			} else {
				result.type = 4;
			}
		}
		return new value(result);
	}
	
	/**
	 * Compares two operands for op '<', '>', '=', '!' (not equal), 'G' (at least) or 'L' (at
	 * most), returning type 2 with -1 for true and 0 for false, or type 13.
	 */
	public value compareTo(value left, value right, char op) throws halcexcep {
		byte leftType = left.getType();
		byte rightType = right.getType();
		if ((leftType == 14) || (rightType == 14)) {
			throw new halcexcep(13, null, null);
		}
		halctype result = new halctype();
		if (leftType == 32) {
			leftType = dataopt.getType(left.gethalctype());
		}
		if (rightType == 32) {
			rightType = dataopt.getType(right.gethalctype());
		}
		// A type 13 side facing a type 12 side passes this test and gets type 13 in the string
		// branches below instead.
		if (((leftType == 13) && (rightType != 12)) || ((rightType == 13) && (leftType != 12))) {
			result.type = 13;
			return new value(result);
		}
		// A type 2 side against a type 12 side is decided by CpBolStr from the string operand, the
		// unchanged op and the type 2 side's getBoolean.
		if ((leftType == 2) && (rightType == 12)) {
			result.type = 2;
			boolean leftBool = left.getBoolean();
			boolean matches = CpBolStr(right, op, leftBool);
			result.d = (matches ? -1.0D : 0.0D);
			return new value(result);
		}
		if ((rightType == 2) && (leftType == 12)) {
			result.type = 2;
			boolean rightBool = right.getBoolean();
			CpBolStr(left, op, rightBool);
			result.d = (CpBolStr(left, op, rightBool) ? -1.0D : 0.0D);
			return new value(result);
		}
		// Any code above 9 other than 64 takes the string-aware path; every other pair compares
		// getDouble readings in the final branch.
		if (((leftType > 9) && (leftType != 64)) || ((rightType > 9) && (rightType != 64))) {
			// Two type 12 sides, or 12 with 64 or 1, compare by String.compareTo, which is
			// case-sensitive and ordered by UTF-16 code units, so "B" is less than "a".
			if (((leftType == 12) && ((rightType == 12) || (isVarian(rightType)))) || ((rightType == 12) && ((leftType == 12) || (isVarian(leftType))))) {
				int cmp = left.getString().compareTo(right.getString());
				result.d = (getCompareValue(cmp, op) ? -1.0D : 0.0D);
			} else if (leftType == 12) {
				if (rightType == 13) {
					result.type = 13;
					return new value(result);
				}
				String str = left.getString();
				// A string that dataopt.isNumberString accepts compares numerically when either
				// side is a constant.
				if (dataopt.isNumberString(str)) {
					if ((left.isConst()) || (right.isConst())) {
						result.d = (getCompareValue(left, right, op) ? -1.0D : 0.0D);
					} else {
						// the string operand counts as the greater one
						result.d = ((op == '!') || (op == '>') ? -1.0D : 0.0D);
					}
				} else {
					// A non-numeric left string against a constant right side is refused with code
					// 13.
					if (right.isConst()) {
						throw new halcexcep(13, null, null);
					}
					// With a constant left string, an empty one counts as smaller, one starting
					// with an ASCII digit compares by text with the right's string form, and any
					// other counts as greater; a non-constant left string counts as greater.
					if (left.isConst()) {
						if (str.equalsIgnoreCase("")) {
							result.d = ((op == '!') || (op == '<') ? -1.0D : 0.0D);
						} else if (isNumber(str.charAt(0))) {
							int cmp = str.compareTo(right.getString());
							result.d = (getCompareValue(cmp, op) ? -1.0D : 0.0D);
						} else {
							result.d = ((op == '!') || (op == '>') ? -1.0D : 0.0D);
						}
					} else {
						result.d = ((op == '!') || (op == '>') ? -1.0D : 0.0D);
					}
				}
			} else if (rightType == 12) {
				if (leftType == 13) {
					result.type = 13;
					return new value(result);
				}
				// A type 2 left side only sets the type here and then goes through the same string
				// tests as the other codes.
				if (leftType == 2) {
					result.type = 2;
					right.getString();
				} else if (leftType == 9) {
					try {
						double leftNum = left.getDouble();
						double rightNum = dataopt.date2dbl(right.getString());
						boolean matches = getCompareValue(leftNum, rightNum, op);
						result.d = (matches ? -1.0D : 0.0D);
					} catch (Exception e) {
					}
					result.type = 2;
					return new value(result);
				}
				String str = right.getString();
				if (dataopt.isNumberString(str)) {
					if ((left.isConst()) || (right.isConst())) {
						result.d = (getCompareValue(left, right, op) ? -1.0D : 0.0D);
					} else {
						// the string operand counts as the greater one
						result.d = ((op == '!') || (op == '<') ? -1.0D : 0.0D);
					}
				} else {
					// A non-numeric right string against a constant left side is refused with code
					// 13. With a constant right string, an empty one counts as smaller, one
					// starting with a digit uses cmp of right string against left string, and any
					// other counts as greater, as does a non-constant one.
					if (left.isConst()) {
						throw new halcexcep(13, null, null);
					}
					if (right.isConst()) {
						if (str.equalsIgnoreCase("")) {
							result.d = ((op == '!') || (op == '>') ? -1.0D : 0.0D);
						} else if (isNumber(str.charAt(0))) {
							int cmp = str.compareTo(left.getString());
							result.d = (getCompareValue(cmp, op) ? -1.0D : 0.0D);
						} else {
							result.d = ((op == '!') || (op == '<') ? -1.0D : 0.0D);
						}
					} else {
						result.d = ((op == '!') || (op == '<') ? -1.0D : 0.0D);
					}
				}
			}
		} else {
			// Both codes at most 9 or equal to 64: a plain comparison of getDouble readings, so
			// type 9 sides here are not read through getTimeInDay.
			result.d = (getCompareValue(left, right, op) ? -1.0D : 0.0D);
		}
		result.type = 2;
		return new value(result);
	}
	
	/**
	 * Maps op to the matching Java comparison; any char outside the six cases yields false, and a
	 * NaN reading makes every case false except '!'.
	 */
	private boolean getCompareValue(double leftNum, double rightNum, char op) {
		boolean matches = false;
		switch (op) {
		case '<':
			matches = leftNum < rightNum;
			break;
		case '>':
			matches = leftNum > rightNum;
			break;
		case '=':
			matches = leftNum == rightNum;
			break;
		case '!':
			matches = leftNum != rightNum;
			break;
		case 'G':
			matches = leftNum >= rightNum;
			break;
		case 'L':
			matches = leftNum <= rightNum;
			break;
		}
		return matches;
	}
	
	/**
	 * Same mapping applied to a compareTo result, where only its sign counts: cmp 5 with 'G' is
	 * true.
	 */
	private boolean getCompareValue(int cmp, char op) throws halcexcep {
		boolean matches = false;
		switch (op) {
		case '<':
			matches = cmp < 0;
			break;
		case '>':
			matches = cmp > 0;
			break;
		case '=':
			matches = cmp == 0;
			break;
		case '!':
			matches = cmp != 0;
			break;
		case 'G':
			matches = cmp >= 0;
			break;
		case 'L':
			matches = cmp <= 0;
			break;
		}
		return matches;
	}
	
	/**
	 * Reads both sides through getDouble and applies the same op mapping as the double overload.
	 */
	private boolean getCompareValue(value left, value right, char op) throws halcexcep {
		boolean matches = false;
		double leftNum = left.getDouble();
		double rightNum = right.getDouble();
		switch (op) {
		case '<':
			matches = leftNum < rightNum;
			break;
		case '>':
			matches = leftNum > rightNum;
			break;
		case '=':
			matches = leftNum == rightNum;
			break;
		case '!':
			matches = leftNum != rightNum;
			break;
		case 'G':
			matches = leftNum >= rightNum;
			break;
		case 'L':
			matches = leftNum <= rightNum;
			break;
		}
		return matches;
	}
	
	// widens the result type when the value no longer fits the given one
	private byte CheckValue(double num, byte type) throws halcexcep {
		double d = num;
		// Zero never widens; the incoming type is returned as is.
		if (d == 0.0D) {
			return type;
		}
		// Each case moves at most one step: 3 becomes 4 for values above 255 and below 32767 or
		// between -32768 and 0, 4 becomes 5 beyond the 16-bit range, 5 and 8 become 7 beyond their
		// bounds, and 7 throws code 6 only for infinite values. Example: 300 typed 3 returns 4.
		switch (type) {
		case 3:
			if (((d > 255.0D) && (d < 32767.0D)) || ((d > -32768.0D) && (d < 0.0D))) {
				return 4;
			}
			return type;
		case 4:
			if (((d > 32767.0D) && (d < 2147483647.0D)) || ((d > -2147483648.0D) && (d < -32768.0D))) {
				return 5;
			}
			return type;
		case 5:
			if ((d > 2147483647.0D) || (d < -2147483648.0D)) {
				return 7;
			}
			return type;
		case 6:
			if (((d <= -3.402823E+038D) && (d >= -1.401298E-045D)) || ((d >= 3.402823E+038D) && (d <= 1.401298E-045D))) {
				return 7;
			}
			return type;
		case 8:
			if ((d > 9.223372036854776E+014D) || (d < -9.223372036854776E+014D)) {
				return 7;
			}
			return type;
		case 7:
			if ((d > Double.MAX_VALUE) || (d < -Double.MAX_VALUE)) {
				throw new halcexcep(6, null, null);
			}
			return type;
		}
		return type;
	}
	
	/**
	 * True for codes 2 to 5 and for 64.
	 */
	private boolean isSpecialType(byte type) {
		return ((type > 1) && (type < 6)) || (type == 64);
	}
	
	/**
	 * True for codes 6 to 9; DDivi and Or use it to pick result type 5 over 4.
	 */
	private boolean isDecimal(byte type) {
		return (type >= 6) && (type <= 9);
	}
	
	/**
	 * ASCII digits only; other Unicode digits give false.
	 */
	private boolean isNumber(char ch) {
		return (ch >= '0') && (ch <= '9');
	}
	
	// day number counted from 1899-12-30 to milliseconds since 1970-01-01
	private double getSecond(double days) {
		// Example: 25570 gives (25570 - 25569) * 86400000 = 86400000, the milliseconds in one day;
		// inputs below 25569 give negative results.
		return (days - 25569.0D) * 86400000.0D;
	}
	
	/**
	 * Builds a type 9 value holding milliseconds from clock parts. Parts out of range are reported
	 * through the engine; hour 12 with "AM" becomes 0, and a "PM" hour other than 12 gains 12.
	 * Example: 1:30:15 with "PM" gives (13 * 3600 + 30 * 60 + 15) * 1000 = 48615000.
	 */
	public value getTime(double hour, double minute, double second, String ampm) {
		if ((hour >= 24.0D) || (minute >= 60.0D) || (second >= 60.0D)) {
			this.engine.cerr.report_error("Syntax error");
		}
		boolean isPm = false;
		if ((ampm.equalsIgnoreCase("PM"))) {
			isPm = true;
		}
		if (hour == 12.0D) {
			if (ampm.equalsIgnoreCase("AM")) {
				hour = 0.0D;
			}
		} else if (isPm) {
			hour += 12.0D;
		}
		// Each part is truncated by its int cast, so 30.9 minutes count as 30; the sum stays in
		// seconds until the final multiply by 1000.
		long millis = 3600L * (int)hour;
		millis += 60L * (int)minute;
		millis += (int)second;
		millis *= 1000L;
		double d = millis;
		halctype time = new halctype();
		time.d = d;
		time.type = 9;
		value result = new value();
		result.v = time;
		return result;
	}
	
	/**
	 * Builds a type 9 value whose d is a day count times 86400000: 365 days per year since 1900,
	 * corrected by incday's leap days, plus dayth's days into the year. A zero year, month and day
	 * leave the count at 0.
	 */
	public value getDate(double month, double day, double year) {
		if ((month > 12.0D) || (year > 9999.0D)) {
			this.engine.cerr.report_error("Syntax error");
		}
		int y = (int)year;
		int m = (int)month;
		int dd = (int)day;
		// Oversized parts wrap by remainder: year 12345 becomes 2345, month 13 becomes 1, and day
		// 40 becomes 9, while dayth still checks the unreduced day.
		if (y > 9999) {
			y %= 10000;
		}
		if (m > 12) {
			m %= 12;
		}
		if (dd > 31) {
			dd %= 31;
		}
		double days = 0.0D;
		if ((y != 0) || (m != 0) || (dd != 0)) {
			// Years 0 to 29 gain 2000 and 30 to 99 gain 1900, so 5 becomes 2005 and 45 becomes
			// 1945.
			if ((y >= 0) && (y < 30)) {
				y += 2000;
			} else if ((y >= 30) && (y < 100)) {
				y += 1900;
			}
			// incday's leap days are added for years from 1900 on and subtracted for earlier
			// years.
			days = (y - 1900) * 365;
			if (y >= 1900) {
				days += incday(y);
			} else {
				days -= incday(y);
			}
			days += dayth(y, m, dd, (int)day);
		}
		double millis = days;
		millis *= 86400000.0D;
		halctype date = new halctype();
		date.d = millis;
		date.type = 9;
		value result = new value();
		result.v = date;
		return result;
	}
	
	public value getDateTime(value date, value time) {
		// Adds the time's d to the date's, or subtracts it when the date is negative, so the time
		// pushes the total further from zero in either direction.
		double d = date.v.d < 0.0D ? date.v.d - time.v.d : date.v.d + time.v.d;
		halctype dateTime = new halctype();
		dateTime.d = d;
		dateTime.type = 9;
		value result = new value();
		result.v = dateTime;
		return result;
	}
	
	private boolean is_specyear(int year) {
		// Gregorian leap-year rule: divisible by 4 but not by 100, or by 400; 2000 qualifies, 1900
		// does not.
		if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
			return true;
		}
		return false;
	}
	
	// number of leap years between 1900 and the given year
	private int incday(int year) {
		int count = 0;
		// Above 1900 the loop counts leap years in [1900, year), so 1905 counts only 1904;
		// otherwise it counts downward over [year, 1900], so 1896 counts only 1896.
		if (year > 1900) {
			count = 0;
			for (int j = 1900; j < year; j++) {
				if (is_specyear(j)) {
					count++;
				}
			}
		} else {
			count = 0;
			for (int m = 1900; m >= year; m--) {
				if (is_specyear(m)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Returns the days of all months before the given one plus day + 1, using the 29-day February
	 * table in leap years; dayToCheck is checked against the month's length and reported through
	 * the engine when larger.
	 */
	private double dayth(int year, int month, int day, int dayToCheck) {
		int[] monthDays = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		int[] leapMonthDays = { 0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		boolean leap = false;
		double d = 0.0D;
		int[] table = null;
		leap = is_specyear(year);
		if (leap) {
			table = leapMonthDays;
		} else {
			table = monthDays;
		}
		if (dayToCheck > table[month]) {
			this.engine.cerr.report_error("Syntax error");
		}
		// Index 0 of each table is 0, so the loop sums the months before month. Example: month 3,
		// day 5 with the 28-day table gives 0 + 31 + 28 + 5 + 1 = 65.
		for (int i = 0; i < month; i++) {
			d += table[i];
		}
		d += (day + 1);
		return d;
	}
	
	/**
	 * Maps a parser token to a constant: 298 gives type 11, 319 gives type 2 with -1, 278 type 2
	 * with 0, 299 type 13 and 271 type 1; any other token leaves the halctype's defaults.
	 */
	public value newConst(int token) {
		halctype constant = new halctype();
		switch (token) {
		case 298:
			constant.type = 11;
			break;
		case 319:
			constant.d = -1.0D;
			constant.type = 2;
			break;
		case 278:
			constant.d = 0.0D;
			constant.type = 2;
			break;
		case 299:
			constant.type = 13;
			break;
		case 271:
			constant.type = 1;
		}
		return new value(constant);
	}
	
	// fills in placeholder values (type 14) for omitted arguments
	public void deal_null_param(Stack stack, HalcVector vector, boolean newList)
	{
		// The stack top must be an Integer, popped as the count. With newList one extra type 14
		// placeholder is made and all go into a new ExpList appended to the vector, the first
		// through its constructor; otherwise the vector's last element must already be an ExpList,
		// which receives count placeholders. Example: count 2 with newList appends a list of 3.
		int count = ((Integer)stack.pop()).intValue();
		if (newList) {
			count++;
			ExpList list = null;
			for (int j = 0; j < count; j++) {
				halctype empty = new halctype();
				empty.type = 14;
				value param = new value();
				param.v = empty;
				if (j == 0) {
					list = new ExpList(param);
				} else {
					list.addExp(param);
				}
			}
			vector.addElement(list);
		} else {
			for (int k = 0; k < count; k++) {
				halctype empty = new halctype();
				empty.type = 14;
				value param = new value();
				param.v = empty;
				((ExpList)vector.lastElement()).addExp(param);
			}
		}
	}
	
	/**
	 * Type 2 implication: d is -1 when the left reading is 0 or the right is non-zero, and
	 * otherwise keeps the halctype default.
	 */
	private halctype ImpforBol(double leftNum, double rightNum)
	{
		halctype result = new halctype();
		result.type = 2;
		if (leftNum == 0.0D) {
			result.d = -1.0D;
		} else if (rightNum != 0.0D) {
			result.d = -1.0D;
		}
		return result;
	}
	
	/**
	 * With a type 2 left side, 0 gives -1 typed 2 and any other reading gives type 13. Otherwise a
	 * non-zero right reading gives -1 typed 2, and a zero right reading sets d to 13.0 with the
	 * type left at its default.
	 */
	private halctype ImpforBN(byte leftType, byte rightType, double leftNum, double rightNum)
	{
		halctype result = new halctype();
		if (leftType == 2) {
			if (leftNum == 0.0D) {
				result.d = -1.0D;
				result.type = 2;
			} else {
				result.type = 13;
			}
		} else if (rightNum != 0.0D) {
			result.d = -1.0D;
			result.type = 2;
		} else {
			result.d = 13.0D;
		}
		return result;
	}
	
	/**
	 * Settles a type 2 against type 12 comparison from the string alone: for '<' and 'L', a
	 * leading ASCII letter or infalse char is true, while blanks, digits and other chars are
	 * false; '>' and 'G' give the reverse. '=' and '!' test case-sensitively for "True" or "False"
	 * matching flag, and any other op returns true. Example: "abc" with '<' is true, "12" with '<'
	 * is false.
	 */
	private boolean CpBolStr(value text, char op, boolean flag)
	throws halcexcep
	{
		String str = text.getString();
		char c;
		// An empty string reads as a space here, and its trimmed length of 0 settles every
		// ordering op before the char is used.
		if (str.length() == 0) {
			c = ' ';
		} else {
			c = str.charAt(0);
		}
		int trimmedLength = str.trim().length();
		switch(op) {
		case '<':
			if (trimmedLength == 0) {
				return false;
			}
			if ((c >= '0') && (c <= '9')) {
				return false;
			}
			if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))) {
				return true;
			}
			if (!infalse(c)) {
				return false;
			}
			return true;
		case '>':
			if (trimmedLength == 0) {
				return true;
			}
			if ((c >= '0') && (c <= '9')) {
				return true;
			}
			if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))) {
				return false;
			}
			if (infalse(c)) {
				return false;
			}
			return true;
		case 'L':
			if (trimmedLength == 0) {
				return false;
			}
			if ((c >= '0') && (c <= '9')) {
				return false;
			}
			if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))) {
				return true;
			}
			if (!infalse(c)) {
				return false;
			}
			return true;
		case 'G':
			if (trimmedLength == 0) {
				return true;
			}
			if ((c >= '0') && (c <= '9')) {
				return true;
			}
			if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))) {
				return false;
			}
			if (infalse(c)) {
				return false;
			}
			return true;
		case '=':
			if ((flag) && (str.equals("True"))) {
				return true;
			}
			if ((!flag) && (str.equals("False"))) {
				return true;
			}
			return false;
		case '!':
			if ((flag) && (str.equals("True"))) {
				return false;
			}
			if ((!flag) && (str.equals("False"))) {
				return false;
			}
			return true;
		}
		return true;
	}
	
	private boolean infalse(char ch)
	{
		// True for the ten punctuation chars listed, which CpBolStr places on the same side as
		// letters.
		return (ch == '~') || (ch == '\'') || (ch == '^') || (ch == ']') || (ch == '{') || (ch == '[') || (ch == '}') || (ch == '\\') || (ch == '|') || (ch == '_');
	}
	
	/**
	 * Evaluates a bracketed chain through getExp and returns it in a new value with bask_exp set
	 * to 2.
	 */
	public value getBracketExpr(value expr) throws halcexcep {
		halctype evaluated = getExp(expr);
		value result = new value();
		result.bask_exp = 2;
		result.v = evaluated;
		return result;
	}
	
	/**
	 * Evaluates each ExpList into a halctype array. The first list must hold exactly one item, the
	 * starting value, and each later list is an argument array applied to the current value with
	 * dataopt.getProperty, which needs a non-null obj or code 13 is thrown. Example: lists [a],
	 * [x], [y, z] give getProperty(getProperty(a, [x]), [y, z]).
	 */
	private halctype getExp(value expr) throws halcexcep {
		ExpList[] expLists = expr.exp.getAllExpList();
		halctype[] items = null;
		Vector lists = new Vector();
		for (int k = 0; k < expLists.length; k++) {
			lists.addElement(List(expLists[k], k));
		}
		halctype current = null;
		int size = lists.size();
		items = (halctype[])lists.elementAt(0);
		// A single list must hold one item, which is returned as is; otherwise code 13.
		if (size == 1) {
			if (items.length != 1) {
				throw new halcexcep(13, null, null);
			}
			current = items[0];
		} else {
			for (int j = 0; j < size; j++) {
				if (j == 0) {
					if (items.length != 1) {
						throw new halcexcep(13, null, null);
					}
					current = items[0];
				} else {
					halctype[] args = (halctype[])lists.elementAt(j);
					if (current.obj == null) {
						throw new halcexcep(13, null, null);
					}
					current = dataopt.getProperty(current, args);
				}
			}
		}
		return current;
	}
	
	/**
	 * Evaluates every value of one ExpList through getBracketList; for index 0, any count other
	 * than one is refused with code 1333 before evaluation.
	 */
	private halctype[] List(ExpList expList, int index) throws halcexcep {
		value[] values = expList.getAllValue();
		if ((index == 0) && (values.length != 1)) {
			throw new halcexcep(1333, null, null);
		}
		Vector evaluated = new Vector();
		for (int i = 0; i < values.length; i++) {
			evaluated.addElement(getBracketList(values[i]));
		}
		int count = evaluated.size();
		halctype[] result = new halctype[count];
		for (int k = 0; k < count; k++) {
			result[k] = ((halctype)evaluated.elementAt(k));
		}
		return result;
	}
	
	private halctype getBracketList(value item) throws halcexcep {
		// A value with no nested exp returns its halctype directly; one with an exp recurses into
		// getExp, so brackets nest as deep as the call stack allows.
		if (item.exp == null) {
			return item.v;
		}
		return getExp(item);
	}
}
