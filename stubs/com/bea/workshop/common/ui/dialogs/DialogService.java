// Stand-in for the host IDE's dialog service: JFace message dialogs on the active shell.
package com.bea.workshop.common.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public final class DialogService {
    private DialogService() {
    }

    public static void showErrorDialog(String message) {
        MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", message);
    }

    public static boolean showYesNoDialog(String title, String message) {
        return MessageDialog.openQuestion(Display.getDefault().getActiveShell(), title, message);
    }
}
