/*
 * Abstract base for registry connections whose subclasses supply connect, connected and
 * disconnect. They share getUDDIService, which loads the client service implementation by class
 * name and wraps any loading failure in ServiceResourceException.
 */
package com.bea.al.scf.uddi.util;

import com.bea.al.scf.consumption.ServiceResourceException;

import org.bea.uddi.client.v3.UDDI_Service;

public abstract class UddiConnection {
    private final static String UDDI_SERVICE_IMPL_CLASS = "org.bea.uddi.client.v3.UDDI_Service_Impl";

    public abstract void connect() throws ServiceResourceException;

    public abstract boolean connected();

    public abstract void disconnect();

    protected UDDI_Service getUDDIService() throws ServiceResourceException {
        try {
            Class uddiServiceClass = Class.forName(UDDI_SERVICE_IMPL_CLASS);
            return (UDDI_Service) uddiServiceClass.newInstance();
        }
        catch (Exception e) {
            throw new ServiceResourceException(e);
        }
    }
}
