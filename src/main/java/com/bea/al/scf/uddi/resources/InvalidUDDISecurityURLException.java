/*
 * Checked exception for a rejected UDDI security URL; UddiRegistryFilter.addRegistry throws it
 * when validating and the security connection fails, before the inquiry connection is tried.
 */
package com.bea.al.scf.uddi.resources;

public final class InvalidUDDISecurityURLException extends Exception {
    private static final long serialVersionUID = -7358102590327595117L;

    public InvalidUDDISecurityURLException() {
        super();
    }

    public InvalidUDDISecurityURLException(String message) {
        super(message);
    }

    public InvalidUDDISecurityURLException(Throwable cause) {
        super(cause);
    }

    public InvalidUDDISecurityURLException(String message, Throwable cause) {
        super(message, cause);
    }
}
