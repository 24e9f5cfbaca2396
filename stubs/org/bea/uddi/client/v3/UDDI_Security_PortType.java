// Stand-in for the UDDI v3 client library's security port: the calls the plug-in makes.
package org.bea.uddi.client.v3;

import java.rmi.Remote;
import java.rmi.RemoteException;

import uddi_org_api_v3.AuthToken;
import uddi_org_api_v3.Discard_AuthToken;
import uddi_org_api_v3.DispositionReport;
import uddi_org_api_v3.Get_AuthToken;

public interface UDDI_Security_PortType extends Remote {
    AuthToken get_AuthToken(Get_AuthToken body) throws DispositionReport, RemoteException;

    void discard_AuthToken(Discard_AuthToken body) throws DispositionReport, RemoteException;
}
