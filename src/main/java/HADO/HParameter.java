/*
 * Holds one parameter's settings and value, and checks ranges and allowed codes when they are set.
 * setValue converts input according to Type: four types go through ADOTools.vbTojava, strings pass
 * CheckDataFormat, and Doubles become strings. getValue converts the stored value back, mapping
 * Type 11 to "0" or "1" and some types to Timestamp. setType rechecks any stored value against the
 * new type, so calling setType after setValue can throw. The property accessors return null.
 */
package HADO;

import MiriRix.ADOException;
import MiriRix.ADOParameter;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import java.sql.Timestamp;

public class HParameter implements ADOParameter
{
	// class member

	public int Direction = 1;
	public int Type = 0;
	public int JdbcType = 0;
	public Object Value = null;
	long Attributes = 0;
	int NumericScale = 0;
	int Precision = 0;
	long Size = 0;
	HProperties properties = null;
	String Name = null;
    public boolean isCursor = false;

	public void info(){}

	public long getSize() throws ADOException{
		return Size;
	}

	public void setSize(long size)  throws ADOException{
		Size = size;
	}

	public int getPrecision() throws ADOException{
		return Precision;
	}

	public void setPrecision(int precision) 
		throws ADOException
	{
		// Accepts 0 to 255 inclusive; anything else throws and leaves the stored precision
		// unchanged.
		if (precision < 0 || precision > 255)
			throw new ADOException(-2146828282);
		else
			Precision = precision;
	}


	public int getNumericScale() throws ADOException{
		return NumericScale;
	}

	public void setNumericScale(int numericscale) throws ADOException{
		if (numericscale < 0 || numericscale > 255)
			throw new ADOException(-2146828282);
		else
			NumericScale = numericscale;
	}

	public long getAttributes() throws ADOException{
		return Attributes;
	}

	public void setAttributes( long attr)
		 throws ADOException
	{
		// The allowed values are 0, 16, 64 and 128 and their sums: 80 = 16+64, 144 = 16+128, 192 =
		// 64+128 and 208 = 16+64+128.
		if (attr != 0 &&
			attr != 16 &&
			attr != 64 &&
			attr != 128 &&
			attr != 80 &&
			attr != 144 &&
			attr != 192 &&
			attr != 208)
			throw new ADOException(3001, "VALROREX.PARAMETER");
		else
			Attributes = attr;
	}


	public void setDirection( int direction)
		 throws ADOException
	{
		// Only 0 through 4 are accepted.
		if (direction != 1 &&
			direction != 3 &&
			direction != 2 &&
			direction != 4 &&
			direction != 0)
	  
			throw new ADOException(3001, "VALROREX.PARAMETER");
		else
			Direction = direction;
	}

  

	public int getDirection() throws ADOException{
		return Direction;
	}

	public void setName( String name) throws ADOException{
		Name = name;
	}

	public String getName()  throws ADOException{
		 return Name;
	}

	public void setType( int type) throws ADOException{
		// Type is assigned before the check, so a failing check leaves the new Type in place with
		// the old Value.
		Type = type;
		if(Value != null) 
			CheckDataFormat(Value);
	}

	public int getType() throws ADOException{
		return Type;
	}

	/**
	 * After the numeric check, string types compare text length with Size; Size 0 means no limit,
	 * while Size 5 with "abcdef" (length 6) throws 3001.
	 */
	void CheckDataFormat(Object value)
		throws ADOException
	{
		// numeric and boolean types need a numeric string
		if (Type == 16 ||
			Type == 2 ||
			Type == 3 ||
			Type == 20 ||
			Type == 17 ||
			Type == 18 ||
			Type == 19 ||
			Type == 21 ||
			Type == 4 || 
			Type == 5 ||
			Type == 6 ||
			Type == 14 ||
			Type == 131 ||
			Type == 11
		)
		{
			if (value.getClass().isArray())
				throw new ADOException(-2147352571, "VALROREX.FIELD.setValue");

            try{
			    // The cast and the parse both sit inside the try, so a non-String value, blank
			    // text or "abc" all become error 13, while "12.5" passes.
			    String temp = (String)value;
			    if (temp.trim().equals("")) 
				    throw new ADOException(13, null);
			
			    new Double(temp);
            }catch (Exception e){
				
                throw new ADOException(13, null);
            }
		}

		// string types must fit into the given size
		if (( Type == 8 ||
			Type == 129 ||
			Type == 200 ||
			Type == 201 ||
			Type == 130 ||
			Type == 202 ||
			Type == 203) &&
			Size != 0 && Size < value.toString().length() )
			throw new ADOException(3001); 

	}

	public void setValue( Object value)
		throws ADOException 
	{
		// A null value clears the stored value without any check.
		if (value == null) { Value = null; return; }

		else if (Type == 7 ||
				 Type == 133 || 
				 Type == 134 || 
				 Type == 135 )
		
		{
			// These four types skip CheckDataFormat.
			Value = ADOTools.vbTojava(value);
		}
		
		else if (value instanceof String)
		{	 
			CheckDataFormat(value);
			Value = value;
		}
		else if (value instanceof Double)
		{
			// For example, 2.50 gives "2.5" for these types, a string type turns 3.0 into "3", and
			// any other type truncates 3.7 to "3" through intValue.
			if (Type == 6 ||
				Type == 14 ||
				Type == 131 ||
				Type == 4 ||
				Type == 5) 
				Value = ((Double) value).toString();
			// a string keeps the fraction; a whole number is written without one
			else if (Type == 8 || Type == 129 || Type == 200 || Type == 201 || Type == 130 || Type == 202 || Type == 203)
				Value = java.math.BigDecimal.valueOf(((Double) value).doubleValue()).stripTrailingZeros().toPlainString();
			else
				Value = (new Integer(((Double) value).intValue())).toString();
		}
		else Value = value;
	}

	public Object getValue() throws ADOException
	{
        // A null value or the text "0" (after trimming) gives "0"; any other text gives "1".
        if (Type == 11) {
			if (Value == null)
				return "0";
			else{
				String s = (String)Value;
				if (s.trim().equals("0"))return "0";
				else  return "1";
			}
		} 
		else if (Value == null) 
			return null;

		else if (Type == 201)  
			return Value.toString();

		else if (Type == 135)
			return Timestamp.valueOf(Value.toString());

		else if ( Type == 7 ||
				Type == 134 ||
				Type == 133)
			return Timestamp.valueOf(ADOTools.vbTojava1(Value.toString(), true));
		
		else 
		return Value;
	}

	/**
	 * Both lookups return null, and setProperties always throws error 5.
	 */
	public ADOProperty Properties(int i) throws ADOException{
		return null;
	}

	public ADOProperty Properties(String i)  throws ADOException{
		return null;
	}


	public ADOProperties getProperties() throws ADOException{
		return null;
	}

	public void setProperties(ADOProperties prop)  throws ADOException{
		throw new ADOException(5, null);
	}

	public void AppendChunk(String chunk) throws ADOException{
	
		Object currentChunk = null;

		// A null chunk throws error 94.
		if (chunk == null) 
			throw new ADOException(94, null);


		// The first chunk is stored as given; later chunks are joined by string concatenation, so
		// "ab" then "cd" gives "abcd".
		if (Value == null)
			Value = chunk;

		else
			Value = Value +""+ chunk;
	}

	/**
	 * Clears only the properties reference; Value and the other settings stay as they are.
	 */
	public void destroy(){
		properties = null;
	}
}
