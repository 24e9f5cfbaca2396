/*
 * Read-only record of one UDDI download: access point, service key, server name, download and
 * last-modified times, and the registry URLs and credentials.
 */
package com.bea.al.scf.uddi.resources;

import java.net.URI;
import java.net.URL;

public interface UddiDownloadInfo {
    public String getAccessPoint();
    
    public long getDownloadTime();
    
    public URI getServiceKey();
    
    public long getLastModifiedTime();
    
    public String getServerName();

    public URL getUddiInquiryURL();

    public URL getUddiSecurityURL();

    public String getUddiUsername();

    public String getUddiPassword();
}
