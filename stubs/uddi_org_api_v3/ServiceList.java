// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

public class ServiceList {
    private final ListDescription _listDescription;
    private final ServiceInfos _serviceInfos;

    public ServiceList(ListDescription listDescription, ServiceInfos serviceInfos) {
        _listDescription = listDescription;
        _serviceInfos = serviceInfos;
    }

    public ListDescription getListDescription() {
        return _listDescription;
    }

    public ServiceInfos getServiceInfos() {
        return _serviceInfos;
    }
}
