/*
 * Declares the interpreter contract a script host uses: bind a jScriptSite, add scriptlets and
 * script blocks as source text, parse and run them, evaluate one scriptlet to a halctype, clear
 * the symbol table, and clone onto another site.
 */
package script.engine;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.host.jScriptSite;

import util.vect.HalcVector;

public interface jScriptParse
{

    void setScriptSite(jScriptSite jscriptsite);

    jScriptSite getScriptSite();

    int getInterpName();

    void addScriptlet(String s, int i, int j, String s1);

    void addScriptBlock(String s, int i, int j, String s1);

    void Active();

    void parseScriptlet();

    void runScriptlet();

    void runScriptBlock();

    void runScriptBlock(String s);

    halctype runScriptlet(String s);

    halctype extendUse(String para, halctype argu[], boolean flag) throws halcexcep;

    void EmptySymtab();

    HalcVector getCurrVar();

    jScriptParse cloneInterp(jScriptSite jscriptsite);
}
