/*
 * Forwards application and session start and end events to a primary listener. The secondary
 * listener runs only when the primary is absent or returns false. Every handler returns true
 * whatever happens.
 */
package object.buildin;

import script.engine.jScriptParse;

public class Listener implements appEventListener {
	public appEventListener Interp, SubInterp;
	
	/**
	 * Each add replaces the earlier listener rather than keeping several.
	 */
	public void addInterp(appEventListener i) {this.Interp=i;}
	public void addSubInterp(appEventListener i) {this.SubInterp=i;}
	
	public boolean Application_OnStart() {
		boolean ok=false;
		if (Interp!=null) ok=Interp.Application_OnStart();
		// The secondary's own result is dropped.
		if (SubInterp!=null && !ok) SubInterp.Application_OnStart();
		return true;
	}
	
	public boolean Application_OnEnd() {
		boolean ok=false;
		if (Interp!=null) ok=Interp.Application_OnEnd();
		if (SubInterp!=null && !ok)	SubInterp.Application_OnEnd();
		return true;
	}
	
	public boolean Session_OnStart() {
		boolean ok=false;
		if (Interp!=null) ok=Interp.Session_OnStart();
		if (SubInterp!=null && !ok) SubInterp.Session_OnStart();
		return true;
	}
	
	public boolean Session_OnEnd() {
		boolean ok=false;
		if (Interp!=null) ok=Interp.Session_OnEnd();
		if (SubInterp!=null && !ok) SubInterp.Session_OnEnd();
		return true;
	}
	
	/**
	 * The primary is preferred, and any non-jScriptParse listener throws ClassCastException here.
	 */
	public jScriptParse getInterp() {
		if (Interp!=null) return (jScriptParse)Interp;
		if (SubInterp!=null) return (jScriptParse)SubInterp;
		return null;
	}
}
