// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

public class AccessPoint {
    private final String _value;

    public AccessPoint(String value) {
        _value = value;
    }

    public String get_value() {
        return _value;
    }
}
