/*
 * Loads the static props table from cdonts.properties, found in the properties folder under the
 * system home path; props stays null until loadProps runs.
 */
package object.installable;

import java.util.Properties;

import servlet.http.util.SysInfo;

public class CDOInterface {
	public static Properties props=null;

	public static void loadProps() throws java.io.IOException
	{
		props=new Properties();

		String filename="";
		
		filename=	SysInfo.getHomePath()+java.io.File.separator+"properties"+java.io.File.separator+"cdonts.properties";

		java.io.File f=new java.io.File(filename);
		// A missing file leaves props empty instead of raising an error.
		if( !f.exists() )	return;

		java.io.InputStream is=new java.io.BufferedInputStream(new java.io.FileInputStream(f));
		props.load(is);
		is.close();
	}
}
