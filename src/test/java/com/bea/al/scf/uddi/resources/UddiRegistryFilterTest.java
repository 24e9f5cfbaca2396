/*
 * Checks UddiRegistryFilter.addRegistry. With validation on, a registry is added only if it
 * connects; the failed ones throw an inquiry or security exception and add nothing. The security
 * server is tried before the inquiry server. With validation off, a registry is added without
 * connecting.
 */
package com.bea.al.scf.uddi.resources;

import static com.bea.al.scf.uddi.Fixture.registry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bea.al.scf.uddi.util.UddiInquiryConnection;

import java.io.File;
import java.net.URL;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UddiRegistryFilterTest {
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();
    private final UddiRegistryFilter _filter = new UddiRegistryFilter();
    private URL _registry;
    private URL _missing;

    @Before
    public void writeRegistry() throws Exception {
        _registry = registry(_tmp.getRoot());
        _missing = new File(_tmp.getRoot(), "missing.xml").toURI().toURL();
    }

    @Test
    public void validatedRegistriesAreAddedAndRefusedOnesThrowAndAddNothing() throws Exception {
        // These are the three overloads: URL alone, URL with nickname, and inquiry and security
        // URLs with credentials and nickname. A final true makes each one connect first.
        _filter.addRegistry(_registry, true);
        _filter.addRegistry(_registry, "acme", true);
        _filter.addRegistry(_registry, _registry, "alice", "secret", "secured", true);
        assertThrows(InvalidUDDIInquiryURLException.class, () -> _filter.addRegistry(_missing, true));
        assertThrows(InvalidUDDIInquiryURLException.class, () -> _filter.addRegistry(_missing, "gone", true));
        assertThrows(InvalidUDDISecurityURLException.class,
                () -> _filter.addRegistry(_registry, _registry, "alice", "wrong", null, true));
        assertEquals(3, _filter.getRegistryList().size());
        for (UddiInquiryConnection registry : _filter.getRegistryList())
            assertTrue(registry.connected());
        // No download info exists until a wizard run finishes.
        assertEquals(0, _filter.getUddiDownloadInfo().length);
    }

    @Test
    public void securityServerIsTriedBeforeTheInquiryServer() throws Exception {
        // The inquiry URL is missing, yet wrong credentials raise the security exception. With
        // correct credentials the inquiry exception is raised instead, which shows the security
        // server is tried first.
        assertThrows(InvalidUDDISecurityURLException.class,
                () -> _filter.addRegistry(_missing, _registry, "alice", "wrong", null, true));
        assertThrows(InvalidUDDIInquiryURLException.class,
                () -> _filter.addRegistry(_missing, _registry, "alice", "secret", null, true));
        // Without validation the same bad settings are added, unconnected.
        _filter.addRegistry(_missing, _registry, "alice", "wrong", null, false);
        assertFalse(_filter.getRegistryList().get(0).connected());
    }
}
