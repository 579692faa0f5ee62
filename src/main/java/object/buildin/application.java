/*
 * Backs the script-visible Application object: a Contents collection of shared values, a
 * StaticObjects collection of objects, and a Lock/Unlock pair that makes writers wait. Script
 * access arrives through getProp, setProp, invokeM, getItem and setItem, which match names
 * case-insensitively. Writes to Contents go through setContents, which waits while another thread
 * holds the lock. Static-object entries stored as Strings are turned into objects by the server on
 * first lookup and stored back; the already flag records that no String entries remain. destroy
 * fires the end event, releases object references in both collections and empties them.
 */
package object.buildin;

import admin.App;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Vector;

import util.enum_.halcenum;

public class application implements halcwrap ,halccollection
{
    /**
     * Server used to create static objects; while it is null, getObject returns null and the
     * lazy-creation paths in getProp and invokeM are skipped.
     */
    private  server sv;
    /**
     * Replaced wholesale by setConn, so entries put here before setConn are no longer reachable
     * through this object.
     */
    private  collection contents;
    private  collection staticobjects;

    public void setServer(server sv0)
    {
        sv = sv0;
    }

    /**
     * True while some thread holds the application lock; it is read and written only inside
     * synchronized methods or their callees.
     */
    private boolean lock;

    /**
     * Returned as-is by getPropNames.
     */
    private String[] propname;
    /**
     * Returned as-is by getMethodNames.
     */
    private String[] methname;

    private appEventListener event;

    private Vector staticObjs;

    public application()
    {
        sv = null;
        contents = new collection();
        staticobjects = new collection();
        lock = false;
        propname = new String[] {"Contents","StaticObjects"};
        methname = new String[] {"Lock", "Unlock"};
    }

    public String getTypeName() //IHalc
    {
        return "IApplicationObject";
    }

    public halctype getObject(String name)
    {
        try
        {
            // Once every entry is an object, no String-to-object conversion is needed, so the
            // entry is returned directly, even when sv is null.
            if (already)
                return (halctype)staticobjects.getItem(name);
            if (sv != null)
            {
                Object db = staticobjects.getItem(name);
                if (db == null)
                    return null;
                if (db instanceof String)
                {
                    // 按需创建作用期对象
                    halctype aa = new halctype();
                    // Creates the object from the stored String, then replaces the String entry
                    // under the same name so later lookups skip creation.
                    aa.obj = sv.CreateObject((String)db, null);
                    aa.type = 32;
                    staticobjects.setItem(name, aa);
                    // Rescans the collection by 1-based position; already ends true only if all
                    // entries are halctype. With two entries where the second is still a String,
                    // the loop sets already to false and stops.
                    for (int i = 0; i < staticobjects.getCount0(); i++)
                    {
                        if (!(staticobjects.getItem(i + 1) instanceof halctype))
                        {
                            already = false;
                            break;
                        }
                        already = true;
                    }
                    return aa;
                }
                return (halctype)db;
            }
        }
        catch  (Exception e)
        {
        }
        // Any exception, including a failed cast or creation, is swallowed and reported as null,
        // which getItem treats as not found.
        return null;
    }

    public void setStaticObjs(Vector staticObjs0) throws Exception
    {
        staticObjs =  staticObjs0;
        new halctype();
        // Each entry is keyed by getId and holds whatever getprog returns; Strings among them are
        // turned into objects by later lookups.
        for (int i = 0; i < staticObjs.size(); i++)
            staticobjects.setItem(((StaticObject)staticObjs.elementAt(i)).getId(),
                                  ((StaticObject)staticObjs.elementAt(i)).getprog());
    }


    public void addstaticobject(StaticObject staticObject) throws Exception
    {
        // Creates the object immediately, unlike setStaticObjs, and takes one reference that
        // destroy later releases. Uses progid when present, otherwise clsid; sv must already be
        // set.
        halctype aa =  new halctype();
        if (staticObject.progid != null)
        {
            aa.type = 32;
            aa.obj = sv.CreateObject(staticObject.progid, null);
            ((halcwrap)aa.obj).addRef(1);
        }
        else
        {
            aa.type = 32;
            aa.obj = sv.CreateObject(staticObject.clsid, null);
            ((halcwrap)aa.obj).addRef(1);
        }
        staticobjects.setItem(staticObject.getId(), aa);
    }

    // the page (its thread) that holds the lock; the others wait to write until it unlocks
    private Thread owner;

    /**
     * Reentrant for the owner: waitUnlocked lets the owning thread through, so a second Lock does
     * not block, and a single Unlock releases it.
     */
    public synchronized void Lock()
    {
        waitUnlocked();
        lock = true;
        owner = Thread.currentThread();
    }

    // a page that ends without Unlock is unlocked too (jaspServlet)
    public synchronized void Unlock()
    {
        // A thread that does not own the lock is ignored silently, so it cannot release another
        // page's lock.
        if (owner != Thread.currentThread())
            return;
        lock = false;
        owner = null;
        // Wakes every thread waiting in waitUnlocked so each rechecks the lock.
        notifyAll();
    }

    /**
     * Must run while holding this object's monitor, as wait requires; both callers are
     * synchronized. Each wait is capped at 40 seconds, after which the loop rechecks, and
     * interrupts are swallowed, so a thread keeps waiting until the lock is free or it owns it.
     */
    private void waitUnlocked()
    {
        while (lock && owner != Thread.currentThread())
        {
            try
            {
                wait(40000);
            }
            catch (InterruptedException e) {}
        }
    }

    private synchronized void setContents(halctype key, halctype item) throws halcexcep
    {
        waitUnlocked();
        // Runs only after the lock is free or owned by the calling thread.
        contents.setItem(key, item);
    }

    public void close()
    {
        destroy();
    }


    public appEventListener getEventListener()
    {
        return event;
    }

    public synchronized void addEventListener(appEventListener EV)
    {
        event = EV;
    }

    protected void finalize() throws Throwable
    {
        destroy();
        super.finalize();
    };



    /**
     * This single-value form has no effect; assignments arrive through the array form.
     */
    public void setProp(String index, halctype aa) throws halcexcep
    {
        //for compiler
    }


    /**
     * aa[0] is the key and aa[1] the value. Contents and value reject the intrinsic objects with
     * error 65527; StaticObjects is written directly, without waiting for the lock.
     */
    public void setProp(String index, halctype[] aa) throws halcexcep
    {

        if (index.equalsIgnoreCase("contents"))
        {
            Object obj = aa[1].obj;
            if (obj instanceof application || obj instanceof session ||
                obj instanceof request || obj instanceof response ||
                  obj instanceof server)
                throw new halcexcep(65527,"Runtime error", "halc.resource.ObjRuntmErrRes");
            else
                setContents(aa[0], aa[1]);
        }
        else if (index.equalsIgnoreCase("staticobjects"))
        {
            staticobjects.setItem(aa[0], aa[1]);
        }
        else if (index.equalsIgnoreCase("value"))
        {
            Object obj = aa[1].obj;
            if (obj instanceof application || obj instanceof session ||
                obj instanceof request || obj instanceof response ||
                  obj instanceof server)
                throw new halcexcep(65527,"Runtime error", "halc.resource.ObjRuntmErrRes");
            else
                setContents(aa[0], aa[1]);
        }
        else
            throw new halcexcep(450,"Runtime error", "halc.resource.ObjRuntmErrRes");
    }


    /**
     * Lock and Unlock are accepted as property reads and return a result of type 1, which the code
     * treats as Empty.
     */
    public halctype getProp(String anme) throws halcexcep
    {
        halctype bb = new halctype();
        if (anme.equalsIgnoreCase("lock"))
        {
            Lock();
            bb.type = 1;
            return bb;
        }
        else if (anme.equalsIgnoreCase("unlock"))
        {
            Unlock();
            bb.type = 1;
            return bb;
        }
        else if (anme.equalsIgnoreCase("staticobjects"))
        {
            bb.type = 32;
            Object db = "";
            // The first read of the whole collection creates every remaining String entry, then
            // sets already so later reads skip the scan.
            if (sv != null && !already)
            {
                for (int i = 1; i <= staticobjects.getCount0(); i++)
                {
                    db = staticobjects.getItem(i);
                    if (db instanceof String)
                    {
                        halctype aa =  new halctype();
                        aa.obj = sv.CreateObject((String)db, null);
                        aa.type = 32;
                        staticobjects.setItem(i, aa);
                    }
                }
                already = true;
                bb.obj = staticobjects;
                return bb;
            }
            bb.obj = staticobjects;
            return bb;
        }
        else if (anme.equalsIgnoreCase("contents"))
        {
            bb.type = 32;
            bb.obj = contents;
            return bb;
        }

        throw new halcexcep(450,"Runtime error", "halc.resource.ObjRuntmErrRes");
    }

    /**
     * True once every staticobjects entry is a created halctype object; checked by getObject,
     * getProp and invokeM.
     */
    private boolean already = false;
    public halctype invokeM(String method, halctype index) throws halcexcep
    {
        halctype res = new halctype();
        if (method.equalsIgnoreCase("staticobjects"))
        {
            // A string-typed index (true type 12) looks up by name; any other index is converted
            // to an int and looks up by position.
            if (already)
            {
                if (pubopt.getTrueType(index.type) == 12)
                    return (halctype)staticobjects.getItem(pubopt.toString(index));
                else
                    return (halctype)staticobjects.getItem(pubopt.toInt(index));
            }
            else if (sv != null)
            {
                Object db = "";
                if (pubopt.getTrueType(index.type) == 12)
                    db = staticobjects.getItem(pubopt.toString(index));
                else
                    db = staticobjects.getItem(pubopt.toInt(index));
                // A missing key gives an Empty result rather than null here, unlike getObject.
                if (db == null)
                {
                    res.type = 1;
                    return res;
                }
                else if (db instanceof String)
                {
                    halctype aa = new halctype();
                    aa.obj = sv.CreateObject((String)db, null);
                    aa.type = 32;
                    // Stores the new object under the same kind of key it was found by, name or
                    // position, so the String entry is replaced rather than duplicated.
                    if (pubopt.getTrueType(index.type) == 12)
                        staticobjects.setItem(pubopt.toString(index), aa);
                    else
                        staticobjects.setItem(pubopt.toInt(index), aa);
                    for (int i = 0; i < staticobjects.getCount0(); i++)
                    {
                        if (staticobjects.getItem(i + 1) instanceof halctype)
                            already = true;
                        else
                        {
                            already = false;
                            break;
                        }
                    }
                    return aa;
                }
                else
                    return (halctype)db;
            }
            // Reached only when already is false and sv is null.
            return null;
        }
        else if (method.equalsIgnoreCase("contents"))
        {
            // With no index the whole Contents collection is returned as an object.
            if (index == null)
            {
                res.type = 32;
                res.obj = contents;
                return res;
            }
            else
            {
                return (halctype)contents.getItem(index);
            }
        }
        else if (method.equalsIgnoreCase("Lock"))
        {
            Lock();
            res.type = 1;
            return res;
        }
        else if (method.equalsIgnoreCase("Unlock"))
        {
            Unlock();
            res.type = 1;
            return res;
        }
        else if (method.equalsIgnoreCase("value"))
        {
            return (halctype)contents.getItem(index);
        }

        throw new halcexcep(450,"Runtime error", "halc.resource.ObjRuntmErrRes");
    }


    /**
     * Multi-argument calls are not supported; every call fails with error 450.
     */
    public halctype invokeM(String method, halctype[] index)
    throws halcexcep
    {

        throw new halcexcep(450,"Runtime error", "halc.resource.ObjRuntmErrRes");
    }



    public halctype getDeftProp() throws halcexcep
    {
        throw new halcexcep(65535,"Runtime error", "halc.resource.ObjRuntmErrRes");
    }


    public void setDeftProp(halctype value) throws halcexcep
    {
        throw new halcexcep(65535,"Runtime error", "halc.resource.ObjRuntmErrRes");
    }

    public boolean hasDefProp()
    {
        return false;
    }

    /**
     * Adjusted by addRef; a negative argument releases references.
     */
    int refCount = 0;

    public void addRef(int Ndm)
    {
        refCount += Ndm;
    }

    public boolean hasRef()
    {
        // Any nonzero count, including a negative one, counts as still referenced.
        if (refCount == 0)
            return false;
        else
            return true;
    }


    /**
     * Positions are 1-based. Only entries of true type 32 are released: each loses one reference
     * and is destroyed when none remain, so an object shared elsewhere survives. Entries still
     * stored as Strings are skipped.
     */
    public void destroy()
    {
        Object db = "";
        if (event != null)
            event.Application_OnEnd();
        if (staticobjects != null)
        {
            for (int i = 1; i <= staticobjects.getCount0(); i++)
            {
                try
                {
                    db = staticobjects.getItem(i);
                }
                catch  (halcexcep e)
                {
                }
                if (db instanceof halctype)
                {
                    if (pubopt.getTrueType(((halctype)db).type) == 32)
                    {
                        ((halcwrap)(((halctype)db).obj)).addRef(-1);
                        if (!((halcwrap)(((halctype)db).obj)).hasRef())
                        {
                            ((halcwrap)(((halctype)db).obj)).destroy();
                        }
                    }
                }
            }
        }
        if (contents != null)
        {
            for (int i = 1; i <= contents.getCount0(); i++)
            {
                try
                {
                    db = contents.getItem(i);
                }
                catch  (halcexcep e)
                {
                }
                if (db instanceof halctype)
                {
                    if (pubopt.getTrueType(((halctype)db).type) == 32)
                    {
                        ((halcwrap)(((halctype)db).obj)).addRef(-1);
                        if (!((halcwrap)(((halctype)db).obj)).hasRef())
                        {
                            ((halcwrap)(((halctype)db).obj)).destroy();
                        }
                    }
                }
            }
        }
        // Both collections are emptied after the release loops, so a repeated destroy finds
        // nothing to release.
        contents.RemoveAll();
        staticobjects.RemoveAll();
    }


    public Object getObject() //IHalc
    {
        return this;
    }

    ////////////////////////////////
    public halctype getItem(halctype key) throws halcexcep
    {
        // Keys are upper-cased strings, so "Name" and "NAME" find the same Contents entry.
        halctype BB = new halctype();
        try
        {
            halctype aa;
            aa = new halctype();
            aa.s = pubopt.toString(key).toUpperCase();
            aa.type = 12;
            Object cols = null;
            // a key that Contents does not hold comes back Empty: then it may name a static object
            if ((cols = contents.getItem(aa)) != null && ((halctype)cols).type != 1)
            {
                return (halctype)cols;
            }
            else if ((cols = getObject(aa.s)) != null)
            {
                return (halctype)cols;
            }
        }
        catch  (Exception e)
        {
            e.printStackTrace();
        }
        // Not found, or an exception, yields an Empty result with an empty string rather than
        // null.
        BB = new halctype();
        BB.type = 1;
        BB.s = "";
        return BB;
    }


    public void setItem(halctype key, halctype Item) throws halcexcep
    {
        halctype BB;
        // An object key is replaced by its default property and retried; a key with no default
        // property fails with error 438.
        byte aa = pubopt.getTrueType(key.type);
        Object obj = Item.obj;
        if (obj instanceof application || obj instanceof session ||
            obj instanceof request || obj instanceof response ||
                  obj instanceof server)
            throw new halcexcep(65527,"Runtime error", "halc.resource.ObjRuntmErrRes");
        else if (aa == 32)
        {
            BB = ((halcwrap)key.obj).getDeftProp();
            if (BB == null)
            {
                throw new halcexcep(438, null, null);
            }
            setItem(BB, Item);
        }
        else
        {
            // Other keys are stored as upper-cased strings, matching the lookup in getItem, and
            // wait for the application lock.
            halctype cc = new halctype();
            cc.type = 12;
            cc.s = pubopt.toString(key).toUpperCase();
            setContents(cc, Item);
        }
    }


    public halctype getItemCount() throws halcexcep
    {
        return contents.getItemCount();
    }



    public String[] getPropNames()
    {
        return propname;
    }


    public String[] getMethodNames()
    {
        return methname;
    }
    ////////////////////////////////////////

    public halcenum newEnum() throws halcexcep
    {
        return this.contents.newEnum();
    }

    private App DataConnect = null;

    /**
     * Contents becomes an appCollection over the connection, and DataConnect is kept for
     * ContentSetitem.
     */
    public void setConn(App cn)
    {
        DataConnect = cn;
        contents = new appCollection(cn);
    }




    /**
     * 初始内容
     * @param key halctype
     * @param value halctype
     * @throws halcexcep
     */
    public void ContentSetitem(halctype key, halctype value) throws halcexcep
    {
        // Takes a reference on object values before storing them. DataConnect starts null, so
        // setConn must run first. Keys are passed as given, without upper-casing, and a key of any
        // other type stores nothing.
        if (pubopt.getTrueType(value.type) == 32)
        {
            ((halcwrap)value.obj).addRef(1);
        }
        if (pubopt.getTrueType(key.type) == 32)
        {
            // An object key is used through its default property, and only when that property
            // holds a string.
            halctype type = ((halcwrap)key.obj).getDeftProp();
            if (type != null && pubopt.getTrueType(type.type) == 12)
            {
                DataConnect.addVal(pubopt.toString(type), value);
            }
        }
        else if (pubopt.getTrueType(key.type) == 12)
        {
            DataConnect.addVal(pubopt.toString(key), value);
        }
    }
}
