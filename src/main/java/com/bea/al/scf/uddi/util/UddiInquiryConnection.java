/*
 * Searches a UDDI v3 registry through its inquiry port for services tagged with the
 * WSDL_SERVICE_TMODEL_KEYVALUE tModel key, and pairs each one with its owning business entity and
 * WSDL document URI. connect builds the port and, when a username is given, opens a
 * UddiSecurityConnection whose token is attached to every later request; it then caches the
 * registry's business list. findWsdlServicesByName needs a prior connect. It pages through
 * find_Service, then makes batch calls for service details, owning entities and tModel details,
 * and filters and pairs the records by array index. The UddiInquiryResult objects it returns keep
 * a reference back to this connection for credentials and later last-modified lookups.
 */
package com.bea.al.scf.uddi.util;

import com.bea.al.scf.consumption.ServiceResourceException;
import com.bea.al.scf.uddi.UDDIPlugin;
import com.bea.workshop.common.util.logging.LoggingService;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

import org.bea.uddi.client.v3.UDDI_Inquiry_PortType;
import org.bea.uddi.client.v3.UDDI_Service;

import uddi_org_api_v3.BindingTemplate;
import uddi_org_api_v3.BindingTemplates;
import uddi_org_api_v3.BusinessDetail;
import uddi_org_api_v3.BusinessEntity;
import uddi_org_api_v3.BusinessInfo;
import uddi_org_api_v3.BusinessList;
import uddi_org_api_v3.BusinessService;
import uddi_org_api_v3.CategoryBag;
import uddi_org_api_v3.DispositionReport;
import uddi_org_api_v3.FindQualifiers;
import uddi_org_api_v3.Find_Business;
import uddi_org_api_v3.Find_Service;
import uddi_org_api_v3.Get_BusinessDetail;
import uddi_org_api_v3.Get_OperationalInfo;
import uddi_org_api_v3.Get_ServiceDetail;
import uddi_org_api_v3.Get_TModelDetail;
import uddi_org_api_v3.KeyedReference;
import uddi_org_api_v3.ListDescription;
import uddi_org_api_v3.Name;
import uddi_org_api_v3.OperationalInfo;
import uddi_org_api_v3.OperationalInfos;
import uddi_org_api_v3.OverviewDoc;
import uddi_org_api_v3.OverviewURL;
import uddi_org_api_v3.ServiceDetail;
import uddi_org_api_v3.ServiceInfo;
import uddi_org_api_v3.ServiceInfos;
import uddi_org_api_v3.ServiceList;
import uddi_org_api_v3.TModel;
import uddi_org_api_v3.TModelDetail;
import uddi_org_api_v3.TModelInstanceDetails;
import uddi_org_api_v3.TModelInstanceInfo;

/**
 * UddiInquiryConnection represents a connection to a single UDDI registry.
 * A UddiInquiryConnection is characterized by an Inquiry Port URL, an optional
 * Security Port URL, a UDDI Username, and a UDDI Password.
 */
public final class UddiInquiryConnection extends UddiConnection {
    /**
     * Page size for find_Service. Each request asks for at most this many rows, and a page that
     * reports fewer ends the paging loop.
     */
    private static final int MAX_SERVICES = 100;
    private static final String WSDL_SERVICE_TMODEL_KEYVALUE = "uddi:uddi.org:wsdl:types";
    private static final String OVERVIEW_URL_USETYPE = "wsdlInterface";
    /**
     * Always used for the business lookup during connect, and passed as the options by the
     * two-argument findWsdlServicesByName.
     */
    private static final String[] DEFAULT_FIND_QUALIFIERS = {
        "approximateMatch", "binarySort", "caseInsensitiveMatch"
    };

    private final URL _inquiryUrl;
    private final URL _securityUrl;
    private final String _username;
    private final String _password;
    private final String _serverNickname;

    private UDDI_Inquiry_PortType _inqPort;
    private UddiSecurityConnection _securityConnection;
    /**
     * Business list cached by connect. Its indices are the values accepted as
     * businessEntityFilter, in the same order as getBusinessEntityNames.
     */
    private BusinessInfo[] _businessInfo;

    public UddiInquiryConnection(URL inquiryUrl, String serverNickname) {
        this(inquiryUrl, null, null, null, serverNickname);
    }

    /**
     * A username requires a security URL because connect authenticates through it. The reverse is
     * not checked: a security URL given without a username is stored, but connect then opens no
     * security connection.
     */
    public UddiInquiryConnection(URL inquiryUrl, URL securityUrl, String username, String password, String serverNickname) {
        if (inquiryUrl == null)
            throw new IllegalArgumentException("inquiryURL may not be null!");
        if (securityUrl == null && username != null)
            throw new IllegalArgumentException("securityUrl must be non-null if username/password specified");

        _inquiryUrl = inquiryUrl;
        _securityUrl = securityUrl;
        _username = username;
        _password = password;
        _serverNickname = serverNickname;
    }

    /**
     * Order matters here. The port must be assigned before getAllBusinessEntities, which refuses
     * to run unless connected() is true, and each failure path resets the port to null so
     * connected() reports false after a failed connect.
     */
    public void connect() throws ServiceResourceException {
        UDDI_Service service = getUDDIService();
        try {
            if (_username != null) {
                // The security connection's own connect fetches an auth token, so rejected
                // credentials make this connect fail as well.
                _inqPort = service.getUDDI_Inquiry_Port(_username.getBytes(), _password.getBytes());
                _securityConnection = new UddiSecurityConnection(_securityUrl, _username, _password);
                _securityConnection.connect();
            } else {
                _inqPort = service.getUDDI_Inquiry_Port();
            }
        } catch (ServiceException se) {
            _inqPort = null;
            throw new ServiceResourceException(se);
        } catch (ServiceResourceException se) {
            _inqPort = null;
            throw se;
        }
        Stub s = (Stub) _inqPort;
        // The JAX-RPC endpoint property sends every later call on this port to the configured
        // inquiry URL.
        s._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY, _inquiryUrl.toString());
        try {
            _businessInfo = getAllBusinessEntities();
        } catch (ServiceResourceException se) {
            _inqPort = null;
            throw se;
        }
    }

    public boolean connected() {
        return _inqPort != null;
    }

    /**
     * Only the inquiry port is cleared. The security connection and the cached business list
     * remain until the next connect replaces them.
     */
    public void disconnect() {
        _inqPort = null;
    }
    
    public URL getInquiryUrl() {
        return _inquiryUrl;
    }

    public String getServerNickname() {
        return _serverNickname;
    }

    protected URL getSecurityUrl() {
        return _securityUrl;
    }

    protected String getUsername() {
        return _username;
    }

    protected String getPassword() {
        return _password;
    }

    /**
     * Equal only when the inquiry URL, nickname, security URL, username and password all match,
     * with a null field equal only to null.
     */
    public boolean equals(Object o) {
        if (!(o instanceof UddiInquiryConnection))
            return false;

        UddiInquiryConnection con = (UddiInquiryConnection) o;

        if (!_inquiryUrl.equals(con.getInquiryUrl()))
            return false;

        if (_serverNickname != null && !_serverNickname.equals(con.getServerNickname()))
            return false;
        if (_serverNickname == null && con.getServerNickname() != null)
            return false;

        if (_securityUrl != null && !_securityUrl.equals(con.getSecurityUrl()))
            return false;
        if (_securityUrl == null && con.getSecurityUrl() != null)
            return false;

        if (_username != null && !_username.equals(con.getUsername()))
            return false;
        if (_username == null && con.getUsername() != null)
            return false;

        if (_password != null && !_password.equals(con.getPassword()))
            return false;
        if (_password == null && con.getPassword() != null)
            return false;

        return true;
    }

    /**
     * Equal connections share the inquiry URL, so its hash code is theirs.
     */
    public int hashCode() {
        return _inquiryUrl.hashCode();
    }

    public UddiInquiryResult[] findWsdlServicesByName(String serviceName, int businessEntityFilter) throws ServiceResourceException {
        return findWsdlServicesByName(serviceName, businessEntityFilter, DEFAULT_FIND_QUALIFIERS);
    }

    /**
     * businessEntityFilter is -1 to search all businesses, or an index into the cached list. Any
     * other negative value fails at the array access inside the try and surfaces as a
     * ServiceResourceException.
     */
    public UddiInquiryResult[] findWsdlServicesByName(String serviceName, int businessEntityFilter, String[] options) throws ServiceResourceException {
        if (!connected())
            throw new ServiceResourceException("Not connected to the UDDI registry: "+_inquiryUrl);
        if (businessEntityFilter >= _businessInfo.length)
            throw new ServiceResourceException("Invalid business entity filter index: "+businessEntityFilter);

        // Null or empty options send no find qualifiers, leaving the matching rules to the
        // registry's defaults.
        FindQualifiers qualifiers = null;
        if (options != null && options.length > 0) {
            qualifiers = new FindQualifiers();
            qualifiers.setFindQualifier(options);
        }

        List<UddiInquiryResult> results = new ArrayList<UddiInquiryResult>();
        try {
            // UDDI list heads are 1-based, so the first page starts at row 1.
            int listHead = 1;
            boolean done = false;
            BusinessInfo businessInfo = (businessEntityFilter == -1) ? null : _businessInfo[businessEntityFilter];
            // Example with 230 matches: pages start at rows 1, 101 and 201. The third page reports
            // an includeCount of 30, which is below 100, so the loop ends after processing it.
            while (!done) {
                ServiceList serviceList = getServiceList(serviceName, businessInfo, qualifiers, MAX_SERVICES, listHead);
                ListDescription ld = serviceList.getListDescription();
                if (ld == null || ld.getIncludeCount() < MAX_SERVICES) {
                    done = true;
                } else {
                    listHead += MAX_SERVICES;
                }
                ServiceInfos serviceInfos = serviceList.getServiceInfos();
                // done is already set by this point, so this break only ends the loop early when a
                // page carries no service infos.
                if (serviceInfos == null) {
                    LoggingService.logInfo(UDDIPlugin.getDefault(), "Zero services matched query.");
                    break;
                }
                ServiceInfo[] serviceInfo = serviceInfos.getServiceInfo();
                LoggingService.logInfo(UDDIPlugin.getDefault(), "Found "+serviceInfo.length+" services.");
                // Each page makes up to three more registry calls: service details, then owning
                // entities and tModel details for the services that survive the WSDL filter. A
                // page with no WSDL services skips the last two calls.
                BusinessService[] businessServices = getBusinessServices(serviceInfo);
                businessServices = filterBusinessServices(businessServices, WSDL_SERVICE_TMODEL_KEYVALUE);
                if (businessServices.length > 0) {
                    BusinessEntity[] businessEntities = getBusinessEntities(businessServices);
                    URI[] wsdlURIs = getWsdlUris(businessServices);
                    updateResultsList(results, businessServices, businessEntities, wsdlURIs);
                }
            }
        } catch (Exception e) {
            // Failures from any step, including the nested auth-token requests, reach the caller
            // wrapped in a single ServiceResourceException.
            throw new ServiceResourceException(e);
        }
        return results.toArray(new UddiInquiryResult[0]);
    }

    /**
     * Returns the first name of each cached business, so position i is the filter index to pass to
     * findWsdlServicesByName. Before connect it returns an empty array.
     */
    public String[] getBusinessEntityNames() {
        if (!connected())
            return new String[0];
        String[] result = new String[_businessInfo.length];
        for (int i = 0; i < _businessInfo.length; i++) {
            Name[] n = _businessInfo[i].getName();
            result[i] = n[0].get_value();
        }
        return result;
    }

    public String toString() {
        return _inquiryUrl.toString();
    }

    private BusinessInfo[] getAllBusinessEntities() throws ServiceResourceException {
        if (!connected())
            throw new ServiceResourceException("Not connected to the UDDI registry: "+_inquiryUrl);

        FindQualifiers qualifiers = new FindQualifiers();
        qualifiers.setFindQualifier(DEFAULT_FIND_QUALIFIERS);
        Find_Business findBusiness = new Find_Business();
        findBusiness.setFindQualifiers(qualifiers);
        Name n = new Name();
        // Under approximateMatch, % is the UDDI wildcard, so this asks for businesses of any name.
        n.set_value("%");
        findBusiness.setName(new Name[]{n});
        if (_securityConnection != null)
            findBusiness.setAuthInfo(_securityConnection.getAuthInfo());

        try {
            // Unlike the service search, this lookup is not paged, so the cache holds only what
            // the registry returns in a single response.
            BusinessList blist = _inqPort.find_Business(findBusiness);
            // A null list, or one without business infos, yields an empty array, so the entity
            // filter then accepts only -1.
            if (blist == null || blist.getBusinessInfos() == null) {
                LoggingService.logInfo(UDDIPlugin.getDefault(), "Zero business entities matched query.");
                return new BusinessInfo[0];
            }
            return blist.getBusinessInfos().getBusinessInfo();
        } catch (Exception e) {
            throw new ServiceResourceException(e);
        }
    }

    /**
     * Builds one find_Service request: maxServices and serviceOffset become maxRows and listHead,
     * and a non-null business filter limits the search to that business key.
     */
    private ServiceList getServiceList(String serviceName, BusinessInfo businessInfoFilter, FindQualifiers qualifiers, int maxServices, int serviceOffset)
        throws RemoteException, DispositionReport, ServiceResourceException
    {
        Find_Service findService = new Find_Service();
        if (qualifiers != null)
            findService.setFindQualifiers(qualifiers);
        Name n = new Name();
        n.set_value(serviceName);
        findService.setName(new Name[]{n});
        findService.setMaxRows(maxServices);
        findService.setListHead(serviceOffset);
        if (businessInfoFilter != null)
            findService.setBusinessKey(businessInfoFilter.getBusinessKey());
        // Each getAuthInfo call discards the previous token and obtains a new one, so every
        // request carries a freshly issued token.
        if (_securityConnection != null)
            findService.setAuthInfo(_securityConnection.getAuthInfo());
    
        return _inqPort.find_Service(findService);
    }

    /**
     * Fetches the full records for all services in a page with one get_ServiceDetail call, keyed
     * by the service keys taken from the page.
     */
    private BusinessService[] getBusinessServices(ServiceInfo[] serviceInfo) throws DispositionReport, RemoteException, ServiceResourceException {
        URI[] uris = new URI[serviceInfo.length];
        for (int i = 0; i < serviceInfo.length; i++)
            uris[i] = serviceInfo[i].getServiceKey();
    
        Get_ServiceDetail getserviceDetail = new Get_ServiceDetail();
        getserviceDetail.setServiceKey(uris);
        if (_securityConnection != null)
            getserviceDetail.setAuthInfo(_securityConnection.getAuthInfo());
    
        ServiceDetail serviceDetail = _inqPort.get_ServiceDetail(getserviceDetail);
        return serviceDetail.getBusinessService();
    }

    /**
     * Sends one business key per service, duplicates included, so updateResultsList can pair the
     * returned entities with the services by index.
     */
    private BusinessEntity[] getBusinessEntities(BusinessService[] businessServices) throws DispositionReport, RemoteException, ServiceResourceException {
        URI[] uris = new URI[businessServices.length];
        for (int i = 0; i < businessServices.length; i++)
            uris[i] = businessServices[i].getBusinessKey();

        Get_BusinessDetail getbusinessDetail = new Get_BusinessDetail();
        getbusinessDetail.setBusinessKey(uris);
        if (_securityConnection != null)
            getbusinessDetail.setAuthInfo(_securityConnection.getAuthInfo());

        BusinessDetail businessDetail = _inqPort.get_BusinessDetail(getbusinessDetail);
        return businessDetail.getBusinessEntity();
    }

    /**
     * Keeps only services whose category bag holds a keyed reference with the given tModel key;
     * services with no category bag are dropped. For example, 5 services of which 2 are tagged log
     * "Filtered 5 services down to 2 services."
     */
    private BusinessService[] filterBusinessServices(BusinessService[] businessServices, String tModelKey) {
        ArrayList<BusinessService> filteredServices = new ArrayList<BusinessService>();
        for (BusinessService service : businessServices) {
            CategoryBag cb = service.getCategoryBag();
            if (cb != null) {
                KeyedReference[] keyedRef = cb.getKeyedReference();
                if (applyFilter(keyedRef, tModelKey)) {
                    filteredServices.add(service);
                }
            }
        }
        LoggingService.logInfo(UDDIPlugin.getDefault(), "Filtered "+businessServices.length+" services down to "+filteredServices.size()+" services.");

        return filteredServices.toArray(new BusinessService[0]);
    }

    /**
     * Compares tModel keys as exact, case-sensitive strings. A null reference array never matches.
     */
    private boolean applyFilter(KeyedReference[] keyedReferences, String tModelKey) {
        if (keyedReferences != null) {
            for (KeyedReference kr : keyedReferences) {
                if (kr.getTModelKey().toString().equals(tModelKey))
                    return true;
            }
        }
        return false;
    }

    /**
     * The three arrays are parallel by index. A service whose WSDL URI stayed null, because none
     * of its overview URLs qualified, produces no result.
     */
    private void updateResultsList(List<UddiInquiryResult> resultList,
        BusinessService[] businessServices, BusinessEntity[] businessEntities, URI[] wsdlURIs)
    {
        for (int sidx = 0; sidx < businessServices.length; sidx++) {
            if (wsdlURIs[sidx] != null)
                resultList.add(new UddiInquiryResult(this, businessEntities[sidx], businessServices[sidx], wsdlURIs[sidx]));
        }
    }

    /**
     * Takes the first tModel instance of the first binding template of each service as that
     * service's WSDL tModel, and fetches all of these tModels in one get_TModelDetail call.
     */
    private URI[] getWsdlUris(BusinessService[] businessServices)
        throws RemoteException, DispositionReport, ServiceResourceException
    {
        URI[] tModelKeys = new URI[businessServices.length];
        for (int i = 0; i < businessServices.length; i++) {
            BindingTemplates bts = businessServices[i].getBindingTemplates();
            BindingTemplate[] btz = bts.getBindingTemplate();
            TModelInstanceDetails tmid = btz[0].getTModelInstanceDetails();
            TModelInstanceInfo[] tmii = tmid.getTModelInstanceInfo();
            tModelKeys[i] = tmii[0].getTModelKey();
        }
        Get_TModelDetail gtmd = new Get_TModelDetail();
        gtmd.setTModelKey(tModelKeys);
        if (_securityConnection != null)
            gtmd.setAuthInfo(_securityConnection.getAuthInfo());
    
        TModelDetail tm = _inqPort.get_TModelDetail(gtmd);
        TModel[] tmm = tm.getTModel();
        // This check runs only with assertions enabled. The loop below relies on the tModels
        // coming back in request order, one per service.
        assert tmm.length == businessServices.length;
    
        URI[] wsdlURIs = new URI[tmm.length];
        for (int i = 0; i < tmm.length; i++) {
            OverviewDoc[] od = tmm[i].getOverviewDoc();
            // An overview URL qualifies when its useType is absent, empty or wsdlInterface. When
            // several qualify, each overwrites the previous one, so the last qualifying URL wins.
            for (int j = 0; j < od.length; j++) {
                OverviewURL ovu = od[j].getOverviewURL();
                String useType = ovu.getUseType();
                if (useType == null || useType.length() == 0 || OVERVIEW_URL_USETYPE.equals(useType)) {
                    URI wsdlURI = ovu.get_value();
                    try {
                        // decode percent-escapes; keep the original URI if that fails
                        wsdlURI = new URI(URLDecoder.decode(wsdlURI.toString(), "UTF-8"));
                    } catch (Exception e) { }
                    wsdlURIs[i] = wsdlURI;
                }
            }
        }
        return wsdlURIs;
    }

    /**
     * Returns the service's modifiedIncludingChildren time in epoch milliseconds, or -1 when the
     * call fails or no time comes back. Failures are logged, not thrown.
     * UddiInquiryResult.setLastModified calls it.
     */
    protected long getLastModifiedTime(URI serviceKey) {
        Calendar cal = null;
        try {
            Get_OperationalInfo get_operationalInfo = new Get_OperationalInfo();
            get_operationalInfo.setEntityKey(new URI[]{serviceKey});
            if (_securityConnection != null)
                get_operationalInfo.setAuthInfo(_securityConnection.getAuthInfo());
            OperationalInfos operationalInfos = _inqPort.get_OperationalInfo(get_operationalInfo);
            OperationalInfo[] operationalInfo = operationalInfos.getOperationalInfo();
            cal = operationalInfo[0].getModifiedIncludingChildren();
        } catch(Exception e) {
            LoggingService.logInfo(UDDIPlugin.getDefault(), "Unable to get last modified time for service key: "+serviceKey);
        }
        return (cal == null) ? -1 : cal.getTimeInMillis();
    }
}
