// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

public class ListDescription {
    private final int _includeCount;
    private final int _actualCount;
    private final int _listHead;

    public ListDescription(int includeCount, int actualCount, int listHead) {
        _includeCount = includeCount;
        _actualCount = actualCount;
        _listHead = listHead;
    }

    public int getIncludeCount() {
        return _includeCount;
    }

    public int getActualCount() {
        return _actualCount;
    }

    public int getListHead() {
        return _listHead;
    }
}
