package hs.types;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

import oracle.mtg.oak.winsvc.ActiveX;
import oracle.mtg.oak.winsvc.RJAX;
import oracle.mtg.oak.winsvc.RJAXData;

/**
This class represents same as VARIANT in Microsoft COM programming.
<p>Variant is a data type that encompasses almost all possible data types,
including C++ built-in data types and OLE data types supported by OLE Automation.
It also encompasses arrays of any type, OLE Automation, object pointers and pointers to VARIANTs.
Variant is used as a parameter type for methods accessible from OLE Automation controllers
(such as Visual Basic). Variant is self-descriptive,
allowing the server method to examine its contents and perform the appropriate action.
</p><p>Therefore, Variant is a very handy class to use when conversion
to various data types under Java needs to be transparented or optimized.
But one must make sure when converting to a type that it should not cause compatibility problem.
If the conversion is not possible a TypeMismatchException will be thrown.</p>
@see TypeMismatchException
*/
public class Variant implements Serializable {
  static final long serialVersionUID = 3018118477209721996L;
  /**
   * Indicates no value was specified.
   */
  public static final short VT_EMPTY = 0x00000000;
  /**
   * Indicates null.
   */
  public static final short VT_NULL = 0x00000001;
  /**
   * A 2-byte signed integer value.
   */
  public static final short VT_I2 = 0x00000002;
  /**
   * A 4-byte signed integer value.
   */
  public static final short VT_I4 = 0x00000003;
  /**
   * A 4-byte real value.
   */
  public static final short VT_R4 = 0x00000004;
  /**
   * An 8-byte real value.
   */
  public static final short VT_R8 = 0x00000005;
  /**
   * Currency.
   */
  public static final short VT_CY = 0x00000006;
  /**
   * Date.
   */
  public static final short VT_DATE = 0x00000007;
  /**
   * Variable-length character string.
   */
  public static final short VT_BSTR = 0x00000008;

  public static final short VT_DISPATCH = 0x00000009;
  /**
   * SCODE.
   */
  public static final short VT_ERROR = 0x0000000A;
  /**
   * Boolean; false = 0x0000, true = 0xFFFF.
   */
  public static final short VT_BOOL = 0x0000000B;
  /**
   * VARIANT.
   */
  public static final short VT_VARIANT = 0x0000000C;

  public static final short VT_UNKNOWN = 0x0000000D;

  public static final short VT_OBJ = 0x0000000E;
  /**
   * 1-byte character.
   */
  public static final short VT_UI1 = 0x00000011;
  /**
   * C style void.
   */
  public static final short VT_VOID = 0x00000018;
  /**
   * Array flag, combined with the element type.
   */
  public static final short VT_ARRAY = 0x2000;
  /**
   * By-reference flag.
   */
  public static final short VT_BYREF = 0x4000;
  /**
   * 32 bit pointer datatype.
   */
  public static final short VT_PTR = 0x001A;

  public short dataType = VT_EMPTY;
  Object data = null;

  /**
   * Constructs an empty Variant with no data.
   * @see #setVariant(Variant data)
   */
  public Variant() {}

  public Variant(RJAXData data) {
    this.data = data;
    this.dataType = VT_DISPATCH;
  }

  public Variant(ActiveX data, boolean isPtr) {
    // always stored by reference as the dispatch pointer
    this.dataType = VT_BYREF | VT_DISPATCH;
    this.data = new Integer(data.getDispatch());
  }

  public Variant(byte data, boolean isPtr) {
    if (!isPtr) {
      this.dataType = VT_UI1;
      this.data = new Byte(data);
    } else {
      this.dataType = VT_BYREF | VT_UI1;
      this.data = new Byte(data);
    }
  }

  /**
   * Constructs a Variant with a short 16-bit integer data.
   * @param data the value to be put in the Variant object.
   * @see #setShort(short data)
   */
  public Variant(short data, boolean isPtr) {
    if (!isPtr) {
      this.dataType = VT_I2;
      this.data = new Short(data);
    } else {
      this.dataType = VT_BYREF | VT_I2;
      this.data = new Short(data);
    }
  }

  /**
   * Constructs a Variant with a 32-bit integer data.
   * @param data the value to be put in the Variant object.
   * @see #setInt(int data)
   */
  public Variant(int data, boolean isPtr) {
    if (!isPtr) {
      this.dataType = VT_I4;
      this.data = new Integer(data);
    } else {
      this.dataType = VT_BYREF | VT_I4;
      this.data = new Integer(data);
    }
  }

  /**
   * Constructs a Variant with a 32-bit integer data,
   * converted from a long.
   * @param data the value to be put in the Variant object.
   * @see #setInt(long data, boolean isPtr)
   */
  public Variant(long data, boolean isPtr) {
    int tmp = (int) data;
    if (!isPtr) {
      this.dataType = VT_I4;
      this.data = new Integer(tmp);
    } else {
      this.dataType = VT_BYREF | VT_I4;
      this.data = new Integer(tmp);
    }
  }

  /**
   * Constructs a Variant with a 32-bit floating point data.
   * @param data the value to be put in the Variant object.
   * @see #setFloat(float data)
   */
  public Variant(float data, boolean isPtr) {
    if (!isPtr) {
      this.dataType = VT_R4;
      this.data = new Float(data);
    } else {
      this.dataType = VT_BYREF | VT_R4;
      this.data = new Float(data);
    }
  }

  /**
   * Constructs a Variant with a 64-bit floating point data.
   * @param data the value to be put in the Variant object.
   * @see #setDouble(double data)
   */
  public Variant(double data, boolean isPtr) {
    if (!isPtr) {
      this.dataType = VT_R8;
      this.data = new Double(data);
    } else {
      this.dataType = VT_BYREF | VT_R8;
      this.data = new Double(data);
    }
  }

  /**
   * Constructs a Variant with an HsDate data.
   * @param data the value to be put in the Variant object.
   * @see #setDate(HsDate data)
   */
  public Variant(HsDate data, boolean isPtr) {
    if (!isPtr) {
      this.dataType = VT_DATE;
      this.data = data;
    } else {
      this.dataType = VT_BYREF | VT_DATE;
      this.data = data;
    }
  }

  /**
   * Constructs a Variant with a String data.
   * @param data the value to be put in the Variant object.
   * @see #setString(String data)
   */
  public Variant(String data, boolean isPtr) {
    if (!isPtr) {
      this.dataType = VT_BSTR;
      this.data = data;
    } else {
      this.dataType = VT_BYREF | VT_BSTR;
      this.data = data;
    }
  }

  /**
   * Constructs a Variant with an OleArray data.
   * It is better to call <i>Variant.newOleArray</i> to create a Variant that contains an OleArray.
   * @see #newOleArray(OleArray data)
   */
  public Variant(OleArray data) {
    this.dataType = (short)(VT_ARRAY | data.dataType);
    this.data = data;
  }

  /**
   * Constructs a Variant with a HsCurrency data.
   * @param data the value to be put in the Variant object.
   * @see #setCurrency(HsCurrency data)
   */
  public Variant(HsCurrency data, boolean isPtr) {
    if (!isPtr) {
      this.dataType = VT_CY;
    } else {
      this.dataType = VT_BYREF | VT_CY;
    }
    this.data = data;
  }

  public static Variant newOleArray(OleArray data) {
    return new Variant(data);
  }

  /**
   * Constructs a Variant with a boolean data.
   * @param data the value to be put in the Variant object.
   * @see #setBoolean(boolean data)
   */
  public Variant(boolean data, boolean isPtr) {
    if (!isPtr) {
      this.dataType = VT_BOOL;
      this.data = new Boolean(data);
    } else {
      this.dataType = VT_BYREF | VT_BOOL;
      this.data = new Boolean(data);
    }
  }

  /**
   * Constructs a Variant with another Variant.
   * Automatically sets BYREF flag.
   * @param data the value as a Variant type to be put in the Variant object.
   * @see #setVariant(Variant data)
   */
  public Variant(Variant data) {
    this.dataType = VT_BYREF | VT_VARIANT;
    this.data = data;
  }

  /**
   * Constructs a Variant with given Unknown pointer.
   */
  public static Variant newUnknown(int unknown, boolean isPtr) {
    Variant variant = new Variant();
    if (!isPtr) {
      variant.dataType = VT_UNKNOWN;
      variant.setData(new Integer(unknown));
    } else {
      variant.dataType = VT_BYREF | VT_UNKNOWN;
      variant.setData(new Integer(unknown));
    }
    return variant;
  }

  /**
   * Constructs a Variant with given Dispatch pointer.
   */
  public static Variant newDispatch(int dispatch, boolean isPtr) {
    Variant variant = new Variant();
    if (!isPtr) {
      variant.dataType = VT_DISPATCH;
      variant.setData(new Integer(dispatch));
    } else {
      variant.dataType = VT_BYREF | VT_DISPATCH;
      variant.setData(new Integer(dispatch));
    }
    return variant;
  }

  /**
   * Sets a 8-bit byte value to this Variant object.
   * This method takes a byte parameter, holding an 8-bit signed integer value.
   * Sets <i>VT_UI1</i> type to this Variant object.
   * Changing the data type from its previous type is not allowed, except VT_EMPTY.
   * @param data the byte value to set.
   * @see #bVal()
   */
  public void setByte(byte data) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      this.dataType = VT_UI1;
    }
    this.data = new Byte(data);
  }

  /**
   * Sets a 16-bit integer value to this Variant object.
   * This method takes a short parameter, holding a 16-bit integer value.
   * Sets <i>VT_I2</i> type to this Variant object.
   * Changing the data type from its previous type is not allowed, except VT_EMPTY.
   * @param data the short value to set.
   * @see #iVal()
   */
  public void setShort(short data) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      this.dataType = VT_I2;
    }
    this.data = new Short(data);
  }

  /**
   * Sets a 32-bit integer value to this Variant object.
   * This method takes a int parameter, holding a 32-bit integer value.
   * Sets <i>VT_I4</i> type to this Variant object.
   * Changing the data type from its previous type is not allowed, except VT_EMPTY.
   * @param data the int value to set.
   * @see #lVal()
   */
  public void setInt(int data) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      this.dataType = VT_I4;
    }
    this.data = new Integer(data);
  }

  /**
   * Sets a long value to this Variant object.
   * This method takes a long parameter, holding a 64-bit integer value.
   * The value is truncated to a 32-bit integer.
   * Sets <i>VT_I4</i> type to this Variant object.
   * Changing the data type from its previous type is not allowed, except VT_EMPTY.
   * @param data the long value to set.
   * @see #lVal()
   */
  public void setLong(long data) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      this.dataType = VT_I4;
    }
    this.data = new Integer( (int) data);
  }

  /**
   * Sets a 32-bit floating point value to this Variant object.
   * This method takes a float parameter, holding a 32-bit floating point value.
   * Sets <i>VT_R4</i> type to this Variant object.
   * Changing the data type from its previous type is not allowed, except VT_EMPTY.
   * @param data the float value to set.
   * @see #fltVal()
   */
  public void setFloat(float data) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      this.dataType = VT_R4;
    }
    this.data = new Float(data);
  }

  /**
   * Sets a 64-bit floating point value to this Variant object.
   * This method takes a double parameter, holding a 64-bit floating point value.
   * Sets <i>VT_R8</i> type to this Variant object.
   * Changing the data type from its previous type is not allowed, except VT_EMPTY.
   * @param data the double value to set.
   * @see #dblVal()
   */
  public void setDouble(double data) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      this.dataType = VT_R8;
    }
    this.data = new Double(data);
  }

  /**
   * Sets an HsDate value to this Variant object.
   * Sets <i>VT_DATE</i> type to this Variant object.
   * Changing the data type from its previous type is not allowed, except VT_EMPTY.
   * @param data the HsDate value to set.
   * @see #date()
   */
  public void setDate(HsDate data) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      this.dataType = VT_DATE;
    }
    this.data = data;
  }

  /**
   * Sets a String object to this Variant object.
   * Sets <i>VT_BSTR</i> type to this Variant object.
   * Changing the data type from its previous type is not allowed, except VT_EMPTY.
   * @param data the String value to set.
   * @see #strVal()
   */
  public void setString(String data) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      this.dataType = VT_BSTR;
    }
    this.data = data;
  }

  /**
   * Sets a <i>boolean</i> value to this Variant object.
   * Sets <i>VT_BOOL</i> type to this Variant object.
   * Changing the data type from its previous type is not allowed, except VT_EMPTY.
   * @param data the boolean value to set.
   * @see #bool()
   */
  public void setBoolean(boolean data) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      this.dataType = VT_BOOL;
    }
    this.data = new Boolean(data);
  }

  /**
   * Sets a Variant object to this Variant object.
   * Sets <i>VT_VARIANT</i> type to this Variant object.
   * Changing the data type from its previous type is not allowed, except VT_EMPTY.
   * @param data the Variant value to set.
   * @see #varVal()
   */
  public void setVariant(Variant data) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      this.dataType = VT_VARIANT;
    }
    this.data = data;
  }

  /**
   * Sets an object reference to this Variant object.
   * This method can be used to set any Java object that will not upset anything of server side.
   * The data type of this Variant object is left unchanged.
   * @param data the object to set.
   * @see #getData()
   */
  public void setObject(Object data) {
    this.data = data;
  }

  /**
   * Sets an ActiveX value to this Variant object.
   * Sets <i>VT_DISPATCH | VT_BYREF</i> type to this Variant object.
   * Changing the data type from its previous type is not allowed, except VT_EMPTY.
   * @param data the ActiveX value to set.
   * @see #activeX()
   */
  public void setActiveX(ActiveX data) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      this.dataType = VT_BYREF | VT_DISPATCH;
    }
    this.data = new Integer(data.getDispatch());
  }

  /**
   * Sets a 8-bit byte value of specified BYREF flag to this Variant object.
   * This method takes a byte parameter, holding an 8-bit signed integer value.
   * @param data the byte value to set.
   * @param isPtr indicates VT_BYREF | dataType when it is true.
   * @see #setByte( byte data )
   * @see #bVal()
   */
  public void setByte(byte data, boolean isPtr) {
    if (this.dataType == VT_EMPTY) { //ensure it's the first time to set
      if (!isPtr) {
        this.dataType = VT_UI1;
      } else {
        this.dataType = VT_BYREF | VT_UI1;
      }
    }
    this.data = new Byte(data);
  }

  /**
   * Sets a 16-bit integer value of specified BYREF flag to this Variant object.
   * This method takes a short parameter, holding a 16-bit integer value.
   * @param data the short value to set.
   * @param isPtr indicates VT_BYREF | dataType when it is true.
   * @see #setShort( short data )
   * @see #iVal()
   */
  public void setShort(short data, boolean isPtr) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      if (!isPtr) {
        this.dataType = VT_I2;
      } else {
        this.dataType = VT_BYREF | VT_I2;
      }
    }
    this.data = new Short(data);
  }

  /**
   * Sets a 32-bit integer value of specified BYREF flag to this Variant object.
   * This method takes a int parameter, holding a 32-bit integer value.
   * @param data the int value to set.
   * @param isPtr indicates VT_BYREF | dataType when it is true.
   * @see #setInt( int data )
   * @see #lVal()
   */
  public void setInt(int data, boolean isPtr) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      if (!isPtr) {
        this.dataType = VT_I4;
      } else {
        this.dataType = VT_BYREF | VT_I4;
      }
    }
    this.data = new Integer(data);
  }

  /**
   * Sets a long value of specified BYREF flag to this Variant object.
   * This method takes a long parameter, holding a 64-bit integer value.
   * @param data the long value to set.
   * @param isPtr indicates VT_BYREF | dataType when it is true.
   * @see #setLong( long data )
   * @see #lVal()
   */
  public void setInt(long data, boolean isPtr) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      if (!isPtr) {
        this.dataType = VT_I4;
      } else {
        this.dataType = VT_BYREF | VT_I4;
      }
    }
    this.data = new Integer( (int) data);
  }

  /**
   * Sets a 32-bit floating point value of specified BYREF flag to this Variant object.
   * This method takes a float parameter, holding a 32-bit floating point value.
   * @param data the float value to set.
   * @param isPtr indicates VT_BYREF | dataType when it is true.
   * @see #setFloat( float data )
   * @see #fltVal()
   */
  public void setFloat(float data, boolean isPtr) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      if (!isPtr) {
        this.dataType = VT_R4;
      } else {
        this.dataType = VT_BYREF | VT_R4;
      }
    }
    this.data = new Float(data);
  }

  /**
   * Sets a 64-bit floating point value of specified BYREF flag to this Variant object.
   * This method takes a double parameter, holding a 64-bit floating point value.
   * @param data the double value to set.
   * @param isPtr indicates VT_BYREF | dataType when it is true.
   * @see #setDouble( double data )
   * @see #dblVal()
   */
  public void setDouble(double data, boolean isPtr) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      if (!isPtr) {
        this.dataType = VT_R8;
      } else {
        this.dataType = VT_BYREF | VT_R8;
      }
    }
    this.data = new Double(data);
  }

  /**
   * Sets an HsDate value of specified BYREF flag to this Variant object.
   * @param data the date value to set.
   * @param isPtr indicates VT_BYREF | dataType when it is true.
   * @see #setDate( HsDate data )
   * @see #date()
   */
  public void setDate(HsDate data, boolean isPtr) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      if (!isPtr) {
        this.dataType = VT_DATE;
      } else {
        this.dataType = VT_BYREF | VT_DATE;
      }
    }
    this.data = data;
  }

  /**
   * Sets a String value of specified BYREF flag to this Variant object.
   * @param data the String value to set.
   * @param isPtr indicates VT_BYREF | dataType when it is true.
   * @see #setString( String data )
   * @see #strVal()
   */
  public void setString(String data, boolean isPtr) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      if (!isPtr) {
        this.dataType = VT_BSTR;
      } else {
        this.dataType = VT_BYREF | VT_BSTR;
      }
    }
    this.data = data;
  }


  /**
   * Sets a boolean value of specified BYREF flag to this Variant object.
   * @param data the Boolean value to set.
   * @param isPtr indicates VT_BYREF | dataType when it is true.
   * @see #setBoolean( boolean data )
   * @see #bool()
   */
  public void setBoolean(boolean data, boolean isPtr) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      if (!isPtr) {
        this.dataType = VT_BOOL;
      } else {
        this.dataType = VT_BYREF | VT_BOOL;
      }
    }
    this.data = new Boolean(data);
  }

  /**
   * Sets a Variant value of specified BYREF flag to this Variant object.
   * @param data the Variant value to set.
   * @param isPtr indicates VT_BYREF | dataType when it is true.
   * @see #setVariant( Variant data )
   * @see #varVal()
   */
  public void setVariant(Variant data, boolean isPtr) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      if (!isPtr) {
        this.dataType = VT_VARIANT;
      } else {
        this.dataType = VT_BYREF | VT_VARIANT;
      }
    }
    this.data = data;
  }

  /**
   * Sets an ActiveX value of specified BYREF flag to this Variant object.
   * @param data the ActiveX value to set.
   * @param isPtr indicates VT_BYREF | dataType when it is true.
   * @see #setActiveX( ActiveX data )
   * @see #activeX()
   */
  public void setActiveX(ActiveX data, boolean isPtr) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      if (!isPtr) {
        this.dataType = VT_DISPATCH;
      } else {
        this.dataType = VT_BYREF | VT_DISPATCH;
      }
    }
    this.data = new Integer(data.getDispatch());
  }

  public void setCurrency(HsCurrency data, boolean isPtr) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      if (!isPtr) {
        this.dataType = VT_CY;
      } else {
        this.dataType = VT_BYREF | VT_CY;
      }
    }
    this.data = data;
  }

  /**
   * Sets an HsCurrency value to this Variant object.
   * Sets VT_CY type to this Variant object.
   * Changing the data type from its previous type is not allowed, except VT_EMPTY.
   * @param data the HsCurrency value to set.
   * @see #currency()
   */
  public void setCurrency(HsCurrency data) {
    if (this.dataType == VT_EMPTY) {//ensure it's the first time to set
      this.dataType = VT_CY;
    }
    this.data = data;
  }

  /**
   * Gets the data type that this Variant contains,
   * according other data type definitions as follows:
   * <LI><code>VT_I2</code> <i>short</i> 2 bytes</LI>
   * <LI><code>VT_I4</code> <i>int</i> 4 bytes</LI>
   * <LI><code>VT_R4</code> <i>float</i> 4 bytes</LI>
   * <LI><code>VT_R8</code> <i>double</i> 8 bytes</LI>
   * <LI><code>VT_BSTR</code> <i>String</i> variable length</LI>
   * <LI><code>VT_BOOL</code> <i>boolean</i></LI>
   * <LI><code>VT_DATE</code> <i>HsDate</i></LI>
   * <LI><code>VT_CY</code> <i>HsCurrency</i></LI>
   * <LI><code>VT_DISPATCH</code> <i>ActiveX</i> 4 bytes</LI>
   * <LI><code>VT_ARRAY</code> <i>OleArray.dataType</i> depends on the dimension</LI>
   * <LI><code>VT_VARIANT</code> <i>Variant</i> depends on the contained data</LI>
   * <LI><code>VT_UNKNOWN</code> <i>int</i> 4 bytes</LI>
   * <LI><code>VT_BYREF</code> <i>Object</i> contains reference to real object</LI>
   */
  public short getType() {
    return this.dataType;
  }

  boolean isNumber() {
    if ( (dataType == VT_I2) || (dataType == VT_I4) || (dataType == VT_R4) ||
        (dataType == VT_R8) || (dataType == VT_UI1) ||
        (dataType == (VT_I2 | VT_BYREF)) || (dataType == (VT_I4 | VT_BYREF)) ||
        (dataType == (VT_R4 | VT_BYREF)) || (dataType == (VT_R8 | VT_BYREF)) ||
        (dataType == (VT_UI1 | VT_BYREF))) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Retrieves an 8-bit byte value from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * A numeric type object will be converted to byte when necessary.
   * Valid types: VT_I2, VT_I4, VT_UI1, VT_R4, VT_R8 and their VT_BYREF forms.
   * @return the byte value from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to byte
   * @see #setByte( byte data, boolean isPtr )
   * @see #setByte( byte data )
   */
  public byte bVal() throws TypeMismatchException {
    if (! (isNumber())) {
      throw new TypeMismatchException("not a number value");
    }
    try {
      return ( (Number) this.data).byteValue();
    } catch (Exception e) {
      throw new TypeMismatchException("not a number value");
    }
  }

  /**
   * Retrieves a 16-bit integer value from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * @return the short value from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to short
   * @see #setShort( short data, boolean isPtr )
   * @see #setShort( short data )
   */
  public short iVal() throws TypeMismatchException {
    if (! (isNumber())) {
      throw new TypeMismatchException("not a number value");
    }
    try {
      return ( (Number) this.data).shortValue();
    } catch (Exception e) {
      throw new TypeMismatchException("not a number value");
    }
  }

  /**
   * Retrieves a 32-bit integer value from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * @return the integer value from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to integer
   * @see #setInt( int data, boolean isPtr )
   * @see #setInt( int data )
   */
  public int lVal() throws TypeMismatchException {
    if (! (isNumber())) {
      throw new TypeMismatchException("not a number value");
    }
    try {
      return ( (Number) this.data).intValue();
    } catch (Exception e) {
      throw new TypeMismatchException("not a number value");
    }
  }

  /**
   * Retrieves a 32-bit floating point value from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * @return the float value from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to float
   * @see #setFloat( float data, boolean isPtr )
   * @see #setFloat( float data )
   */
  public float fltVal() throws TypeMismatchException {
    if (! (isNumber())) {
      throw new TypeMismatchException("not a number value");
    }
    try {
      return ( (Number) this.data).floatValue();
    } catch (Exception e) {
      throw new TypeMismatchException("not a number value");
    }
  }

  /**
   * Retrieves a 64-bit floating point value from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * @return the double value from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to double
   * @see #setDouble( double data, boolean isPtr )
   * @see #setDouble( double data )
   */
  public double dblVal() throws TypeMismatchException {
    if (! (isNumber())) {
      throw new TypeMismatchException("not a number value");
    }
    try {
      return ( (Number) this.data).doubleValue();
    } catch (Exception e) {
      throw new TypeMismatchException("not a number value");
    }
  }

  /**
   * Retrieves a boolean value from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * @return the boolean value from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to boolean
   * @see #setBoolean( boolean data, boolean isPtr )
   * @see #setBoolean( boolean data )
   */
  public boolean bool() throws TypeMismatchException {
    if ( (this.dataType != VT_BOOL) && (this.dataType != (VT_BOOL | VT_BYREF))) {
      throw new TypeMismatchException("not a boolean value");
    }
    try {
      return ( (Boolean) this.data).booleanValue();
    } catch (Exception e) {
      throw new TypeMismatchException("not a boolean value");
    }
  }

  /**
   * Retrieves an HsDate value from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * @return the HsDate value from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to HsDate
   * @see #setDate( HsDate data, boolean isPtr )
   * @see #setDate( HsDate data )
   */
  public HsDate date() throws TypeMismatchException {
    if ( (this.dataType != VT_DATE) && (this.dataType != (VT_DATE | VT_BYREF))) {
      throw new TypeMismatchException("not a Date value");
    }
    try {
      return (HsDate) this.data;
    } catch (Exception e) {
      throw new TypeMismatchException("not a Date value");
    }
  }

  /**
   * Retrieves a String object from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * @return the String value from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to String
   * @see #setString( String data, boolean isPtr )
   * @see #setString( String data )
   */
  public String strVal() throws TypeMismatchException {
    if ( (this.dataType != VT_BSTR) && (this.dataType != (VT_BSTR | VT_BYREF))) {
      throw new TypeMismatchException("not a String value");
    }
    try {
      return (String) this.data;
    } catch (Exception e) {
      throw new TypeMismatchException("not a String value");
    }
  }

  /**
   * Retrieves a pointer to IUnknown interface from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * @return the pointer value in int from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to int
   * @see #newUnknown( int unknown, boolean isPtr )
   */
  public int punkVal() throws TypeMismatchException {
    if (dataType != VT_UNKNOWN) {
      throw new TypeMismatchException("not a IUnknown pointer");
    }
    try {
      return ( (Number) this.data).intValue();
    } catch (Exception e) {
      throw new TypeMismatchException("not a IUnknown pointer");
    }
  }

  /**
   * Retrieves a pointer to IDispatch interface from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * @return the pointer value in int from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to int
   * @see #newDispatch( int dispatch, boolean isPtr )
   */
  public int pdispVal() throws TypeMismatchException {
    if ( (this.dataType != VT_DISPATCH) && (this.dataType != (VT_DISPATCH | VT_BYREF))) {
      throw new TypeMismatchException("not a IDispatch pointer");
    }
    try {
      return ( (Number) this.data).intValue();
    } catch (Exception e) {
      throw new TypeMismatchException("not a IDispatch pointer");
    }
  }

  /**
   * Retrieves an OleArray object from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * OleArray is a special data type which is restricted as follows:
   * <ul>
   * <li>The array must be one or more dimension.
   * <li>All array elements must be of one data type from one of the types according to the following:
   *  <ul>
   * <LI><code>VT_I2</code> <i>short[]</i> 2 bytes</LI>
   * <LI><code>VT_I4</code> <i>int[]</i> 4 bytes</LI>
   * <LI><code>VT_R4</code> <i>float[]</i> 4 bytes</LI>
   * <LI><code>VT_R8</code> <i>double[]</i> 8 bytes</LI>
   * <LI><code>VT_BSTR</code> <i>String[]</i> variable length</LI>
   * <LI><code>VT_BOOL</code> <i>boolean[]</i></LI>
   * <LI><code>VT_DATE</code> <i>HsDate[]</i></LI>
   * <LI><code>VT_CY</code> <i>HsCurrency[]</i></LI>
   * <LI><code>VT_DISPATCH</code> <i>ActiveX[]</i> 4 bytes</LI>
   * <LI><code>VT_UNKNOWN</code> <i>int[]</i> 4 bytes</LI>
   * </ul></ul>
   * @return the OleArray value from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to OleArray
   * @see #newOleArray( OleArray data )
   */
  public OleArray parray() throws TypeMismatchException {
    if ( (dataType & VT_ARRAY) == VT_ARRAY) {
      short dt = (short) (dataType & 0xff);
      if (dt == VT_EMPTY || dt == VT_NULL) {
        throw new TypeMismatchException("type " + dt + " is not valid for OleArray");
      }
    }
    try {
      return (OleArray) this.data;
    } catch (Exception e) {
      throw new TypeMismatchException("not a OleArray");
    }
  }

  /**
   * Retrieves a Variant object from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * @return the Variant value from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to Variant
   * @see #setVariant( Variant data, boolean isPtr )
   * @see #setVariant( Variant data )
   */
  public Variant varVal() throws TypeMismatchException {
    if ( (this.dataType != VT_VARIANT) && (this.dataType != (VT_VARIANT | VT_BYREF))) {
      throw new TypeMismatchException("not a Variant value");
    }
    try {
      return (Variant) this.data;
    } catch (Exception e) {
      throw new TypeMismatchException("not a Variant value");
    }
  }

  /**
   * Retrieves an HsCurrency value from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * @return the HsCurrency value from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to HsCurrency
   * @see #setCurrency( HsCurrency data, boolean isPtr )
   * @see #setCurrency( HsCurrency data )
   */
  public HsCurrency currency() throws TypeMismatchException {
    if ( (this.dataType != VT_CY) && (this.dataType != (VT_CY | VT_BYREF))) {
      throw new TypeMismatchException("not a Currency value");
    }
    try {
      return (HsCurrency) this.data;
    } catch (Exception e) {
      throw new TypeMismatchException("not a Currency value");
    }
  }

  /**
   * Retrieves an object reference from this Variant.
   * This method can be used to retrieve the object stored internally.
   * To take the proper action on this object, it should be firstly casted to its original type.
   * @return the object stored in this Variant.
   * @see #setObject( Object data )
   */
  public Object getData() {
    return this.data;
  }

  /**
   * Sets an Object to this Variant.
   * This method can be used to set any Java object that will not upset anything of server side.
   * The data type of this Variant object is left unchanged.
   * This method is internal usage only.
   * @param data the object to set.
   * @see #getData()
   */
  public void setData(Object data) {
    this.data = data;
  }

  public void send(ObjectOutput out) throws IOException {
    send(out, null);
  }

  public void send(ObjectOutput out, String encoding) throws IOException {
    out.writeShort(this.dataType);//2 bytes
    switch (this.dataType) {
      case VT_EMPTY:
        return;
      case VT_NULL:
        return;
      case VT_UI1: //byte
      case (VT_UI1 | VT_BYREF): //ptr
        Byte byteValue = (Byte) this.data;
        out.writeByte(byteValue.byteValue());
        break;
      case VT_I2: //short
      case (VT_I2 | VT_BYREF): //ptr
        Short shortValue = (Short) this.data;
        out.writeShort(shortValue.shortValue());
        break;
      case VT_I4: //int
      case VT_PTR:
      case VT_UNKNOWN:
      case (VT_I4 | VT_BYREF): //ptr
      case (VT_PTR | VT_BYREF):
      case (VT_UNKNOWN | VT_BYREF):
        out.writeInt( ( (Integer) this.data).intValue());
        break;
      case VT_R4: //float
      case (VT_R4 | VT_BYREF): //ptr
        out.writeFloat( ( (Float) this.data).floatValue());
        break;
      case VT_R8: //double
      case (VT_R8 | VT_BYREF): //ptr
        out.writeDouble( ( (Double) this.data).doubleValue());
        break;
      case VT_BOOL: //boolean
      case (VT_BOOL | VT_BYREF): //ptr
        out.writeBoolean( ( (Boolean) this.data).booleanValue());
        break;
      case VT_DATE:
      case (VT_DATE | VT_BYREF): //ptr
        ( (HsDate) this.data).send(out);
        break;
      case VT_CY:
      case (VT_CY | VT_BYREF): //ptr
        ( (HsCurrency) this.data).send(out);
        break;
      case VT_BSTR: //String
      case (VT_BSTR | VT_BYREF): //ptr
        String s = (String) this.data;
        if (s == null) {
          out.writeInt( -1);
        } else {
          byte[] ss = encoding == null ? s.getBytes() : s.getBytes(encoding);
          out.writeInt(ss.length);
          for (int i = 0; i < ss.length; i++) {
            out.writeByte(ss[i]);
          }
        }
        break;
      case VT_VARIANT: //Variant
      case (VT_VARIANT | VT_BYREF): //ptr
        ( (Variant) this.data).send(out);
        break;
      case VT_DISPATCH:
        //note that this data is of type RJAXData, or the dispatch pointer alone
        RJAXData savedData;
        if (this.data instanceof RJAXData) {
          savedData = (RJAXData) this.data;
        } else {
          savedData = new RJAXData();
          savedData.setDispatch( ( (Integer) this.data).intValue());
        }
        out.writeUTF(savedData.getRoot());
        out.writeUTF(savedData.getObjectName());
        out.writeInt(savedData.getObjectID());

        out.writeBoolean(savedData.isGlobalObject());
        out.writeBoolean(savedData.isChildOfGlobalObj());
        out.writeBoolean(savedData.isLocalObject());
        out.writeBoolean(savedData.isChildOfLocalObj());

        out.writeInt(savedData.getDispatch());

        out.writeBoolean(savedData.isContainer());
        return;
      case (VT_DISPATCH | VT_BYREF):
        out.writeInt( ( (Integer) this.data).intValue());
        break;
      default:
        if ( (this.dataType & VT_ARRAY) == VT_ARRAY) {
          OleArray part = (OleArray) this.data;
          out.writeObject(part);
        }
        break;
    }
  }

  public void receive(ObjectInput in) throws IOException,
      ClassNotFoundException {
    receive(in, null);
  }

  public void receive(ObjectInput in, String encoding) throws IOException,
      ClassNotFoundException {
    this.dataType = in.readShort();
    switch (this.dataType) {
      case VT_EMPTY:
        return;
      case VT_NULL:
        return;
      case VT_UI1: //byte
      case (VT_UI1 | VT_BYREF): //ptr
        byte tmp2 = in.readByte();
        this.data = new Byte(tmp2);
        break;
      case VT_I2:
      case (VT_I2 | VT_BYREF): //ptr
        short tmp = in.readShort();
        this.data = new Short(tmp);
        break;
      case VT_I4:
      case VT_PTR:
      case VT_UNKNOWN:
      case (VT_I4 | VT_BYREF): //ptr
      case (VT_PTR | VT_BYREF):
      case (VT_UNKNOWN | VT_BYREF):
        int tmp1 = in.readInt();
        this.data = new Integer(tmp1);
        break;
      case VT_R4:
      case (VT_R4 | VT_BYREF): //ptr
        float tmp3 = in.readFloat();
        this.data = new Float(tmp3);
        break;
      case VT_R8:
      case (VT_R8 | VT_BYREF): //ptr
        double tmp4 = in.readDouble();
        this.data = new Double(tmp4);
        break;
      case VT_CY:
      case (VT_CY | VT_BYREF): //ptr
        HsCurrency currency = new HsCurrency();
        currency.receive(in);
        this.data = currency;
        break;
      case VT_DATE:
      case (VT_DATE | VT_BYREF): //ptr
        HsDate date = new HsDate();
        date.receive(in);
        this.data = date;
        break;
      case VT_BOOL:
      case (VT_BOOL | VT_BYREF): //ptr
        boolean tmp5 = in.readBoolean();
        this.data = new Boolean(tmp5);
        break;
      case VT_BSTR:
      case (VT_BSTR | VT_BYREF): //ptr
        int len = in.readInt();
        if (len >= 0) {
          byte[] ss = new byte[len];
          for (int i = 0; i < ss.length; i++) {
            ss[i] = in.readByte();
          }
          this.data = encoding == null ? new String(ss) : new String(ss,
              encoding);
        } else {
          this.data = null;
        }
        break;
      case VT_VARIANT:
      case (VT_VARIANT | VT_BYREF): //ptr
        Variant var = new Variant();
        var.receive(in);
        this.data = var;
        break;

      case VT_DISPATCH:
        RJAXData savedData = new RJAXData();
        savedData.setRoot(in.readUTF());
        savedData.setObjectName(in.readUTF());
        savedData.setObjectID(in.readInt());

        //need to assign javaplatform flags: global, globalchild, local, localchild
        savedData.setAsGlobalObject(in.readBoolean());
        savedData.setAsChildOfGlobalObj(in.readBoolean());
        savedData.setAsLocalObject(in.readBoolean());
        savedData.setAsChildOfLocalObj(in.readBoolean());

        //set the dispatch pointer
        int dispatch = in.readInt();
        savedData.setDispatch(dispatch);

        //set isContainer flag
        savedData.setIsContainer(in.readBoolean());

        //done receiving, set back into data
        this.data = savedData;
        return;
      case (VT_DISPATCH | VT_BYREF):
        this.data = new Integer(in.readInt());
        break;
      default:
        if ( (this.dataType & VT_ARRAY) == VT_ARRAY) {
          this.data = in.readObject();
          int[] t = new int[1];
          t[0] = 1;
          ( (OleArray) this.data).elementAt(t);
        }
        break;
    }
  }

  /*
   * This method is used to transfer javaplatform RJAXData to
   * RJAX ActiveX
   */
  public void makeActiveX(RJAX rjax) {
    //just ignore null data
    if (this.dataType == VT_EMPTY) {
      return;
    }

    //check data type
    switch (this.dataType) {
      case (VT_DISPATCH | VT_BYREF):
        //by-reference data stays as the dispatch pointer
        break;
      case VT_DISPATCH:
        RJAXData savedData = (RJAXData) this.data;
        ActiveX activex = new ActiveX(rjax, savedData.getRoot(),
                                      savedData.getObjectName(),
                                      savedData.getObjectID(),
                                      savedData.isGlobalObject(),
                                      savedData.isChildOfGlobalObj(),
                                      savedData.isLocalObject(),
                                      savedData.isChildOfLocalObj(),
                                      savedData.isTraCreated(),
                                      savedData.isContainer(),
                                      savedData.getDispatch());
        this.data = activex;
        break;
      default:
        if ( (this.dataType & VT_ARRAY) == VT_ARRAY) {
          ( (OleArray) this.data).setRJAX(rjax);
        }
        break;
    }
  }

  /**
   * Retrieves an ActiveX object from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * @return the object reference to ActiveX from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to ActiveX
   * @see #setActiveX( ActiveX data, boolean isPtr )
   * @see #setActiveX( ActiveX data )
   */

  public ActiveX activeX() throws TypeMismatchException {
    if (this.dataType == VT_EMPTY) {
      return null;
    }
    if ( (this.dataType != VT_DISPATCH) &&
        (this.dataType != (VT_DISPATCH | VT_BYREF))) {
      throw new TypeMismatchException("not a ActiveX value");
    }
    try {
      return (ActiveX) this.data;
    } catch (Exception e) {
      throw new TypeMismatchException("not a ActiveX value");
    }
  }

  /**
   * Constructs a Variant with given pointer value.
   */
  public static Variant newPointer(int p_ptr, boolean isPtr) {
    Variant variant = new Variant();
    if (isPtr == false) {
      variant.setType (VT_PTR);
    } else {
      variant.setType ((short) (VT_BYREF | VT_PTR));
    }
    variant.setData(new Integer(p_ptr));
    return variant;
  }

  /**
   * For internal use only
   * Sets the data type of this Variant.
   * @param dataType the data type
   */
  public void setType(short dataType) {
    this.dataType = dataType;
  }

  /**
   * Retrieves an int data from the VARIANT object.
   * If wrong data type was used as argument this method may throw TypeMismatchException.
   * @return the pointer value from the Variant object.
   * @throws TypeMismatchException unable to convert from the type of this Variant to int
   * @see #newPointer( int p_ptr, boolean isPtr )
   */
  public int pVal() throws TypeMismatchException {
    if (this.dataType != VT_PTR) {
      throw new TypeMismatchException("not a pointer value");
    }
    try {
      return ( (Integer) this.data).intValue();
    } catch (Exception e) {
      throw new TypeMismatchException("not a pointer value");
    }
  }

  /**
   * Constructs a String Variant from bytes decoded with the platform default charset.
   * @param data the bytes of the string to be put in the Variant object.
   */
  public Variant(byte[] data, boolean isPtr) {
    try {
      if (!isPtr) {
        this.dataType = VT_BSTR;
        this.data = new String(data);
      } else {
        this.dataType = VT_BYREF | VT_BSTR;
        this.data = new String(data);
      }
    } catch (Exception e) {
      System.out.println("error in converting utf bytes");
    }
  }
}
