// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

public class BusinessDetail {
    private final BusinessEntity[] _businessEntity;

    public BusinessDetail(BusinessEntity[] businessEntity) {
        _businessEntity = businessEntity;
    }

    public BusinessEntity[] getBusinessEntity() {
        return _businessEntity;
    }
}
