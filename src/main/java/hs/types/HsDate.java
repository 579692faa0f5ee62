package hs.types;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

//*********************** CLASS HsDate

/**
  represents a date as the milliseconds since 1970-01-01, as a VT_DATE travels in a Variant
 */
public class HsDate implements Serializable
{
	private long time;

	public HsDate()
	{
	}


	public void send(ObjectOutput o)throws IOException
	{
		o.writeLong(time);
	}


	public void receive(ObjectInput i)throws IOException, ClassNotFoundException
	{
		time = i.readLong();
	}
}
