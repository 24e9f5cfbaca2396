/*
 * Builds an SWT pane for browsing UDDI registries, made of a registry combo with a new-registry
 * button, a business-entity filter with query text and a search button, and a sortable
 * three-column results table. createComposite must be called first: it stores the shell the
 * dialogs use and builds the three sub-panes in order. _activeConnection is the shared state. The
 * combo and button listeners set it, and setConnectionConfig turns it into enabled controls and
 * business-entity entries. Connecting and querying run inside a ProgressMonitorDialog on the UI
 * thread. SelectionProvider exposes the table's selection to outside listeners.
 */
package com.bea.al.scf.uddi.browser;

import com.bea.al.common.AlCommonPlugin;
import com.bea.al.scf.uddi.UDDIPlugin;
import com.bea.al.scf.uddi.util.UddiInquiryConnection;
import com.bea.al.scf.uddi.util.UddiInquiryResult;
import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.StringUtil;
import com.bea.workshop.common.util.logging.LoggingService;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class UddiBrowserPane
{
    private static final ResourceLoader _resourceLoader = new ResourceLoader( UddiBrowserPane.class );
    /**
     * Shared empty array given to setInput to clear the table; ArrayContentProvider then shows no
     * rows.
     */
    private static final UddiInquiryResult[] EMPTY_RESULT_LIST = new UddiInquiryResult[ 0 ];

    /**
     * Column indices shared by the label provider, the sorter and the header listeners; they must
     * match the order in which buildResultsViewer creates the TableColumns.
     */
    private static final int SERVICE_COL = 0;
    private static final int SERVICE_DESC_COL = 1;
    private static final int SERVICE_PROVIDER_COL = 2;

    // index of the combo default value.
    private static final int REGISTRY_COMBO_DEFAULT = 0;
    /**
     * Entry 0 of the business-entity combo is a placeholder, so entity i sits at combo index i +
     * 1, which doInvokeQuery undoes by subtracting 1.
     */
    private static final int BUSINESS_ENTITY_COMBO_DEFAULT = 0;

    private Text _queryText;
    private Button _searchButton;
    private Button _newRegistryButton;
    private Combo _registriesCombo;
    private Combo _businessEntityCombo;

    private TableViewer _viewer;

    private Shell _defaultShell;
    /**
     * Holds the dialog values of the last new connection that failed to connect, so the next
     * new-registry dialog opens prefilled; it is cleared as soon as that dialog is built.
     */
    private LastFailedConnection _lastFailedConnection;

    /**
     * Registry combo index i + 1 maps to _registryList.get( i ) because combo entry 0 is the
     * placeholder, so additions must go to both in the same order.
     */
    private List<UddiInquiryConnection> _registryList;

    /**
     * Non-null only while a connected registry is selected; setConnectionConfig enables the query
     * controls from this value alone.
     */
    private UddiInquiryConnection _activeConnection;

    public UddiBrowserPane()
    {
        _registryList = new ArrayList<UddiInquiryConnection>();
    }

    public UddiBrowserPane( List<UddiInquiryConnection> registryList )
    {
        // The list is kept by reference, so connections added through the new-registry button are
        // appended to the caller's list too.
        _registryList = registryList;
    }

    public Composite createComposite( Composite parent )
    {
        // Kept for the progress and error dialogs that listeners open later.
        _defaultShell = parent.getShell();

        Composite contentPane = new Composite( parent, SWT.BORDER );

        GridLayout gl = new GridLayout( 1, false );
        GridData gd = new GridData( GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL );
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gl.marginLeft = 0;
        gl.marginRight = 0;
        contentPane.setLayout( gl );
        contentPane.setLayoutData( gd );

        // Order matters: buildQueryPane calls setConnectionConfig while _viewer is still null,
        // which is why setConnectionConfig guards _viewer. The registry listeners later touch
        // _businessEntityCombo and _viewer, which exist by the time the user can click.
        buildConnectionPane( contentPane );
        buildQueryPane( contentPane );
        buildResultsViewer( contentPane );

        return contentPane;
    }

    /**
     * The provider reads _viewer at each call, so it can be created before createComposite; until
     * then getSelection returns null and listener calls are ignored.
     */
    public ISelectionProvider createSelectionProvider()
    {
        return new SelectionProvider();
    }

    private void buildConnectionPane( Composite contentPane )
    {
        Composite connectionPane = new Composite( contentPane, SWT.NONE );
        GridLayout gl = new GridLayout( 3, false );
        gl.marginWidth = 0;
        gl.marginHeight = 6;
        connectionPane.setLayout( gl );
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = SWT.FILL;
        connectionPane.setLayoutData( gd );

        Label label = new Label( connectionPane, SWT.NONE );
        label.setText( _resourceLoader.resource( "registry-label" ) );

        _registriesCombo = new Combo( connectionPane, SWT.DROP_DOWN | SWT.READ_ONLY );
        _registriesCombo.add( _resourceLoader.resource( "registry-combo-default" ) );
        _registriesCombo.select( REGISTRY_COMBO_DEFAULT );

        // Entries are appended in list order, labelled by nickname or, when that is null, by the
        // inquiry URL.
        for ( UddiInquiryConnection con : _registryList )
        {
            if ( con.getServerNickname() != null )
            {
                _registriesCombo.add( con.getServerNickname() );
            }
            else
            {
                _registriesCombo.add( con.getInquiryUrl().toString() );
            }
        }

        _registriesCombo.addSelectionListener( new SelectionListener()
        {

            public void widgetSelected( SelectionEvent e )
            {
                // Example: with two registries, selecting combo index 2 picks _registryList.get( 1
                // ).
                int selection = _registriesCombo.getSelectionIndex();
                if ( selection == REGISTRY_COMBO_DEFAULT )
                {
                    _activeConnection = null;
                    setConnectionConfig();
                    return;
                }
                _activeConnection = _registryList.get( selection - 1 );
                // doInvokeConnection returns at once for a connected registry; on failure it shows
                // an error and the connection stays unconnected, so the check below reverts the
                // combo to the placeholder.
                doInvokeConnection( _activeConnection );
                // Clears results that belong to the previously selected registry.
                _viewer.setInput( EMPTY_RESULT_LIST );
                if ( !_activeConnection.connected() )
                {
                    _activeConnection = null;
                    _registriesCombo.select( REGISTRY_COMBO_DEFAULT );
                }
                // Refills the business-entity combo for the new connection, or disables the query
                // controls if it failed.
                setConnectionConfig();
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
                // noop
            }
        } );

        _newRegistryButton = new Button( connectionPane, SWT.PUSH );
        gd = new GridData();
        gd.horizontalIndent = 6;
        _newRegistryButton.setLayoutData( gd );
        _newRegistryButton.setImage( AlCommonPlugin.Images.ALER_CONNECT_ICON.getImage() );
        _newRegistryButton.setToolTipText( _resourceLoader.resource( "new-registry-tool-tip" ) );

        _newRegistryButton.addSelectionListener( new SelectionListener()
        {
            public void widgetSelected( SelectionEvent e )
            {
                UddiNewConnectionDialog dialog;

                // Reopening after a failed attempt prefills the dialog with the values the user
                // typed last time.
                if ( _lastFailedConnection == null )
                {
                    dialog = new UddiNewConnectionDialog( _defaultShell );
                }
                else
                {
                    dialog = new UddiNewConnectionDialog( _defaultShell,
                                                          _lastFailedConnection.inquiryUrl,
                                                          _lastFailedConnection.securityUrl,
                                                          _lastFailedConnection.username,
                                                          _lastFailedConnection.password,
                                                          _lastFailedConnection.serverNickname );
                    // Consumed here, so only the next dialog after a failure is prefilled.
                    _lastFailedConnection = null;
                }

                // Cancelling leaves the current active connection and combo selection untouched.
                if ( dialog.open() != Dialog.OK )
                {
                    return;
                }

                _activeConnection = new UddiInquiryConnection( dialog.getInquiryUrl(),
                                                               dialog.getSecurityUrl(),
                                                               dialog.getUsername(),
                                                               dialog.getPassword(),
                                                               dialog.getServerNickname() );

                // Matching uses UddiInquiryConnection.equals. On a match, the stored instance is
                // reused, and connected first unless it already is; a failed connect leaves the
                // combo on its default entry. The combo index is idx + 1 because of the default
                // entry.
                int idx = _registryList.indexOf( _activeConnection );
                if ( idx != -1 )
                {
                    _activeConnection = _registryList.get( idx );
                    // No reconnect happens if the stored instance is already connected.
                    doInvokeConnection( _activeConnection );
                    if ( !_activeConnection.connected() )
                    {
                        _activeConnection = null;
                        idx = -1;
                    }
                    // Example: a match at idx 0 selects combo entry 1; a failed connect sets idx
                    // to -1 and selects the placeholder.
                    _registriesCombo.select( idx + 1 );
                    _viewer.setInput( EMPTY_RESULT_LIST );
                    setConnectionConfig();
                    return;
                }

                // A new registry is added to the list and combo only if this connect succeeds, so
                // the list never gains an unconnected entry from this path.
                doInvokeConnection( _activeConnection );
                if ( _activeConnection.connected() )
                {
                    _registryList.add( _activeConnection );
                    if ( _activeConnection.getServerNickname() != null )
                    {
                        _registriesCombo.add( _activeConnection.getServerNickname() );
                    }
                    else
                    {
                        _registriesCombo.add( _activeConnection.getInquiryUrl().toString() );
                    }
                    // The last combo item is the one just added, at the same position as the
                    // connection appended to _registryList.
                    _registriesCombo.select( _registriesCombo.getItemCount() - 1 );
                    _viewer.setInput( EMPTY_RESULT_LIST );
                }
                else
                {
                    _registriesCombo.select( REGISTRY_COMBO_DEFAULT );
                    _businessEntityCombo.select( BUSINESS_ENTITY_COMBO_DEFAULT );
                    _activeConnection = null;
                    // Saved so that the next click on the new-registry button reopens the dialog
                    // with these values.
                    _lastFailedConnection = new LastFailedConnection();
                    _lastFailedConnection.inquiryUrl = dialog.getInquiryUrl();
                    _lastFailedConnection.securityUrl = dialog.getSecurityUrl();
                    _lastFailedConnection.username = dialog.getUsername();
                    _lastFailedConnection.password = dialog.getPassword();
                    _lastFailedConnection.serverNickname = dialog.getServerNickname();
                }
                setConnectionConfig();
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
                // noop
            }
        } );
    }

    private void buildQueryPane( Composite contentPane )
    {
        Composite queryPane = new Composite( contentPane, SWT.BORDER );
        queryPane.setBackground( ColorConstants.white );
        GridLayout gl = new GridLayout( 5, false );
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        queryPane.setLayout( gl );
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = SWT.FILL;
        queryPane.setLayoutData( gd );

        Label businessEntityName = new Label( queryPane, SWT.NONE );
        businessEntityName.setBackground( ColorConstants.white );
        businessEntityName.setText( _resourceLoader.resource( "business-entity-label" ) );

        _businessEntityCombo = new Combo( queryPane, SWT.DROP_DOWN | SWT.READ_ONLY );
        gd = new GridData();
        gd.widthHint = 100;
        _businessEntityCombo.setLayoutData( gd );
        _businessEntityCombo.addSelectionListener( new SelectionListener()
        {

            public void widgetSelected( SelectionEvent e )
            {
                // Changing the filter clears the table, so it never shows results for a different
                // filter.
                _viewer.setInput( EMPTY_RESULT_LIST );
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
                // noop
            }
        } );

        Label serviceName = new Label( queryPane, SWT.NONE );
        serviceName.setBackground( ColorConstants.white );
        serviceName.setText( _resourceLoader.resource( "query-terms-label" ) );
        gd = new GridData();
        gd.horizontalIndent = 20;
        serviceName.setLayoutData( gd );

        _queryText = new Text( queryPane, SWT.BORDER );
        gd = new GridData();
        gd.widthHint = 120;
        _queryText.setLayoutData( gd );

        _searchButton = new Button( queryPane, SWT.PUSH );
        _searchButton.setImage( AlCommonPlugin.Images.ALER_SEARCH_IMAGE.getImage() );
        _searchButton.setToolTipText( _resourceLoader.resource( "perform-query-tool-tip" ) );
        _searchButton.addSelectionListener( new SelectionListener()
        {
            public void widgetSelected( SelectionEvent e )
            {
                // The search button is only enabled while _activeConnection is non-null, as set by
                // setConnectionConfig.
                doInvokeQuery( _activeConnection );
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
                // noop
            }
        } );

        // Runs with no active connection, so the query controls start disabled and the entity
        // combo holds only its placeholder.
        setConnectionConfig();
    }

    private void buildResultsViewer( Composite contentPane )
    {
        Composite resultsPane = new Composite( contentPane, SWT.BORDER );
        GridLayout gl = new GridLayout( 1, false );

        GridData gd = new GridData( GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL );
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gd.verticalSpan = 5;
        gd.minimumHeight = 200;
        gd.minimumWidth = 800;

        resultsPane.setLayout( gl );
        resultsPane.setLayoutData( gd );

        _viewer = new TableViewer( resultsPane, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL );
        // The sorter's int fields start at 0, so the initial order is by service name, ascending.
        _viewer.setSorter( new UddiInquiryResultSorter() );

        gd = new GridData();
        gd.grabExcessVerticalSpace = true;
        gd.verticalAlignment = SWT.FILL;
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = SWT.FILL;

        Table table = _viewer.getTable();
        table.setLayoutData( gd );

        TableColumn tc;

        tc = new TableColumn( table, SWT.NONE );
        tc.setText( _resourceLoader.resource( "service-column-label" ) );
        tc.setWidth( 240 );
        tc.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent e )
            {
                // A header click either flips the direction on the same column or switches to this
                // column ascending; refresh re-sorts the rows.
                UddiInquiryResultSorter sorter = (UddiInquiryResultSorter)_viewer.getSorter();
                sorter.doSort( SERVICE_COL );
                _viewer.refresh();
            }
        } );

        tc = new TableColumn( table, SWT.NONE );
        tc.setText( _resourceLoader.resource( "service-description-column-label" ) );
        tc.setWidth( 320 );
        tc.setMoveable( true );
        tc.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent e )
            {
                UddiInquiryResultSorter sorter = (UddiInquiryResultSorter)_viewer.getSorter();
                sorter.doSort( SERVICE_DESC_COL );
                _viewer.refresh();
            }
        } );

        tc = new TableColumn( table, SWT.NONE );
        tc.setText( _resourceLoader.resource( "provider-column-label" ) );
        tc.setWidth( 200 );
        tc.setMoveable( true );
        tc.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent e )
            {
                UddiInquiryResultSorter sorter = (UddiInquiryResultSorter)_viewer.getSorter();
                sorter.doSort( SERVICE_PROVIDER_COL );
                _viewer.refresh();
            }
        } );

        table.setLinesVisible( true );
        table.setHeaderVisible( true );
        // This FILL_BOTH layout data replaces the data set on the table just after it was created.
        table.setLayoutData( new GridData( GridData.FILL_BOTH ) );

        // setInput receives a UddiInquiryResult array and the array provider turns each element
        // into one row.
        _viewer.setContentProvider( new ArrayContentProvider() );

        _viewer.setLabelProvider( new ResultsPaneLabelProvider() );
    }

    private void doInvokeConnection( final UddiInquiryConnection con )
    {
        // Skipping already connected registries avoids a progress dialog and a second connect when
        // a registry is reselected.
        if ( con.connected() )
        {
            return;
        }

        IRunnableContext rc = new ProgressMonitorDialog( _defaultShell );
        IRunnableWithProgress runnable = new IRunnableWithProgress()
        {
            public void run( IProgressMonitor monitor ) throws InvocationTargetException, InterruptedException
            {
                // An UNKNOWN total shows indeterminate progress, since connect reports no steps.
                monitor.beginTask( _resourceLoader.resource( "connecting-uddi-msg" ), IProgressMonitor.UNKNOWN );
                try
                {
                    con.connect();
                }
                catch ( Exception x )
                {
                    // The dialog shows the message of the innermost cause, while the logged
                    // exception keeps the full chain.
                    Throwable cause = x;
                    while ( cause.getCause() != null )
                    {
                        cause = cause.getCause();
                    }
                    String exMsg = cause.getMessage();
                    DialogService.showErrorDialog( _resourceLoader.resource( "connection-error-msg" ) + " " + exMsg );
                    LoggingService.logException( UDDIPlugin.getDefault(), x );
                    // Errors are absorbed here, so callers can detect a failure only through
                    // con.connected() afterwards.
                    return;
                }
                finally
                {
                    monitor.done();
                }
            }
        };

        try
        {
            // fork is false, so the runnable runs on the UI thread, which lets it open dialogs and
            // touch widgets directly; true marks the task cancelable.
            rc.run( false, true, runnable );
        }
        catch ( InvocationTargetException ite )
        {
            LoggingService.logException( UDDIPlugin.getDefault(), ite );
        }
        catch ( InterruptedException ie )
        {

        }
    }

    private void doInvokeQuery( final UddiInquiryConnection inqConnection )
    {
        IRunnableContext rc = new ProgressMonitorDialog( _defaultShell );
        IRunnableWithProgress runnable = new IRunnableWithProgress()
        {
            public void run( IProgressMonitor monitor ) throws InvocationTargetException, InterruptedException
            {
                monitor.beginTask( _resourceLoader.resource( "querying-uddi-msg" ), IProgressMonitor.UNKNOWN );
                // Null means the query text was empty; see getSearchCriteria.
                String searchCriteria = getSearchCriteria();

                try
                {
                    if ( searchCriteria == null )
                    {
                        // With no text and no entity chosen, the user must confirm a registry-wide
                        // query, and declining returns with the table unchanged. With an entity
                        // chosen, the wildcard is used without asking.
                        if ( _businessEntityCombo.getSelectionIndex() == BUSINESS_ENTITY_COMBO_DEFAULT
                                && !DialogService.showYesNoDialog( _resourceLoader.resource( "query-status-dlg-title" ),
                                                                   _resourceLoader.resource( "query-for-all-assets-prompt" ) ) )
                        {
                            return;
                        }

                        // set the search criteria to the wildcard string so the query will
                        // retrieve all registry assets
                        searchCriteria = "%";
                    }

                    // if a business entity has not been selected from the combo (index == 0), then
                    // we want to specify -1 for the business entity filter idx because the name is
                    // actually a query term. otherwise, the combo index needs to be short 1 because
                    // of the default entry which is not really a part of the
                    // list of business entities.

                    int businessEntityFilterIdx = _businessEntityCombo.getSelectionIndex() - 1;
                    // Example: choosing combo index 3 gives filter 2, the third entity; the
                    // placeholder at index 0 gives -1.
                    UddiInquiryResult[] result = _activeConnection.findWsdlServicesByName( searchCriteria,
                                                                                           businessEntityFilterIdx );
                    _viewer.setInput( result );

                    // The empty-result message ends with the criteria used, which is "%" for a
                    // wildcard query.
                    if ( result.length == 0 )
                    {
                        MessageDialog.openInformation( _defaultShell,
                                                       _resourceLoader.resource( "empty-results-title" ),
                                                       _resourceLoader.resource( "empty-results-message" )
                                                               + searchCriteria );
                    }
                }
                catch ( Exception x )
                {
                    // Same unwrapping as in doInvokeConnection: the deepest cause's message is
                    // shown and the outer exception is logged.
                    Throwable cause = x;
                    while ( cause.getCause() != null )
                    {
                        cause = cause.getCause();
                    }
                    String exMsg = cause.getMessage();
                    DialogService.showErrorDialog( _resourceLoader.resource( "query-error-msg" ) + " " + exMsg );
                    LoggingService.logException( UDDIPlugin.getDefault(), x );
                    return;
                }
                finally
                {
                    monitor.done();
                }
            }
        };

        try
        {
            rc.run( false, true, runnable );
        }
        catch ( InvocationTargetException ite )
        {
            LoggingService.logException( UDDIPlugin.getDefault(), ite );
        }
        catch ( InterruptedException ie )
        {
        }
    }

    private void setConnectionConfig()
    {
        // _activeConnection is only kept when connected, so non-null is treated as connected.
        boolean isConnected = _activeConnection != null;
        _queryText.setEnabled( isConnected );
        _businessEntityCombo.setEnabled( isConnected );
        // The combo is rebuilt on every call, so it lists only the current connection's entities
        // and resets to the placeholder.
        _businessEntityCombo.removeAll();
        _businessEntityCombo.add( _resourceLoader.resource( "business-entity-combo-default" ) );
        _businessEntityCombo.select( BUSINESS_ENTITY_COMBO_DEFAULT );

        if ( isConnected )
        {
            String[] names = _activeConnection.getBusinessEntityNames();
            for ( String name : names )
            {
                _businessEntityCombo.add( name );
            }
        }
        _searchButton.setEnabled( isConnected );
        // _viewer is null during the first call from buildQueryPane, before the results table
        // exists.
        if ( !isConnected && _viewer != null )
        {
            _viewer.setInput( EMPTY_RESULT_LIST );
        }
    }

    private String getSearchCriteria()
    {
        String searchText = _queryText.getText();
        // An empty query returns null, which doInvokeQuery treats as a request for all assets.
        return StringUtil.isEmpty( searchText ) ? null : searchText;
    }

    /**
     * Delegates listener registration and selection reads to _viewer; before createComposite
     * builds the viewer, add and remove do nothing and getSelection returns null.
     */
    public class SelectionProvider implements ISelectionProvider
    {
        public void addSelectionChangedListener( ISelectionChangedListener listener )
        {
            if ( _viewer != null )
            {
                _viewer.addSelectionChangedListener( listener );
            }
        }

        public ISelection getSelection()
        {
            if ( _viewer == null )
            {
                return null;
            }
            return _viewer.getSelection();
        }

        public void removeSelectionChangedListener( ISelectionChangedListener listener )
        {
            if ( _viewer != null )
            {
                _viewer.removeSelectionChangedListener( listener );
            }
        }

        public void setSelection( ISelection selection )
        {
            // Setting the selection from outside is not supported: this fails when assertions are
            // enabled and does nothing otherwise.
            assert ( false );
        }

        public void fireSelectionChanged( SelectionChangedEvent event )
        {
        }

    }

    private class ResultsPaneLabelProvider implements ITableLabelProvider
    {

        /**
         * Example: column 1 of a result gives its service description. A non-result element shows
         * its class name, and null shows an empty string.
         */
        public String getColumnText( Object element, int columnIndex )
        {
            if ( element instanceof UddiInquiryResult )
            {
                UddiInquiryResult uddiElement = (UddiInquiryResult)element;

                switch ( columnIndex )
                {
                    case SERVICE_COL:
                        return uddiElement.getServiceName();

                    case SERVICE_DESC_COL:
                        return uddiElement.getServiceDescription();

                    case SERVICE_PROVIDER_COL:
                        return uddiElement.getProviderName();

                    default:
                        assert ( false ) : "Unsupported Column: " + columnIndex;
                        return "Unsupported Column: " + columnIndex;
                }
            }
            if ( element != null )
            {
                return "unknown type = " + element.getClass().getName();
            }
            return "";
        }

        public Image getColumnImage( Object element, int columnIndex )
        {
            return null;
        }

        public Image getImage( Object element )
        {
            return null;
        }

        public String getText( Object element )
        {
            return "";
        }

        public void addListener( ILabelProviderListener listener )
        {
        }

        public void dispose()
        {
        }

        public boolean isLabelProperty( Object element, String property )
        {
            return false;
        }

        public void removeListener( ILabelProviderListener listener )
        {
        }
    }

    private class UddiInquiryResultSorter extends ViewerSorter
    {
        private static final int ASCENDING = 0;
        private static final int DESCENDING = 1;

        private int _column;
        private int _direction;

        public void doSort( int column )
        {
            if ( column == _column )
            {
                // Flips between ASCENDING (0) and DESCENDING (1): 0 becomes 1 and 1 becomes 0.
                _direction = 1 - _direction;
            }
            else
            {
                _column = column;
                _direction = ASCENDING;
            }
        }

        /**
         * Uses the collator inherited from ViewerSorter. The casts rely on the input always being
         * a UddiInquiryResult array; an unknown column leaves rc at 0, which keeps the pair
         * unordered.
         */
        public int compare( Viewer viewer, Object e1, Object e2 )
        {
            int rc = 0;

            UddiInquiryResult u1 = (UddiInquiryResult)e1;
            UddiInquiryResult u2 = (UddiInquiryResult)e2;

            switch ( _column )
            {
                case SERVICE_COL:
                    rc = collator.compare( u1.getServiceName(), u2.getServiceName() );
                    break;

                case SERVICE_DESC_COL:
                    rc = collator.compare( u1.getServiceDescription(), u2.getServiceDescription() );
                    break;

                case SERVICE_PROVIDER_COL:
                    rc = collator.compare( u1.getProviderName(), u2.getProviderName() );
                    break;
            }

            if ( _direction == DESCENDING )
            {
                // Negating the result reverses the order for the descending direction.
                rc = -rc;
            }
            return rc;
        }
    }

    /**
     * Plain holder of the five dialog values of a failed attempt, read back when the next dialog
     * is built.
     */
    private final class LastFailedConnection
    {
        public URL inquiryUrl;
        public URL securityUrl;
        public String username;
        public String password;
        public String serverNickname;
    }
}
