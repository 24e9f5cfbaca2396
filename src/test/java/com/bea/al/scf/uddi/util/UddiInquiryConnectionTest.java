/*
 * Checks searches and authentication of UddiInquiryConnection against the file registry. Searches
 * return only services with the WSDL category and a WSDL overview URL, sorted by name. They can be
 * limited to one business entity by index and are paged through to the last match. The tests also
 * cover equality over every field and token handling: each request gets a new token, and a
 * discarded token is refused.
 */
package com.bea.al.scf.uddi.util;

import static com.bea.al.scf.uddi.Fixture.WSDL_CATEGORY;
import static com.bea.al.scf.uddi.Fixture.registry;
import static com.bea.al.scf.uddi.Fixture.service;
import static com.bea.al.scf.uddi.Fixture.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bea.al.scf.consumption.ServiceResourceException;

import java.net.URL;

import javax.xml.rpc.Stub;

import org.bea.uddi.client.v3.UDDI_Inquiry_PortType;
import org.bea.uddi.client.v3.UDDI_Service_Impl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uddi_org_api_v3.DispositionReport;
import uddi_org_api_v3.Find_Business;
import uddi_org_api_v3.Name;

public class UddiInquiryConnectionTest {
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Connects to the registry with the given extra services, using a nickname.
     */
    private UddiInquiryConnection connect(String extraServices) throws Exception {
        UddiInquiryConnection connection = new UddiInquiryConnection(registry(_tmp.getRoot(), extraServices), "acme");
        connection.connect();
        return connection;
    }

    /**
     * Turns results into service names, keeping their order.
     */
    static String[] names(UddiInquiryResult[] results) {
        String[] names = new String[results.length];
        for (int i = 0; i < names.length; i++)
            names[i] = results[i].getServiceName();
        return names;
    }

    @Test
    public void onlyWsdlCategorisedServicesWithAWsdlOverviewUrlAreFound() throws Exception {
        // An entity index of -1 searches every entity. The service without the category and
        // Legacy, whose overview has another use type, are excluded. BondQuote's overview URL has
        // no use type, yet it counts. Results come back in name order, not document order.
        assertArrayEquals(new String[] { "BondQuote", "StockQuote" }, names(connect("").findWsdlServicesByName("%", -1)));
    }

    @Test
    public void businessEntityFilterRestrictsTheSearchAndAnIndexPastTheListThrows() throws Exception {
        UddiInquiryConnection connection = connect("");
        assertArrayEquals(new String[] { "Acme", "Beta" }, connection.getBusinessEntityNames());
        // Index 0 is the first business entity and index 1 the second. Index 2 is past the
        // two-entry list and throws.
        assertArrayEquals(new String[] { "StockQuote" }, names(connection.findWsdlServicesByName("%", 0)));
        assertArrayEquals(new String[] { "BondQuote" }, names(connection.findWsdlServicesByName("%", 1)));
        assertThrows(ServiceResourceException.class, () -> connection.findWsdlServicesByName("%", 2));
    }

    @Test
    public void registryWithoutBusinessesConnectsWithNoBusinessEntities() throws Exception {
        // A registry with no business entities still connects and reports an empty list.
        UddiInquiryConnection connection = new UddiInquiryConnection(write(_tmp.getRoot(), "empty.xml", "<registry/>"), null);
        connection.connect();
        assertArrayEquals(new String[0], connection.getBusinessEntityNames());
    }

    @Test
    public void searchWhileNotConnectedThrows() throws Exception {
        UddiInquiryConnection connection = connect("");
        connection.disconnect();
        // After disconnect, a search throws instead of reconnecting.
        assertThrows(ServiceResourceException.class, () -> connection.findWsdlServicesByName("%", -1));
    }

    @Test
    public void moreThanOnePageOfMatchesIsPagedThroughToTheLast() throws Exception {
        StringBuilder services = new StringBuilder();
        // Adds 250 matching services, Paged100 through Paged349, more than one page holds. Every
        // name has three digits, so name order equals numeric order and Paged349 comes last.
        for (int i = 100; i < 350; i++)
            services.append(service("Paged" + i, "", WSDL_CATEGORY));
        String[] found = names(connect(services.toString()).findWsdlServicesByName("Paged%", -1));
        assertEquals(250, found.length);
        assertEquals("Paged349", found[249]);
    }

    @Test
    public void nullOptionsSendNoQualifiersSoTheMatchIsExact() throws Exception {
        UddiInquiryConnection connection = connect("");
        // Null options send no find qualifiers, so the match is exact and case-sensitive. The
        // two-argument form matches regardless of case.
        assertEquals(0, connection.findWsdlServicesByName("stockquote", -1, null).length);
        assertEquals(1, connection.findWsdlServicesByName("StockQuote", -1, null).length);
        assertEquals(1, connection.findWsdlServicesByName("stockquote", -1).length);
    }

    @Test
    public void equalsComparesEveryFieldNullsIncluded() throws Exception {
        // The comparison covers the inquiry URL, security URL, username, password and nickname. A
        // null field never equals a set one, in either direction.
        URL a = new URL("http://a/inquiry");
        URL b = new URL("http://b/inquiry");
        UddiInquiryConnection full = new UddiInquiryConnection(a, b, "alice", "secret", "acme");
        assertEquals(full, new UddiInquiryConnection(a, b, "alice", "secret", "acme"));
        assertNotEquals(full, new UddiInquiryConnection(b, b, "alice", "secret", "acme"));
        assertNotEquals(full, new UddiInquiryConnection(a, a, "alice", "secret", "acme"));
        assertNotEquals(full, new UddiInquiryConnection(a, b, "bob", "secret", "acme"));
        assertNotEquals(full, new UddiInquiryConnection(a, b, "alice", "other", "acme"));
        assertNotEquals(full, new UddiInquiryConnection(a, b, "alice", "secret", "other"));
        assertNotEquals(full, new UddiInquiryConnection(a, b, "alice", null, "acme"));
        assertNotEquals(new UddiInquiryConnection(a, b, "alice", null, "acme"), full);
        assertNotEquals(new UddiInquiryConnection(a, "acme"), new UddiInquiryConnection(a, null));
        assertNotEquals(new UddiInquiryConnection(a, null), new UddiInquiryConnection(a, "acme"));
        assertNotEquals(new UddiInquiryConnection(a, null), new UddiInquiryConnection(a, b, null, null, null));
        assertNotEquals(new UddiInquiryConnection(a, b, null, null, null), new UddiInquiryConnection(a, null));
    }

    @Test
    public void authenticatedConnectionSearchesWithItsToken() throws Exception {
        URL registry = registry(_tmp.getRoot());
        // The same registry file serves as both the security and the inquiry endpoint.
        UddiInquiryConnection connection = new UddiInquiryConnection(registry, registry, "alice", "secret", "acme");
        connection.connect();
        assertEquals(2, connection.findWsdlServicesByName("%", -1).length);
    }

    @Test
    public void wrongCredentialsFailConnectAndLeaveItDisconnected() throws Exception {
        URL registry = registry(_tmp.getRoot());
        UddiInquiryConnection connection = new UddiInquiryConnection(registry, registry, "alice", "wrong", "acme");
        // A wrong password makes connect throw and leaves the connection marked as not connected.
        assertThrows(ServiceResourceException.class, connection::connect);
        assertFalse(connection.connected());
    }

    @Test
    public void eachRequestRenewsTheTokenAndTheDiscardedOneIsRefused() throws Exception {
        URL registry = registry(_tmp.getRoot());
        // Each getAuthInfo call returns a new token.
        UddiSecurityConnection security = new UddiSecurityConnection(registry, "alice", "secret");
        security.connect();
        String first = security.getAuthInfo();
        String second = security.getAuthInfo();
        assertNotEquals(first, second);

        // A raw inquiry port is pointed at the file registry through the JAX-RPC endpoint address
        // property, so tokens can be sent by hand.
        UDDI_Inquiry_PortType port = new UDDI_Service_Impl().getUDDI_Inquiry_Port();
        ((Stub) port)._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY, registry.toString());
        Find_Business find = new Find_Business();
        Name all = new Name();
        all.set_value("Acme");
        find.setName(new Name[] { all });
        // The newer token is accepted, while the earlier one is refused with a DispositionReport
        // fault.
        find.setAuthInfo(second);
        assertEquals(1, port.find_Business(find).getBusinessInfos().getBusinessInfo().length);
        find.setAuthInfo(first);
        assertThrows(DispositionReport.class, () -> port.find_Business(find));
    }
}
