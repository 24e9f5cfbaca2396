/*
 * Builds a file-based UDDI registry in a temporary folder and drives the plug-in's SWT widgets and
 * modal dialogs for the tests. The registry helpers write the registry document next to the WSDL
 * and schema files its overview URLs point to, so inquiries and downloads read real files through
 * file: URLs. The widget helpers find controls depth-first, read their texts, find buttons by
 * label and fire Selection events directly. onDialog queues steps that a 50 ms timer on the shared
 * display polls. Because each modal dialog spins its own event loop, the timer fires while the
 * dialog is open, and a test can answer the dialog from the same thread. The step queue and its
 * deadline are static, so they are shared by every test in the run.
 */
package com.bea.al.scf.uddi;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/** Registry documents and a driver for the plug-in's widgets and modal dialogs. */
public final class Fixture {
    /**
     * Display.getDefault() creates the display on the first call and binds it to the calling
     * thread, so every helper and test uses this one display.
     */
    public static final Display DISPLAY = Display.getDefault();
    /**
     * Services that carry this category reference are the ones the tests expect searches to
     * return. A service without it, such as the second service of the first business entity, is
     * left out.
     */
    public static final String WSDL_CATEGORY = "<keyedReference tModelKey=\"uddi:uddi.org:wsdl:types\"/>";
    /**
     * Each entry pairs a dialog type with its step, in the order they were registered. poll scans
     * the entries front to back and runs the first one whose type matches a visible shell.
     */
    private static final Deque<Object[]> STEPS = new ArrayDeque<Object[]>();
    /**
     * This is the time in epoch milliseconds after which poll stops waiting. onDialog sets it 10 s
     * ahead, and so does every step that matches.
     */
    private static long _deadline;

    static {
        // Constructing the activator stores it as the static instance, so UDDIPlugin.getDefault()
        // returns a value for the code under test. This happens once, when Fixture is loaded.
        new UDDIPlugin();
    }

    private Fixture() {
    }

    /**
     * Writes the content to dir/name and returns the file's URL. Files.writeString encodes in
     * UTF-8 and replaces any existing file.
     */
    public static URL write(File dir, String name, String content) throws IOException {
        File file = new File(dir, name);
        Files.writeString(file.toPath(), content);
        return file.toURI().toURL();
    }

    /** A WSDL service of key uddi:t:NAME, bound to tModel uddi:t:quote unless content binds it. */
    public static String service(String name, String attributes, String content) {
        // For example, service("Weather", "", "") gives key uddi:t:Weather, no category and a
        // default binding to uddi:t:quote. The test for an existing binding is a plain substring
        // check on the content.
        return "<businessService serviceKey=\"uddi:t:" + name + "\"" + attributes + "><name>" + name + "</name>" + content
                + (content.contains("bindingTemplate") ? "" : "<bindingTemplate tModelKey=\"uddi:t:quote\"/>")
                + "</businessService>";
    }

    /**
     * Acme offers StockQuote (WSDL, described, dated, with access point) and Weather (no WSDL category);
     * Beta offers BondQuote (WSDL, overview URL without use type), Legacy (overview URL of another use
     * type) and the extra services. Publisher alice, credential secret.
     */
    public static URL registry(File dir, String extraServices) throws IOException {
        // quote.wsdl includes quote.xsd by relative location, so downloading StockQuote must
        // follow the include to get both files.
        write(dir, "quote.xsd", "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\"/>");
        write(dir, "quote.wsdl", "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\"><types>"
                + "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\"><include schemaLocation=\"quote.xsd\"/></schema>"
                + "</types></definitions>");
        // bond.wsdl has no includes. A test deletes it to make a download fail.
        write(dir, "bond.wsdl", "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\"/>");
        // The folder's file URI ends in a slash, so appending a file name gives that file's URL.
        // doc.html is never written; its tModel only serves as an overview of a use type other
        // than wsdlInterface.
        String base = dir.toURI().toString();
        return write(dir, "registry.xml", "<registry><publisher userID=\"alice\" cred=\"secret\"/>"
                + "<businessEntity businessKey=\"uddi:t:acme\"><name>Acme</name>"
                + service("StockQuote", " modified=\"2026-11-30T10:15:00Z\"", "<description>Delayed quotes</description>"
                        + WSDL_CATEGORY + "<bindingTemplate accessPoint=\"http://localhost/quote\" tModelKey=\"uddi:t:quote\"/>")
                + service("Weather", "", "")
                + "</businessEntity><businessEntity businessKey=\"uddi:t:beta\"><name>Beta</name>"
                + service("BondQuote", "", WSDL_CATEGORY + "<bindingTemplate tModelKey=\"uddi:t:bond\"/>")
                + service("Legacy", "", WSDL_CATEGORY + "<bindingTemplate tModelKey=\"uddi:t:doc\"/>")
                + extraServices + "</businessEntity>"
                + "<tModel tModelKey=\"uddi:t:quote\"><overviewURL useType=\"wsdlInterface\">" + base + "quote.wsdl</overviewURL></tModel>"
                + "<tModel tModelKey=\"uddi:t:bond\"><overviewURL>" + base + "bond.wsdl</overviewURL></tModel>"
                + "<tModel tModelKey=\"uddi:t:doc\"><overviewURL useType=\"text\">" + base + "doc.html</overviewURL></tModel>"
                + "</registry>");
    }

    /**
     * Same registry with no extra services.
     */
    public static URL registry(File dir) throws IOException {
        return registry(dir, "");
    }

    /**
     * Runs the step on the next open dialog of that type, from the event loop of whatever modal dialog
     * is then running. Steps for one type run in the order given; after ten seconds without a match every dialog
     * is closed (as its close box would, answering Cancel), so that no test waits for a person.
     */
    public static void onDialog(Class<?> type, Consumer<Shell> step) {
        // Registering a step pushes the deadline 10 s ahead, so a long chain of steps does not
        // time out midway.
        STEPS.add(new Object[] { type, step });
        _deadline = System.currentTimeMillis() + 10000;
        // The timer starts only when the queue goes from empty to one step. poll reschedules
        // itself while steps remain, so starting a second timer would double the polling.
        if (STEPS.size() == 1)
            DISPLAY.timerExec(50, Fixture::poll);
    }

    @SuppressWarnings("unchecked")
    private static void poll() {
        // An empty queue ends the timer chain. The next onDialog starts a new chain.
        if (STEPS.isEmpty())
            return;
        // The next tick is scheduled before the step runs. A step can open a nested modal dialog
        // whose event loop blocks accept, and polling must keep going inside that loop.
        DISPLAY.timerExec(50, Fixture::poll);
        for (Iterator<Object[]> steps = STEPS.iterator(); steps.hasNext();) {
            Object[] step = steps.next();
            for (Shell shell : DISPLAY.getShells()) {
                // JFace windows store themselves as their shell's data, so the dialog class is
                // matched against getData(). The isVisible check keeps a step from acting on a
                // shell that has not opened yet.
                if (((Class<?>) step[0]).isInstance(shell.getData()) && shell.isVisible()) {
                    // The step is removed before it runs, so polls from a nested event loop cannot
                    // run it a second time.
                    steps.remove();
                    _deadline = System.currentTimeMillis() + 10000;
                    ((Consumer<Shell>) step[1]).accept(shell);
                    // At most one step runs per tick. Later steps wait for a later poll.
                    return;
                }
            }
        }
        // After the deadline, all pending steps are dropped and every JFace window shell is
        // closed, as its close box would close it. A dialog left unanswered therefore returns
        // Cancel.
        if (System.currentTimeMillis() > _deadline) {
            STEPS.clear();
            for (Shell shell : DISPLAY.getShells())
                if (shell.getData() instanceof Window)
                    shell.close();
        }
    }

    /**
     * Depth-first and pre-order, so a control is listed before its descendants and before later
     * siblings. Tests rely on this order when they pick controls by index. The root itself is
     * never included.
     */
    public static <T extends Widget> List<T> find(Composite root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Control child : root.getChildren()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Composite)
                found.addAll(find((Composite) child, type));
        }
        return found;
    }

    /**
     * Lists every label text first and then every text-field text, each followed by a newline.
     */
    public static String texts(Composite root) {
        StringBuilder all = new StringBuilder();
        for (Label label : find(root, Label.class))
            all.append(label.getText()).append('\n');
        for (Text text : find(root, Text.class))
            all.append(text.getText()).append('\n');
        return all.toString();
    }

    /**
     * Ampersand mnemonic markers are stripped first, so a button labelled "&OK" matches "OK". The
     * first match is returned; with no match the test fails with an AssertionError.
     */
    public static Button button(Composite root, String label) {
        for (Button button : find(root, Button.class))
            if (button.getText().replace("&", "").equals(label))
                return button;
        throw new AssertionError("no button " + label);
    }

    public static void click(Widget widget) {
        // Sends an empty Selection event straight to the widget's listeners, without any
        // operating-system event.
        widget.notifyListeners(SWT.Selection, new Event());
    }

    public static void select(Combo combo, int index) {
        // Combo.select does not notify listeners, so a Selection event is fired afterwards to run
        // the code that reacts to a user's choice.
        combo.select(index);
        click(combo);
    }
}
