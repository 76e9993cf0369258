/*
 * Serves a POST endpoint that reads a JSON list of relation primitives, looks up a stamp value for
 * each through ENOStatusServices, and returns the list as JSON. Each request runs in a fixed
 * order: authenticate, parse the body into an ENOStatusTOS, check, open a transaction, look up
 * values, build the output, then commit. Any exception aborts a transaction the call started and
 * becomes a 500 response carrying the exception message.
 */
package com.lanvebex.enorelstatus.rest;

import com.lanvebex.enorelstatus.services.ENOStatusServices;
import com.lanvebex.enorelstatus.services.ENOStatusTOS;
import com.lanvebex.platform.restServices.RestService;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.InputStream;
import java.util.logging.Logger;

@Path("/navigate")
public class ENORelStatus extends RestService {

    private final Logger _log = Logger.getLogger("com.lanvebex.enopad.services");
    private String _serviceid = "PADNavigate";

    /**
     * Both flags are read once when the class loads, so changing the environment variables needs a
     * restart; permissive mode lets a request continue without a context when authentication
     * fails.
     */
    static final boolean odt_permissive_mod = (System.getenv("ODT_RIPE_SYNCHRO_STATUS_PERMISSIVE_MODE") != null);
    static final boolean odt_mod = (System.getenv("ADL_ODT_IN") != null);
	
    @Path("/getstatus")
	@POST
	@Produces({ "application/json", "application/ds-json" })
    public Response getstatus(@Context HttpServletRequest request, InputStream input){
        if (odt_mod) { System.out.println("\n Trace : ENOStatusServices::getstatus BEGIN \n"); }       	
        Response response = null;
        ENOStatusTOS myTOS = null;
        try {
            // Authent
            matrix.db.Context context = null;
        	try {    			
                // If authentication throws in permissive mode, context stays null, so doSession
                // opens no transaction and doEndSession later does nothing.
                context = authenticate( request );
            } catch (Exception e) {
                _log.throwing(this.getClass().getName(), "ENORelStatus:getstatus", e);
                if (! odt_permissive_mod) {
                	return Response.status(500).entity("{error:\"Can not authenticate the session\"}").build();
                }
            }
            
        	JsonReader jsonReader = Json.createReader(input);
        	JsonObject input_json = jsonReader.readObject();
        	
            myTOS = new ENOStatusTOS();
            myTOS.myContext = context;
                        
            // Order matters: doSession must run before doResearchSS so the lookups happen inside
            // the transaction it may start.
            ENOStatusServices.doReadInput(input_json,myTOS);
            boolean check = ENOStatusServices.doCheck(myTOS);
            ENOStatusServices.doSession(myTOS);
            
            if (check) { ENOStatusServices.doResearchSS(myTOS); }
            else { Response.status(500).entity("Error in ENOStatusServices::getstatus : Check input failed ").build(); }
        
            JsonObject output = ENOStatusServices.doGetOutput(myTOS);
            // Committing only after the output is built means a failure while building it reaches
            // the catch and aborts instead.
            ENOStatusServices.doEndSession(myTOS, true);
            
            response = Response.status(200).entity(output.toString()).build();

        } catch(Exception e) {
        	System.out.println("Error in ENOStatusServices::getstatus : " + e.getMessage());
        	System.out.println("\n Error in ENOStatusServices::getstatus trace : \n");
            e.printStackTrace();
            // myTOS is still null if reading the JSON body failed; doEndSession accepts null and
            // then does nothing.
            ENOStatusServices.doEndSession(myTOS, false);
            response = Response.status(500).entity("Error in ENOStatusServices::getstatus : " + e.getMessage()).build();
        }
        if (odt_mod) { System.out.println("\n Trace : ENOStatusServices::getstatus END \n"); }       			
        return response;
	}
}
