/*
 * Holds a money amount as two ints, the whole part and the fraction in ten-thousandths, together
 * with the text it came from. The string constructor parses and scales the fraction, and send and
 * receive move both ints and then the text, in that order.
 */
package hs.types;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

//*********************** CLASS HsCurrency

/**
  represents a currency amount as an integer part and a fractional part
 */
public class HsCurrency implements Serializable
{
	static final long serialVersionUID = -7644646542463774479L;
	private String currency;
	public int[] fields = new int[2];

	public HsCurrency()
	{
	}


	public HsCurrency(int arg1, int arg2)
	{
		fields[0] = arg1;
		fields[1] = arg2;
		currency = new StringBuffer().append(arg1).append(".").append(arg2).toString();
	}


	public int getfield(int a)
	{
		return fields[a];
	}


	private int equalize(String s)
	{
		while(true)
		{
			// Pads on the right to four digits, so "5" becomes "5000" and ".5" is stored as 5000.
			if(s.length() >= 4)
				break;
			s = s.concat("0");
		}
		return new Integer(s).intValue();
	}


	private int truncate(String s)
	{
		while(true)
		{
			if(s.length() <= 4)
				break;
			// Keeps only the first four digits, so "12345" gives 1234.
			s = s.substring(0, 4);
		}
		return new Integer(s).intValue();
	}


	public HsCurrency(String p1)
	{
		if(p1 == null)
			return;
		try
		{
			currency = p1;
			int i = p1.lastIndexOf('.');
			if(i != -1)
			{
				fields[0] = new Integer(p1.substring(0, i)).intValue();
				// the fraction in ten-thousandths, with the amount's sign
				String fraction = p1.substring(i + 1);
				fields[1] = fraction.length() > 4 ? truncate(fraction) : equalize(fraction);
				// The sign comes from the whole text, so "-0.5" yields 0 and -5000.
				if(p1.trim().startsWith("-"))
					fields[1] = -fields[1];
			} else
			{
				fields[0] = new Integer(p1).intValue();
				fields[1] = 0;
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in HsCurrency " + e.getMessage());
		}
	}


	public String strVal()
	{
		return currency;
	}


	public void send(ObjectOutput o)throws IOException
	{
		o.writeInt(fields[0]);
		o.writeInt(fields[1]);
		// writeUTF rejects null, so missing text is sent and received back as empty.
		if(currency == null)
			currency = "";
		o.writeUTF(currency);
	}


	public void receive(ObjectInput i)throws IOException, ClassNotFoundException
	{
		// Reads must follow send's order exactly.
		fields[0] = i.readInt();
		fields[1] = i.readInt();
		currency = i.readUTF();
	}
}
