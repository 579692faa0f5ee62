package servlet.http;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;

/**
 * This class loader is used to load servlets and their supporting classes
 * from a given servlet directory.
 */


public class ServletLoader extends ClassLoader {

    /**
     * Instantiates a new <code>ServletLoader</code> with the given servlet
     * directory.
     */
    public ServletLoader(String dir) {
        this.dir=dir;
    }

    /**
     * Loads and instantiates a servlet with the given name.  Returns null if
     * the servlet class could not be found or loaded or if the servlet could
     * not be instantiated.
     */
    public synchronized Servlet loadServlet(String name)
            throws ServletException {
        // Servlets are cached by name, so later calls return the same instance even if its class
        // file has changed. unloadServlet removes the entry.
        Servlet servlet = (Servlet) servlets.get(name);
        if (servlet != null) {
            return servlet;
        }

        try {
            // Any load or instantiation failure, including a class that is not a Servlet, returns
            // null and caches nothing. The next call then tries again.
            servlet = (Servlet) loadClass(name, true).newInstance();
        }
        catch (InstantiationException e) {
            return null;
        }
        catch (IllegalAccessException e) {
            return null;
        }
        catch (ClassNotFoundException e) {
            return null;
        }
        // Check incorrect class type
        catch (ClassCastException e) {
            return null;
        }

        servlets.put(name, servlet);
        return servlet;
    }

  /**
   * Loads and instantiates a servlet with the given name.  Returns null
   * if the servlet class could not be found or loaded or if the servlet
   * could not be instantiated.  Initializes the servlet with the
   * given <code>ServletConfig</code>.
   */
  public synchronized Servlet loadServlet(String name,
                                          ServletConfig config)
                                          throws ServletException
  {
    Servlet servlet = (Servlet)servlets.get(name);

    if (servlet != null) {
      return servlet;
    }

    try {
      servlet = (Servlet)loadClass(name, true).newInstance();
    }
    catch (InstantiationException e) {
      return null;
    }
    catch (IllegalAccessException e) {
      return null;
    }
    catch (ClassNotFoundException e) {
      return null;
    }
    // Check incorrect class type
    catch (ClassCastException e) {
      return null;
    }

    // Initialize the new servlet from servlet properties and parameters
    initProperties(servlet, config);
    // The servlet is cached only after init returns. If initProperties or init throws, the
    // instance is dropped.
    servlet.init(config);
    servlets.put(name, servlet);
    return servlet;
  }

  /**
   * Initializes the servlet's bean properties from the init parameters
   * of the given <code>ServletConfig</code>.
   *
   * @param    servlet          the servlet that needs inititalized
   * @param    config           the <code>ServletConfig</code> for gaining
   *                            the initializing parameters
   */
  public static void initProperties(Servlet servlet, ServletConfig config)
                                                 throws UnavailableException
  {
    try {
      // The bean properties include inherited ones such as "class". That one has no write method
      // and is skipped.
      BeanInfo info = Introspector.getBeanInfo(servlet.getClass());
      PropertyDescriptor[] properties = info.getPropertyDescriptors();
      for (int i = 0; i < properties.length; i++) {
        // get property name and try to get corresponding
        // parameter value from servlet config
        String name = Introspector.decapitalize(properties[i].getName());
        String value = config.getInitParameter(name);
        if (value == null) {
          // No value; ignore this property
          continue;
        }
        // Get the property's "write" method, and if its public
        // (which it should be by JavaBeans spec) invoke it
        // with a new instance of the property's value
        Method method = properties[i].getWriteMethod();
        if ((method != null) && (Modifier.isPublic(method.getModifiers()))) {
          // Apply type mapping to property value object
          Object[] arg = new Object[1];
          // Only String and the primitives boolean, byte, short, int, long, float and double are
          // converted. Wrapper types and char are skipped. Boolean yields true only for "true" in
          // any case, and gives false for everything else without an error.
          Class type = properties[i].getPropertyType();

          if (type.equals(String.class)) { // just a String
            arg[0] = value;
          }
          else if (type.equals(Boolean.TYPE)) { // primitive so use wrapper
            arg[0] = new Boolean(value);
          }
          else if (type.equals(Byte.TYPE)) {
            arg[0] = new Byte(value);
          }
          else if (type.equals(Short.TYPE)) {
            arg[0] = new Short(value);
          }
          else if (type.equals(Integer.TYPE)) {
            arg[0] = new Integer(value);
          }
          else if (type.equals(Long.TYPE)) {
            arg[0] = new Long(value);
          }
          else if (type.equals(Float.TYPE)) {
            arg[0] = new Float(value);
          }
          else if (type.equals(Double.TYPE)) {
            arg[0] = new Double(value);
          }
          else {
            //not one of the above, so just skip it
            continue;
          }
          method.invoke(servlet, arg);
        }
      }
    }
    catch (Exception e) {
      // A malformed number or a throwing setter makes the whole servlet unavailable. Properties
      // set before the failure keep their values.
      throw new UnavailableException(servlet, e.getMessage());
    }
  }

    /**
     * Returns an Enumeration of the loaded servlets.
     */
    public Enumeration getServlets() {
        return servlets.elements();
    }


    /**
     * Returns an Enumeration of the names of loaded servlets.
     */
    public Enumeration getServletNames() {
        return servlets.keys();
    }

    /**
     * Loads the specified class using the specified or inherited technique.
     * If "resolve" is true this method resolves the class.
     */
    protected synchronized Class loadClass(String className, boolean resolve)
            throws ClassNotFoundException
      {
        // The resolve step below runs on every call, whether the class was cached or not.
        Class clazz = (Class) classes.get(className);

        if (clazz == null) {
            // Try system classes first
            try {
                // A class on the system class path always wins over one of the same name in the
                // servlet directory or a jar. System classes are returned without entering the
                // classes cache.
                return findSystemClass(className);
            }
            catch (ClassNotFoundException e) { }
            // Sorry, no go.  Try loading the class.
             clazz = loadClass(className, dir);

             // not found in servlet directory
             if(clazz == null)
               clazz = loadJarClass(className, dir);

             if (clazz == null) {
                // Still couldn't load it; give up
                     throw new ClassNotFoundException();
                }

                // If the given name doesn't match the real name, something
                // is wrong
                if (!className.equals(clazz.getName())) {
                    // The jar path defines classes without passing a name, so only this check ties
                    // the result to the requested name. It throws an Error, not
                    // ClassNotFoundException, so loadServlet's catch blocks do not absorb it.
                    throw new ClassFormatError();
                }
            // Save this class
            classes.put(className, clazz);
        }

        // Resolve the class if necessary
        if (resolve) {
            resolveClass(clazz);
        }

        return clazz;
    }

    /**
     * Loads a class from the given directory.
      */
    protected Class loadClass(String className, String dir) {
        // Convert className into InputStream
        String fileName = className.replace('.',File.separatorChar) + ".class";
        // For example, "a.b.Foo" in dir "servlets" is read from servlets/a/b/Foo.class.
        File file = new File(dir, fileName);

        // See if there's such a file
        FileInputStream fin;
        try {
          fin = new FileInputStream(file);
        }
        catch (FileNotFoundException e) {
             return null;
        }

        // Load the data into a byte array
        byte classBytes[] = new byte[(int) file.length()];
        try {
            // Make sure the entire class gets read
            int bytesRead = 0;
            // read may return fewer bytes than asked for. Hitting end of file before the recorded
            // length gives null.
            while (bytesRead < classBytes.length) {
                int read = fin.read(classBytes, bytesRead,
                classBytes.length - bytesRead);
                if (read == -1) {
                    return null;
                }
                bytesRead += read;
            }
        }
        catch (IOException e) {
            return null;
        }
        finally {
            try { fin.close(); } catch (IOException e) { }
        }

        // The timestamp is recorded before defineClass runs, so it stays stored even if defining
        // fails.
        dates.put(className, new Long(file.lastModified()));

        // Convert loaded bytes into a Class
        return defineClass(className, classBytes, 0, classBytes.length);
    }

        /**
         * The archive is chosen by the simple class name: for "a.b.Foo" it tries
         * directory/Foo.jar, then directory/Foo.zip. Entry names always use '/', whatever the
         * platform separator. A found archive is appended to the static jarFiles list on every
         * lookup, so the list is shared by all loaders and can hold the same path more than once.
         */
        private Class loadJarClass(String name, String directory) {
              //first convert name to a fully qualified filename
            String fileName = name.replace('.', '/') + ".class";

              //create a ZipFile variable
              ZipFile jar = null;

              //create a ZipEntry variable
              ZipEntry zFile = null;

              //A file object to reference the file on the server's file system
             File fFile = null;

            //create a jarfilename variable similar to the class file name
             String jarName = "";

              if (name.indexOf(".") != -1) {
                        jarName = name.substring(name.lastIndexOf(".")+1)
                                        + ".jar";
            } else {
                   jarName = name + ".jar";
            }

            //attach the jar file name to the directory path

               fFile = new File(directory, jarName);

          if(fFile.exists()) {
                  // add it to the stored value
                  jarFiles.addElement(fFile.getPath());
              } else {
                    //add the .zip naming convention
                    if (name.indexOf(".") != -1) {
                        jarName = name.substring
                                    (name.lastIndexOf(".")+1) + ".zip";
                    } else {
                        jarName = name + ".zip";
                    }

                   fFile = new File(directory, jarName);
                    if(fFile.exists()) {
                           // add it to the stored value
                        jarFiles.addElement(fFile.getPath());
                    }
              }

                //now search our list of jar/zip files for the class file

                for (int i = jarFiles.size()-1; i >= 0; i--) {

                    // Archives are scanned from the most recently added back, so a later archive
                    // shadows an earlier one that has the same entry. That includes archives added
                    // through loadJar. Archives that cannot be opened are skipped.
                    String temp = (String) jarFiles.elementAt(i);

                    try {

                        fFile = new File(temp);

                        jar = new ZipFile(fFile);

                        zFile = jar.getEntry(fileName);

                        // On a hit the loop stops with jar still open; it is closed once the entry
                        // has been read.
                        if (zFile != null)
                            break;

                        jar.close();

                    } catch (Exception e) {

                         zFile = null;

                    }

                }
                if(zFile == null)
                     return(null);
                byte[] b = new byte[(int) zFile.getSize()];
                    try {
                        InputStream in = jar.getInputStream(zFile);
                        //read the data into the byte array
                        int tot = 0;
                        boolean no_error = true;
                        // A read returning zero or -1 before the array is full counts as failure,
                        // and the method returns null.
                        while ((tot < b.length) && no_error) {
                            int rl = in.read(b, tot, b.length - tot);
                            if (rl > 0)
                                tot += rl;
                            else
                                no_error = false;
                        }
                        //now, define the class from our byte array
                        if (no_error) {
                            // now that we've successfully read the entire jarred class
                            // let's close the jar
                            try {
                                // The archive's timestamp, not the entry's, is stored under the
                                // class name. That matches the .jar or .zip fallback in
                                // isClassModified.
                                jar.close();
                            } catch (Exception e) { }
                            // save the file data
                            dates.put(name, new Long(fFile.lastModified()));
                            // and return the class
                            return defineClass(b, 0, b.length);
                        } else {
                            return (null);
                        }
                    } catch (IOException e) {
                        return (null);
                    } finally {
                        try {
                            jar.close();
                        } catch (Exception e) { }
                    }
    }


    /**
     * Unloads the specified servlet.
     */


  protected void unloadServlet(ServletContext context, String name)
                                             throws ServletException
  {
    // See if the servlet has been loaded
    Servlet servlet = (Servlet) servlets.get(name);
    // Unloading a name that was never loaded, or was already unloaded, is an error.
    if (servlet == null) {
      throw new ServletException("Servlet not loaded.");
    }
    // destroy runs before the cache entry is removed; if it throws, the servlet stays cached.
    servlet.destroy();

    // Remove the caches
    for (Enumeration e = servlets.keys(); e.hasMoreElements(); ) {
      // Look for the entry with the given servlet name.
      String key = (String) e.nextElement();
      if (key.equals(name)) {
        servlets.remove(key);
        break;
      }
    }
    // The classes cache is left as is, so loading the same name again on this loader returns the
    // previously defined Class.
    dates.remove(name);
  }

   /**
     * Checks if the class for the specified name has changed.
     * If class is from the system > it will return false
     * if the class has not been loaded > will return false
     */
    protected synchronized boolean isClassModified(String className) {
        File file = null;

        String fileName = className.replace('.',File.separatorChar) + ".class";
        String directory = dir;

        file = new File(directory,fileName);

        // The fallbacks mirror loadJarClass's naming: simple class name plus .jar, then plus .zip.
        if (!file.exists()) {
            //must be using the jar naming convention
            fileName = className.substring
                            (className.lastIndexOf(".")+1) + ".jar";

            file = new File(directory,fileName);

            if (!file.exists()) {
                //maybe the zip convention
                fileName =
                    className.substring
                            (className.lastIndexOf(".")+1) + ".zip";

                file = new File(directory,fileName);
            }
        }
        if(file == null || !file.exists()) {
            return false;
        }

        long t = file.lastModified();
        Long last = (Long) dates.get(className);
        // Returns false when no date was recorded. That covers system classes and classes defined
        // only through loadJar, which records the jar path rather than class names.
        if (last == null) {
            return false;
        }
        // Any difference counts as modified, including an older timestamp.
        return t != last.longValue();
    }


    /**
    * Loads the specified .jar file;
    * all the entries in the .jar will be defined as classes.
    * This could be highly inefficient if its a huge jar.
    */


    public boolean loadJar(String jarFilename) {

            //create a jarfile variable
          ZipFile jar = null;

          //create a ZipEntry variable
          ZipEntry zFile = null;

          //A file object to reference the file on the server's file system
         File fFile = null;

          fFile = new File(jarFilename);

           // The archive is registered for later searches before it is opened. The method returns
           // false only when the file does not exist.
           if(fFile.exists()) {
                    // add it to our vector for future searching
                    jarFiles.addElement(jarFilename);
            } else {
                    return(false);
            }

             try {
                 jar = new ZipFile(fFile);
             } catch(Exception e) {
                 //do nothing
             }

            try {
              // Walk through each of the entries in the jar file, and create classes for them.
              Enumeration jarEntries = jar.entries();
                while (jarEntries.hasMoreElements()) {
                    zFile = (ZipEntry)jarEntries.nextElement();

                    // Every .class entry is defined eagerly and cached under the name read from
                    // its bytes. Entries that are not read fully are skipped.
                    if (!zFile.isDirectory() && zFile.getName().endsWith(".class")) {
                        // create the space for the byte array
                        byte[] b = new byte[(int) zFile.getSize()];
                        try {
                            InputStream in = jar.getInputStream(zFile);
                            //read the data into the byte array
                            int tot = 0;
                            boolean no_error = true;
                            while ((tot < b.length) && no_error) {
                                int rl = in.read(b, tot, b.length - tot);
                                if (rl > 0)
                                    tot += rl;
                                else
                                    no_error = false;
                            }
                            //now, define the class from our byte array
                            if (no_error) {
                                Class c = defineClass(b, 0, b.length);
                                classes.put(c.getName(), c);
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            } catch (Exception e) {
                //do nothing for now
            } finally {
                try {
                    jar.close();
                } catch (Exception e) { }
            }
            // save the new last modified date
            dates.put(jarFilename, new Long(fFile.lastModified()));
            //return a success
            return(true);
        }

    /**
     * dates and jarFiles are static and shared by every ServletLoader; classes and servlets belong
     * to one instance.
     */
    protected static Hashtable dates = new Hashtable();
    protected Hashtable classes = new Hashtable();
    protected Hashtable servlets = new Hashtable();
    private static Vector jarFiles = new Vector();
    protected String dir;
}
