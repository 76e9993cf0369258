/*
 * Per-request state shared by the service steps: the primitives in input order, the database
 * context, and whether those steps started the transaction that doEndSession must end.
 */
package com.lanvebex.enorelstatus.services;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class ENOStatusTOS {
		
	private List<ENOStatusSRDefinition> mySRs = new ArrayList<ENOStatusSRDefinition>();
	public Context myContext = null;
	public boolean myTransactionStarted = false;
	
	public boolean addSR(ENOStatusSRDefinition aSR) { 
		return mySRs.add(aSR);
	}
	
	public int getSRNbr() { return mySRs.size(); }
	/**
	 * Valid indexes run from 0 to getSRNbr()-1; any other index throws IndexOutOfBoundsException.
	 */
	public ENOStatusSRDefinition getSR(int i) { return mySRs.get(i);  }
}
