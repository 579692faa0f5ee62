/*
 * Declares the callbacks an interpreter makes into its host: error reports and a settable error
 * flag, named and built-in objects held in a HalcHashtable, HTML output, header and end hooks,
 * debug, block and case-sensitivity settings, and an extendUse call taking halctype arguments that
 * may throw halcexcep.
 */
package script.host;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import util.hash.HalcHashtable;

public interface jScriptSite
{

    halctype extendUse(final int value, String para, halctype argu[], boolean flag) throws halcexcep;

    void reportErr(String s);

    void addObject(String s, String s1);

    Object getBuildInObj(String s);

    Object getMetaDate(String s);

    int addHtml(String s);

    void setCurrentInterp(int i);

    HalcHashtable getObjects();

    void setObjects(HalcHashtable hashtable);

    boolean ErrorFlag();

    void setErrorFlag(boolean flag);

    void invokeHeader(String s);

    void invokeEnd();

    void AddLocal(String s);

    boolean IsDebug();

    void runItem(int i);

    void reportErr(int i, int j, String s, String s1);

    void setBlock(boolean flag);

    void setMessage(String s);

    void setCaseSensitive(boolean flag);

    boolean getSensitive();
}
