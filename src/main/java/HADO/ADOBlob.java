package HADO;

import java.io.InputStream;
import java.sql.Blob;

public final class ADOBlob implements Blob
{
	private byte[] data = null;

	public ADOBlob (byte[] b)
	{
		int s = b.length;
		data = new byte[s];
		System.arraycopy (b, 0, data, 0, b.length);
	}

	public byte[] getBytes (long startNdx, int size)
	{
		byte[] res = new byte[size];
		System.arraycopy (data, (int) startNdx, res, 0, size);
		return res;
	}
	
	public long length ()
	{
		if (data != null)
			return data.length;
		else
			return 0;
	}
	public long position (Blob pat, long start)
	{return 0;}
	
	public long position (byte[] pat, long start)
	{return 0;}
	
	public InputStream getBinaryStream ()
	{
		return null;
	}
}
