/*
 * Keeps per-page hit counters in one static table that every instance shares. The table is loaded
 * once, when the class is loaded, from hitcnt.cnt under the Java home directory. Each entry is
 * keyed by a page's real file path and holds the whole saved line "path  count". An instance is
 * bound at construction to the current request's page; Hits reads, PageHit increments and Reset
 * zeroes that entry, and scripts reach them by case-insensitive name through getProp and invokeM.
 * The table is written back to the file only when finalize runs, either through destroy or through
 * garbage collection.
 */
package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.Enumeration;

import javax.servlet.ServletRequest;

import object.buildin.server;

import util.hash.HalcHashtable;

public class PageCounter
        implements Serializable, halcwrap, SecureAddon {

    /**
     * Path of the counter file; the static loader reads it and finalize overwrites it with the
     * whole table.
     */
    static String filename = "" + System.getProperty("java.home") + File.separator + "hitcnt.cnt";
    static File file = new File(filename);
    static String Props[] = new String[0];
    static String Methods[] = {
        "Hits", "PageHit", "Reset"
    };
    server svr;
    String currenturl;
    /**
     * Shared by all instances. Values are full "path  count" lines, so the file can be rewritten
     * from the values alone.
     */
    static HalcHashtable content;

    public String getTypeName() {
        return "PageCounter";
    }

    public PermissionManager m_mgr = null;

    public void setPermissionManager(PermissionManager mgr) {
        m_mgr = mgr;
    }

    public PageCounter(server svr0) {
        svr = null;
        currenturl = null;
        svr = svr0;
        ServletRequest servletrequest = (ServletRequest) svr.getRequest();
        // The current page's key is the file path that the servlet maps the SCRIPT_NAME header to,
        // so it must equal a key loaded from the file for a saved count to carry over.
        currenturl = servletrequest.getRealPath(svr.getRequest().getHeader("SCRIPT_NAME"));
    }

    public String[] getPropNames() {
        return Props;
    }

    public String[] getMethodNames() {
        return Methods;
    }

    public int Hits()
            throws Exception {
        // A page with no entry reports 1 here, while Hits(String) reports 0 for a path with no
        // entry.
        int i = 1;
        if (content.containsKey(currenturl)) {
            String s = (String) content.get(currenturl);
            // The count is the text after the last space. For "C:\web\a b.htm  42", lastIndexOf
            // finds the space before 42 and trim leaves "42", so spaces inside the path do not
            // matter.
            s = s.substring(s.lastIndexOf(" ")).trim();
            i = Integer.parseInt(s);
        }
        return i;
    }

    public int Hits(String s)
            throws Exception {
        int i = 0;
        // The argument is mapped through svr.MapPath so that it matches the real-path keys.
        s = svr.MapPath(s);
        if (content.containsKey(s)) {
            String s1 = (String) content.get(s);
            s1 = s1.substring(s1.lastIndexOf(" ")).trim();
            i = Integer.parseInt(s1);
        }
        return i;
    }

    public void PageHit()
            throws Exception {
        // A page with no entry starts at 1; an existing "x  41" becomes "x  42", rebuilt with the
        // double space that the loader splits on.
        if (content.containsKey(currenturl)) {
            String s = (String) content.get(currenturl);
            s = s.substring(s.lastIndexOf(" ")).trim();
            int i = Integer.parseInt(s);
            i++;
            content.put(currenturl, "" + currenturl + "  " + i);
        } else {
            content.put(currenturl, "" + currenturl + "  " + 1);
        }
    }

    public void Reset()
            throws Exception {
        // Only pages already in the table are zeroed; a page with no entry stays without one.
        if (content.containsKey(currenturl)) {
            content.put(currenturl, "" + currenturl + "  0");
        }
    }

    public void Reset(String s)
            throws Exception {
        s = svr.MapPath(s);
        if (content.containsKey(s)) {
            content.put(s, "" + s + "  0");
        }
    }

    protected void finalize()
            throws Throwable {
        BufferedWriter bufferedwriter = null;
        // Values are joined one per line in the table's enumeration order, and the file is
        // replaced, not appended to.
        Enumeration enumfile = content.elements();
        String s = "";
        while (enumfile.hasMoreElements()) {
            s += enumfile.nextElement() + "\n";
        }
        bufferedwriter = new BufferedWriter(new FileWriter(filename));
        bufferedwriter.write(s);
        bufferedwriter.flush();
        bufferedwriter.close();
        super.finalize();
    }

    public void setProp(String argName, halctype arg) throws halcexcep {
    }

    public void setProp(String argName, halctype[] arg) throws halcexcep {
    }

    public halctype getProp(String argName) throws halcexcep {
        halctype ret = new halctype();

        try {
            // Reading hits returns the count in d with type 5. Reading reset or pagehit performs
            // that action, so a property read changes the counter.
            if (argName.equalsIgnoreCase("hits")) {
                ret.type = 5;
                ret.d = Hits();
                return ret;
            }
            if (argName.equalsIgnoreCase("reset")) {
                Reset();
                ret.type = 1;
                return ret;
            }
            if (argName.equalsIgnoreCase("pagehit")) {
                PageHit();
                ret.type = 1;
                return ret;
            }
        } catch (Exception e) {
            // Any failure in the counter methods, such as a stored count that does not parse, is
            // reported as error 450.
            throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }

        // Names that match nothing yield type 1 and change nothing.
        ret.type = 1;
        return ret;
    }

    public halctype invokeM(String methodName, halctype arg) throws halcexcep {
        halctype ret = new halctype();

        try {
            if (methodName.equalsIgnoreCase("hits")) {

                // With a null argument Hits and Reset act on the current page; with an argument
                // they act on the path it maps to. PageHit ignores the argument.
                if (arg == null) {
                    ret.type = 5;
                    ret.d = Hits();
                    return ret;
                }

                ret.type = 5;
                ret.d = Hits(pubopt.toString(arg));
                return ret;
            }
            if (methodName.equalsIgnoreCase("reset")) {
                if (arg == null) Reset();
                else Reset(pubopt.toString(arg));

                ret.type = 1;
                return ret;

            }
            if (methodName.equalsIgnoreCase("pagehit")) {
                PageHit();
                ret.type = 1;
                return ret;
            }
        } catch (Exception e) {
            throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }

        ret.type = 1;
        return ret;
    }


    public halctype invokeM(String name, halctype[] arg) throws halcexcep {
        return null;
    }

    public halctype getDeftProp() throws halcexcep {
        throw new halcexcep(65535, "PageCounter Object", "halc.resource.ObjRuntmErrRes");
    }

    public void setDeftProp(halctype newvalue) throws halcexcep {
        throw new halcexcep(65535, "PageCounter Object", "halc.resource.ObjRuntmErrRes");
    }

    public boolean hasDefProp() {
        return false;
    }

    /**
     * addRef adds a signed count, and hasRef is false only when the total is exactly zero.
     */
    int refCount = 0;

    public void addRef(int count) {
        refCount += count;
    }

    public boolean hasRef() {
        if (refCount == 0) {
            return false;
        }
        return true;
    }

    public void destroy() {
        try {
            // Saves the table through finalize; any write error is dropped.
            finalize();
        } catch (Throwable e) {

        }
    }

    public Object getObject() {
        return this;
    }


    // Loads the saved counters, one "path  count" line per page
    static {
        try {
            Object obj = null;
            // The table is created before reading, so it exists even when the file is missing or
            // the read stops partway.
            content = new HalcHashtable();

            if (file.exists()) {
                BufferedReader bufferedreader = null;
                bufferedreader = new BufferedReader(new FileReader(file));
                String inputfrmfile;
                while ((inputfrmfile = bufferedreader.readLine()) != null) {
                    if (inputfrmfile.trim().length() <= 0) continue;
                    // The key is the text before the last double space, matching what PageHit
                    // writes. A non-blank line without a double space makes substring throw, and
                    // the catch below ends loading with the earlier lines kept.
                    content.put(inputfrmfile.substring(0, inputfrmfile.lastIndexOf("  ")), inputfrmfile);
                }
                bufferedreader.close();
            }
        } catch (Exception e) {
        }
    }
}
