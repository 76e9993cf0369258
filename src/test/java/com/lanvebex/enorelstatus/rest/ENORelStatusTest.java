/*
 * Runs the getstatus REST endpoint end to end in an embedded Grizzly servlet container, with the
 * stamp lookup pointed at a temporary file of known stamps. Requests go through the post helper,
 * which adds an Authorization header only when asked, so both the signed-in path and the sign-in
 * failure are covered.
 */
package com.lanvebex.enorelstatus.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.glassfish.jersey.test.DeploymentContext;
import org.glassfish.jersey.test.JerseyTest;
import org.glassfish.jersey.test.ServletDeploymentContext;
import org.glassfish.jersey.test.grizzly.GrizzlyWebTestContainerFactory;
import org.glassfish.jersey.test.spi.TestContainerFactory;
import org.junit.jupiter.api.Test;

public class ENORelStatusTest extends JerseyTest {

    @Override
    protected TestContainerFactory getTestContainerFactory() { return new GrizzlyWebTestContainerFactory(); }

    @Override
    protected DeploymentContext configureDeployment() {
        try {
            // The system property is process-wide and read on each lookup, so it must be set
            // before any request; the single entry gives key P1/CAD/Ref/M1 the stamp STAMP-1.
            Path myFile = Files.createTempFile("synchro-status", ".properties");
            Files.writeString(myFile, "P1/CAD/Ref/M1=STAMP-1\n");
            System.setProperty("synchro.status.file", myFile.toString());
        } catch (Exception e) { throw new IllegalStateException(e); }
        // Mounting under ENORelStatusConfig's ApplicationPath value keeps the servlet path in step
        // with the application.
        return ServletDeploymentContext.forServlet(new ServletContainer(ResourceConfig.forApplicationClass(ENORelStatusConfig.class)))
            .servletPath(ENORelStatusConfig.class.getAnnotation(ApplicationPath.class).value()).build();
    }

    private Response post(String aBody, boolean aCredentials) {
        var myRequest = target("navigate/getstatus").request();
        // Sign-in only checks that this header is present, so its value is never compared to
        // anything.
        if (aCredentials) { myRequest = myRequest.header("Authorization", "Basic YWxpY2U6c2VjcmV0"); }
        return myRequest.post(Entity.json(aBody));
    }

    @Test
    public void getstatus() {
        // The three primitives are one whose key is in the file, one whose key is not, and one
        // with an empty owner.
        Response myResponse = post("{\"inputlist\":{\"primitives\":["
            + "{\"parentRelationId\":\"R1\",\"parentRelationType\":\"T\",\"owner\":\"P1\",\"role\":\"CAD\",\"semantics\":\"Ref\",\"source\":\"S1\",\"target\":\"M1\"},"
            + "{\"owner\":\"P2\",\"role\":\"CAD\",\"semantics\":\"Ref\",\"target\":\"M2\"},"
            + "{\"owner\":\"\",\"role\":\"CAD\",\"semantics\":\"Ref\",\"target\":\"M1\"}]}}", true);
        assertEquals(200, myResponse.getStatus());
        JsonArray myPrims = Json.createReader(new StringReader(myResponse.readEntity(String.class))).readObject()
            .getJsonObject("outputlist").getJsonArray("primitives");
        // The empty-owner primitive is expected to be left out, and output order follows input
        // order.
        assertEquals(2, myPrims.size());
        JsonObject myKnown = myPrims.getJsonObject(0);
        // Found via P1/CAD/Ref/M1, with the parent relation fields and source echoed unchanged.
        assertEquals("STAMP-1", myKnown.getString("stampvalue"));
        assertEquals("R1", myKnown.getString("parentRelationId"));
        assertEquals("T", myKnown.getString("parentRelationType"));
        assertEquals("S1", myKnown.getString("source"));
        assertEquals("P2", myPrims.getJsonObject(1).getString("owner"));
        // P2/CAD/Ref/M2 is absent, so the lookup's empty default comes back as the stamp rather
        // than an error.
        assertEquals("", myPrims.getJsonObject(1).getString("stampvalue"));
    }

    @Test
    public void getstatusFailures() {
        // Without credentials authenticate throws, reported as 500 with a fixed body, not 401.
        Response myResponse = post("{\"inputlist\":{\"primitives\":[]}}", false);
        assertEquals(500, myResponse.getStatus());
        assertEquals("{error:\"Can not authenticate the session\"}", myResponse.readEntity(String.class));

        myResponse = post("not json", true);
        assertEquals(500, myResponse.getStatus());
        assertTrue(myResponse.readEntity(String.class).startsWith("Error in ENOStatusServices::getstatus"));
    }
}
