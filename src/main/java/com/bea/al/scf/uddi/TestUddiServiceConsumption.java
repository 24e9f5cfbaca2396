/*
 * Enables an action only when the selection is exactly one accessible project, given either as a
 * Java project or as a plain project. When the action runs, it hands that project and the stored
 * folder to a ServiceConsumptionAction. selectionChanged must have run before run, because run
 * reads the fields it sets.
 */
package com.bea.al.scf.uddi;

import com.bea.al.scf.consumption.ServiceConsumptionAction;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;

/**
 * Action that runs the service consumption action for the selected project.
 */
public class TestUddiServiceConsumption implements IActionDelegate
{
    // Store of the selection. Populated by selectionChanged() and used by run()
    private IProject _project;
    private IFolder _location;

    public void run( IAction action )
    {
        ServiceConsumptionAction serviceAction = new ServiceConsumptionAction( _project, _location );
        serviceAction.run();
    }

    public void selectionChanged( IAction action, ISelection selection )
    {
        boolean enable = false;
        // Cleared first so that a selection yielding no project leaves nothing from an earlier
        // selection behind for run().
        _project = null;
        if ( selection != null && selection instanceof IStructuredSelection )
        {
            IStructuredSelection structSelection = (IStructuredSelection)selection;
            if ( structSelection.size() == 1 && structSelection.getFirstElement() instanceof IJavaProject )
            {
                IJavaProject javaProject = (IJavaProject)structSelection.getFirstElement();
                _project = javaProject.getProject();
            }
            // The _project == null test keeps the project found through a Java project, so this
            // branch only catches plain IProject selections.
            if ( structSelection.size() == 1 && structSelection.getFirstElement() instanceof IProject
                    && _project == null )
            {
                _project = (IProject)structSelection.getFirstElement();
            }
            if ( _project != null )
            {
                // A closed or missing project keeps the action disabled even though it was
                // recorded.
                enable = _project.isAccessible();
            }
        }
        action.setEnabled( enable );
    }
}
