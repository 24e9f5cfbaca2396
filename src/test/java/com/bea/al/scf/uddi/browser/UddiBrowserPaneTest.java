/*
 * Checks the registry browser pane: the choice of a registry, adding a registry, searching, the
 * messages shown and sorting the results. Before each test, a fresh file registry is written and
 * two connections are listed. The first has a nickname and a readable registry; the second points
 * at a file that is never written. The pane is then built in a new shell. Controls are picked by
 * their depth-first index. Dialogs are answered through onDialog steps registered before the click
 * that opens them.
 */
package com.bea.al.scf.uddi.browser;

import static com.bea.al.scf.uddi.Fixture.DISPLAY;
import static com.bea.al.scf.uddi.Fixture.button;
import static com.bea.al.scf.uddi.Fixture.click;
import static com.bea.al.scf.uddi.Fixture.find;
import static com.bea.al.scf.uddi.Fixture.onDialog;
import static com.bea.al.scf.uddi.Fixture.registry;
import static com.bea.al.scf.uddi.Fixture.select;
import static com.bea.al.scf.uddi.Fixture.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.al.scf.uddi.util.UddiInquiryConnection;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UddiBrowserPaneTest {
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();
    /**
     * The pane receives this list and appends any registry added through it, so the tests read its
     * size.
     */
    private final List<UddiInquiryConnection> _registries = new ArrayList<UddiInquiryConnection>();
    /**
     * Holds the texts of each message dialog, in the order the dialogs were shown.
     */
    private final List<String> _messages = new ArrayList<String>();
    private URL _registry;
    private Shell _shell;
    private Combo _registryCombo;
    private Combo _entityCombo;
    private Text _query;
    private Button _newRegistry;
    private Button _search;
    private Table _table;

    @Before
    public void openPane() throws Exception {
        _registry = registry(_tmp.getRoot());
        _registries.add(new UddiInquiryConnection(_registry, "acme"));
        // gone.xml is never written, so connecting to this registry fails.
        _registries.add(new UddiInquiryConnection(new File(_tmp.getRoot(), "gone.xml").toURI().toURL(), null));
        _shell = new Shell(DISPLAY);
        new UddiBrowserPane(_registries).createComposite(_shell);
        // These indexes follow the order in which the pane creates its controls, as find lists
        // them.
        _registryCombo = find(_shell, Combo.class).get(0);
        _entityCombo = find(_shell, Combo.class).get(1);
        _query = find(_shell, Text.class).get(0);
        _newRegistry = find(_shell, Button.class).get(0);
        _search = find(_shell, Button.class).get(1);
        _table = find(_shell, Table.class).get(0);
    }

    @After
    public void dispose() {
        _shell.dispose();
    }

    /**
     * A null button closes the dialog as its close box would; any other value presses the button
     * with that label.
     */
    private void answerMessage(String button) {
        onDialog(MessageDialog.class, s -> {
            _messages.add(texts(s));
            if (button == null)
                s.close();
            else
                click(button(s, button));
        });
    }

    /**
     * Reads the cell text of the given column for every row, top to bottom.
     */
    private String[] column(int index) {
        String[] cells = new String[_table.getItemCount()];
        for (int i = 0; i < cells.length; i++)
            cells[i] = _table.getItem(i).getText(index);
        return cells;
    }

    @Test
    public void choosingARegistryConnectsAndFillsTheBusinessEntities() {
        assertFalse(_search.isEnabled());
        // Index 0 of the registry combo is its placeholder, so index 1 is the first listed
        // registry.
        select(_registryCombo, 1);
        assertTrue(_registries.get(0).connected());
        // The entity list begins with an entry for all business entities, followed by the
        // registry's business names.
        assertArrayEquals(new String[] { "<All business entities>", "Acme", "Beta" }, _entityCombo.getItems());
        assertTrue(_search.isEnabled());
    }

    @Test
    public void failedConnectShowsAnErrorAndReturnsTheComboToItsDefault() {
        answerMessage(null);
        // Index 2 is the registry whose file does not exist.
        select(_registryCombo, 2);
        assertTrue(_messages.get(0).contains("Could not connect to the UDDI registry"));
        assertEquals(0, _registryCombo.getSelectionIndex());
        assertFalse(_search.isEnabled());
    }

    /**
     * Read-only texts are dropped, so the first two remaining fields are the nickname and the
     * inquiry URL.
     */
    private void addRegistry(String nickname, URL inquiryUrl) {
        onDialog(UddiNewConnectionDialog.class, s -> {
            List<Text> fields = find(s, Text.class);
            fields.removeIf(t -> !t.getEditable());
            fields.get(0).setText(nickname);
            fields.get(1).setText(inquiryUrl.toString());
            click(button(s, "OK"));
        });
        click(_newRegistry);
    }

    @Test
    public void newRegistryButtonAddsConnectsAndSelectsTheRegistry() throws Exception {
        URL other = registry(_tmp.newFolder());
        addRegistry("other", other);
        // The new registry is third in the list, but it sits at combo index 3 because of the
        // placeholder.
        assertEquals(3, _registries.size());
        assertTrue(_registries.get(2).connected());
        assertEquals("other", _registryCombo.getItem(3));
        assertEquals(3, _registryCombo.getSelectionIndex());
        // Three entries: the all-entities entry plus the registry's two business entities.
        assertEquals(3, _entityCombo.getItemCount());
    }

    @Test
    public void rejectedRegistryPrefillsTheNextDialogAndAnEqualOneIsReused() throws Exception {
        // The file is never written, so the connection fails and the registry is not added.
        URL gone = new File(_tmp.getRoot(), "missing.xml").toURI().toURL();
        answerMessage(null);
        addRegistry("lost", gone);
        assertEquals(2, _registries.size());
        assertEquals(0, _registryCombo.getSelectionIndex());
        assertEquals(1, _messages.size());

        // Reopens the dialog and records every field's text, so the test can check that the
        // rejected values come back.
        List<String> prefilled = new ArrayList<String>();
        onDialog(UddiNewConnectionDialog.class, s -> {
            for (Text t : find(s, Text.class))
                prefilled.add(t.getText());
            s.close();
        });
        click(_newRegistry);
        assertTrue(prefilled.contains("lost"));
        assertTrue(prefilled.contains(gone.toString()));

        UddiInquiryConnection listed = _registries.get(0);
        // The nickname and URL equal those of the first listed connection, so that instance is
        // selected and no entry is added.
        addRegistry("acme", _registry);
        assertEquals(2, _registries.size());
        assertSame(listed, _registries.get(0));
        assertEquals(1, _registryCombo.getSelectionIndex());
    }

    @Test
    public void searchListsTheWsdlServicesOfTheChosenBusinessEntity() {
        select(_registryCombo, 1);
        // Entity index 1 is the first business entity. Because of the % wildcard, the query
        // "%quote" matches names ending in quote, and the match ignores case.
        _entityCombo.select(1);
        _query.setText("%quote");
        click(_search);
        assertArrayEquals(new String[] { "StockQuote" }, column(0));
        assertArrayEquals(new String[] { "Delayed quotes" }, column(1));
        assertArrayEquals(new String[] { "Acme" }, column(2));
    }

    @Test
    public void blankSearchAsksBeforeListingEveryService() {
        select(_registryCombo, 1);
        answerMessage("No");
        click(_search);
        assertEquals(0, _table.getItemCount());
        answerMessage("Yes");
        click(_search);
        assertEquals(2, _table.getItemCount());
        assertEquals(2, _messages.size());
    }

    @Test
    public void noMatchAndAFailedSearchEachShowAMessage() {
        select(_registryCombo, 1);
        answerMessage(null);
        _query.setText("Nothing");
        click(_search);
        assertTrue(_messages.get(0).contains("No WSDL service matches the search criteria: Nothing"));

        // Deleting the registry file after connecting makes the next search fail.
        new File(_tmp.getRoot(), "registry.xml").delete();
        answerMessage(null);
        click(_search);
        assertTrue(_messages.get(1).contains("The UDDI search failed"));
    }

    @Test
    public void secondClickOnAColumnReversesTheOrder() {
        // The first click on the business column sorts it ascending, and the second click reverses
        // it.
        select(_registryCombo, 1);
        _query.setText("%quote");
        click(_search);
        click(_table.getColumn(2));
        assertArrayEquals(new String[] { "Acme", "Beta" }, column(2));
        click(_table.getColumn(2));
        assertArrayEquals(new String[] { "Beta", "Acme" }, column(2));
    }
}
