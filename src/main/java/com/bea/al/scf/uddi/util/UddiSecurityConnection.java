/*
 * Manages a UDDI security-port session. connect points the port at the security URL and
 * immediately requests an auth token, which verifies the credentials. Each getAuthInfo call first
 * discards the token issued before it and then requests a new one, so at most one token is tracked
 * at a time.
 */
package com.bea.al.scf.uddi.util;

import com.bea.al.scf.consumption.ServiceResourceException;

import java.net.URL;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

import org.bea.uddi.client.v3.UDDI_Security_PortType;
import org.bea.uddi.client.v3.UDDI_Service;

import uddi_org_api_v3.AuthToken;
import uddi_org_api_v3.Discard_AuthToken;
import uddi_org_api_v3.Get_AuthToken;

public final class UddiSecurityConnection extends UddiConnection {
    private final URL _securityUrl;
    /**
     * Request objects are built once and reused. The get request always carries the username and
     * password given to the constructor.
     */
    private final Get_AuthToken _getAuthToken;
    private final Discard_AuthToken _discardAuthToken;
   
    private UDDI_Security_PortType _securityPort;
    private String _lastAuthInfo;
    
    private UddiSecurityConnection() {
        this(null, null, null);
    }

    public UddiSecurityConnection(URL securityUrl, String username, String password) {
        if (securityUrl == null)
            throw new IllegalArgumentException("security URL may not be null!");
        _securityUrl = securityUrl;
        _getAuthToken = new Get_AuthToken();
        _getAuthToken.setUserID(username);
        _getAuthToken.setCred(password);
        _discardAuthToken = new Discard_AuthToken();
    }

    public void connect() throws ServiceResourceException {
        UDDI_Service service = getUDDIService();
        try {
            _securityPort = service.getUDDI_Security_Port();
        } catch (ServiceException se) {
            throw new ServiceResourceException(se);
        }
        Stub s = (Stub) _securityPort;
        s._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY, _securityUrl.toString());
        try {
            // Requesting a token here makes rejected credentials or an unreachable endpoint fail
            // connect, which then clears the port.
            getAuthInfo();
        } catch (ServiceResourceException se) {
            _securityPort = null;
            throw se;
        }
    }

    public boolean connected() {
        return _securityPort != null;
    }

    /**
     * Only drops the port; the last token is neither discarded nor forgotten here.
     */
    public void disconnect() {
        _securityPort = null;
    }

    protected String getAuthInfo() throws ServiceResourceException {
        if (!connected())
            throw new ServiceResourceException("Not connected to UDDI security port!");

        if (_lastAuthInfo != null)
            discardAuthInfo();

        try {
            AuthToken authToken = _securityPort.get_AuthToken(_getAuthToken);
            _lastAuthInfo = authToken.getAuthInfo();
            return _lastAuthInfo;
        } catch (Exception e) {
            throw new ServiceResourceException(e);
        }
    }

    /**
     * Discard failures are ignored and the token is forgotten either way, so getAuthInfo still
     * goes on to request a new one.
     */
    protected void discardAuthInfo() {
        if (_lastAuthInfo == null)
            return;
        try {
            _discardAuthToken.setAuthInfo(_lastAuthInfo);
            _securityPort.discard_AuthToken(_discardAuthToken);
        } catch(Exception e) {}
        _lastAuthInfo = null;
    }
}
