// Stand-in for the management server's error for an object that is not where it is asked for.
package com.velrino.management.coresvc;

public class ObjectNotFoundException extends Exception {

    public ObjectNotFoundException(String message) {
        super(message);
    }
}
