/*
 * Checked exception for a rejected UDDI inquiry URL; UddiRegistryFilter.addRegistry throws it when
 * validation is requested and the inquiry connection attempt fails.
 */
package com.bea.al.scf.uddi.resources;

public final class InvalidUDDIInquiryURLException extends Exception {
    private static final long serialVersionUID = -6400609401298485982L;

    public InvalidUDDIInquiryURLException() {
        super();
    }
    
    public InvalidUDDIInquiryURLException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidUDDIInquiryURLException(Throwable cause) {
        super(cause);
    }

    public InvalidUDDIInquiryURLException(String msg) {
        super(msg);
    }
}
