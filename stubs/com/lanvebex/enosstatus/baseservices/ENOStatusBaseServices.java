// Stand-in for the PLM platform's base service that reads a relation's synchro stamp from its database,
// which can't be had here: the database is a properties file, named by the system property
// synchro.status.file (default stubs/synchro-status.properties) and read at each call;
// key owner/role/semantics/target, value the stamp; a relation that is not there gives "".
package com.lanvebex.enosstatus.baseservices;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import matrix.db.Context;

public class ENOStatusBaseServices {

    public static String getSynchroStatus(Context aContext, String aOwner, String aRole, String aSemantics, String aTarget) throws Exception {
        Properties myStamps = new Properties();
        try (InputStream myInput = new FileInputStream(System.getProperty("synchro.status.file", "stubs/synchro-status.properties"))) {
            myStamps.load(myInput);
        }
        return myStamps.getProperty(aOwner + "/" + aRole + "/" + aSemantics + "/" + aTarget, "");
    }
}
