// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

import java.net.URI;

public class ServiceInfo {
    private final URI _serviceKey;

    public ServiceInfo(URI serviceKey) {
        _serviceKey = serviceKey;
    }

    public URI getServiceKey() {
        return _serviceKey;
    }
}
