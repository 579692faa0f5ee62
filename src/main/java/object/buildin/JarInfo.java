package object.buildin;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.Introspector;
import java.lang.reflect.Constructor;

import util.MatchMethod;

/**
 * The beans of one jar, as Server.CreateObject("x.jar") gives them to the script:
 * getCount, getName(i), getBeanInfo and getInstance(class[, args..]) (see JarInfoBeanInfo).
 * The classes are loaded by the jar's own class loader (JarLoader).
 */
public class JarInfo {
	private ClassLoader loader;
	private String[] beanNames;

	public JarInfo(ClassLoader loader, String[] beanNames) {
		this.loader = loader;
		this.beanNames = beanNames;
	}

	public int getCount() {
		return beanNames.length;
	}

	public String getName(int i) {
		return beanNames[i];
	}

	public BeanInfo getBeanInfo(int i) {
		return getBeanInfo(beanNames[i]);
	}

	public BeanInfo getBeanInfo(String name) {
		try {
			return Introspector.getBeanInfo(loader.loadClass(name));
		} catch (Exception e) {
			return null;
		}
	}

	public BeanInfo[] getBeanInfo() {
		BeanInfo[] infos = new BeanInfo[beanNames.length];
		for (int i = 0; i < beanNames.length; i++)
			infos[i] = getBeanInfo(beanNames[i]);
		return infos;
	}

	/**
	 * a new bean of the class (or serialized bean) name of the jar.
	 */
	public Object getInstance(String name) throws halcexcep {
		try {
			return Beans.instantiate(loader, name);
		} catch (Exception e) {
			throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
		}
	}

	/**
	 * a new object of the class name of the jar, built by the constructor that fits args.
	 */
	public Object getInstance(String name, halctype[] args) throws halcexcep {
		try {
			MatchMethod mm = new MatchMethod();
			Object[] constargs = new Object[args.length];
			mm.setConstructors(loader.loadClass(name).getConstructors());
			Constructor cons = mm.findConstructor(args, constargs);
			return cons.newInstance(constargs);
		} catch (Exception e) {
			throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
		}
	}
}
