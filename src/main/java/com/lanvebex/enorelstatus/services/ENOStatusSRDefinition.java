/*
 * Holds one relation primitive from the request together with the stamp value found for it. The
 * constructor fills the string fields, while the sub-path, sequence and rank numbers keep their
 * default of zero.
 */
package com.lanvebex.enorelstatus.services;

public class ENOStatusSRDefinition {
	public String myParentRelationId = "";
	public String myParentRelationType = "";
	public String myRole = "";
	public String mySemantics = "";
	public String myOwner = ""; 
	public String mySource = "";
	public String myTarget = "";
	public String myStampValue = "";
	public int mySubPathNumber = 0;
	public int mySeqNumber = 0;
	public String myDirection = "";
	public int myRankNumber = 0;
	
	public ENOStatusSRDefinition(String ParentRelationId, String ParentRelationType, String Role,String Semantics,String Owner,String Source,String Target,String Direction, String Value)
	{
		myParentRelationId = ParentRelationId;
		myParentRelationType = ParentRelationType;
		myRole = Role;
		mySemantics = Semantics;
		myOwner = Owner;
		mySource = Source;
		myTarget = Target;
		myDirection = Direction;
		myStampValue = Value;
	}
	
	/**
	 * Two definitions match when rank, parent relation id, role and semantics are equal; owner,
	 * source, target and stamp value are ignored, and a null argument throws NullPointerException.
	 */
	public boolean isTheSameOne(ENOStatusSRDefinition aSR) {
		boolean ret = true;
		ret = ret && (myRankNumber == aSR.myRankNumber);
		ret = ret && (myParentRelationId.equals(aSR.myParentRelationId));
		ret = ret && (myRole.equals(aSR.myRole));
		ret = ret && (mySemantics.equals(aSR.mySemantics));
		return ret;
	}
}
