// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

import java.net.URI;

public class Find_Service extends FindRequest {
    private URI _businessKey;
    private int _listHead;
    private int _maxRows;

    public URI getBusinessKey() {
        return _businessKey;
    }

    public void setBusinessKey(URI businessKey) {
        _businessKey = businessKey;
    }

    public int getListHead() {
        return _listHead;
    }

    public void setListHead(int listHead) {
        _listHead = listHead;
    }

    public int getMaxRows() {
        return _maxRows;
    }

    public void setMaxRows(int maxRows) {
        _maxRows = maxRows;
    }
}
