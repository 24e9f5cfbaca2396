/*
 * Checks the dialog for a new registry connection. OK stays disabled until the inquiry URL is well
 * formed. The username and password fields depend on a well-formed security URL. The getters
 * return null for empty fields. Observations made while the dialog is open go into _seen, because
 * the dialog's widgets are disposed once open returns.
 */
package com.bea.al.scf.uddi.browser;

import static com.bea.al.scf.uddi.Fixture.DISPLAY;
import static com.bea.al.scf.uddi.Fixture.button;
import static com.bea.al.scf.uddi.Fixture.click;
import static com.bea.al.scf.uddi.Fixture.find;
import static com.bea.al.scf.uddi.Fixture.onDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class UddiNewConnectionDialogTest {
    /**
     * Holds the step's own observations, followed by the OK button's state just before it was
     * pressed.
     */
    private final List<Object> _seen = new ArrayList<Object>();

    /** Opens the dialog; the step gets its fields (nickname, inquiry, security, username, password). */
    private int open(UddiNewConnectionDialog dialog, Consumer<List<Text>> step) {
        // The step runs from the dialog's event loop. dialog.open blocks until OK is pressed and
        // returns that result.
        onDialog(UddiNewConnectionDialog.class, s -> {
            List<Text> fields = find(s, Text.class);
            fields.removeIf(t -> !t.getEditable());
            step.accept(fields);
            _seen.add(button(s, "OK").isEnabled());
            click(button(s, "OK"));
        });
        return dialog.open();
    }

    @Test
    public void okOnlyForAWellFormedInquiryUrlAndEmptyFieldsComeBackNull() throws Exception {
        UddiNewConnectionDialog dialog = new UddiNewConnectionDialog(new Shell(DISPLAY));
        assertEquals(Dialog.OK, open(dialog, fields -> {
            // With the inquiry field empty and then malformed, OK is disabled. open then records
            // true once the URL is well formed, giving the list false, false, true.
            _seen.add(button(fields.get(0).getShell(), "OK").isEnabled());
            fields.get(1).setText("not a url");
            _seen.add(button(fields.get(0).getShell(), "OK").isEnabled());
            fields.get(1).setText("http://localhost:8080/inquiry");
        }));
        assertEquals(List.of(false, false, true), _seen);
        assertEquals(new URL("http://localhost:8080/inquiry"), dialog.getInquiryUrl());
        // An empty field is returned as null, not as an empty string.
        assertNull(dialog.getServerNickname());
        assertNull(dialog.getSecurityUrl());
        assertNull(dialog.getUsername());
        assertNull(dialog.getPassword());
    }

    @Test
    public void credentialsOnlyWithAWellFormedSecurityUrl() throws Exception {
        URL inquiry = new URL("http://localhost/inquiry");
        URL security = new URL("http://localhost/security");
        UddiNewConnectionDialog dialog = new UddiNewConnectionDialog(new Shell(DISPLAY), inquiry, security, "alice", "secret", "acme");
        open(dialog, fields -> {
            // The prefilled username and password show, and the username field is enabled while
            // the security URL is well formed.
            _seen.add(fields.get(3).getText() + fields.get(4).getText() + fields.get(3).isEnabled());
            fields.get(2).setText("no url");
            // A malformed security URL clears both credential fields and disables them. The empty
            // texts add nothing, so the recorded value is "falsefalse".
            _seen.add(fields.get(3).getText() + fields.get(4).getText() + fields.get(3).isEnabled() + fields.get(4).isEnabled());
            fields.get(2).setText(security.toString());
            fields.get(3).setText("bob");
        });
        assertEquals(List.of("alicesecrettrue", "falsefalse", true), _seen);
        assertEquals(security, dialog.getSecurityUrl());
        assertEquals("bob", dialog.getUsername());
        // The password cleared by the malformed URL stays empty after the URL is corrected, so it
        // comes back null.
        assertNull(dialog.getPassword());
        assertEquals("acme", dialog.getServerNickname());
    }
}
