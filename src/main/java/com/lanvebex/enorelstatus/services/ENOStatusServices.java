/*
 * Static steps that the REST handler runs in order over one ENOStatusTOS: read primitives from the
 * input JSON, open a transaction, fill each primitive's stamp value from ENOStatusBaseServices,
 * write the list back as JSON, then commit or abort. doFullSS chains check, session, lookup and
 * output into one Response and ends the session itself. The ENOStatusTOS carries the primitives,
 * the database context and whether these steps started the transaction.
 */
package com.lanvebex.enorelstatus.services;

import com.lanvebex.enosstatus.baseservices.ENOStatusBaseServices;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.ws.rs.core.Response;

import java.util.logging.Logger;

import matrix.db.Context;

public class ENOStatusServices {

    private final Logger _log = Logger.getLogger("com.lanvebex.enorelnav.services");

    /**
     * Read once at class load; when set, doFullSS builds no 200 response and falls through to its
     * generic 500.
     */
    static final boolean forget_response_odt_mod = (System.getenv("MAP_FORGET_RESPONSE_FOR_ODT") != null);
	// Use synchro status in output without synchro 
    static final boolean use_SynchroCache = (System.getenv("DO_NOT_USE_SYNCHRO_STATUS_CACHE") == null);
	
	// Read input JSON
    public static boolean doReadInput(JsonObject input,ENOStatusTOS aTOS) throws Exception {
    	
    	if ((aTOS == null) || (input == null)) { return false; }
    	boolean check = false;

    	// Expected shape is {"inputlist":{"primitives":[{...}]}}; a missing inputlist or
    	// primitives array adds nothing and raises no error.
    	JsonObject io = input.getJsonObject("inputlist");
    	input.getJsonObject("parameters");
    	
    	if (io != null) {
        	JsonArray jprims = io.getJsonArray("primitives");
        	if (jprims != null) {
            	int nbprim = jprims.size();
            	for (int i=0 ; i< nbprim ;i++) {
                	JsonObject aprim = jprims.getJsonObject(i);
                	if (aprim != null) {
                		// Input Entity JSON 
                    	String parentRelationId = aprim.getString("parentRelationId", "");
                    	// Missing string keys default to "", and direction and stamp value start
                    	// empty, so with the cache on every newly read primitive is still looked
                    	// up.
                    	String parentRelationType = aprim.getString("parentRelationType", "");
                    	String owner = aprim.getString("owner", "");
                    	String role = aprim.getString("role", "");
                    	String semantics = aprim.getString("semantics", "");
                    	String source = aprim.getString("source", "");
                    	String target = aprim.getString("target", "");
                    	
                    	// Primitives without an owner are dropped, so the output can list fewer
                    	// entries than the input.
                    	if (! owner.isEmpty()) { aTOS.addSR(new ENOStatusSRDefinition(parentRelationId,parentRelationType,role,semantics,owner,source,target,"","")); }
                	}
            	}           		
        	}
    	}

    	return check;
	}
    
	// Check input (always succeeds)
    public static boolean doCheck(ENOStatusTOS aTOS) {
		return true;
	}

	// Start a transaction if none is active
    public static boolean doSession(ENOStatusTOS aTOS) throws Exception {
		boolean check = true;
		Context context = aTOS.myContext;    	
		boolean create = true;
		if (context != null) {
			// A transaction already active on the context is left alone and myTransactionStarted
			// stays false, so doEndSession will not commit or abort work it did not open; a null
			// context starts nothing.
			if (!context.isTransactionActive()) { context.start(create); aTOS.myTransactionStarted = true; }			
		}
		return check;
	}

	// End the transaction that doSession started: commit it, or abort it on error
    public static void doEndSession(ENOStatusTOS aTOS, boolean commit) {
		if ((aTOS != null) && aTOS.myTransactionStarted) {
			if (commit) { aTOS.myContext.commit(); } else { aTOS.myContext.abort(); }
			// Resetting the flag makes any later call a no-op, so an abort after a commit does
			// nothing.
			aTOS.myTransactionStarted = false;
		}
	}
	
	// Call and handling services
    public static boolean doResearchSS(ENOStatusTOS aTOS) throws Exception {
    
		boolean check = false;
		int nbr = aTOS.getSRNbr();
    	for (int i=0;i<nbr;i++) {
    		ENOStatusSRDefinition aSRDefinition = aTOS.getSR(i);
    		boolean do_research = true;
    		if (use_SynchroCache ) {
    			// Look in cache
    			if (! aSRDefinition.myStampValue.isEmpty()) { do_research = false; }
    		}
    		if (do_research) { aSRDefinition.myStampValue = ENOStatusBaseServices.getSynchroStatus(aTOS.myContext,aSRDefinition.myOwner,aSRDefinition.myRole,aSRDefinition.mySemantics,aSRDefinition.myTarget); }
    		// check becomes true once any entry is processed, so an empty list returns false.
    		check = true;
    	}
		return check;
	}
	

	
	public static JsonObject doGetOutput(ENOStatusTOS aTOS)  throws Exception {
		JsonObject output = null;
		
    	int nbr = aTOS.getSRNbr();
    	JsonArrayBuilder jprims = Json.createArrayBuilder();
    	for (int i=0;i<nbr;i++) {
    		ENOStatusSRDefinition aSRDefinition = aTOS.getSR(i);
    		if (aSRDefinition != null) {
        		// Output Entity JSON 
            	String subNumber = String.valueOf(aSRDefinition.mySubPathNumber);
            	String seqNumber = String.valueOf(aSRDefinition.mySeqNumber);
            	
                JsonObjectBuilder jprim = Json.createObjectBuilder();
                jprim.add("parentRelationId", aSRDefinition.myParentRelationId);
                jprim.add("parentRelationType", aSRDefinition.myParentRelationType);
                jprim.add("owner", aSRDefinition.myOwner);
    			jprim.add("role", aSRDefinition.myRole);
    			jprim.add("semantics", aSRDefinition.mySemantics);
    			jprim.add("source", aSRDefinition.mySource);
    			jprim.add("target", aSRDefinition.myTarget);
    			jprim.add("stampvalue", aSRDefinition.myStampValue);
    			jprim.add("subPathNumber", subNumber);
    			jprim.add("subSequenceNumber", seqNumber);
    			jprim.add("localDirection", aSRDefinition.myDirection);    			
                jprims.add(jprim);
    		}
    	}
    	// The output mirrors the input shape: {"outputlist":{"primitives":[...]}}, one entry per
    	// stored primitive in stored order.
    	JsonObjectBuilder builder = Json.createObjectBuilder();
    	builder.add("primitives",jprims);
    
    	JsonObjectBuilder mybuilder = Json.createObjectBuilder();
    	mybuilder.add("outputlist",builder);
    	
    	output = mybuilder.build();
		return output;
	}
	
    public static Response doFullSS(ENOStatusTOS aTOS) throws Exception {
		Response response = null;
		boolean check = true;

    	check = check && doCheck(aTOS);
    	check = check && doSession(aTOS);
    	
    	try {
    		if (check) { 
				// An empty primitive list makes doResearchSS return false, giving a 500 "Check
				// ouput failed" and aborting the transaction.
				check &= doResearchSS(aTOS);
		    	if (check) {
		    		JsonObject output = doGetOutput(aTOS);
		    		if (! forget_response_odt_mod) { response = Response.status(200).entity(output.toString()).build(); }
		    	} else { response = Response.status(500).entity("Error in ENOStatusServices::getstatus : Check ouput failed ").build(); }
    		} else { response = Response.status(500).entity("Error in ENOStatusServices::getstatus : Check input failed ").build(); }
    	} catch (Exception e) { doEndSession(aTOS, false); throw e; }
    	// Here check is true only if every step succeeded, so it decides between commit and abort.
    	doEndSession(aTOS, check);
    	
    	// A null response at this point only happens when forget_response_odt_mod suppressed the
    	// 200.
    	if (response == null) { response = Response.status(500).entity("Error in ENOStatusServices::getstatus : Error ").build(); }
    	
		return response;
	}
	
}
