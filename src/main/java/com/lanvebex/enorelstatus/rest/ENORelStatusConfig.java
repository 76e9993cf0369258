package com.lanvebex.enorelstatus.rest;

import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.core.Application;

import java.util.HashSet;
import java.util.Set;

/*
 * Necessary for JAX-RS to find REST services.
 */
@ApplicationPath("/resources/enorelstatus")
public class ENORelStatusConfig extends Application {
    //This method is used to return a Set of resources that need to be registered with JAX-RS
    public Set<Class<?>> getClasses() {
        final Set<Class<?>> classes = new HashSet<Class<?>>();
        classes.add(ENORelStatus.class);
        return classes;
    }
}
