// Stand-in for the UDDI v3 client library's service: its ports read a registry document (see
// RegistryPort) instead of talking to a UDDI server.
package org.bea.uddi.client.v3;

public class UDDI_Service_Impl implements UDDI_Service {
    public UDDI_Inquiry_PortType getUDDI_Inquiry_Port() {
        return new RegistryPort(null, null);
    }

    public UDDI_Inquiry_PortType getUDDI_Inquiry_Port(byte[] username, byte[] password) {
        return new RegistryPort(username, password);
    }

    public UDDI_Security_PortType getUDDI_Security_Port() {
        return new RegistryPort(null, null);
    }
}
