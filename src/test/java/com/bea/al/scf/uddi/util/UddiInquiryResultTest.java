/*
 * Checks how UddiInquiryResult reads a service from a registry file in a temporary folder. A
 * service with no description or access point gives empty strings. The last-modified time is read
 * on the first setLastModified call and kept after the file changes, and a service with no such
 * time gives -1.
 */
package com.bea.al.scf.uddi.util;

import static com.bea.al.scf.uddi.Fixture.registry;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UddiInquiryResultTest {
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Opens a new connection on each call and keeps only the first result, so the name must match
     * at least one service in the registry.
     */
    private UddiInquiryResult find(String name) throws Exception {
        UddiInquiryConnection connection = new UddiInquiryConnection(registry(_tmp.getRoot()), null);
        connection.connect();
        return connection.findWsdlServicesByName(name, -1)[0];
    }

    @Test
    public void missingDescriptionOrAccessPointGivesAnEmptyString() throws Exception {
        UddiInquiryResult bond = find("BondQuote");
        assertEquals("", bond.getServiceDescription());
        assertEquals("", bond.getAccessPoint());
    }

    @Test
    public void lastModifiedIsFetchedOnceAndMinusOneWithoutOne() throws Exception {
        UddiInquiryResult stock = find("StockQuote");
        stock.setLastModified();
        Path registry = new File(_tmp.getRoot(), "registry.xml").toPath();
        // Moving the stored date in the file shows whether the second setLastModified call reads
        // the registry again; the assertion below still expects the first date.
        Files.writeString(registry, Files.readString(registry).replace("2026-11-30", "2026-12-01"));
        stock.setLastModified();
        assertEquals(Instant.parse("2026-11-30T10:15:00Z").toEpochMilli(), stock.getLastModifiedTime());

        UddiInquiryResult bond = find("BondQuote");
        bond.setLastModified();
        assertEquals(-1, bond.getLastModifiedTime());
    }
}
