// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

public class ServiceDetail {
    private final BusinessService[] _businessService;

    public ServiceDetail(BusinessService[] businessService) {
        _businessService = businessService;
    }

    public BusinessService[] getBusinessService() {
        return _businessService;
    }
}
