/*
 * Encodes bytes or a string as Base64 text in the standard alphabet, with '=' padding and a
 * newline after every 76 output characters. The string overload converts through the platform
 * default charset and hands off to the byte-array encoder, and main encodes its first argument.
 */
package hs.util.encoding;

public class base64encoder
{
	/**
	 * Index 0 to 63 gives the ASCII character for one 6-bit value.
	 */
	static byte[] codes = new byte[] {
		(byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E',
		(byte)'F', (byte)'G', (byte)'H', (byte)'I', (byte)'J',
		(byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O',
		(byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T',
		(byte)'U', (byte)'V', (byte)'W', (byte)'X', (byte)'Y',
		(byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d',
		(byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i',
		(byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
		(byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s',
		(byte)'t', (byte)'u', (byte)'v', (byte)'w', (byte)'x',
		(byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2',
		(byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7',
		(byte)'8', (byte)'9', (byte)'+', (byte)'/'
	};

	public static String encode(String str)
	{
		byte[] bytes = str.getBytes();
		return new String(encode(bytes));
	}

	public static byte[] encode(byte[] input)
	{
		if (input == null)
			return null;

		// Allocates four output characters for each started 3-byte group, so 10 bytes give 16
		// characters and empty input gives an empty array.
		byte[] output = new byte[(int)Math.ceil(input.length / 3.0) * 4];
		int octetCount = 0;
		byte[] block = new byte[3];
		int offsetIncrement = 0;
		int paddingCount = 0;
		int bitmask = 0x003F;
		for (int posn = 0; posn < input.length; posn += offsetIncrement)
		{
			// The last 1 or 2 bytes are zero-filled to a full block and the shortfall is recorded
			// as padding, so 1 leftover byte gives 2 '=' signs.
			if (input.length - posn <= 2)
			{
				System.arraycopy(input, posn, block, 0, input.length - posn);
				for (int j = input.length - posn; j < 3; j++)
					block[j] = 0;
				paddingCount = 3 - (input.length - posn);
				offsetIncrement = input.length - posn;
			}
			else
			{
				System.arraycopy(input, posn, block, 0, 3);
				offsetIncrement = 3;
			}
			// Masking with 0xFF stops negative bytes from sign-extending into the 24-bit group.
			int value = ((block[0] & 0xFF) << 16) + ((block[1] & 0xFF) << 8) + (block[2] & 0xFF);
			for (int i = 0; i < 4; i++)
			{
				// Takes the 6-bit fields from the top, with shifts of 18, 12, 6 and 0.
				int offset = (3-i)* 6;
				output[octetCount++] = codes[(value & (bitmask << offset)) >> offset];
			}
		}

		for (int i = 0; i < paddingCount; i++)
		{
			// The padding overwrites the trailing characters that came from the zero fill.
			output[output.length - 1 - i] = (byte)'=';
		}

		if (output.length > 76)
		{
			// Adds one byte for each full 76-character line, so when the length is an exact
			// multiple of 76 the result ends with a newline.
			byte[] newOutput = new byte[output.length + (output.length / 76)];
			int offset = 0;
			for (int y = 0; y < (output.length / 76); y++)
			{
				offset = (76 * y);
				System.arraycopy(output, offset, newOutput, offset + y, 76);
				newOutput[offset + y + 76] = 10; // \n
			}
			offset = (76 * (output.length / 76));
			if (offset < output.length)
				System.arraycopy(output, offset, newOutput, offset + (output.length / 76), (output.length - offset));

			output = newOutput;
		}

		return output;
	}

	public static void main(String[] args)
	{
		try
		{
			// A missing argument throws and falls through to the usage message.
			System.out.println(encode(args[0]));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("***********************");
			System.out.println("Usage: java hs.util.encoding.base64encoder <string>");
		}
	}
}
