/*
 * Modal dialog that collects a UDDI connection: a server nickname, an inquiry URL, an optional
 * security URL, and a username and password. Values passed to the constructor prefill the fields.
 * Modify listeners re-parse the URL fields on every edit, storing the parsed URL or null and
 * turning the OK button or the credential fields on or off. okPressed copies the text fields into
 * the value fields, turning empty text into null, and callers read the results through the getters
 * once the dialog closes.
 */
package com.bea.al.scf.uddi.browser;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UddiNewConnectionDialog extends TitleAreaDialog {
	/**
	 * Looks up labels, titles and the placeholder shown in empty URL fields, each by key.
	 */
	private static final ResourceLoader _resourceLoader = new ResourceLoader(
			UddiNewConnectionDialog.class);
	/**
	 * Width hint in pixels for the URL, username and password fields and the sample-URL labels;
	 * the nickname field has none and just fills its column.
	 */
	private static final int FIELD_WIDTH = 290;
	
	/**
	 * Widgets are created in createDialogArea; the OK button is fetched in create, after the
	 * button bar exists.
	 */
	private Text _inquiryUrlField;
	private Text _securityUrlField;
	private Text _usernameField;
	private Text _passwordField;
	private Text _serverNicknameField;
	private Button _okButton;

	/**
	 * Result values, seeded by the constructor, replaced by the listeners and okPressed, and
	 * returned by the getters.
	 */
	private URL _inquiryUrl;
	private URL _securityUrl;
	private String _username;
	private String _password;
	private String _serverNickname;

	public UddiNewConnectionDialog(Shell parentShell) {
		// Starts with every value null, so both URL fields show the placeholder and OK begins
		// disabled.
		this(parentShell, null, null, null, null, null);
	}

	public UddiNewConnectionDialog(Shell parentShell, URL registryUrl,
			URL securityUrl, String username, String password, String serverNickname) {
		super(parentShell);
		_inquiryUrl = registryUrl;
		_securityUrl = securityUrl;
		_username = username;
		_password = password;
		_serverNickname = serverNickname;
	}

	public URL getInquiryUrl() {
		return _inquiryUrl;
	}

	public URL getSecurityUrl() {
		return _securityUrl;
	}

	public String getUsername() {
		return _username;
	}

	public String getPassword() {
		return _password;
	}
	
	public String getServerNickname() {
	    return _serverNickname;
	}

	@Override
	public void create() {
		super.create();
		// The button bar is built inside super.create, so the OK button can only be looked up
		// after it; the inquiry listener relies on this field being set.
		_okButton = getButton(IDialogConstants.OK_ID);
		// With no starting inquiry URL, OK stays off until the user types a URL that parses.
		if (_inquiryUrl == null) {
			_okButton.setEnabled(false);
		}

	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		// UDDI connection group
		Composite pane = new Composite(container, SWT.NONE);
		// Two columns: a right-aligned label, then a field that takes the spare width.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 10;
		gridLayout.marginLeft = 5;
		pane.setLayout(gridLayout);
		
		Label serverLabel = new Label(pane, SWT.NONE);
        serverLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER,
                                               false, false));
        serverLabel.setText(_resourceLoader.resource("server-nickname-text"));

        _serverNicknameField = new Text(pane, SWT.BORDER);
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        _serverNicknameField.setLayoutData(gd);
        // Text.setText does not accept null, so a missing nickname becomes empty text.
        if (_serverNickname == null) {
            _serverNicknameField.setText("");
        } else {
            _serverNicknameField.setText(_serverNickname);
        }
		
		Label repoLabel = new Label(pane, SWT.NONE);
		repoLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER,
				false, false));
		repoLabel.setText(_resourceLoader.resource("registry-text"));

		_inquiryUrlField = new Text(pane, SWT.BORDER);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.widthHint = FIELD_WIDTH;
		_inquiryUrlField.setLayoutData(gd);
		// An absent URL shows the placeholder text, which the listeners treat as no URL.
		if (_inquiryUrl == null) {
			_inquiryUrlField.setText(_resourceLoader
					.resource("registry-text-value"));
		} else {
			_inquiryUrlField.setText(_inquiryUrl.toString());
		}

		// Added after the initial setText, so it fires only on later edits, by which time
		// _okButton is set.
		_inquiryUrlField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				try {
					String text = _inquiryUrlField.getText();
					if (text.equals(_resourceLoader.resource("registry-text-value"))) {
						text = null;
					}
					_inquiryUrl = new URL(text);
					_okButton.setEnabled(true);
				} catch (MalformedURLException e1) {
					_inquiryUrl = null;
					_okButton.setEnabled(false);
				}
			}
		});

		// An empty label fills the first column, so the sample URL sits under the field.
		new Label(pane, SWT.NONE);
		Label sampleUrlLabel = new Label(pane, SWT.NONE);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.widthHint = FIELD_WIDTH;
		sampleUrlLabel.setLayoutData(gd);
		sampleUrlLabel.setText(_resourceLoader.resource("sample-url-text"));

		// Security Information group
		Group securityGroup = new Group(pane, SWT.SHADOW_ETCHED_IN);
		securityGroup.setText(_resourceLoader
				.resource("security-group-title"));
		GridLayout groupGridLayout = new GridLayout();
		groupGridLayout.numColumns = 2;
		groupGridLayout.verticalSpacing = 10;
		groupGridLayout.marginWidth = 5;
		groupGridLayout.marginHeight = 5;
		securityGroup.setLayout(groupGridLayout);
		// The group spans both columns of the outer pane and lays out its own two-column grid.
		gd = new GridData();
		gd.horizontalSpan = 2;
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		securityGroup.setLayoutData(gd);

		Label repoSecLabel = new Label(securityGroup, SWT.NONE);
		repoSecLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER,
				false, false));
		repoSecLabel.setText(_resourceLoader.resource("registry-sec-text"));

		_securityUrlField = new Text(securityGroup, SWT.BORDER);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.widthHint = FIELD_WIDTH;
		_securityUrlField.setLayoutData(gd);
		if (_securityUrl == null) {
			_securityUrlField.setText(_resourceLoader
					.resource("registry-text-value"));

		} else {
			_securityUrlField.setText(_securityUrl.toString());
		}
		// Each edit re-checks the security URL and turns the credential fields on or off.
		_securityUrlField.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				configureSecurityFields();
			}
		});
		
		// Spacer in the label column, as above.
		new Label(securityGroup, SWT.NONE);
		Label sampleSecurityUrlLabel = new Label(securityGroup, SWT.NONE);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.widthHint = FIELD_WIDTH;
		sampleSecurityUrlLabel.setLayoutData(gd);
		sampleSecurityUrlLabel
				.setText(_resourceLoader.resource("sample-security-url-text"));

		Label usernameLabel = new Label(securityGroup, SWT.NONE);
		usernameLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER,
				false, false));
		usernameLabel.setText(_resourceLoader.resource("username-text"));

		_usernameField = new Text(securityGroup, SWT.BORDER);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.widthHint = FIELD_WIDTH;
		_usernameField.setLayoutData(gd);
		// Null leaves the field empty.
		if (_username != null) {
			_usernameField.setText(_username);
		}

		Label passwordLabel = new Label(securityGroup, SWT.NONE);
		passwordLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER,
				false, false));
		passwordLabel.setText(_resourceLoader.resource("password-text"));

		// SWT.PASSWORD masks the typed characters.
		_passwordField = new Text(securityGroup, SWT.BORDER
				| SWT.PASSWORD);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.widthHint = FIELD_WIDTH;
		_passwordField.setLayoutData(gd);
		if (_password != null) {
			_passwordField.setText(_password);
		}

		// Must run after the username and password fields exist. With no valid starting security
		// URL, it clears and disables them, dropping any username and password passed in.
		configureSecurityFields();
		return container;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(_resourceLoader.resource("connection-title"));
	}

	@Override
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		// The title and message go in the title area, which exists only after
		// super.createContents.
		setTitle(_resourceLoader.resource("connection-title"));
		setMessage(_resourceLoader.resource("connection-message"));

		return contents;
	}

	@Override
	protected void okPressed() {
		// The URLs are already current from the listeners, so only the three text fields are read
		// here, with empty text becoming null. Credentials cleared by configureSecurityFields
		// therefore come back as null.
		_username = _usernameField.getText();
		if (StringUtil.isEmpty(_username)) {
			_username = null;
		}
		_password = _passwordField.getText();
		if (StringUtil.isEmpty(_password)) {
			_password = null;
		}
        _serverNickname = _serverNicknameField.getText();
        if (StringUtil.isEmpty(_serverNickname)) {
            _serverNickname = null;
        }
		// super.okPressed sets the OK return code and closes the dialog.
		super.okPressed();
	}

	/**
	 * Parses the security URL field the same way as the inquiry listener. Placeholder or
	 * unparsable text gives a null URL, which empties and disables the username and password
	 * fields; a valid URL enables them. Called from the security field's listener and once at the
	 * end of createDialogArea.
	 */
	private void configureSecurityFields() {
		try {
			String text = _securityUrlField.getText();
			if (text.equals(_resourceLoader
					.resource("registry-text-value"))) {
				text = null;
			}
			_securityUrl = new URL(text);
			_usernameField.setEnabled(true);
			_passwordField.setEnabled(true);
		} catch (MalformedURLException e1) {
			_securityUrl = null;
			_usernameField.setText("");
			_passwordField.setText("");
			_usernameField.setEnabled(false);
			_passwordField.setEnabled(false);
		}
	}
}
