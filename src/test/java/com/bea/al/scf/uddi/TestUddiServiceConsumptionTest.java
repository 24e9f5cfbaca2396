/*
 * Checks the workbench action delegate. selectionChanged must enable the action for exactly one
 * accessible project, given directly or through a Java project. run must open the service
 * consumption wizard showing the UDDI page.
 */
package com.bea.al.scf.uddi;

import static com.bea.al.scf.uddi.Fixture.onDialog;
import static com.bea.al.scf.uddi.Fixture.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.al.scf.consumption.IServiceConsumptionWizard;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import workbench.WorkbenchExample;

public class TestUddiServiceConsumptionTest {
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();
    private final TestUddiServiceConsumption _delegate = new TestUddiServiceConsumption();
    /**
     * Action is abstract, so an empty anonymous subclass gives the delegate an action to enable or
     * disable.
     */
    private final Action _action = new Action() {
    };

    /**
     * Passes the selection through selectionChanged, then reads back the enabled flag the delegate
     * set on the action.
     */
    private boolean enabledFor(Object... selected) {
        _delegate.selectionChanged(_action, new StructuredSelection(selected));
        return _action.isEnabled();
    }

    @Test
    public void runOpensTheConsumptionWizardWithTheUddiPage() {
        assertTrue(enabledFor(WorkbenchExample.project(_tmp.getRoot())));
        List<String> pages = new ArrayList<String>();
        // The step records the wizard's texts and closes it. Without that, run would block in the
        // wizard's modal loop.
        onDialog(IServiceConsumptionWizard.class, s -> {
            pages.add(texts(s));
            s.close();
        });
        _delegate.run(_action);
        assertTrue(pages.get(0).contains("Find WSDL services in a UDDI registry"));
    }

    @Test
    public void enabledOnlyForOneAccessibleProjectOrJavaProject() {
        IProject project = WorkbenchExample.project(_tmp.getRoot());
        // The proxy answers every call with the project, so the Java project's getProject yields
        // the accessible project.
        IJavaProject javaProject = (IJavaProject) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IJavaProject.class }, (proxy, method, args) -> project);
        assertTrue(enabledFor(javaProject));
        // Two projects and a project whose folder does not exist must both leave the action
        // disabled.
        assertFalse(enabledFor(project, WorkbenchExample.project(_tmp.getRoot())));
        assertFalse(enabledFor(WorkbenchExample.project(new File(_tmp.getRoot(), "missing"))));
        assertFalse(enabledFor("not a project"));
    }
}
