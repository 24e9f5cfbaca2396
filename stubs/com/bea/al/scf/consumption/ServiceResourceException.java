// Stand-in for the host IDE's service consumption framework: the failure of a service resource.
package com.bea.al.scf.consumption;

public class ServiceResourceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceResourceException(String message) {
        super(message);
    }

    public ServiceResourceException(Throwable cause) {
        super(cause);
    }
}
