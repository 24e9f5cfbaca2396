// Stand-in for the UDDI v3 client library's service interface: hands out the ports the plug-in uses.
package org.bea.uddi.client.v3;

import javax.xml.rpc.ServiceException;

public interface UDDI_Service {
    UDDI_Inquiry_PortType getUDDI_Inquiry_Port() throws ServiceException;

    UDDI_Inquiry_PortType getUDDI_Inquiry_Port(byte[] username, byte[] password) throws ServiceException;

    UDDI_Security_PortType getUDDI_Security_Port() throws ServiceException;
}
