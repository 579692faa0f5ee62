/*
 * Holds one source line's tokens for the interpreter, plus its position, file name, control flag
 * and jump target. Tokens are read in order through the cursor p: getToken and hasMoreToken
 * advance it, and resetP rewinds it for another pass.
 */
package brisavik.rinterp;

import util.vect.HalcVector;

public class item implements Cloneable {
	int ctrlFlag = -1; // 制御に対するidentifier
	int row;// 行
	int col;// カラム
	
	public int jumpId=-1;//jumpにより移る行

	public HalcVector tks = null;//token ベクター
	public int p = 0;//次に読むトークンの位置
	String filename;//このアイテムのファイル名
	
	/**
	 * アイテムの生成
	 * @param line
	 * @param lc
	 * @param filename
	 */
	public item(int line,int lc,String filename) {
		// Row is kept one-based from the zero-based line passed in.
		row=line+1;
		col = lc;
		this.filename=filename;
		tks = new HalcVector();
	}

	public void setCtrlFlag(int ctr) {
		ctrlFlag = ctr;
	}

	public int getCtrlFlag() {
		return ctrlFlag;
	}
	/**
	 * ジャンプIDの設定
	 * @param id
	 */
	public void setJumpId(int id){
		this.jumpId=id;
	}
	/**
	 * ジャンプIDの取得
	 * @return ジャンプID
	 */
	public int getJumpId(){
		return this.jumpId;
	}
	public void addToken(token tk) {
		tks.addElement(tk);
	}
	public token getToken(){
		// Unlike hasMoreToken, this does no bounds check, so callers must know a token remains.
		return(token)tks.elementAt(p++);
	}
	public void resetP(){
		p=0;
	}
	public token hasMoreToken(){
		// At the end it returns null and leaves p unchanged.
		if(p<tks.size()){ 
			return(token)tks.elementAt(p++);
		}
		return null;
	}
	public Object clone(){
		try{
			// Passing row-1 undoes the +1 in the constructor, so the copy keeps the same row; its
			// cursor starts at 0 whatever this item's p is.
			item ret=new item(row-1,col,filename);
			ret.jumpId=this.jumpId;
			ret.ctrlFlag=this.ctrlFlag;
			int len=tks.size();
			for(int i=0;i<len;i++){
				token ttk=(token)tks.elementAt(i);
				// Each token is cloned so the copy and original never share token objects.
				ret.tks.addElement(ttk.clone());
			}
			return ret;
		}catch(Exception e){
			return null;
		}
	}

}
