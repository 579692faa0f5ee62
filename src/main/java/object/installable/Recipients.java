/*
 * Wraps the recipient headers of a parent Message as a 1-based collection of Recipient objects.
 * The constructor copies the MimeMessage's To, then Bcc, then Cc addresses into the collection in
 * that order. After that the collection is the master copy: each Add and Delete calls
 * ResetAllRecipient, which clears the three headers and writes them again from the items. getProp
 * dispatches by position in Props, and invokeM by position in Methods, or on Add when given
 * several arguments. Ps and Ms list the names advertised.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import object.buildin.collection;

import script.dT.basicData;

import util.hcstr.hcstring;

public class Recipients extends collection implements halcwrap, basicData {
    /**
     * This order fixes getProp's case numbers. Add at 0 and Delete at 4 are actions, not values.
     */
    static String Props[] = {
            "Add", "Application", "Class", "Count", "Delete", "Parent", "Session"
    };
    static String Ps[] = {
        "Application", "Class","Count", "Item","Parent", "Session"
    };

    /**
     * This order fixes invokeM's case numbers: Add 0, Delete 1, Item 2.
     */
    static String Methods[] = {
        "Add", "Delete", "Item"
    };

    static String Ms[] = {
        "Add", "Delete"
    };
    private String _Application;
    private Session _Session;
    private Message _Parent;
    private int _Class;
    /**
     * Only a cache; getcount refreshes it from getCount0 on every call.
     */
    private int _Count;
    private Recipient _Item;
    public static final int CdoTo = 1;
    public static final int CdoCc = 2;
    public static final int CdoBcc = 3;

    public String getTypeName() {
        return "Recipients";
    }

	public Recipients(Session session0, Message message)
            throws MessagingException, Exception {
        _Application = "Collaboration Data Objects for NTS";
        _Count = 0;
        _Item = null;
        _Session = session0;
        _Parent = message;
        _Class = 17;
        // The parent message's current headers seed the collection.
        MimeMessage mimemsg = _Parent.GetHandle();
        InternetAddress ia[] = (InternetAddress[]) mimemsg.getRecipients(javax.mail.Message.RecipientType.TO);
        Object obj = null;

        if (ia != null) {
            for (int j = 0, len = ia.length; j < len; j++) {
                Recipient recipient = new Recipient(_Session, this);
                // The display name falls back to the address when the header gives no personal
                // name.
                recipient.setname(ia[j].getPersonal());

                if (recipient.getname() == null)
                    recipient.setname(ia[j].getAddress());

                recipient.setaddress(ia[j].getAddress());
                // Type codes follow CdoTo, CdoCc and CdoBcc: 1 here, 3 for Bcc and 2 for Cc below.
                recipient.settype(1);

                halctype idx = new halctype();
                idx.type=4;
                // Appends at getCount0() + 1, the value getcount reports plus one. With two To
                // addresses loaded, the first Bcc address goes to index 3.
                idx.d=getCount0() + 1;

                halctype value = new halctype();
                value.type = 32;
                value.obj = recipient;
                setItem(idx, value);
            }
        }
        // Bcc is loaded before Cc, so after the To entries all Bcc recipients come before all Cc
        // ones in the collection.
        ia = (InternetAddress[]) mimemsg.getRecipients(javax.mail.Message.RecipientType.BCC);

        if (ia != null) {
            for (int i = 0, len = ia.length; i < len; i++) {
                Recipient recipient;
                recipient = new Recipient(_Session, this);
                recipient.setname(ia[i].getPersonal());
                if (recipient.getname() == null)
                    recipient.setname(ia[i].getAddress());
                recipient.setaddress(ia[i].getAddress());
                recipient.settype(3);

                halctype idx = new halctype();
                idx.type=4;
                idx.d=getCount0() + 1;

                halctype value = new halctype();
                value.type = 32;
                value.obj = recipient;
                setItem(idx, value);
            }

        }

        ia = (InternetAddress[]) mimemsg.getRecipients(javax.mail.Message.RecipientType.CC);
        if (ia != null) {
            for (int i = 0, len = ia.length; i < len; i++) {
                Recipient recipient;
                recipient = new Recipient(_Session, this);
                recipient.setname(ia[i].getPersonal());
                if (recipient.getname() == null)
                    recipient.setname(ia[i].getAddress());
                recipient.setaddress(ia[i].getAddress());
                recipient.settype(2);

                halctype idx = new halctype();
                idx.type=4;
                idx.d=getCount0() + 1;

                halctype value = new halctype();
                value.type = 32;
                value.obj = recipient;
                setItem(idx, value);
            }
            return;
        }

    }

    public String getapplication() {
        return _Application;
    }

    public void setapplication(String s) {
    }

    public Object getObject() {
        return this;
    }


    public int getclass() {
        return _Class;
    }

    public void setclass(int i) {
    }

    public Session getsession() {
        return _Session;
    }

    public void setsession(Session session) {
    }

    public Message getparent() {
        return _Parent;
    }

    public void setparent(Folder folder) {
    }

    public int getcount() {
        _Count = getCount0();
        return _Count;
    }

    public void setcount(int i) {
    }

   
    /**
     * The shorter Add forms fill in an empty name, an empty address and type 1 (To).
     */
    public Recipient Add()
            throws Exception {
        return Add("");
    }

    public Recipient Add(String s)
            throws Exception {
        return Add(s, "");
    }

    public Recipient Add(String s, String s1)
            throws Exception {
        return Add(s, s1, 1);
    }

    public Recipient Add(String s, String s1, int i)
            throws Exception {
        // The new item is appended at count + 1 and the headers are then rebuilt. A rebuild
        // failure is ignored, so the item stays in the collection even if the headers were not
        // updated.
        Recipient rep = new Recipient(_Session, this);
        rep.setname(s);
        rep.setaddress(s1);
        rep.settype(i);

        halctype idx = new halctype();
        idx.type=4;
        idx.d=getCount0() + 1;
        halctype value = new halctype();
        value.type = 32;
        value.obj = rep;
        setItem(idx, value);

        try {
            ResetAllRecipient();
        } catch (Exception e) {
        }
        return rep;
    }

    public void Delete(Recipient rep) throws Exception {
        // The inherited delete removes the item, and the rebuild then drops it from the headers.
        this.delete(rep);
        try {
            ResetAllRecipient();
        } catch (Exception e) {
        }
    }

    public void Delete() {
        // Clears every item, and the rebuild then leaves the message with no To, Cc or Bcc
        // addresses.
        this.RemoveAll();
        try {
            ResetAllRecipient();
        } catch (Exception e) {
        }
    }

    // Rebuilds the message's TO, CC and BCC lists from the collection
    public void ResetAllRecipient() throws Exception {
        // The headers are emptied first so that re-adding each item does not duplicate addresses
        // already present.
        int size = collect.size();
        InternetAddress ia[] = new InternetAddress[1];
        ia[0] = new InternetAddress("");
        _Parent.GetHandle().setRecipients(javax.mail.Message.RecipientType.TO, (InternetAddress[]) null);
        _Parent.GetHandle().setRecipients(javax.mail.Message.RecipientType.BCC, (InternetAddress[]) null);
        _Parent.GetHandle().setRecipients(javax.mail.Message.RecipientType.CC, (InternetAddress[]) null);
        Object obj = null;
        for (int j = 0; j < size; j++) {
            // Items are stored as halctype wrappers at 1-based indexes, hence getItem(j + 1) and
            // the .obj unwrap.
            Recipient recip = (Recipient)((halctype) getItem(j + 1)).obj;
            // One one-element array is reused for every item, with its entry replaced on each
            // pass. The two-argument InternetAddress carries the name as the personal part.
            ia[0] = new InternetAddress(recip.getaddress(), recip.getname());
            javax.mail.Message.RecipientType t = null;
            // The stored type picks the header: 1 To, 2 Cc, 3 Bcc.
            switch (recip.gettype()) {
                case 1:
                    t = javax.mail.Message.RecipientType.TO;
                    break;
                case 2:
                    t = javax.mail.Message.RecipientType.CC;
                    break;
                case 3:
                    t = javax.mail.Message.RecipientType.BCC;
                    break;


            }

            _Parent.GetHandle().addRecipients(t, ia);
        }

    }

    public halctype getDeftProp()
            throws halcexcep {
        halctype ret=null;
        try {
            // The default value is the first item, or null if fetching it throws.
            ret = (halctype)getItem(1);
        }
        catch (Exception e)
        {
            ret=null;
        }
        return ret;
    }


    public void setDeftProp(halctype newvalue)
            throws halcexcep {
        throw new halcexcep(65535, "Recipients Object", "halc.resource.ObjRuntmErrRes");
    }


    public boolean hasDefProp() {
        return false;
    }

    public String[] getPropNames() {
        return Ps;
    }

    public String[] getMethodNames() {
        return Ms;
    }

    public halctype getProp(String name) throws halcexcep {
        halctype ret = new halctype();
        int methodi = hcstring.findstring(Props, name);

        // Exceptions in the switch are swallowed, so a failed action returns an empty result.
        try {
	switch (methodi)
	{
	case 0:
				// Reading Add appends a blank To recipient and returns it.
				Recipient recipient = Add();
				ret.type = 32;
				ret.obj = recipient;
				break;

	case 1:
			String s = getapplication();
			ret.type = 12;
			ret.s = s;
			break;

	case 2:
				int i = getclass();
				ret.type = 4;
				ret.d = i;
				break;

	case 3:
				int j = getcount();
				ret.type = 4;
				ret.d = j;
				break;

	case 4:
				// Reading Delete clears all recipients and their headers.
				Delete();
				ret.type = 1;
				break;

	case 5:
						Message message = getparent();
				ret.type = 32;
				ret.obj = message;
				break;

	case 6:
				Session session = getsession();
				ret.type = 32;
				ret.obj = session;
				break;

	default:
				throw new halcexcep(438, "Recipients Object", "halc.resource.ObjRuntmErrRes");
	}
        } catch (Exception e) {
        }
        return ret;
    }


    public void setProp(String name, halctype arg) throws halcexcep {
        throw new halcexcep(438, "Recipients Object", "halc.resource.ObjRuntmErrRes");
    }

    public void setProp(String str, halctype[] arg) throws halcexcep {
        throw new halcexcep(438, "Recipients Object", "halc.resource.ObjRuntmErrRes");
    }

    public halctype invokeM(String name, halctype arg) throws halcexcep {
        halctype ret = new halctype();
        int i = hcstring.findstring(Methods, name);

        try {
            switch (i) {
                case 0:
                    // Add here takes only a name; the address stays empty and the type is To.
                    Recipient recipient = Add(pubopt.toString(arg));
                    ret.type = 32;
                    ret.obj = recipient;
                    break;

                case 1:
                    Delete();
                    ret.type = 1;
                    break;
                case 2: // Item
                    // Item returns the stored halctype wrapper itself, at the 1-based index given
                    // by the argument.
                    ret = (halctype)getItem(pubopt.toInt(arg));
                    break;

                default:
                    throw new halcexcep(438, "Recipients Object", "halc.resource.ObjRuntmErrRes");
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public halctype invokeM(String str, halctype[] arg) throws halcexcep {
        halctype ret = new halctype();

        try {
            // Only Add accepts several arguments. Two give name and address with type To, and
            // three add an explicit type. Failures are swallowed and yield an empty result.
            if (!str.equalsIgnoreCase("Add"))
                throw new halcexcep(438, "Recipients Object", "halc.resource.ObjRuntmErrRes");


            switch (arg.length) {
                case 2:
                    Recipient res = Add(pubopt.toString(arg[0]), pubopt.toString(arg[1]));
                    ret.type = 32;
                    ret.obj = res;
                    break;
                case 3:
                    res = Add(pubopt.toString(arg[0]), pubopt.toString(arg[1]), pubopt.toInt(arg[2]));
                    ret.type = 32;
                    ret.obj = res;
                    break;
                default:
                    throw new halcexcep(450, "Recipients Object", "halc.resource.ObjRuntmErrRes");
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * hasRef is true only while the count is positive.
     */
    int iRef = 0;

    public void addRef(int count) {
        iRef += count;
    }

    public boolean hasRef() {
        if (iRef > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void destroy() {
        // Empties the collection only. Unlike Delete, it does not rebuild the headers, so the
        // message keeps its addresses.
        this.RemoveAll();
    }


}
