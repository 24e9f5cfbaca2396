package com.bea.al.scf.uddi;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in's activator. Logging calls reach the running instance through getDefault().
 */
public class UDDIPlugin extends AbstractUIPlugin
{
    private static UDDIPlugin _plugin;

    public UDDIPlugin()
    {
        _plugin = this;
    }

    public static UDDIPlugin getDefault()
    {
        return _plugin;
    }
}
