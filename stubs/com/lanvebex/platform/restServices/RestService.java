// Stand-in for the PLM platform's REST base class and its sign-in, which can't be had here:
// a request that carries credentials (an Authorization header) gets a new session; no password is checked.
package com.lanvebex.platform.restServices;

import jakarta.servlet.http.HttpServletRequest;

import matrix.db.Context;

public class RestService {

    protected Context authenticate(HttpServletRequest aRequest) throws Exception {
        if (aRequest.getHeader("Authorization") == null) { throw new Exception("No credentials in the request"); }
        return new Context();
    }
}
