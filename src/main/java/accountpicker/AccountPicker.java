/*
 * Modal Swing dialog for choosing an account from one of two lists. The first is the user's own
 * accounts, loaded from the session's job settings; the second is a commercial list loaded from
 * the session. Two radio buttons switch between them by swapping the list behind one shared table
 * model. Small listener classes forward button, selection and mouse events to the package-private
 * handlers here. Add and delete edit only the user's list and save it at once. Pass, cancel and
 * double click end through finish, which hides the dialog or, once setCallback has run, reports to
 * that callback instead.
 */
package accountpicker;

import app.core.Account;
import app.core.AccountList;
import app.core.Messages;
import app.model.FtpJobManager;
import app.util.FileUtil;
import app.util.WindowUtils;
import app.widgets.FlatLabel;
import app.widgets.FlatRadioButton;
import layout.AlignedFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

public class AccountPicker extends JDialog
{
    /**
     * Set by finish: true after pass or a double click, false after cancel.
     */
    private boolean passed = false;
    /**
     * Becomes true after a confirmed add or delete; onPass and onCancel then save the user's list
     * once more before finishing.
     */
    private boolean modified = false;

    /**
     * The user's own list, replaced in the session constructor by the one loaded from job
     * settings; it is the only list that add and delete change.
     */
    private AccountList accounts = new AccountList();
    /**
     * Commercial list from the session; it cannot be edited here because onShowAll disables the
     * add button while it is shown.
     */
    private AccountList defaultAccounts = new AccountList();
    /**
     * Whichever list the table currently shows; getSelectedAccount indexes into it, so it must
     * change together with the model in onShowDefault and onShowAll.
     */
    private AccountList currentAccounts;

    /**
     * Created before jbInit runs so that listeners can be attached to it there; it gets its model
     * only later, in setupTable.
     */
    private AccountTable accountTable = new AccountTable(this);
    private AccountTableModel accountTableModel;
    /**
     * Set only by the session constructor; onAdd and onDelete use it, as do onPass and onCancel
     * after an edit.
     */
    private Frame parentFrame;
    private FtpJobManager session;
    /**
     * While null, finish hides the dialog; once set through setCallback, finish reports to this
     * listener instead.
     */
    private ActionListener callback = null;

    private JPanel contentPanel = new JPanel();
    private JButton cancelButton = new JButton();

    /**
     * Package-private so that PassButtonBlinker can read and change its colour.
     */
    JButton passButton = new JButton();

    private JScrollPane tableScrollPane = new JScrollPane();
    private JButton addButton = new JButton();
    private JButton deleteButton = new JButton();
    private FlatLabel titleLabel = new FlatLabel();
    private FlatRadioButton defaultRadio = new FlatRadioButton();
    private FlatRadioButton allRadio = new FlatRadioButton();

    private JPanel centerPanel = new JPanel();
    private BorderLayout centerLayout = new BorderLayout();

    private JPanel bottomPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private BorderLayout bottomLayout = new BorderLayout();

    private JPanel radioPanel = new JPanel();
    private AlignedFlowLayout radioLayout = new AlignedFlowLayout();

    private JPanel rightPanel = new JPanel();
    private BorderLayout contentLayout = new BorderLayout();
    private AlignedFlowLayout rightLayout = new AlignedFlowLayout();
    private JPanel buttonRowPanel = new JPanel();
    private BorderLayout buttonLayout = new BorderLayout();
    
    private Border emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);

    /**
     * Ticks every 500 ms while blinking is on, and each tick flips the pass button's colour;
     * setCallback starts it and finish stops it.
     */
    private javax.swing.Timer blinkTimer = new javax.swing.Timer(500, new PassButtonBlinker(this));


    /**
     * Builds the controls, sizes the dialog to 600 by 300 and centres it over the frame. It then
     * hands the pass and cancel buttons to WindowUtils.bindDefaultAndEscape. Any exception during
     * this setup is printed, and the dialog is left in whatever state it had reached.
     */
    public AccountPicker(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);

        try
        {
            jbInit();
            this.setSize(new Dimension(600, 300));
            WindowUtils.centerOver(frame, this);
            WindowUtils.bindDefaultAndEscape(getRootPane(), this.passButton, this.cancelButton);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Uses no parent, an empty title and no modality, and loads no accounts, so the table gets no
     * model from this path.
     */
    public AccountPicker()
    {
        this(null, "", false);

        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Main constructor: loads both lists from the session, shows the user's list and selects its
     * first row. If the user's list is empty, it switches to the commercial list instead, where
     * pass stays disabled until a row is picked.
     */
    public AccountPicker(Frame parentFrame, FtpJobManager session)
    {
        this(parentFrame, Messages.getString("AccountPicker.1"), true);		//$NON-NLS-1$
        this.parentFrame = parentFrame;
        this.session = session;

        accounts = session.getJobSettings().loadAccounts();
        defaultAccounts = session.loadCommercialAccounts();
        currentAccounts = accounts;
        // The model starts on the user's list, which matches currentAccounts and the default radio
        // that jbInit preselected.
        accountTableModel = new AccountTableModel(accounts);
        setupTable();

        if (currentAccounts.size() == 0)
        {
            onShowAll(null); // switch to all accounts.
            passButton.setEnabled(false);
        }
        else
        {
            // Selecting row 0 fires onSelectionChanged, which enables pass and sets the delete
            // button's state for that row.
            accountTable.changeSelection(0, 0, false, false);
            passButton.setEnabled(true);
        }
    }


    /**
     * Sets the font, text and listener of each control, then nests the panels. The title and the
     * scrolled table go in the centre, add and delete on the right, the radios at bottom-left, and
     * pass and cancel at bottom-right.
     */
    private void jbInit()
    {
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11)); // $NON-NLS-1$
        cancelButton.setPreferredSize(new Dimension(100, 23));
        cancelButton.setFocusPainted(false);
        cancelButton.setText(Messages.getString("common.Cancel"));		//$NON-NLS-1$
        cancelButton.addActionListener(new CancelListener(this));
        passButton.setFont(new java.awt.Font("Dialog", 1, 11)); // $NON-NLS-1$
        passButton.setForeground(Color.red);
        passButton.setPreferredSize(new Dimension(100, 23));
        passButton.setFocusPainted(false);
        passButton.setText(Messages.getString("AccountPicker.5"));		//$NON-NLS-1$
        passButton.addActionListener(new PassListener(this));

        accountTable.getSelectionModel().addListSelectionListener(new SelectionListener(this));
        accountTable.addMouseListener(new TableMouseListener(this));

        contentPanel.setLayout(contentLayout);
        addButton.setFont(new java.awt.Font("Dialog", 0, 10)); // $NON-NLS-1$
        addButton.setFocusPainted(false);
        addButton.setText(Messages.getString("AccountPicker.7"));		//$NON-NLS-1$
        addButton.addActionListener(new AddListener(this));
        deleteButton.setEnabled(false);
        deleteButton.setFont(new java.awt.Font("Dialog", 0, 10)); // $NON-NLS-1$
        deleteButton.setFocusPainted(false);
        deleteButton.setText(Messages.getString("AccountPicker.9"));		//$NON-NLS-1$
        deleteButton.addActionListener(new DeleteListener(this));
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 12)); // $NON-NLS-1$
        titleLabel.setText(Messages.getString("AccountPicker.11"));		//$NON-NLS-1$

        setResizable(true);
        defaultRadio.setFont(new java.awt.Font("Dialog", 1, 11)); // $NON-NLS-1$
        defaultRadio.setOpaque(false);
        defaultRadio.setFocusPainted(false);
        // Starts selected, which matches the main constructor's choice to show the user's list
        // first.
        defaultRadio.setSelected(true);
        defaultRadio.setText(Messages.getString("AccountPicker.13"));		//$NON-NLS-1$
        defaultRadio.addActionListener(new ShowDefaultListener(this));
        allRadio.setFont(new java.awt.Font("Dialog", 1, 11)); // $NON-NLS-1$
        allRadio.setOpaque(false);
        allRadio.setFocusPainted(false);
        allRadio.setText(Messages.getString("AccountPicker.15"));		//$NON-NLS-1$
        allRadio.addActionListener(new ShowAllListener(this));
        
        centerPanel.setLayout(centerLayout);
        centerPanel.setBorder(this.emptyBorder);
        centerPanel.setOpaque(false);
        bottomPanel.setLayout(bottomLayout);
        radioPanel.setLayout(radioLayout);
        radioPanel.setBorder(null);
        radioPanel.setOpaque(false);
        radioLayout.setHgap(0);
        radioLayout.setVgap(0);
        rightPanel.setBorder(null);
        rightPanel.setOpaque(false);
        rightPanel.setLayout(rightLayout);
        bottomPanel.setBorder(null);
        bottomPanel.setOpaque(false);
        buttonPanel.setLayout(buttonLayout);
        rightLayout.setAlignment(1);
        accountTable.setFont(new java.awt.Font("Dialog", 1, 12)); // $NON-NLS-1$
        contentPanel.setOpaque(false);
        buttonPanel.setOpaque(false);
        buttonRowPanel.setOpaque(false);

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        centerPanel.add(titleLabel, BorderLayout.NORTH);
        buttonRowPanel.add(passButton, null);
        buttonRowPanel.add(cancelButton, null);
        radioPanel.add(defaultRadio, null);
        radioPanel.add(allRadio, null);
        rightPanel.add(addButton, null);
        rightPanel.add(deleteButton, null);
        tableScrollPane.getViewport().add(accountTable, null);
        bottomPanel.add(buttonPanel, java.awt.BorderLayout.EAST);
        bottomPanel.add(radioPanel, java.awt.BorderLayout.WEST);
        buttonPanel.add(buttonRowPanel, BorderLayout.SOUTH);
        contentPanel.add(rightPanel, java.awt.BorderLayout.EAST);
        contentPanel.add(bottomPanel, java.awt.BorderLayout.SOUTH);
        centerPanel.add(tableScrollPane, java.awt.BorderLayout.CENTER);
        contentPanel.add(centerPanel, java.awt.BorderLayout.CENTER);
    }


    /**
     * Attaches the model and gives each column its preferred width from the model, 350 for column
     * 0 and 100 for column 1. The anchor and lead are set to row 0 before any row is selected.
     */
    private void setupTable()
    {
        accountTable.setModel(accountTableModel);

        ListSelectionModel lsm = accountTable.getSelectionModel();
        lsm.setAnchorSelectionIndex(0);
        lsm.setLeadSelectionIndex(0);

        for (int i = 0; i < accountTableModel.getColumnCount(); i++)
            accountTable.getColumnModel().getColumn(i).setPreferredWidth(accountTableModel.getColumnWidth(i));
    }


    /**
     * Stopping also resets the pass button to black, so the button does not stay in the red or
     * white phase the last tick left.
     */
    private void setBlinking(boolean blink)
    {
        if (blink)
        {
            this.blinkTimer.setRepeats(true);
            this.blinkTimer.start();
        }
        else
        {
            this.blinkTimer.stop();
            this.passButton.setForeground(Color.black);
        }
    }


    /**
     * Records the outcome and stops the blinking first. It then sends the callback an event whose
     * command is the status text, or hides the dialog if no callback is set. With a callback the
     * dialog stays visible, and the callback's owner decides what happens next.
     */
    private void finish(boolean passed, String status)
    {
        this.passed = passed;
        setBlinking(false);

        if (callback != null)
            callback.actionPerformed(new ActionEvent(this, 0, status));
        else
            setVisible(false);
    }


    /**
     * Saves again if the list was edited, so cancelling never rolls back an earlier add or delete.
     */
    void onCancel(ActionEvent e)
    {
        if (isModified())
            session.getJobSettings().saveAccounts(getAccounts());

        finish(false, "AccountPicker Cancelled"); //$NON-NLS-1$
    }


    /**
     * Saves the user's list if it was edited, then ends with passed true; the caller reads the
     * choice through getSelectedAccount.
     */
    final void onPass(ActionEvent e)
    {
        if (isModified())
            session.getJobSettings().saveAccounts(getAccounts());

        finish(true, "AccountPicker Passed"); //$NON-NLS-1$
    }


    /**
     * Skips events fired while the selection is still moving. Pass is enabled whenever a row is
     * selected, in either view. Delete is updated only in the user's view, so in the commercial
     * view it stays as onShowAll left it, disabled.
     */
    void onSelectionChanged(ListSelectionEvent e)
    {
        if (e.getValueIsAdjusting())
            return;

        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        int row = accountTable.getSelectedRow();
        passButton.setEnabled(row != -1);

        if (defaultRadio.isSelected()) // enable delete button with proper rules
            deleteButton.setEnabled(row != -1 && isDeletable(row));

        if (lsm.isSelectionEmpty())
            return;
    }


    /**
     * On a double click with a row selected, this goes straight to finish as a pass, without the
     * extra save that onPass makes after edits.
     */
    void onMouseClicked(MouseEvent e)
    {
        if (e.getClickCount() == 2) // double click
        {
            if (accountTable.getSelectedRow() == -1)
                return;

            finish(true, "AccountPicker Passed"); //$NON-NLS-1$
        }
    }


    /**
     * After the add dialog returns accepted, this appends an account named from the code and the
     * name joined by a dot; for example, code 12 and name lab give 12.lab. It then saves the list,
     * tells the table one row was added and marks the picker modified.
     */
    final void onAdd(ActionEvent e)
    {
        NewAccountDialog inputDialog = new NewAccountDialog(parentFrame);
        inputDialog.setVisible(true);

        if (inputDialog.isAccepted())
        {
            accounts.add(inputDialog.getCode() + '.' + inputDialog.getAccountName(), "guest");
            session.getJobSettings().saveAccounts(accounts);
            // The new row is the last one; for example, a size of 4 after the add gives row 3.
            // This index matches the table only because add is enabled only while the table shows
            // this list.
            accountTableModel.fireTableRowsInserted(accounts.size() - 1, accounts.size() - 1);
            modified = true;
        }
    }


    /**
     * Asks for confirmation, naming the selected account's key suffix after FileUtil.sanitizeName.
     * On yes, it removes the selected row from the user's list, saves, and refreshes the whole
     * table. The row index refers to accounts because delete is enabled only in the user's view.
     */
    final void onDelete(ActionEvent e)
    {
        if (JOptionPane.showConfirmDialog(parentFrame, Messages.getString("AccountPicker.21") + FileUtil.sanitizeName(getSelectedAccount().getKeySuffix()) + Messages.getString("AccountPicker.22"), Messages.getString("AccountPicker.23"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)		//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        {
            accounts.remove(accountTable.getSelectedRow());
            session.getJobSettings().saveAccounts(accounts);
            accountTableModel.fireTableDataChanged();
            modified = true;
        }
    }


    /**
     * In the commercial view every row counts as deletable. In the user's view, a row is deletable
     * unless its account reports isHome.
     */
    private boolean isDeletable(int row)
    {
        if (allRadio.isSelected())
            return true;

        Account account = accounts.get(row);

        return !account.isHome();
    }


    /**
     * Clears the selection first so that no row index from the other list carries over. It then
     * points currentAccounts and the model at the user's list, enables add, and disables delete
     * and pass until a new row is chosen.
     */
    final void onShowDefault(ActionEvent e)
    {
        accountTable.clearSelection();
        // The radios are not in a button group, so each handler sets both of their states itself.
        allRadio.setSelected(false);
        defaultRadio.setSelected(true);
        currentAccounts = accounts;
        accountTableModel.setAccounts(accounts);
        addButton.setEnabled(true);
        deleteButton.setEnabled(false);
        passButton.setEnabled(false);
    }


    /**
     * Same switch as onShowDefault, but for the commercial list, with add disabled because new
     * accounts go only into the user's list.
     */
    final void onShowAll(ActionEvent e)
    {
        accountTable.clearSelection();
        allRadio.setSelected(true);
        defaultRadio.setSelected(false);
        currentAccounts = defaultAccounts;
        accountTableModel.setAccounts(defaultAccounts);
        addButton.setEnabled(false);
        deleteButton.setEnabled(false);
        passButton.setEnabled(false);
    }


    /**
     * Reads from currentAccounts, so the result comes from whichever list is showing; with nothing
     * selected it returns that list's first account.
     */
    public Account getSelectedAccount()
    {
        int row = accountTable.getSelectedRow();
        if (row == -1) // nothing selected go with first.
            row = 0;

        return currentAccounts.get(row);
    }


    /**
     * Always the user's list, whichever view is showing.
     */
    public AccountList getAccounts()
    {
        return accounts;
    }


    public boolean isModified()
    {
        return modified;
    }


    public JPanel getContentPanel()
    {
        return contentPanel;
    }


    /**
     * Switches the picker to callback mode. Cancel and the title are hidden, the pass button gets
     * a 12-point bold font and starts blinking, and finish will report to the listener instead of
     * hiding. finish reads the callback at the moment it runs, so set it before the user can
     * finish.
     */
    public void setCallback(ActionListener callback)
    {
        this.callback = callback;

        this.cancelButton.setVisible(false);
        this.titleLabel.setVisible(false);

        passButton.setFont(new java.awt.Font("Dialog", 1, 12)); // $NON-NLS-1$

        setBlinking(true);
    }
}
