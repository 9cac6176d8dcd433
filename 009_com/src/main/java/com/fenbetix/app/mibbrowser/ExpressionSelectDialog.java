/*
 * Modal Swing dialog that loads MIB expressions from SnmpExpressionRegistry, splits them across
 * two list models, shows the chosen expression's text and description, and lets the user create,
 * edit, delete or pick one. Each constructor stores which buttons to show, then init loads the
 * data, builds the components and shows the dialog. The constructor therefore returns only once
 * the dialog closes, after which callers read isOk and getSelectedExpression. Button clicks go
 * through actionPerformed, which builds a combined model (other expressions first, then favorites)
 * for the add, edit and delete helpers before refreshing the detail fields from the current
 * selection. Most of the logic reads RuntimeState.getState() and follows the normal path only when
 * it returns null.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import com.fenbetix.util.Logger2;
import com.priledor.SwingUtils;

/**
 * Dialog for choosing an expression from the favorite and the other expressions,
 * and for adding, editing and deleting expressions.
 */

class ExpressionSelectDialog extends JDialog implements ActionListener
{
    /**
     * Each list allows a single selection; several methods try the other-list selection first and
     * fall back to the favorites selection.
     */
    JList _favoritesList;
    JList _othersList;
    /**
     * _listModel backs _othersList and _favoritelistModel backs _favoritesList; initComponent
     * fills both from _expList, and the add, edit and delete helpers keep them in step with the
     * registry.
     */
    ExpressionListModel _listModel;
    ExpressionListModel _favoritelistModel;
    /**
     * Read-only fields that show the expression text and description of the current selection;
     * they are cleared when neither list has a usable selection.
     */
    JTextField _exprValue;
    JEditorPane _exprDescr;
    /**
     * Set by the selection refresh in actionPerformed, by doOk, and by doModify and doDelete as
     * the expression being replaced or removed, so it can be non-null even when the dialog closes
     * without Ok.
     */
    MibExpression _selectedExpression;

    /**
     * Becomes true only in doOk after a valid selection, so it stays false when the dialog is
     * closed any other way.
     */
    private boolean _isOk;
    private static final String TITLE = "Select an expression";
    private static final String BUTTON_NEW = "New";
    private static final String BUTTON_OK = "Ok";
    private static final String BUTTON_CANCEL = "Close";
    private static final String MESSAGE_EXPRESSION_NAME = "Choose one expression name";
    private boolean _addNewExprBtn;
    private JButton _ok;
    private JButton _cancel;
    private JButton _newExprBtn;
    private JButton _modifyExprBtn;
    private JButton _deleteExprBtn;
    private boolean _addModifyExprBtn;
    private boolean _addDeleteExprBtn;
    private boolean _showCancelBtn;
    private boolean _showOkBtn;
    /**
     * Raw list from the registry whose elements are cast to MibExpression; it stays null if
     * loading fails.
     */
    private List _expList;
    private JButton _upBtn;
    private JButton _downBtn;

    /**
     * Defaults to Edit, Close and Ok shown and Delete hidden; because Delete is hidden,
     * initComponent installs mouse handlers on both lists.
     */
    public ExpressionSelectDialog(JDialog parent, String title, boolean addNewExprBtn)
    {
        this(parent, title, addNewExprBtn, true, false, true, true);
    }

    public ExpressionSelectDialog(JDialog parent, String title, boolean addNewExprBtn,
                                  boolean addModifyExprBtn, boolean addDeleteExprBtn, boolean showCancelBtn,
                                  boolean showOkBtn)
    {
        // The second argument makes the dialog modal, so setVisible(true) at the end of init
        // blocks until the dialog is hidden or disposed.
        super(parent, true);

        init(parent, title, addNewExprBtn, addModifyExprBtn, addDeleteExprBtn, showCancelBtn, showOkBtn);
    }

    public ExpressionSelectDialog(Frame parent, String title, boolean addNewExprBtn,
                                  boolean addModifyExprBtn, boolean addDeleteExprBtn, boolean showCancelBtn,
                                  boolean showOkBtn)
    {
        super(parent, true);

        init(parent, title, addNewExprBtn, addModifyExprBtn, addDeleteExprBtn, showCancelBtn, showOkBtn);
    }

    /**
     * The flags must be stored before initComponent reads them to choose buttons and mouse
     * handlers, and initData must run first because initComponent iterates _expList; sizing and
     * centering happen before the blocking setVisible call.
     */
    private void init(Window parent, String title, boolean addNewExprBtn,
                      boolean addModifyExprBtn, boolean addDeleteExprBtn, boolean showCancelBtn,
                      boolean showOkBtn)
    {
        setTitle(title);
        _addModifyExprBtn = addModifyExprBtn;
        _addDeleteExprBtn = addDeleteExprBtn;
        _showCancelBtn = showCancelBtn;
        _showOkBtn = showOkBtn;
        initData(addNewExprBtn);
        initComponent();
        this.setSize(new Dimension(750, 600));
        SwingUtils.centerOnFrame(parent, this);
        this.setVisible(true);
    }

    /**
     * A registry failure is logged and swallowed, leaving _expList null.
     */
    private void initData(boolean addNewExprBtn)
    {
        try
        {
            _expList = SnmpExpressionRegistry.getExpressions();

        } catch (Exception exc)
        {
            Logger2.error("getExpressions", exc);
        }

        _addNewExprBtn = addNewExprBtn;
    }

    /**
     * Uses the JDialog defaults with the New button hidden.
     */
    public ExpressionSelectDialog(JDialog parent, String title)
    {
        this(parent, title, false);
    }

    /**
     * Uses the default title and shows the New button.
     */
    public ExpressionSelectDialog(JDialog parent)
    {
        this(parent, TITLE, true);
    }

    private void initComponent()
    {
        // With a runtime state present, only the first expression is loaded into the favorites
        // model, no action buttons are added, and only the favorites list gets a mouse handler.
        String[] runtimeState = RuntimeState.getState();
        Dimension btnPrefSize = new Dimension(70, 23);
        _newExprBtn = new JButton(BUTTON_NEW);
        _modifyExprBtn = new JButton("Edit");
        _deleteExprBtn = new JButton("Delete");
        _newExprBtn.setPreferredSize(btnPrefSize);
        _newExprBtn.addActionListener(this);
        _modifyExprBtn.addActionListener(this);
        _deleteExprBtn.addActionListener(this);
        _modifyExprBtn.setEnabled(false);
        _deleteExprBtn.setEnabled(false);
        _ok = new JButton(BUTTON_OK);
        _ok.setPreferredSize(btnPrefSize);
        _ok.addActionListener(this);
        _cancel = new JButton(BUTTON_CANCEL);
        _listModel = new ExpressionListModel();
        _favoritelistModel = new ExpressionListModel();
        int j = _expList.size();

        // On the normal path, an expression whose getFavorite() returns 1 goes to _listModel (the
        // other-expressions list), and any other value, such as 0, sends it to _favoritelistModel.
        for (int i = 0; i < j; i++)
        {
            MibExpression mibExpression = (MibExpression) _expList.get(i);
            if (runtimeState == null)
            {
                int favorite = mibExpression.getFavorite();
                if (favorite == 1)
                {
                    _listModel.add((MibExpression) mibExpression);
                } else
                {
                    _favoritelistModel.add((MibExpression) mibExpression);
                }
            }
            if (runtimeState != null)
            {
                _favoritelistModel.add((MibExpression) mibExpression);
                break;
            }
        }

        _exprValue = new JTextField();
        _exprValue.setBackground(Color.white);
        _exprValue.setEditable(false);
        _othersList = new JList(_listModel);
        _othersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _othersList.addListSelectionListener(new OthersListSelectionHandler(this));
        _favoritesList = new JList(_favoritelistModel);
        _favoritesList.setFixedCellHeight(25);
        _favoritesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _favoritesList.addListSelectionListener(new FavoritesListSelectionHandler(this));
        if (runtimeState == null)
        {
            // mouse handlers are only installed when there is no delete button
            if (!_addDeleteExprBtn)
            {
                _othersList.addMouseListener(new OthersMouseHandler(this));
                _favoritesList.addMouseListener(new FavoritesMouseHandler(this));
            }
        } else
        {
            // With a runtime state, the favorites handler is added whatever the delete flag says.
            _favoritesList.addMouseListener(new FavoritesMouseHandler(this));
        }
        // Only favoritePanel (the favorites list with the expression details beneath it) and
        // buttonPanel are placed in the content pane.
        JPanel contentPane = new JPanel(new BorderLayout());
        JPanel favoritePanel = new JPanel(new BorderLayout());
        JScrollPane x = new JScrollPane(_favoritesList);

        x.setBorder(BorderFactory.createEtchedBorder());
        favoritePanel.add(x, BorderLayout.CENTER);
        favoritePanel.setPreferredSize(new Dimension(700, 180));
        JPanel cp = new JPanel();
        _upBtn = new JButton("Move up");
        _downBtn = new JButton("Move down");
        _upBtn.setPreferredSize(btnPrefSize);
        _upBtn.addActionListener(this);
        _downBtn.setPreferredSize(btnPrefSize);
        _downBtn.addActionListener(this);
		JPanel ex = new JPanel(new BorderLayout());
		ex.add(new JLabel("Other expressions"), BorderLayout.WEST);
        JPanel allPanel = new JPanel(new BorderLayout());
        JScrollPane sp1 = new JScrollPane(_othersList);
        sp1.setBorder(BorderFactory.createEtchedBorder());
        allPanel.add(sp1, BorderLayout.CENTER);
        allPanel.setPreferredSize(new Dimension(700, 300));
        contentPane.add(favoritePanel, BorderLayout.CENTER);
		_exprDescr = new JEditorPane();
		_exprDescr.setBackground(Color.white);
		_exprDescr.setEditable(false);
		_exprDescr.setPreferredSize(new Dimension(100, 50));
		_exprDescr.setMinimumSize(new Dimension(100, 50));
        JPanel panelExpr = new JPanel();
        panelExpr.setLayout(new BorderLayout());
        panelExpr.add(_exprValue, BorderLayout.NORTH);
        JScrollPane sp2 = new JScrollPane(_exprDescr);
        sp2.setBorder(BorderFactory.createEtchedBorder());
        panelExpr.add(sp2, BorderLayout.CENTER);
        favoritePanel.add(panelExpr, BorderLayout.SOUTH);
        JPanel buttonPanel = new JPanel();
        // _newf acts as a cursor: each block tests the flag for one button and then loads the next
        // flag, so on the normal path the buttons appear in the order New, Edit, Delete, Close,
        // Ok.
        boolean _newf = _addNewExprBtn;
        if (runtimeState == null)
        {
            if (_newf)
            {
                buttonPanel.add(_newExprBtn);
            }
            _newf = _addModifyExprBtn;
        }
        if (runtimeState == null)
        {
            if (_newf)
            {
                buttonPanel.add(_modifyExprBtn);
            }
            _newf = _addDeleteExprBtn;
        }
        if (runtimeState == null)
        {
            if (_newf)
            {
                buttonPanel.add(_deleteExprBtn);
            }
            _newf = _showCancelBtn;
        }
        if (runtimeState == null)
        {
            if (_newf)
            {
                // The Close button gets its listener only when it is shown; a click on it reaches
                // actionPerformed, which disposes the dialog.
                _cancel.setPreferredSize(btnPrefSize);
                _cancel.addActionListener(this);
                buttonPanel.add(_cancel);
            }
            _newf = _showOkBtn;
        }
        if (runtimeState == null)
        {
            if (_newf)
            {
                // Spacer label that sets Ok apart from the other buttons.
                buttonPanel.add(new JLabel("      "));
                buttonPanel.add(_ok);
            }
            // After the Ok step, _newf is reloaded with the cancel flag and, if that is false,
            // with the Ok flag, so it ends true when either Close or Ok is present.
            if (runtimeState == null)
            {
                _newf = _showCancelBtn;
            }
        }
        if (runtimeState == null && !_newf)
        {
            _newf = _showOkBtn;
        }
        // Fallback so the dialog can be closed: when neither Close nor Ok was shown (or, with a
        // runtime state, New was not requested), a separate Close button wired to
        // CancelDialogAction is added. For example, showCancelBtn=false and showOkBtn=false yields
        // this extra button.
        if (!_newf)
        {
            buttonPanel.add(new JLabel("   "));
            JButton c = new JButton("Close");
            buttonPanel.add(c);
            c.addActionListener(new CancelDialogAction(this));
        }

        // The 120x26 size replaces the 70x23 preferred size set earlier on these five buttons,
        // because the later setPreferredSize calls win.
        Dimension sizeButton = new Dimension(120, 26);
        _modifyExprBtn.setSize(sizeButton);
        _ok.setSize(sizeButton);
        _cancel.setSize(sizeButton);
        _deleteExprBtn.setSize(sizeButton);
        _newExprBtn.setSize(sizeButton);
        _modifyExprBtn.setPreferredSize(sizeButton);
        _ok.setPreferredSize(sizeButton);
        _cancel.setPreferredSize(sizeButton);
        _deleteExprBtn.setPreferredSize(sizeButton);
        _newExprBtn.setPreferredSize(sizeButton);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(contentPane);
    }

    /**
     * Returns the Ok button even when it was not placed in the panel.
     */
    public JButton getOkButton()
    {
        return _ok;
    }

    /**
     * Dispatches the clicked button to its helper, then refreshes the detail fields and
     * _selectedExpression from the current list selections.
     */
    public void actionPerformed(ActionEvent event)
    {
        String[] runtimeState = RuntimeState.getState();
        Object source = event.getSource();
        // Rebuilt on every event so the helpers see the current contents; the order (all of
        // _listModel, then all of _favoritelistModel) fixes the indices that getAllListIndex
        // returns.
        ExpressionListModel allListModel = new ExpressionListModel();
        allListModel = getAllListModel(allListModel, _listModel);
        allListModel = getAllListModel(allListModel, _favoritelistModel);

        boolean f = source.equals(_ok);
        // With a runtime state, no button is dispatched, and this value (1 for Ok, 0 otherwise) is
        // what the final bounds check compares.
        int selectedIndex = f ? 1 : 0;
        if (runtimeState == null)
        {
            if (f)
            {
                doOk();
            } else if (source.equals(_newExprBtn))
            {
                doAdd(allListModel);
            } else if (source.equals(_modifyExprBtn))
            {
                doModify(allListModel);
            } else if (source.equals(_deleteExprBtn))
            {
                doDelete(allListModel);
            } else if (source.equals(_cancel))
            {
                dispose();
            }
            // An in-range other-list selection wins; for example, with 3 other expressions and
            // index 1 selected, element 1 is shown and the method returns.
            selectedIndex = _othersList.getSelectedIndex();
        }
        int selectedIndex2 = _favoritesList.getSelectedIndex();
        if (runtimeState == null)
        {
            if (selectedIndex < 0 || runtimeState != null || selectedIndex >= _listModel.size())
            {
                selectedIndex = selectedIndex2;
            } else
            {
                _selectedExpression = (MibExpression) _listModel.getElementAt(selectedIndex);
                _exprValue.setText(_selectedExpression.getExpression());
                _exprDescr.setText(_selectedExpression.getDescription());
                return;
            }
        }

        // Without a usable other-list selection, the favorites selection is used, and both fields
        // are cleared when it is -1.
        if (runtimeState == null)
        {
            if (selectedIndex < 0)
            {
                _exprValue.setText("");
                _exprDescr.setText("");
                return;
            }
            selectedIndex = selectedIndex2;
        }

        // An index at or beyond the favorites size also clears the fields.
        if (selectedIndex < _favoritelistModel.size())
        {
            _selectedExpression =
                    (MibExpression) _favoritelistModel.getElementAt(selectedIndex2);
            _exprValue.setText(_selectedExpression.getExpression());
            _exprDescr.setText(_selectedExpression.getDescription());
        } else
        {
            _exprValue.setText("");
            _exprDescr.setText("");
        }
    }

    /**
     * The other-list selection takes precedence, and only when it is -1 is the favorites selection
     * used. Either match sets _isOk and disposes the dialog, which releases the blocked setVisible
     * call in init. With no selection anywhere, the user is prompted and the dialog stays open.
     */
    final void doOk()
    {
        String[] runtimeState = RuntimeState.getState();
        ExpressionSelectDialog expressionSelectDialog;
        int selectedIndex = _othersList.getSelectedIndex();

        if (runtimeState == null)
        {
            if (selectedIndex != -1)
            {
                _selectedExpression = (MibExpression) _listModel.getElementAt(_othersList.getSelectedIndex());
                _isOk = true;
                dispose();
                return;
            }
            expressionSelectDialog = this;
            selectedIndex = expressionSelectDialog._favoritesList.getSelectedIndex();
        }
        if (selectedIndex != -1)
        {
            _selectedExpression =
                    (MibExpression) _favoritelistModel.getElementAt(_favoritesList.getSelectedIndex());
            _isOk = true;
            dispose();
            return;
        }
        expressionSelectDialog = this;
        JOptionPane.showMessageDialog(expressionSelectDialog, MESSAGE_EXPRESSION_NAME);
    }

    /**
     * Opens an ExpressionDialog with the combined model and, once setVisible returns with isOk
     * true on the normal path, adds the result to the favorites model whatever its favorite value
     * is.
     */
    private void doAdd(ExpressionListModel listModel0)
    {
        ExpressionDialog expressionDialog = new ExpressionDialog(this, false);
        String[] runtimeState = RuntimeState.getState();
        expressionDialog.setListModel(listModel0);
        SwingUtils.centerOnFrame(this, expressionDialog);
        expressionDialog.setVisible(true);

        if (runtimeState == null)
        {
            if (!expressionDialog.isOk())
            {
                return;
            }
        }
        MibExpression expr = expressionDialog.getNewExpression();
        boolean contains = _favoritelistModel.contains(expr);
        int i = contains ? 1 : 0;
        if (runtimeState == null)
        {
            // Removing an equal element first keeps a single copy and moves it to the end of the
            // favorites list.
            if (contains)
            {
                _favoritelistModel.removeElement(expr);
            }
            _favoritelistModel.add(expr);
            _favoritesList.setModel(_favoritelistModel);
            i = 0;
        }

        // Each row is selected in turn until the names match, which leaves the new expression
        // selected; with names A, B, C where C was just added, rows 0, 1 and 2 are selected and
        // the loop stops at 2.
        for (; i < _favoritelistModel.size(); i++)
        {
            _favoritesList.setSelectedIndex(i);
            MibExpression selectedValue = (MibExpression) _favoritesList.getSelectedValue();
            if (runtimeState != null || selectedValue.getExpressionName().equals(expr.getExpressionName()))
            {
                break;
            }
        }
    }

    /**
     * Finds the selected expression in the combined model, lets the user edit it in an
     * ExpressionDialog, then swaps the result into whichever list held the original.
     */
    private void doModify(ExpressionListModel allListModel)
    {
        String[] runtimeState = RuntimeState.getState();
        int selectedIndex = _othersList.getSelectedIndex();
        int ls = _favoritesList.getSelectedIndex();
        if (runtimeState == null)
        {
            // without a valid selection in the other list, the favorite selection must be valid
            if (selectedIndex < 0 || selectedIndex >= _listModel.size())
            {
                if (ls < 0)
                {
                    JOptionPane.showMessageDialog(this, "Please select an expression",
                            "Error", JOptionPane.ERROR_MESSAGE);

                    return;
                }
                if (ls >= _favoritelistModel.size())
                {
                    JOptionPane.showMessageDialog(this, "Please select an expression", "Error", JOptionPane.ERROR_MESSAGE);

                    return;
                }
            }
        }
        // Position in the combined model, with other expressions first, then favorites. Example:
        // with others [A, B], favorites [C, D], D selected and nothing selected in others, the
        // first lookup returns -1 and the second finds D at index 3.
        ls = getAllListIndex(allListModel, _othersList, _listModel);
        if (runtimeState == null)
        {
            if (ls == -1)
            {
                ls = getAllListIndex(allListModel, _favoritesList, _favoritelistModel);
            }
            _selectedExpression = (MibExpression) allListModel.getElementAt(ls);
        }
        // _selectedExpression here is the original being edited; the edited result comes back
        // separately through getNewExpression.
        ExpressionDialog expressionDialog0 = new ExpressionDialog(this, _selectedExpression);
        expressionDialog0.setListModel(allListModel);
        SwingUtils.centerOnFrame(this, expressionDialog0);
		expressionDialog0.setVisible(true);

        if (runtimeState == null)
        {
            if (!expressionDialog0.isOk())
            {
                return;
            }
        }
        MibExpression selectedExpression = expressionDialog0.getNewExpression();
        // When the dialog reports a duplicate, an existing element equal to the edited result is
        // removed first (from the other list if it is there, otherwise from favorites), so the
        // replacement below does not leave two copies.
        boolean f = expressionDialog0.isDuplicate();

        if (runtimeState == null)
        {
            if (f)
            {
                f = _listModel.contains(selectedExpression);
                if (f)
                {
                    _listModel.removeElement(selectedExpression);
                    f = _listModel.contains(_selectedExpression);
                } else
                {
                    f = _favoritelistModel.contains(selectedExpression);
                    if (f)
                    {
                        _favoritelistModel.removeElement(selectedExpression);
                    }
                    f = _listModel.contains(_selectedExpression);
                }
            } else
            {
                f = _listModel.contains(_selectedExpression);
            }
        }
        // The edited expression replaces the original in the other list if that list holds it;
        // otherwise the original is removed from favorites and the result is appended at the end
        // of favorites.
        if (runtimeState == null)
        {
            if (f)
            {
                _listModel.removeElement(_selectedExpression);
                _listModel.add(selectedExpression);
                return;
            }
            _favoritelistModel.removeElement(_selectedExpression);
        }
        _favoritelistModel.add(selectedExpression);
    }

    /**
     * Asks for confirmation, deletes the selected expression through
     * ExpressionDialog.deleteExpression, and only on success removes it from its list.
     */
    private void doDelete(ExpressionListModel listModel)
    {
        String[] runtimeState = RuntimeState.getState();
        int selectedIndex = _othersList.getSelectedIndex();
        int fs = _favoritesList.getSelectedIndex();
        if (runtimeState == null)
        {
            // without a valid selection in the other list, the favorite selection must be valid
            if (selectedIndex < 0 || selectedIndex >= _listModel.size())
            {
                if (fs < 0)
                {
                    JOptionPane.showMessageDialog(this, "Please select an expression", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (fs >= _favoritelistModel.size())
                {
                    JOptionPane.showMessageDialog(this, "Please select an expression", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }
        int ls = getAllListIndex(listModel, _othersList, _listModel);
        if (runtimeState == null)
        {
            if (ls == -1)
            {
                ls = getAllListIndex(listModel, _favoritesList, _favoritelistModel);
            }
            _selectedExpression = (MibExpression) listModel.getElementAt(ls);
            // showConfirmDialog returns 0 for Yes, so any other answer, including closing the
            // prompt, aborts; selectedIndex is reused to hold that answer.
            selectedIndex = JOptionPane.showConfirmDialog(this, "Do you really want to delete this expression?\n" +
                    "It may affect watches that are dependent on this expression.",
                    "Delete Expression",
                    JOptionPane.YES_NO_OPTION);
        }
        if (runtimeState == null && selectedIndex != 0)
        {
            return;
        }
        boolean f = false;
        try
        {
            // An exception is logged and counted as a failure, since f stays false.
            f = ExpressionDialog.deleteExpression(_selectedExpression.getExpressionName());
        } catch (Exception exc)
        {
            Logger2.error("deleteExpression", exc);
        }
        if (runtimeState == null && !f)
        {
            JOptionPane.showMessageDialog(this, "Failed to delete expression.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The local removal happens only after the registry deletion succeeds, from the other list
        // if it holds the expression, otherwise from favorites.
        if (runtimeState == null)
        {
            f = _listModel.contains(_selectedExpression);
        }

        if (runtimeState == null)
        {
            if (f)
            {
                _listModel.removeElement(_selectedExpression);
                return;
            }
            _favoritelistModel.removeElement(_selectedExpression);
        }
    }

    /**
     * Appends every element of listModel to allListModel in order and returns the same instance,
     * so calls can be chained; with a runtime state nothing is appended.
     */
    private ExpressionListModel
            getAllListModel(ExpressionListModel allListModel, ExpressionListModel listModel)
    {
        String[] runtimeState = RuntimeState.getState();
        int i = 0;
        while (runtimeState == null && i < listModel.size())
        {
            allListModel.add(listModel.getElementAt(i));
            i++;
            if (runtimeState != null)
            {
                return allListModel;
            }
        }
        return allListModel;
    }

    /**
     * Maps the list's selection to a position in the combined model using equals and returns the
     * first match. It returns -1 when the selection is -1, out of range for listModel0, or not
     * found; with a runtime state the raw selection index is returned unchanged.
     */
    private int
            getAllListIndex(ExpressionListModel allListModel, JList list, ExpressionListModel listModel0)
    {
        String[] runtimeState = RuntimeState.getState();
        int selectedIndex0 = list.getSelectedIndex();
        int expressionIndex = selectedIndex0;
        if (runtimeState == null)
        {
            if (expressionIndex < 0 || runtimeState != null || expressionIndex >= listModel0.size())
            {
                expressionIndex = -1;
            }
            else
            {
                expressionIndex = -1;
                for (int i = 0; i < allListModel.size(); i++)
                {
                    Object element = allListModel.getElementAt(i);
                    boolean matches = element.equals(list.getSelectedValue());
                    if (matches)
                    {
                        expressionIndex = i;
                        break;
                    }
                }
            }
        }
        return expressionIndex;
    }

    /**
     * Returns the selected expression.
     */
    public MibExpression getSelectedExpression()
    {
        return _selectedExpression;
    }

    /**
     * Return true if it was the user who pressed "Ok". Otherwise return
     * false.
     */
    public boolean isOk()
    {
        return _isOk;
    }

    /**
     * Edit and Delete are toggled together; both start disabled in initComponent.
     */
    final void setButtonEnabled(boolean enabled)
    {
        _modifyExprBtn.setEnabled(enabled);
        _deleteExprBtn.setEnabled(enabled);
    }

    /**
     * Accepts every name; the argument is never examined.
     */
    final boolean canModify(String name)
    {

        return true;
    }
}
