/*
 * Calls ENOStatusServices.doFullSS directly on a hand-built ENOStatusTOS with a fresh Context. The
 * tests check which stamps get looked up, in what state the session transaction is left, and how
 * ENOStatusSRDefinition.isTheSameOne matches relations.
 */
package com.lanvebex.enorelstatus.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import matrix.db.Context;

public class ENOStatusServicesTest {

    /**
     * Fixes type "T" and the fields the tests never vary, so relations differ only by id, role,
     * semantics, target and stamp value.
     */
    private static ENOStatusSRDefinition relation(String aParentRelationId, String aRole, String aSemantics, String aTarget, String aValue) {
        return new ENOStatusSRDefinition(aParentRelationId, "T", aRole, aSemantics, "P1", "S1", aTarget, "", aValue);
    }

    @Test
    public void doFullSS() throws Exception {
        Path myFile = Files.createTempFile("synchro-status", ".properties");
        Files.writeString(myFile, "P1/CAD/Ref/M1=STAMP-1\nP1/CAD/Ref/M2=STAMP-2\n");
        System.setProperty("synchro.status.file", myFile.toString());

        ENOStatusTOS myTOS = new ENOStatusTOS();
        myTOS.myContext = new Context();
        // R1 has an empty stamp, so it is read from the file as STAMP-1, while R2 keeps CACHED
        // even though the file holds STAMP-2 for M2.
        myTOS.addSR(relation("R1", "CAD", "Ref", "M1", ""));
        myTOS.addSR(relation("R2", "CAD", "Ref", "M2", "CACHED"));
        Response myResponse = ENOStatusServices.doFullSS(myTOS);

        assertEquals(200, myResponse.getStatus());
        // doFullSS opened this transaction itself, so it must have ended it before returning.
        assertFalse(myTOS.myContext.isTransactionActive());
        JsonArray myPrims = Json.createReader(new StringReader((String) myResponse.getEntity())).readObject()
            .getJsonObject("outputlist").getJsonArray("primitives");
        assertEquals("STAMP-1", myPrims.getJsonObject(0).getString("stampvalue"));
        assertEquals("CACHED", myPrims.getJsonObject(1).getString("stampvalue"));
    }

    @Test
    public void doFullSSEndsOnlyItsOwnTransaction() throws Exception {
        ENOStatusTOS myTOS = new ENOStatusTOS();
        myTOS.myContext = new Context();
        // A caller's own transaction must survive the call, and the cached value means no file
        // read happens, whatever the property points to.
        myTOS.myContext.start(true);
        myTOS.addSR(relation("R1", "CAD", "Ref", "M1", "CACHED"));
        assertEquals(200, ENOStatusServices.doFullSS(myTOS).getStatus());
        assertTrue(myTOS.myContext.isTransactionActive());

        // The missing file makes the lookup throw. The exception must reach the caller, and the
        // transaction doFullSS opened must not stay open.
        System.setProperty("synchro.status.file", "no-such-file.properties");
        ENOStatusTOS myFailing = new ENOStatusTOS();
        myFailing.myContext = new Context();
        myFailing.addSR(relation("R1", "CAD", "Ref", "M1", ""));
        assertThrows(Exception.class, () -> ENOStatusServices.doFullSS(myFailing));
        assertFalse(myFailing.myContext.isTransactionActive());
    }

    @Test
    public void isTheSameOne() {
        ENOStatusSRDefinition mySR = relation("R1", "CAD", "Ref", "M1", "");
        // Target and stamp value are ignored, but parent relation id, role, semantics and rank
        // number must all match, each tested below by changing one.
        assertTrue(mySR.isTheSameOne(relation("R1", "CAD", "Ref", "M9", "X")));
        ENOStatusSRDefinition myOtherRank = relation("R1", "CAD", "Ref", "M1", "");
        myOtherRank.myRankNumber = 1;
        assertFalse(mySR.isTheSameOne(myOtherRank));
        assertFalse(mySR.isTheSameOne(relation("R2", "CAD", "Ref", "M1", "")));
        assertFalse(mySR.isTheSameOne(relation("R1", "CAE", "Ref", "M1", "")));
        assertFalse(mySR.isTheSameOne(relation("R1", "CAD", "Use", "M1", "")));
    }
}
