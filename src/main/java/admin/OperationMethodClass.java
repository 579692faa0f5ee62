/*
 * Serves an administration tool for a server started by a launch script. It checks admin logins
 * and keeps an address list and an admin account in small binary files under the home path's
 * properties/data folder. It reads ports and the access type from the server properties, and reads
 * or rewrites the classpath and heap options on the launch line of start-server.bat or
 * start-server.sh. testAuth links the login pieces: it first runs the address check, which reads
 * the access type and the stored list, then compares the credentials with the stored account. Each
 * binary file is written and read in one matching layout, and the script editors share one scan
 * that walks lines from last to first to find the line naming servlet.http.HttpServer, rewriting
 * the file only when that line changed.
 */
package admin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import util.vect.HalcVector;

public class OperationMethodClass
{
	//return 0: accepted; 1: address not allowed; 2: wrong user name or password
	public static int testAuth(String address, String userName, String password)
	{
		// The address check runs before the account is read, so a rejected address returns 1 even
		// with correct credentials; a wrong name and a wrong password both give 2, so a caller
		// cannot tell which one failed.
		if(testIPAddress(address) == false)
			return 1;
		// getUserNamePassword falls back to admin/admin when the account file is missing or
		// unreadable, so both saved values are non-null; a null userName or password argument
		// makes equals return false and yields 2.
		String account[] = getUserNamePassword();
		String savedUserName = account[0];
		String savedPassword = account[1];
		if(savedUserName.equals(userName) == false)
			return 2;
		if(savedPassword.equals(password) == false)
			return 2;
		else
			return 0;
	}

	/**
	 * Returns null when the file cannot be opened or read, when its first int is 0, or when the
	 * decoded text has no lines; any Throwable, including a corrupt length, ends in null.
	 * testIPAddress treats null as no list and applies the access-type default.
	 */
	public static HalcVector getIPList()
	{
		String path = (new StringBuffer(String.valueOf(ResourceMessage.getHomePath()))).append(File.separator).append("properties").append(File.separator).append("data").append(File.separator).append("ip").toString();
		ObjectInputStream objectStream = null;
		FileInputStream fileStream = null;
		String content = null;
		try
		{
			fileStream = new FileInputStream(path);
			objectStream = new ObjectInputStream(fileStream);
			// Flag written by setIPList: 0 means an empty list was saved, and no length or data
			// follows it.
			int hasList = objectStream.readInt();
			if(hasList == 0)
			{
				objectStream.close();
				fileStream.close();
				return null;
			}
			// The length prefix sizes the buffer; readFully throws if the file holds fewer bytes
			// than announced, and the catch below turns that into null.
			int length = objectStream.readInt();
			byte encoded[] = new byte[length];
			objectStream.readFully(encoded);
			// setIPList passes its text through the same CommonMethodClass.ContentConvert call
			// before storing it; new String uses the platform default charset, as getBytes does
			// there.
			byte decoded[] = CommonMethodClass.ContentConvert(encoded);
			encoded = null;
			content = new String(decoded);
			objectStream.close();
			fileStream.close();
		}
		catch(Throwable throwable){
			try
			{
				if(fileStream != null)
					fileStream.close();
			}
			catch(IOException closeError) { };
			return null;
		}
		return StringToIPVector(content, "\r\n\t", ".\r\n\t");
	}

	public static HalcVector StringToIPVector(String text, String lineDelimiters, String partDelimiters)
	{
		if(text == null)
			return null;
		StringTokenizer tokenizer = new StringTokenizer(text, lineDelimiters);
		HalcVector lines = new HalcVector(50);
		// Every non-empty line is collected first, so an input with no lines can return null and
		// the result can be sized to the line count.
		for(; tokenizer.hasMoreTokens(); lines.addElement(tokenizer.nextToken()));
		int lineCount = lines.size();
		if(lineCount == 0)
			return null;
		HalcVector addresses = new HalcVector(lineCount);
		for(int index = 0; index < lineCount; index++)
		{
			// A malformed line gives null here and is skipped instead of aborting the whole list.
			int parts[] = StringToIntArray((String)lines.elementAt(index), partDelimiters);
			if(parts != null)
				addresses.addElement(parts);
		}

		return addresses;
	}

	public static void setIPList(HalcVector ipList, long accessType)
		throws Exception
	{
		// Turns the list into one a.b.c.d line per entry and stores it together with the access
		// type. Each element must be an int[] with at least four values; anything else fails with
		// a runtime exception while the text is built, before any file is touched. A null or empty
		// list is saved as flag 0 with no data, which getIPList reads back as null.
		boolean hasList = true;
		byte listBytes[] = null;
		if(ipList == null || ipList.size() == 0)
		{
			hasList = false;
		} else
		{
			int count = ipList.size();
			// Only an initial capacity: 16 fits a 15-character dotted quad plus its newline, and
			// the buffer grows for longer values.
			StringBuffer listBuffer = new StringBuffer(count * 16);
			for(int index = 0; index < count; index++)
			{
				int parts[] = (int[])ipList.elementAt(index);
				listBuffer.append(String.valueOf(parts[0]));
				listBuffer.append(".");
				listBuffer.append(String.valueOf(parts[1]));
				listBuffer.append(".");
				listBuffer.append(String.valueOf(parts[2]));
				listBuffer.append(".");
				listBuffer.append(String.valueOf(parts[3]));
				listBuffer.append("\n");
			}

			String listText = listBuffer.toString();
			listBuffer = null;
			// Encoded with the platform default charset, the same one getIPList uses to rebuild
			// the string.
			listBytes = listText.getBytes();
			listText = null;
		}
		String path = (new StringBuffer(String.valueOf(ResourceMessage.getHomePath()))).append(File.separator).append("properties").append(File.separator).append("data").append(File.separator).append("ip").toString();
		// the properties file is checked before the address list is opened, which empties it
		try
		{
			// A failure here throws message 10 with the I/O detail appended, before the ip file is
			// opened.
			CommonMethodClass.FileExistAndCanWrite(new File((new StringBuffer(String.valueOf(ResourceMessage.getHomePath()))).append(File.separator).append("properties").append(File.separator).append("server.properties").toString()));
		}
		catch(IOException e)
		{
			throw new Exception((new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10)))).append(e.getMessage()).toString());
		}
		FileOutputStream outputStream = null;
		try
		{
			// An open failure is reported the same way, as message 10 with the I/O detail.
			outputStream = CommonMethodClass.getFileOutputStreamAndCanWrite(new File(path));
		}
		catch(IOException e)
		{
			throw new Exception((new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10)))).append(e.getMessage()).toString());
		}
		Properties properties = null;
		try
		{
			// A load failure is treated like an absent file: a fresh Properties is used, so the
			// later save writes a file holding only access_type.
			properties = GetMethodClass.LoadServerProperties();
		}
		catch(IOException e)
		{
			properties = null;
		}
		if(properties == null)
			properties = new Properties();
		// The access type is set only in memory here and reaches disk after the list is written,
		// so a failed list write throws message 11 and leaves the old access type on disk.
		properties.put("access_type", String.valueOf(accessType));
		if(hasList == false)
		{
			try
			{
				ObjectOutputStream objectStream = new ObjectOutputStream(outputStream);
				// hasList is false on this branch, so the flag is always 0 and nothing follows it.
				objectStream.writeInt(hasList ? 1 : 0);
				objectStream.flush();
				objectStream.close();
				outputStream.close();
			}
			catch(Throwable throwable){
				try
				{
					if(outputStream != null)
						outputStream.close();
				}
				catch(IOException closeError) { };
				throw new Exception(ResourceMessage.getResourceMessage(11));
			}
		} else
		{
			// Converted by the same routine getIPList applies when reading; the length written
			// next lets the reader size its buffer.
			byte encoded[] = CommonMethodClass.ContentConvert(listBytes);
			listBytes = null;
			try
			{
				ObjectOutputStream objectStream = new ObjectOutputStream(outputStream);
				objectStream.writeInt(hasList ? 1 : 0);
				objectStream.writeInt(encoded.length);
				objectStream.write(encoded);
				objectStream.flush();
				objectStream.close();
				outputStream.close();
			}
			catch(Throwable throwable){
				try
				{
					if(outputStream != null)
						outputStream.close();
				}
				catch(IOException closeError) { };
				throw new Exception(ResourceMessage.getResourceMessage(11));
			}
		}
		try
		{
			// Saved last: if this fails, the new list is already written while the stored access
			// type is still the old one, reported as message 10.
			GetMethodClass.SaveServerProperties(properties);
		}
		catch(IOException e)
		{
			throw new Exception((new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10)))).append(e.getMessage()).toString());
		}
	}

	public static String[] getUserNamePassword()
	{
		// Reads the layout SaveUserName writes: two int lengths, then the converted user name and
		// password bytes in that order. Any failure, from a missing file to a bad length, yields
		// admin/admin, and a name or password that trims to empty becomes admin on its own, so
		// both returned strings are non-empty.
		String path = (new StringBuffer(String.valueOf(ResourceMessage.getHomePath()))).append(File.separator).append("properties").append(File.separator).append("data").append(File.separator).append("user").toString();
		String userName = "admin";
		String password = "admin";
		ObjectInputStream objectStream = null;
		FileInputStream fileStream = null;
		try
		{
			fileStream = new FileInputStream(path);
			objectStream = new ObjectInputStream(fileStream);
			int userNameLength = objectStream.readInt();
			int passwordLength = objectStream.readInt();
			byte encodedUserName[] = new byte[userNameLength];
			byte encodedPassword[] = new byte[passwordLength];
			objectStream.readFully(encodedUserName);
			objectStream.readFully(encodedPassword);
			// Streams are closed and set to null before decoding, so the catch block below does
			// not close them a second time if decoding fails.
			objectStream.close();
			fileStream.close();
			objectStream = null;
			fileStream = null;
			byte decodedUserName[] = CommonMethodClass.ContentConvert(encodedUserName);
			encodedUserName = null;
			byte decodedPassword[] = CommonMethodClass.ContentConvert(encodedPassword);
			encodedPassword = null;
			userName = new String(decodedUserName);
			decodedUserName = null;
			password = new String(decodedPassword);
			decodedPassword = null;
			if(userName == null)
				userName = "admin";
			// Surrounding whitespace is dropped, so a password saved with a trailing space no
			// longer matches the same password typed with that space in testAuth.
			userName = userName.trim();
			if(userName.equals(""))
				userName = "admin";
			if(password == null)
				password = "admin";
			password = password.trim();
			if(password.equals(""))
				password = "admin";
		}
		catch(Throwable throwable){
			try
			{
				if(fileStream != null)
					fileStream.close();
			}
			catch(IOException closeError) { };
			return (new String[] {
				"admin", "admin"
			});
		}
		return (new String[] {
			userName, password
		});
	}

	public static void ChangeUserNameAndPassWord(String userName, String password, int mode)
		throws Exception
	{
		// mode 0 stores both arguments, mode 1 keeps the stored user name and replaces only the
		// password, and any other value keeps the stored password and replaces only the user name;
		// the argument the mode does not use is ignored. The kept value comes from
		// getUserNamePassword, so with an unreadable account file it becomes admin.
		String newUserName = null;
		String newPassword = null;
		if(mode == 0)
		{
			newUserName = userName;
			newPassword = password;
		} else
		if(mode == 1)
		{
			String account[] = getUserNamePassword();
			newUserName = account[0];
			newPassword = password;
		} else
		{
			String account[] = getUserNamePassword();
			newUserName = userName;
			newPassword = account[1];
		}
		// SaveUserName rewrites the whole account file, so both values are written even when only
		// one changed.
		SaveUserName(newUserName, newPassword);
	}

	private static void SaveUserName(String userName, String password)
		throws Exception
	{
		// Writes the layout getUserNamePassword reads: user name length, password length, then the
		// two converted byte blocks. Null arguments fail with a NullPointerException before the
		// file is opened; strings are encoded with the platform default charset, the one the
		// reader decodes with.
		int userNameLength = 0;
		int passwordLength = 0;
		byte userNameBytes[] = userName.getBytes();
		userName = null;
		byte passwordBytes[] = password.getBytes();
		password = null;
		byte encodedUserName[] = CommonMethodClass.ContentConvert(userNameBytes);
		userNameBytes = null;
		byte encodedPassword[] = CommonMethodClass.ContentConvert(passwordBytes);
		passwordBytes = null;
		// The lengths are taken from the converted arrays, because those are the bytes written and
		// the reader sizes its buffers from them.
		userNameLength = encodedUserName.length;
		passwordLength = encodedPassword.length;
		String path = (new StringBuffer(String.valueOf(ResourceMessage.getHomePath()))).append(File.separator).append("properties").append(File.separator).append("data").append(File.separator).append("user").toString();
		FileOutputStream outputStream = null;
		try
		{
			// An open failure throws message 10 with the I/O detail; a write failure below throws
			// message 11 without it.
			outputStream = CommonMethodClass.getFileOutputStreamAndCanWrite(new File(path));
		}
		catch(IOException e)
		{
			throw new Exception((new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10)))).append(e.getMessage()).toString());
		}
		try
		{
			ObjectOutputStream objectStream = new ObjectOutputStream(outputStream);
			objectStream.writeInt(userNameLength);
			objectStream.writeInt(passwordLength);
			objectStream.write(encodedUserName);
			objectStream.write(encodedPassword);
			objectStream.flush();
			objectStream.close();
			outputStream.close();
		}
		catch(Throwable throwable){
			try
			{
				if(outputStream != null)
					outputStream.close();
			}
			catch(IOException closeError) { };
			throw new Exception(ResourceMessage.getResourceMessage(11));
		}
	}

	//返回端口
	public static int GetAdminPort()
	{
		// server.properties is loaded on every call, so an edited file is picked up without a
		// restart. A load failure leaves properties null, which is still passed to
		// getNeedLongValue; if that call throws, the port falls back to 9095.
		Properties properties = null;
		try
		{
			properties = GetMethodClass.LoadServerProperties();
		}
		catch(IOException e)
		{
			properties = null;
		}
		long port = 0L;
		try
		{
			port = CommonMethodClass.getNeedLongValue(properties, "server.port", 9095L, true, 0L, false, 0L, false);
		}
		catch(Exception e)
		{
			port = 9095L;
		}
		properties = null;
		// The long is narrowed to int with no range check in this method.
		return (int)port;
	}

	public static synchronized int getProxyPort()
	{
		// Same lookup as GetAdminPort, for the ProxyPort key with 9098 as fallback; being static
		// synchronized, it locks the class, so two calls of this method never overlap, while the
		// other static readers take no lock.
		Properties properties = null;
		try
		{
			properties = GetMethodClass.LoadServerProperties();
		}
		catch(IOException e)
		{
			properties = null;
		}
		long port = 0L;
		try
		{
			port = CommonMethodClass.getNeedLongValue(properties, "ProxyPort", 9098L, true, 0L, false, 0L, false);
		}
		catch(Exception e)
		{
			port = 9098L;
		}
		properties = null;
		return (int)port;
	}

	public static long getAccessType()
	{
		// Reads access_type with default 0, and any exception from getNeedLongValue also gives 0.
		// testIPAddress treats 0 as deny-list mode and every other value as allow-list mode;
		// setIPList is where the value is written.
		Properties properties = null;
		try
		{
			properties = GetMethodClass.LoadServerProperties();
		}
		catch(IOException e)
		{
			properties = null;
		}
		long accessType = 0L;
		try
		{
			accessType = CommonMethodClass.getNeedLongValue(properties, "access_type", 0L, true, 1L, true, 0L, true);
		}
		catch(Exception e)
		{
			accessType = 0L;
		}
		properties = null;
		return accessType;
	}

	public static String[] getAllServletName(Properties properties)
	{
		// Collects names from keys of the form servlet.NAME.code. Keys servlet.hello.code,
		// servlet.x.code and server.port give hello and x, in the Properties enumeration order,
		// which is not sorted. Null or empty properties, or no matching key, give an empty array,
		// never null.
		if(properties == null)
			return new String[0];
		int propertyCount = properties.size();
		if(propertyCount == 0)
			return new String[0];
		String keys[] = new String[propertyCount];
		int keyCount = 0;
		for(Enumeration enumeration = properties.keys(); enumeration.hasMoreElements();)
		{
			Object key = enumeration.nextElement();
			if(key instanceof String)
			{
				String name = (String)key;
				// servlet. plus .code is 13 characters, so only longer keys leave a non-empty
				// name; servlet..code is skipped here.
				if(name.length() > 13)
					keys[keyCount++] = name;
			}
		}

		int candidateCount = keyCount;
		if(candidateCount == 0)
			return new String[0];
		// Second pass over the candidates; keys may have unused trailing slots, and keyCount
		// bounds the loop.
		HalcVector servletKeys = new HalcVector(candidateCount);
		for(int index = 0; index < candidateCount; index++)
		{
			String name = keys[index];
			if(name.startsWith("servlet.") && name.endsWith(".code"))
				servletKeys.addElement(name);
		}

		int servletCount = servletKeys.size();
		if(servletCount == 0)
			return new String[0];
		String servletNames[] = new String[servletCount];
		for(int index = 0; index < servletCount; index++)
		{
			String name = (String)servletKeys.elementAt(index);
			// strip the "servlet." prefix and the ".code" suffix
			servletNames[index] = name.substring(8, name.length() - 5);
		}

		return servletNames;
	}

	//获取本地class path
	//返回""为无-classpath参数
	public static String getServiceClassPath(int osType, String directory)
		throws Exception
	{
		// osType 0 reads start-server.bat, 1 reads start-server.sh, and any other value returns
		// empty without touching the disk. On the bat path one pair of enclosing double quotes is
		// stripped, so "lib\a.jar" becomes lib\a.jar; a one-character value cannot be both quotes
		// and is returned as is.
		if(osType == 0)
		{
			String classPath = get_ClassPath("start-server.bat", directory, osType);
			if(classPath.equals(""))
				return "";
			int length = classPath.length();
			if(length <= 1)
				return classPath;
			if(classPath.charAt(0) == '"' && classPath.charAt(length - 1) == '"')
				classPath = classPath.substring(1, length - 1);
			return classPath;
		}
		if(osType == 1)
			return get_ClassPath("start-server.sh", directory, osType);
		else
			return "";
	}

	private static String get_ClassPath(String fileName, String directory, int osType)
		throws Exception
	{
		// Returns the value after the classpath option on the launch line. Lines are walked from
		// last to first, and the first line that passes every check decides: it contains the exact
		// token servlet.http.HttpServer, has at least two tokens, is not a rem line on Windows or
		// a # line on Unix, and starts with an executable whose name begins with java or jre. A
		// qualifying line without the option returns empty; no qualifying line throws message 51,
		// the path and 52.
		File file = new File(directory, fileName);
		HalcVector lines = getFileContent(file);
		int lineCount = lines.size();
		boolean javaLineFound = false;
		for(int lineIndex = lineCount - 1; lineIndex >= 0; lineIndex--)
		{
			String line = (String)lines.elementAt(lineIndex);
			// The substring test is a cheap filter; the exact token match below rejects lines that
			// mention the class only inside a longer token.
			if((osType != 1 || line.trim().indexOf('#') != 0) && line.indexOf("servlet.http.HttpServer") != -1)
			{
				Token token;
				// The two scripts are split by different Token constructors; afterwards both are
				// handled through token.value and TokenLength in the same way.
				if(osType == 0)
					token = new Token('"', line);
				else
					token = new Token('a', line, false);
				int tokenCount = token.TokenLength();
				if(tokenCount >= 2)
				{
					boolean hasServerClass = false;
					for(int index = tokenCount - 1; index >= 0; index--)
					{
						if(!token.value[index].equals("servlet.http.HttpServer"))
							continue;
						hasServerClass = true;
						break;
					}

					if(!hasServerClass)
						continue;
					// The first token is the command; on Windows it is lowercased, so REM and
					// Java.exe match, and the executable test below sees the lowercase form.
					String command = token.value[0];
					if(osType == 0)
					{
						command = command.toLowerCase();
						if(command.equals("rem"))
							continue;
					}
					int javaType = -1;
					// The separator comes from the running JVM, so a command path using the other
					// platform's separator is not split and its whole text must start with java or
					// jre.
					String separator = System.getProperty("file.separator");
					int separatorIndex = command.lastIndexOf(separator);
					String executable;
					if(separatorIndex < 0)
						executable = command;
					else
					if(separatorIndex == command.length() - 1)
						continue;
					else
						executable = command.substring(separatorIndex + 1, command.length());
					// Prefix tests let java.exe, javaw and jre.exe through; javaType 0 accepts
					// -classpath or -cp, javaType 1 only -cp.
					if(executable.startsWith("java"))
						javaType = 0;
					else
					if(executable.startsWith("jre"))
						javaType = 1;
					else
						javaType = -1;
					if(javaType < 0)
						continue;
					javaLineFound = true;
					String option = "";
					if(javaType == 0)
						option = "-classpath";
					else
						option = "-cp";
					int optionFound = 0;
					int optionIndex;
					// Only indices 1 to tokenCount-3 are searched, leaving room for the value and
					// a token after it. Example: java -cp lib servlet.http.HttpServer has four
					// tokens, so only index 1 is checked; it matches and lib is returned.
					for(optionIndex = 1; optionIndex < tokenCount - 2; optionIndex++)
						if(token.value[optionIndex].equals(option))
						{
							optionFound = 1;
							break;
						}

					if(optionFound == 0 && javaType == 0)
					{
						optionIndex = 1;
						String shortOption = "-cp";
						for(; optionIndex < tokenCount - 2; optionIndex++)
							if(token.value[optionIndex].equals(shortOption))
							{
								optionFound = 1;
								break;
							}

					}
					// break rather than continue: only the last qualifying java line is consulted,
					// and earlier launch lines higher in the file are never read.
					if(optionFound == 0)
						break;
					else
						return token.value[optionIndex + 1];
				}
			}
		}

		// javaLineFound is set only when a java or jre launch line was reached, so empty here
		// means that line had no classpath option.
		if(javaLineFound)
			return "";
		else
			throw new Exception((new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(51)))).append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(52)).toString());
	}

	public static void SaveClassPath(int osType, String directory, String classPath)
		throws Exception
	{
		// osType 0 edits start-server.bat and every other value edits start-server.sh, unlike
		// getServiceClassPath, which returns empty for values other than 0 and 1.
		if(osType == 0)
			set_ClassPath("start-server.bat", directory, osType, classPath);
		else
			set_ClassPath("start-server.sh", directory, osType, classPath);
	}

	private static void set_ClassPath(String fileName, String directory, int osType, String classPath)
		throws Exception
	{
		// Rewrites the classpath option on the same launch line get_ClassPath reads. An empty
		// classPath removes the option and its value; otherwise the option is replaced in place,
		// or inserted after the command when missing. Only the first qualifying line from the
		// bottom is changed, and the file is rewritten only if that line changed; an empty
		// classPath on a line without the option leaves the file untouched.
		File file = new File(directory, fileName);
		// Directory and write-permission checks run before the file is read, so a read-only script
		// fails with message 9 or 21 before any edit is prepared.
		if(file.isDirectory())
			throw new IOException((new StringBuffer("'")).append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(9)).toString());
		if(!file.canWrite())
			throw new IOException((new StringBuffer("'")).append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(21)).toString());
		FileOutputStream outputStream = null;
		HalcVector lines = getFileContent(file);
		int lineCount = lines.size();
		boolean javaLineFound = false;
		boolean modified = false;
		for(int lineIndex = lineCount - 1; lineIndex >= 0; lineIndex--)
		{
			String line = (String)lines.elementAt(lineIndex);
			if((osType != 1 || line.trim().indexOf('#') != 0) && line.indexOf("servlet.http.HttpServer") != -1)
			{
				Token token;
				if(osType == 0)
					token = new Token('"', line);
				else
					token = new Token('a', line, false);
				int tokenCount = token.TokenLength();
				if(tokenCount >= 2)
				{
					boolean hasServerClass = false;
					for(int index = tokenCount - 1; index >= 0; index--)
					{
						if(!token.value[index].equals("servlet.http.HttpServer"))
							continue;
						hasServerClass = true;
						break;
					}

					if(!hasServerClass)
						continue;
					String command = token.value[0];
					if(osType == 0)
					{
						command = command.toLowerCase();
						if(command.equals("rem"))
							continue;
					}
					int javaType = -1;
					String separator = System.getProperty("file.separator");
					int separatorIndex = command.lastIndexOf(separator);
					String executable;
					if(separatorIndex < 0)
						executable = command;
					else
					if(separatorIndex == command.length() - 1)
						continue;
					else
						executable = command.substring(separatorIndex + 1, command.length());
					if(executable.startsWith("java"))
						javaType = 0;
					else
					if(executable.startsWith("jre"))
						javaType = 1;
					else
						javaType = -1;
					if(javaType < 0)
						continue;
					javaLineFound = true;
					String option = "";
					if(javaType == 0)
						option = "-classpath";
					else
						option = "-cp";
					int optionFound = 0;
					int optionIndex;
					for(optionIndex = 1; optionIndex < tokenCount - 2; optionIndex++)
						if(token.value[optionIndex].equals(option))
						{
							optionFound = 1;
							break;
						}

					if(optionFound == 0 && javaType == 0)
					{
						optionIndex = 1;
						String shortOption = "-cp";
						for(; optionIndex < tokenCount - 2; optionIndex++)
							if(token.value[optionIndex].equals(shortOption))
							{
								optionFound = 1;
								break;
							}

					}
					if(optionFound == 0)
					{
						if(classPath.equals(""))
							break;
						// Insertion keeps the command first: java with classpath lib gives java
						// -classpath "lib" and then the other tokens, quoted on Windows so a path
						// with spaces stays one argument, unquoted on Unix.
						StringBuffer lineBuffer = new StringBuffer(line.length() + classPath.length() + 20);
						lineBuffer.append(token.value[0]);
						if(osType == 0)
						{
							if(javaType == 0)
								lineBuffer.append((new StringBuffer(" -classpath \"")).append(classPath).append("\" ").toString());
							else
								lineBuffer.append((new StringBuffer(" -cp \"")).append(classPath).append("\" ").toString());
						} else
						if(javaType == 0)
							lineBuffer.append((new StringBuffer(" -classpath ")).append(classPath).append(" ").toString());
						else
							lineBuffer.append((new StringBuffer(" -cp ")).append(classPath).append(" ").toString());
						// Tokens are re-joined with single spaces, so the original spacing between
						// arguments is not kept.
						for(int index = 1; index < tokenCount; index++)
						{
							lineBuffer.append(" ");
							lineBuffer.append(token.value[index]);
						}

						lines.setElementAt(lineBuffer.toString(), lineIndex);
						modified = true;
					} else
					if(classPath.equals(""))
					{
						// drop the option together with its value
						StringBuffer lineBuffer = new StringBuffer(line.length());
						for(int index = 0; index < tokenCount; index++)
						{
							// Skipping both indices removes the option and its value: java -cp lib
							// servlet.http.HttpServer becomes java servlet.http.HttpServer with a
							// trailing space.
							if(index == optionIndex || index == optionIndex + 1)
								continue;
							lineBuffer.append(token.value[index]);
							lineBuffer.append(" ");
						}

						lines.setElementAt(lineBuffer.toString(), lineIndex);
						modified = true;
					} else
					{
						StringBuffer lineBuffer = new StringBuffer(line.length() + classPath.length() + 20);
						for(int index = 0; index < tokenCount; index++)
						{
							// The new option text goes where the old option stood and the old
							// value token is skipped, so nothing is duplicated or shifted; for
							// javaType 0 the long -classpath form is written even if the line used
							// -cp.
							if(index == optionIndex)
							{
								if(osType == 0)
								{
									if(javaType == 0)
										lineBuffer.append((new StringBuffer(" -classpath \"")).append(classPath).append("\" ").toString());
									else
										lineBuffer.append((new StringBuffer(" -cp \"")).append(classPath).append("\" ").toString());
								} else
								if(javaType == 0)
									lineBuffer.append((new StringBuffer(" -classpath ")).append(classPath).append(" ").toString());
								else
									lineBuffer.append((new StringBuffer(" -cp ")).append(classPath).append(" ").toString());
							} else
							if(index != optionIndex + 1)
							{
								lineBuffer.append(token.value[index]);
								lineBuffer.append(" ");
							}
						}

						lines.setElementAt(lineBuffer.toString(), lineIndex);
						modified = true;
					}
					// Stop after the first line that passed every check, whether or not it was
					// edited.
					break;
				}
			}
		}

		if(javaLineFound)
		{
			if(modified)
				try
				{
					// Lines are re-joined with the running platform's line separator, and no
					// separator follows the last line.
					String lineSeparator = System.getProperty("line.separator");
					StringBuffer contentBuffer = new StringBuffer(150 * lineCount);
					for(int index = 0; index < lineCount; index++)
					{
						String contentLine = (String)lines.elementAt(index);
						contentBuffer.append(contentLine);
						if(index != lineCount - 1)
							contentBuffer.append(lineSeparator);
					}

					// The content is built completely before the output stream is opened, so a
					// failure while building it leaves the file as it was.
					byte contentBytes[] = contentBuffer.toString().getBytes();
					outputStream = CommonMethodClass.getFileOutputStreamAndCanWrite(file);
					outputStream.write(contentBytes);
					outputStream.flush();
					outputStream.close();
				}
				catch(IOException e){
					try
					{
						if(outputStream != null)
							outputStream.close();
					}
					catch(IOException closeError) { };
					// The original IOException is rethrown after the stream is closed, keeping its
					// message for the caller.
					throw e;
				}
		} else
		{
			throw new Exception((new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(51)))).append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(52)).toString());
		}
	}

	public static HalcVector getFileContent(File file)
		throws Exception
	{
		// Reads a whole text file and returns the vector AdminToken builds from it; the script
		// methods treat each element as one line. Missing or unreadable files fail in
		// FileExistAndCanRead, an empty file throws message 49, the path and 50, and a read
		// failure throws message 46 with the path.
		CommonMethodClass.FileExistAndCanRead(file);
		// file.length() is a long; the int cast turns some sizes over 2 GB negative, which the
		// next check reports as message 45.
		int length = (int)file.length();
		if(length < 0)
			throw new Exception((new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(45)))).append(file.getAbsolutePath()).append("'").toString());
		if(length == 0)
			throw new Exception((new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(49)))).append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(50)).toString());
		byte content[] = new byte[length];
		RandomAccessFile randomAccessFile = null;
		try
		{
			randomAccessFile = new RandomAccessFile(file, "r");
			randomAccessFile.readFully(content);
			randomAccessFile.close();
			randomAccessFile = null;
		}
		catch(IOException e){
			try
			{
				if(randomAccessFile != null)
					randomAccessFile.close();
			}
			catch(IOException closeError) { };
			throw new Exception((new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(46)))).append(file.getAbsolutePath()).append("'").toString());
		}
		String text;
		try
		{
			// Decoded with the platform default charset, the same one set_ClassPath and
			// Save_HeapSize use when writing the file back.
			text = new String(content);
			content = null;
		}
		catch(Throwable throwable)
		{
			throw new Exception((new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(47)))).append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(48)).toString());
		}
		AdminToken adminToken = new AdminToken(text);
		text = null;
		return adminToken.getVector();
	}

	public static String[] getHeapSize(int osType, String directory)
		throws Exception
	{
		String fileName = null;
		// osType 0 reads start-server.bat and any other value reads start-server.sh.
		if(osType == 0)
			fileName = "start-server.bat";
		else
			fileName = "start-server.sh";
		return get_HeapSize(osType, directory, fileName);
	}

	private static String[] get_HeapSize(int osType, String directory, String fileName)
		throws Exception
	{
		// Reads the heap sizes from the first line from the bottom that passes the same
		// launch-line checks as get_ClassPath, returning each option token with its prefix cut
		// off, or empty when absent. Only lines without a java or jre launch lead on to earlier
		// lines; finding no such line throws message 51, the path and 52.
		File file = new File(directory, fileName);
		HalcVector lines = getFileContent(file);
		int lineCount = lines.size();
		for(int lineIndex = lineCount - 1; lineIndex >= 0; lineIndex--)
		{
			String line = (String)lines.elementAt(lineIndex);
			if((osType != 1 || line.trim().indexOf('#') != 0) && line.indexOf("servlet.http.HttpServer") != -1)
			{
				Token token;
				if(osType == 0)
					token = new Token('"', line);
				else
					token = new Token('a', line, false);
				int tokenCount = token.TokenLength();
				if(tokenCount >= 2)
				{
					boolean hasServerClass = false;
					for(int index = tokenCount - 1; index >= 0; index--)
					{
						if(!token.value[index].equals("servlet.http.HttpServer"))
							continue;
						hasServerClass = true;
						break;
					}

					if(!hasServerClass)
						continue;
					String command = token.value[0];
					if(osType == 0)
					{
						command = command.toLowerCase();
						if(command.equals("rem"))
							continue;
					}
					int javaType = -1;
					String separator = System.getProperty("file.separator");
					int separatorIndex = command.lastIndexOf(separator);
					String executable;
					if(separatorIndex < 0)
						executable = command;
					else
					if(separatorIndex == command.length() - 1)
						continue;
					else
						executable = command.substring(separatorIndex + 1, command.length());
					if(executable.startsWith("java"))
						javaType = 0;
					else
					if(executable.startsWith("jre"))
						javaType = 1;
					else
						javaType = -1;
					if(javaType < 0)
						continue;
					String maxOption = "-mx";
					boolean maxFound = false;
					int maxIndex;
					// Options are searched from index 1 to tokenCount-2, so the last token,
					// normally the class name, is never taken for one. The short -mx form is tried
					// first, and javaType 0 then tries -Xmx.
					for(maxIndex = 1; maxIndex < tokenCount - 1; maxIndex++)
						if(token.value[maxIndex].startsWith(maxOption))
						{
							maxFound = true;
							break;
						}

					if(!maxFound && javaType == 0)
					{
						maxOption = "-Xmx";
						for(maxIndex = 1; maxIndex < tokenCount - 1; maxIndex++)
							if(token.value[maxIndex].startsWith(maxOption))
							{
								maxFound = true;
								break;
							}

					}
					String maxSize = "";
					if(maxFound)
					{
						String maxToken = token.value[maxIndex];
						// The prefix is cut by the length of the option that matched: -Xmx512m
						// gives 512m, -mx64m gives 64m.
						maxSize = maxToken.substring(maxOption.length(), maxToken.length());
						maxToken = null;
					}
					String minOption = "-ms";
					boolean minFound = false;
					int minIndex;
					// Same search for the initial heap size: -ms first, then -Xms for javaType 0.
					for(minIndex = 1; minIndex < tokenCount - 1; minIndex++)
						if(token.value[minIndex].startsWith(minOption))
						{
							minFound = true;
							break;
						}

					if(!minFound && javaType == 0)
					{
						minOption = "-Xms";
						for(minIndex = 1; minIndex < tokenCount - 1; minIndex++)
							if(token.value[minIndex].startsWith(minOption))
							{
								minFound = true;
								break;
							}

					}
					String minSize = "";
					if(minFound)
					{
						String minToken = token.value[minIndex];
						minSize = minToken.substring(minOption.length(), minToken.length());
						minToken = null;
					}
					// [0]: "0" both set, "1" only max, "2" only min, "3" none
					String result[] = new String[3];
					if(minFound && maxFound)
						result[0] = "0";
					else
					if(maxFound)
						result[0] = "1";
					else
					if(minFound)
						result[0] = "2";
					else
						result[0] = "3";
					result[1] = maxSize;
					result[2] = minSize;
					return result;
				}
			}
		}

		throw new Exception((new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(51)))).append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(52)).toString());
	}

	public static void SaveHeapsize(int osType, String directory, String maxSize, String minSize)
		throws Exception
	{
		// osType 0 edits start-server.bat and any other value start-server.sh; an empty size
		// string removes that option.
		if(osType == 0)
			Save_HeapSize("start-server.bat", directory, maxSize, minSize, osType);
		else
			Save_HeapSize("start-server.sh", directory, maxSize, minSize, osType);
	}

	private static void Save_HeapSize(String fileName, String directory, String maxSize, String minSize, int osType)
		throws Exception
	{
		// Edits both heap options on the first qualifying launch line from the bottom in two
		// passes, max first and then min on the re-tokenized result. An existing option is
		// replaced, or removed for an empty size; a missing one is inserted after the command
		// unless its size is empty. Replacements and insertions always use the short -mx and -ms
		// forms, and null sizes fail on equals before any file is read.
		boolean removeMax = false;
		if(maxSize.equals(""))
			removeMax = true;
		boolean removeMin = false;
		if(minSize.equals(""))
			removeMin = true;
		File file = new File(directory, fileName);
		if(file.isDirectory())
			throw new IOException((new StringBuffer("'")).append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(9)).toString());
		if(!file.canWrite())
			throw new IOException((new StringBuffer("'")).append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(21)).toString());
		FileOutputStream outputStream = null;
		HalcVector lines = getFileContent(file);
		int lineCount = lines.size();
		boolean javaLineFound = false;
		boolean modified = false;
		for(int lineIndex = lineCount - 1; lineIndex >= 0; lineIndex--)
		{
			String line = (String)lines.elementAt(lineIndex);
			if((osType != 1 || line.trim().indexOf('#') != 0) && line.indexOf("servlet.http.HttpServer") != -1)
			{
				Token token;
				if(osType == 0)
					token = new Token('"', line);
				else
					token = new Token('a', line, false);
				int tokenCount = token.TokenLength();
				if(tokenCount >= 2)
				{
					boolean hasServerClass = false;
					for(int index = tokenCount - 1; index >= 0; index--)
					{
						if(!token.value[index].equals("servlet.http.HttpServer"))
							continue;
						hasServerClass = true;
						break;
					}

					if(!hasServerClass)
						continue;
					String command = token.value[0];
					if(osType == 0)
					{
						command = command.toLowerCase();
						if(command.equals("rem"))
							continue;
					}
					int javaType = -1;
					String separator = System.getProperty("file.separator");
					int separatorIndex = command.lastIndexOf(separator);
					String executable;
					if(separatorIndex < 0)
						executable = command;
					else
					if(separatorIndex == command.length() - 1)
						continue;
					else
						executable = command.substring(separatorIndex + 1, command.length());
					if(executable.startsWith("java"))
						javaType = 0;
					else
					if(executable.startsWith("jre"))
						javaType = 1;
					else
						javaType = -1;
					if(javaType < 0)
						continue;
					javaLineFound = true;
					String maxOption = "-mx";
					int maxFound = 0;
					int maxIndex;
					for(maxIndex = 1; maxIndex < tokenCount - 1; maxIndex++)
						if(token.value[maxIndex].startsWith(maxOption))
						{
							maxFound = 1;
							break;
						}

					if(maxFound == 0 && javaType == 0)
					{
						maxOption = "-Xmx";
						for(maxIndex = 1; maxIndex < tokenCount - 1; maxIndex++)
							if(token.value[maxIndex].startsWith(maxOption))
							{
								maxFound = 1;
								break;
							}

					}
					// A replacement puts the new option where the old one stood: java -Xmx256m
					// servlet.http.HttpServer with maxSize 512m keeps java first, -mx512m second
					// and the class last.
					if(maxFound != 0)
					{
						if(removeMax)
						{
							StringBuffer lineBuffer = new StringBuffer(line.length());
							for(int index = 0; index < tokenCount; index++)
							{
								if(index != maxIndex)
								{
									lineBuffer.append(token.value[index]);
									lineBuffer.append(" ");
								}
							}

							lines.setElementAt(lineBuffer.toString(), lineIndex);
							modified = true;
						} else
						{
							StringBuffer lineBuffer = new StringBuffer(line.length() + maxSize.length() + 20);
							for(int index = 0; index < tokenCount; index++)
								if(index == maxIndex)
									lineBuffer.append((new StringBuffer(" -mx")).append(maxSize).append(" ").toString());
								else
								{
									lineBuffer.append(token.value[index]);
									lineBuffer.append(" ");
								}

							lines.setElementAt(lineBuffer.toString(), lineIndex);
							modified = true;
						}
					} else
					if(removeMax)
						;
					else
					{
						StringBuffer lineBuffer = new StringBuffer(line.length() + maxSize.length() + 10);
						lineBuffer.append(token.value[0]);
						lineBuffer.append((new StringBuffer(" -mx")).append(maxSize).append(" ").toString());
						for(int index = 1; index < tokenCount; index++)
						{
							lineBuffer.append(" ");
							lineBuffer.append(token.value[index]);
						}

						lines.setElementAt(lineBuffer.toString(), lineIndex);
						modified = true;
					}
					// re-tokenize the changed line before looking for the initial heap option
					if(modified)
					{
						// Without re-tokenizing, minIndex would point into the old token list and
						// the min edit, rebuilt from those tokens, would overwrite the line and
						// drop the max change.
						line = (String)lines.elementAt(lineIndex);
						if(osType == 0)
							token = new Token('"', line);
						else
							token = new Token('a', line, false);
						tokenCount = token.TokenLength();
					}
					String minOption = "-ms";
					int minFound = 0;
					int minIndex;
					for(minIndex = 1; minIndex < tokenCount - 1; minIndex++)
						if(token.value[minIndex].startsWith(minOption))
						{
							minFound = 1;
							break;
						}

					if(minFound == 0 && javaType == 0)
					{
						minOption = "-Xms";
						for(minIndex = 1; minIndex < tokenCount - 1; minIndex++)
							if(token.value[minIndex].startsWith(minOption))
							{
								minFound = 1;
								break;
							}

					}
					if(minFound != 0)
					{
						if(removeMin)
						{
							StringBuffer lineBuffer = new StringBuffer(line.length());
							for(int index = 0; index < tokenCount; index++)
							{
								if(index == minIndex)
									continue;
								lineBuffer.append(token.value[index]);
								lineBuffer.append(" ");
							}

							lines.setElementAt(lineBuffer.toString(), lineIndex);
							modified = true;
						} else
						{
							StringBuffer lineBuffer = new StringBuffer(line.length() + minSize.length() + 10);
							for(int index = 0; index < tokenCount; index++)
								if(index == minIndex)
									lineBuffer.append((new StringBuffer(" -ms")).append(minSize).append(" ").toString());
								else
								{
									lineBuffer.append(token.value[index]);
									lineBuffer.append(" ");
								}

							lines.setElementAt(lineBuffer.toString(), lineIndex);
							modified = true;
						}
					} else
					if(removeMin)
						;
					else
					{
						StringBuffer lineBuffer = new StringBuffer(line.length() + minSize.length() + 10);
						lineBuffer.append(token.value[0]);
						lineBuffer.append((new StringBuffer(" -ms")).append(minSize).append(" ").toString());
						for(int index = 1; index < tokenCount; index++)
						{
							lineBuffer.append(" ");
							lineBuffer.append(token.value[index]);
						}

						lines.setElementAt(lineBuffer.toString(), lineIndex);
						modified = true;
					}
					// Only one launch line is edited; the loop stops here whether or not anything
					// changed.
					break;
				}
			}
		}

		if(javaLineFound)
		{
			if(modified)
				try
				{
					String lineSeparator = System.getProperty("line.separator");
					// Written the same way as in set_ClassPath: the content is assembled first,
					// then the file is opened and replaced; when nothing changed the file is not
					// opened at all.
					StringBuffer contentBuffer = new StringBuffer(150 * lineCount);
					for(int index = 0; index < lineCount; index++)
					{
						String contentLine = (String)lines.elementAt(index);
						contentBuffer.append(contentLine);
						if(index != lineCount - 1)
							contentBuffer.append(lineSeparator);
					}

					byte contentBytes[] = contentBuffer.toString().getBytes();
					outputStream = CommonMethodClass.getFileOutputStreamAndCanWrite(file);
					outputStream.write(contentBytes);
					outputStream.flush();
					outputStream.close();
					return;
				}
				catch(IOException e){
					try
					{
						if(outputStream != null)
							outputStream.close();
					}
					catch(IOException closeError) { };
					throw e;
				}
		} else
		{
			throw new Exception((new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(51)))).append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(52)).toString());
		}
	}

	private static boolean testIPAddress(String address)
	{
		InetAddress inetAddress = null;
		try
		{
			// getByName accepts a dotted address or a host name; a host name may need a DNS
			// lookup.
			inetAddress = InetAddress.getByName(address);
		}
		catch(UnknownHostException e)
		{
			return false;
		}
		byte addressBytes[] = inetAddress.getAddress();
		// The & 0xff maps Java's signed bytes to 0-255, so 192 stays 192 rather than -64 and can
		// match values parsed by StringToIntArray.
		int part1 = addressBytes[0] & 0xff;
		int part2 = addressBytes[1] & 0xff;
		int part3 = addressBytes[2] & 0xff;
		int part4 = addressBytes[3] & 0xff;
		if(part1 == 127 && part2 == 0 && part3 == 0 && part4 == 1)
			return true;
		InetAddress localHost = null;
		try
		{
			localHost = InetAddress.getLocalHost();
		}
		catch(UnknownHostException e)
		{
			localHost = null;
		}
		// If getLocalHost failed, localHost is null and testIP returns false, so only the list
		// decides.
		if(testIP(part1, part2, part3, part4, localHost) == true)
			return true;
		// access type 0: the list holds denied addresses; otherwise it holds allowed ones
		if(getAccessType() == 0L)
		{
			HalcVector deniedList = getIPList();
			// With no stored list, deny mode admits every address.
			if(deniedList == null)
				return true;
			int count = deniedList.size();
			for(int index = 0; index < count; index++)
			{
				Object entry = deniedList.elementAt(index);
				// Entries that are not four-int arrays are ignored, never treated as matches.
				if(entry != null && (entry instanceof int[]))
				{
					int parts[] = (int[])entry;
					if(parts.length == 4)
					{
						int listPart1 = parts[0];
						int listPart2 = parts[1];
						int listPart3 = parts[2];
						int listPart4 = parts[3];
						if(part1 == listPart1 && part2 == listPart2 && part3 == listPart3 && part4 == listPart4)
							return false;
					}
				}
			}

			return true;
		}
		HalcVector allowedList = getIPList();
		// In allow mode a missing list admits no one except the loopback and local addresses
		// accepted above.
		if(allowedList == null)
			return false;
		int count = allowedList.size();
		for(int index = 0; index < count; index++)
		{
			Object entry = allowedList.elementAt(index);
			if(entry != null && (entry instanceof int[]))
			{
				int parts[] = (int[])entry;
				if(parts.length == 4)
				{
					int listPart1 = parts[0];
					int listPart2 = parts[1];
					int listPart3 = parts[2];
					int listPart4 = parts[3];
					if(part1 == listPart1 && part2 == listPart2 && part3 == listPart3 && part4 == listPart4)
						return true;
				}
			}
		}

		return false;
	}

	private static boolean testIP(int part1, int part2, int part3, int part4, InetAddress inetAddress)
	{
		// Compares a dotted quad already in 0-255 form with the first four bytes of the given
		// address; a null address gives false.
		if(inetAddress == null)
			return false;
		byte addressBytes[] = inetAddress.getAddress();
		int addressPart1 = addressBytes[0] & 0xff;
		int addressPart2 = addressBytes[1] & 0xff;
		int addressPart3 = addressBytes[2] & 0xff;
		int addressPart4 = addressBytes[3] & 0xff;
		if(part1 == addressPart1 && part2 == addressPart2 && part3 == addressPart3 && part4 == addressPart4)
			return true;
		else
			return false;
	}

	private static int[] StringToIntArray(String text, String delimiters)
	{
		if(text == null)
			return null;
		HalcVector parts = new HalcVector(4);
		StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
		for(; tokenizer.hasMoreTokens(); parts.addElement(tokenizer.nextToken()));
		int count = parts.size();
		if(count != 4)
			return null;
		int values[] = new int[4];
		int value = 0;
		for(int index = 0; index < 4; index++)
		{
			String part = (String)parts.elementAt(index);
			try
			{
				value = Integer.parseInt(part);
			}
			catch(Exception e)
			{
				return null;
			}
			values[index] = value;
		}

		return values;
	}
}
