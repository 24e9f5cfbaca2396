package com.bea.al.scf.uddi.resources;

import com.bea.al.scf.consumption.IFilter;
import com.bea.al.scf.consumption.ServiceResourceException;
import com.bea.al.scf.uddi.util.UddiInquiryConnection;
import com.bea.al.scf.uddi.util.UddiSecurityConnection;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries registry connections into the UDDI browser pane. After artifacts are inserted, it
 * receives back the download info.
 */
public final class UddiRegistryFilter implements IFilter {
    private List<UddiInquiryConnection> _registries;
    private UddiDownloadInfo[] _downloadInfo;

    public UddiRegistryFilter() {
        _registries = new ArrayList<UddiInquiryConnection>();
        // Starts as an empty array, so callers get no null before any download.
        _downloadInfo = new UddiDownloadInfo[0];
    }
    
    /**
     * Add the URL of a UDDI Inquiry Server and whether the UDDI Server should 
     * be validated before adding to list. 
     * @param inquiryUrl The URL of the UDDI Inquiry Server.
     * @param validate   If true, attempt to connect to the server.  If false,
     *                   add the UDDI Server without validating the connection
     *                   details. 
     * @throws InvalidUDDIInquiryURLException If validation is requested and 
     * the connection attempt does not succeed. 
     */
    public void addRegistry(URL inquiryUrl, boolean validate)
            throws InvalidUDDIInquiryURLException {
        addRegistry(inquiryUrl, null, validate);
    }
    
    /**
     * nickName may be null. On a failed validation nothing is added, and the cause is not attached
     * to the exception.
     */
    public void addRegistry(URL inquiryUrl, String nickName, boolean validate)
            throws InvalidUDDIInquiryURLException {
        UddiInquiryConnection uic = new UddiInquiryConnection(inquiryUrl, nickName);
        if (validate) {
            try {
                uic.connect();
            } catch (ServiceResourceException e) {
                throw new InvalidUDDIInquiryURLException();
            }
        }
        _registries.add(uic);
    }
    
    public void addRegistry(URL inquiryUrl, URL securityUrl, String username,
            String password, String nickName, boolean validate) throws
            InvalidUDDIInquiryURLException, InvalidUDDISecurityURLException {
        UddiInquiryConnection uic = new UddiInquiryConnection(inquiryUrl,
                securityUrl, username, password, nickName);
        // The security server is checked first, so bad credentials or a bad security URL raise the
        // security exception before the inquiry server is tried.
        if (validate) {
            if (securityUrl != null) {
                UddiSecurityConnection uis = new UddiSecurityConnection(
                        securityUrl, username, password);
                try {
                    uis.connect();
                } catch (ServiceResourceException e) {
                    throw new InvalidUDDISecurityURLException();
                }
            }
            try {
                uic.connect();
            } catch (ServiceResourceException e) {
                throw new InvalidUDDIInquiryURLException();
            }
        }
        _registries.add(uic);
    }
    
    /**
     * Returns the internal list itself, so the browser pane shares it with this filter.
     */
    protected List<UddiInquiryConnection> getRegistryList() {
        return _registries;
    }

    protected void setDownloadInfo(UddiDownloadInfo[] downloadInfo) {
        _downloadInfo = downloadInfo;
    }
    
    public UddiDownloadInfo[] getUddiDownloadInfo() {
        return _downloadInfo;
    }
}
