/*
 * Parses form-encoded query strings and POST bodies into a Table that maps each decoded name to a
 * String array of its decoded values, and rebuilds a request's URL from its parts. parsePostData
 * reads the body bytes and hands the text to parseQueryString. parseQueryString splits the text on
 * '&' and decodes both sides of each pair through parseName.
 */
package servlet.http.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import servlet.http.AspInputStream;
import servlet.http.AspServletRequest;

public class HttpUtils{
	public static Table parseQueryString(String s){
		// Check for valid String 
		if(s==null)
			throw new IllegalArgumentException();
		// Process String
		Table ht=new Table();
		// Shared by every parseName call; parseName clears it first and returns a copy of its
		// text, so reuse leaves earlier results intact.
		StringBuffer buffer=new StringBuffer();
	    StringTokenizer st=new StringTokenizer(s,"&");
		while(st.hasMoreTokens()){
			String pair=(String)st.nextToken();
			int pos=pair.indexOf('=');

			// A pair without '=' rejects the whole string, e.g. "a=1&b" fails on "b".
			if(pos==-1)
				throw new IllegalArgumentException();
			String key=parseName(pair.substring(0, pos),buffer);
			String val=parseName(pair.substring(pos+1, pair.length()), buffer);
			String[] oldVals,newVals;
			// Repeated names grow the array by one in arrival order: "a=1&a=2" gives a ->
			// {"1","2"}.
			if(ht.containsKey(key)){
				oldVals=(String[])ht.get(key);
				newVals=new String[oldVals.length+1];
				for(int i=0;i<oldVals.length;i++)
					newVals[i]=oldVals[i];
				newVals[oldVals.length]=val;
			}else{
				newVals=new String[1];
				newVals[0]=val;
			}
			ht.put(key,newVals);
		}
		return(ht);
	}
	public static Table parsePostData(int length,AspInputStream inStream){
		AspInputStream in=inStream;
		if(length<=0)
			return(null);
		byte[] postData;
		try{
			// The loop reads until exactly length bytes arrive, e.g. a 10000-byte body needs at
			// least reads of 4096, 4096 and 1808.
			byte[] chunk=new byte[Math.min(length,4096)];
			ByteArrayOutputStream received=new ByteArrayOutputStream(chunk.length);
			int offset=0;
			do{
				int bytesRead=((InputStream)in).read(chunk,0,Math.min(chunk.length,length-offset));
				// End of stream before length bytes returns the shared empty table instead of
				// partial data.
				if(bytesRead<=0)
					throw new IOException("short read");
				received.write(chunk,0,bytesRead);
				offset+=bytesRead;
			}while((length-offset)>0);
			postData=received.toByteArray();
		}catch(IOException e){
			return(nullHashtable);
		}
		// This constructor turns each byte into a char with high byte zero; a malformed body still
		// throws IllegalArgumentException.
		return(parseQueryString(new String(postData,0,0,length)));
	}
	private static String parseName(String s,StringBuffer sb){
		sb.setLength(0);
		int multiByteCount=0;
		byte[] multiByte=null;
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			int cInt;
			switch(c){
				case '+':
					if(multiByteCount==1&&multiByte!=null){
						sb.append((char)(multiByte[0]&0xFF));
						multiByteCount=0;
					}
					sb.append(' ');
					break;
				case '%':{
					try{
						String hexVal=s.substring(i+1,i+3);
						// Non-hex digits such as "%zz" become IllegalArgumentException.
						cInt=Integer.parseInt(hexVal,16);
						// Escapes above 127 are buffered in pairs and decoded together with the
						// platform default charset.
						if(cInt>127){
			// char is 16 bit, so 2 byte sequence could be one char 
							if(multiByteCount==0){
								multiByte=new byte[2];
								multiByteCount++;
								multiByte[0]=(byte)cInt;
							}else if(multiByteCount==1){
								multiByte[1]=(byte)cInt;
								multiByteCount=0;
								sb.append(new String(multiByte));
							}
						}else{
							// A high byte not followed by another high escape is emitted alone as
							// a char from 128 to 255.
							if(multiByteCount==1){
								sb.append((char)(multiByte[0]&0xFF));
								multiByte=null;
								multiByteCount=0;
							}
							sb.append((char)cInt);
						}
					}catch(NumberFormatException nfe){
						throw new IllegalArgumentException();
					}
					i+=2;
					break;
				}
				default:{
					if(multiByteCount==1&&multiByte!=null){
						sb.append((char)(multiByte[0]&0xFF));
						multiByteCount=0;
					}
					sb.append(c);
					break;
				}
			}
		}
		// Flushes a trailing lone high byte, so "a%E9" ends as "a" plus char 0xE9.
		if(multiByteCount==1&&multiByte!=null){
			sb.append((char)(multiByte[0]&0xFF));
			multiByteCount=0;
		}
		return(sb.toString());
	}
	public static StringBuffer getRequestURL(AspServletRequest req){
		StringBuffer url=new StringBuffer();
		String scheme=req.getScheme();
		int port=req.getServerPort();
		String urlPath=req.getServletPath();
		String pathInfo=req.getPathInfo();
		url.append(scheme);
		url.append("://");
		url.append(req.getServerName());
		if((scheme.equals("http")&&(port!=80))||
					(scheme.equals("https")&&(port!=443))){
			url.append(':');
			url.append(req.getServerPort());
		}
		if(urlPath!=null)
			url.append(urlPath);
		if(pathInfo!=null)
			url.append(pathInfo);
		return url;
	}
	static Table nullHashtable=new Table();  // empty table returned when post data can't be read

}
