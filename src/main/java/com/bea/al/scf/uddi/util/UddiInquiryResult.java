/*
 * Snapshot of one WSDL service found by UddiInquiryConnection, exposed through UddiDownloadInfo.
 * The constructor copies the names, description, service key and access point out of the registry
 * records once. Registry URLs and credentials are read live from the originating connection, and
 * the last-modified time is fetched lazily through it.
 */
package com.bea.al.scf.uddi.util;

import com.bea.al.scf.uddi.resources.UddiDownloadInfo;

import java.net.URI;
import java.net.URL;
import java.util.Date;

import uddi_org_api_v3.AccessPoint;
import uddi_org_api_v3.BindingTemplate;
import uddi_org_api_v3.BindingTemplates;
import uddi_org_api_v3.BusinessEntity;
import uddi_org_api_v3.BusinessService;
import uddi_org_api_v3.Description;
import uddi_org_api_v3.Name;

public final class UddiInquiryResult implements UddiDownloadInfo {
    private final UddiInquiryConnection _inquiryConnection;
    private final String _providerName;
    private final String _serviceName;
    private final String _serviceDescription;
    private final URI _wsdlURI;
    private final URI _serviceKey;
    /**
     * Wall-clock time at construction, in epoch milliseconds.
     */
    private final long _downloadTime;
    private final String _accessPoint;
    /**
     * -1 until a lookup succeeds; stays -1 if the registry gives no time.
     */
    private long _lastModified;

    public UddiInquiryResult(UddiInquiryConnection inquiryConnection,
        BusinessEntity businessEntity, BusinessService businessService, URI wsdlURI)
    {
        _inquiryConnection = inquiryConnection;
        Name[] nm = businessService.getName();
        // Uses only the first name of the service, and below, of the business entity. A missing or
        // empty description becomes the empty string.
        _serviceName = nm[0].get_value().toString();
        
        Description[] desc = businessService.getDescription();
        if (desc == null || desc.length == 0) {
            _serviceDescription = "";
        } else {
            _serviceDescription = desc[0].get_value();
        }
        _serviceKey = businessService.getServiceKey();
        nm = businessEntity.getName();
        _providerName = nm[0].get_value();
        _wsdlURI = wsdlURI;
        _lastModified = -1;
        _downloadTime = new Date().getTime();

        BindingTemplates bts = businessService.getBindingTemplates();
        BindingTemplate[] btz = bts.getBindingTemplate();
        // Only the first binding template is read; when it has no access point, the empty string
        // is stored.
        AccessPoint ap = btz[0].getAccessPoint();
        if (ap != null) {
            _accessPoint = ap.get_value();
        } else {
            _accessPoint = "";
        }
    }

    public String getAccessPoint() {
        return _accessPoint;
    }

    public long getDownloadTime() {
        return _downloadTime;
    }

    public long getLastModifiedTime() {
        return _lastModified;
    }

    /**
     * Queries the registry only while the value is -1. A successful lookup therefore happens once,
     * while a failed one leaves -1 and is retried on the next call.
     */
    public void setLastModified() {
        if (_lastModified == -1)
            _lastModified = _inquiryConnection.getLastModifiedTime(_serviceKey);
    }

    public String getServerName() {
        return _inquiryConnection.getServerNickname();
    }

    public URI getServiceKey() {
        return _serviceKey;
    }

    public String getServiceName() {
        return _serviceName;
    }

    public String getServiceDescription() {
        return _serviceDescription;
    }

    public String getProviderName() {
        return _providerName;
    }

    public URL getUddiInquiryURL() {
        return _inquiryConnection.getInquiryUrl();
    }

    /**
     * Credentials are not copied into the result; each call reads them from the connection.
     */
    public String getUddiPassword() {
        return _inquiryConnection.getPassword();
    }

    public URL getUddiSecurityURL() {
        return _inquiryConnection.getSecurityUrl();
    }

    public String getUddiUsername() {
        return _inquiryConnection.getUsername();
    }

    public URI getWsdlURI() {
        return _wsdlURI;
    }

    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("ServiceName: ");
        buf.append(_serviceName);
        buf.append("\nServiceKey: ");
        buf.append(_serviceKey);
        buf.append("\nServiceDesc: ");
        buf.append(_serviceDescription);
        buf.append("\nProvider: ");
        buf.append(_providerName);
        buf.append("\nServiceWsdl: ");
        buf.append(_wsdlURI);
        buf.append("\nAccessPoint: ");
        buf.append(_accessPoint);
        buf.append("\nLastModified: ");
        buf.append(_lastModified);
        return buf.toString();
    }
}
