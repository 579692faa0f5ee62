package servlet.http.util;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class HTMLTools{
	/**
	 * is a public method that decodes any encoded %xx values
	 * in the input string and returns the decoded String.
	 */
	public static String urlDecode(String str) {
		int len = str.length();
		StringBuffer dbuf = new StringBuffer();
		for(int i=0; i<len; ++i){
			char c = str.charAt(i);
			if(c == '+')
				dbuf.append(' ');		// convert + to blank
			else if(c == '%' && i+2 < len){
				char c1 = str.charAt(i+1);
				char c2 = str.charAt(i+2);
				if(isHexit(c1) && isHexit(c2)){
					// Two hex digits give one char from 0 to 255, e.g. "%41" becomes 'A'.
					// Multi-byte sequences are not combined.
					dbuf.append((char)(16*hexit(c1) + hexit(c2)));	//convert to char
					i+=2;
				}else
					dbuf.append(c);
			}else
				dbuf.append(c);
		}
		return dbuf.toString();
	}
	/**
	 * provides support for the urlDecode Method and returns
	 * true or false indicating whether the characters received are
	 * hexadecimal digits.
	 */
	private static boolean isHexit(char c) {
		String legalChars = "0123456789abcdefABCDEF";
		return (legalChars.indexOf(c)!=(-1));
	}

	/**
	 * provides support for urlDecode and
	 * converts a hexadecimal digit character into its integral value.
	 */
	private static int hexit(char c) {
		if(c >= '0' && c <= '9')
			return c - '0';
		if(c >= 'a' && c <= 'f')
			return (c - 'a') + 10;
		if(c >= 'A' && c <= 'F')
			return (c - 'A') + 10;
		// Not reached from urlDecode, which checks isHexit before calling this.
		return 0;
	}

	/**
	 * is a public method that URL-encodes a plain text string
	 * by passing it through the java.net.URLEncoder class's encode( ) method
	 * and returning that value.
	 */
	public static String urlEncode(String str){
		// Uses the URLEncoder overload that takes no charset, so the platform default encoding
		// applies.
		return(URLEncoder.encode(str));
	}

	/**
	 * builds a query string by looping through a Hashtable of values
	 * and URL-encoding each name and value, and then returns the content
	 * retrieved from the URL specified, using the query string.
	 */
	public static String getForm(String url, Hashtable values){
		// Get the key and values of our hashtable and encode them for form
		Enumeration keys=values.keys();
		String query="";
		String key="";
		String val="";
		boolean first=true;
		// Hashtable enumeration order is unspecified, so parameter order in the query can differ
		// between calls. Every key and value must be a String, or the cast fails.
		while(keys.hasMoreElements()){
			key=(String)keys.nextElement();
			val=(String)values.get(key);
			if(!first)
				query+="&";
			query+=URLEncoder.encode(key) + "=" + URLEncoder.encode(val);
			if(first)
				first=false;
		}
		// Pass our form query info to copyURLToString
		return(copyURLToString(url+"?"+query));
	}
	/**
	 * takes a URL to copy, creates a URL and URLConnection Objects,
	 * calls the openConnection( )and getInputStream( ) methods of the
	 * URLConnection Object to open a input stream to the URL.
	 * The method then reads the input stream line by line,
	 * collecting the entire HTML into the result string,
	 * which it returns when finished.
	 */
	public static String copyURLToString(String url){
		StringBuffer results=new StringBuffer();
		try{
			URL u=new URL(url);
			URLConnection conn=u.openConnection();
			BufferedReader reader=new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line=null;
			while(true){
				line=reader.readLine();
				if(line==null)
					break;
				else
					results.append(line+"\r\n");
				if(line==null)
					break;
			}
		}catch(Exception exc){
			// Failures are returned as text starting with "Error: ", so callers cannot tell them
			// from page content by type alone.
			return("Error: "+exc.toString());
		}
		return(results.toString());
	}
	/**
	 * takes a URL and a file name as its input arguments, reads from the URL in
	 * binary, and then saves the contents of the URL to the file.
	 * It connects to the URL, obtains its content as an InputStream via getContent(),
	 * and wraps it in a DataInputStream. The content already excludes the HTTP
	 * headers, so every byte is written to the file through
	 * a FileOutputStream.
	 */
	public static void copyURLToFile(String url,String fileName)
			throws MalformedURLException,IOException{
		FileOutputStream fos=null;
		DataInputStream dis=null;
		// Failures while building the URL or connecting are thrown to the caller. Failures during
		// the copy are swallowed in the catch below.
		URL u=new URL(url);
		URLConnection conn=u.openConnection();
		conn.connect();
		// The cast assumes getContent() returns an InputStream for this URL.
		InputStream in=(InputStream)conn.getContent();
		File file=new File(fileName);
		try{
			dis=new DataInputStream(in);
			fos=new FileOutputStream(file);
			// getContent() already yields the body without the HTTP header
			byte b;
			while(true){
				try{
					// Reads one byte at a time. The EOFException from readByte is the only normal
					// way out of the loop.
					b=dis.readByte();
					fos.write(b);
				}catch(EOFException eof){
					break;
				}
			}
		}catch(IOException ioe){
		}finally{
			// Each stream is closed in its own try, so a failure closing one does not stop the
			// other from closing.
			if(dis!=null){
				try{
					dis.close();
				}catch(IOException e1){
				}
			}
			if(fos!=null){
				try{
					fos.close();
				}catch(IOException e){
				}
			}
		}
	}
	/**
	 * is a public method which accepts a Hashtable to parse information into,
	 * a String txt containing HTML name/value pairs, and the String tks
	 * which specifies the delimiters between the name/value pairs.
	 */
	public static void parseValues(Hashtable ht,String txt,String tks){
		// defaults equals character as name value seperator (i.e. a=b)
		parseValues(ht, txt, tks, '=');
	}
	/**
	 * is a public method which accepts the same arguments as the
	 * parseValues method shown above, as well as a character
	 * that allows you to override the default value separator character,
	 * which is an equals sign (=).
	 */
	public static void parseValues(Hashtable ht,String txt,
			String tks,char equalsChar){
		// A null table or null text leaves the table unchanged.
		if(txt==null||ht==null)
			return;
		StringTokenizer st=new StringTokenizer(txt,tks);
		while(st.hasMoreElements()){
			String item=((String)st.nextElement()).trim();
			if(item==null||item.equals(""))
				continue;
			int equalsPos=item.indexOf(equalsChar);
			// Items without the separator are dropped, e.g. "flag" in "a=1&flag".
			if(equalsPos==-1)
				continue;
			String key=item.substring(0,equalsPos);
			String value="";
			if(equalsPos>=item.length())
				value="";
			else
				value=item.substring(equalsPos+1).trim();
			Vector values=null;
			// if already specified once, just add the extra value
			if(ht.containsKey(key)){
				// Assumes any existing entry for the key is a Vector.
				values=(Vector)ht.get(key);
				if(!value.equals(""))
					values.addElement(value);
			}else{
				values=new Vector(1);
				values.addElement(value);
			}
			ht.put(key,values);
		}
		return;
	}
	/**
	 * As with our GET HTTP request, the postForm( ) method is overloaded.
	 * The first postForm( ) only differs from the second in that it is passed
	 * a Hashtable containing name-value pairs to post to the HTTP server.
	 */
	public static String postForm(String url, Hashtable values){
		Enumeration keys;
		String key="";
		String val="";

		// Get the key and values of our hashtable and encode them for form
		keys=values.keys();
		String query="";
		boolean first=true;
		while(keys.hasMoreElements()){
			key=(String)keys.nextElement();
			val=(String)values.get(key);
			if(!first)
				query+="&";
			// Same encoding and unspecified ordering as getForm.
			query+=URLEncoder.encode(key) + "=" + URLEncoder.encode(val);
			if(first)
				first=false;
		}
		// Pass our form query info to postForm()
		return(postForm(url,query));
	}
	/**
	 * The second postForm( ) overloaded method is passed a String to post to the HTTP server.
	 * It opens a URLConnection to the given URL, enables input and output,
	 * disables caching and sets the form-urlencoded content type.
	 * The query string is then written to a DataOutputStream, which is flushed and closed.
	 * The response is read line by line into a String, which is returned;
	 * null is returned on any error.
	 */
	public static String postForm(String url,String qstring){
		String inputLine="";
		try{
			URL u=new URL(url);
			URLConnection conn=u.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded");
			// Send data
			DataOutputStream ds=new DataOutputStream(conn.getOutputStream());
			// writeBytes keeps only the low byte of each char, so qstring must already be
			// URL-encoded ASCII.
			ds.writeBytes(qstring);
			ds.flush();
			ds.close();
			BufferedReader reader=new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer results=new StringBuffer();
			while((inputLine=reader.readLine())!=null)
				results.append(inputLine+"\n");
			reader.close();
			return(results.toString());
		}catch(Exception e){
			// Any failure, including a non-success HTTP status that makes getInputStream throw,
			// returns null.
			return(null);
		}
	}
}
