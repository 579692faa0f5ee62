package seltator.interp;

import util.vect.HalcVector;

/**
 * key implements the identified of this node.
 * offSet implements position offset before current.
 *
 */
class JumpTable {
    int key;
    
    int gotoKey;
    int offLine, offSet, prePos, subPos;
    JumpTable preJt, subJt, nextJt;
    HalcVector lastVect; // the last expStmts for below statements

    VECTOR regStream; // for regular expressions.
    String lab;
    String fileName;     // for multi in the same file's labels.

    /**
     * A new node is unlinked and unlabeled, with gotoKey 0 and its own empty lastVect and
     * regStream; preJt, subJt and nextJt must be set afterwards.
     */
    public JumpTable(int key, int offSet, int prePos, int subPos, int offLine, String fn) {
	this.key=key;
	gotoKey = 0;
	this.offLine = offLine;
	this.offSet=offSet; this.prePos=prePos; this.subPos=subPos;
	preJt=null; subJt=null; nextJt=null;
	lastVect = new HalcVector();
	regStream = new VECTOR();
	lab = "";
	this.fileName = fn;
    }
}
