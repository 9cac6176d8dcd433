/*
 * Shows a modal dialog listing the polling groups from ExpressionPollRegistry, with details of the
 * selected group and New, Modify, Delete, Close and Ok buttons that each constructor switches on
 * or off. Every constructor ends in init, which stores the flags, loads the list, builds the
 * widgets and then shows the dialog. Because the dialog is modal, the constructor returns only
 * after it is disposed, so callers read isOk and getSelectedExpression afterwards. actionPerformed
 * handles every button, merges both list models into one temporary model for the edit actions, and
 * then refreshes the detail fields from the current selection.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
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

import com.valnedor.SwingUtils;
import com.fenbetix.util.Logger2;

class ExpressionSelectionDialog2 extends JDialog implements ActionListener
{
  /**
   * Single-selection list backed by _favoritelistModel; its selected row drives the details, Ok,
   * Modify and Delete.
   */
  JList _favoritesList;
  /**
   * Starts empty and is placed ahead of _favoritelistModel in the merged model built by
   * actionPerformed.
   */
  private PollListModel _listModel;
  PollListModel _favoritelistModel;
  private JTextField  _exprValue;
  private JEditorPane _exprDescr;

  /**
   * Set by doOk, actionPerformed, doModify and doDelete, so it can hold a group that was not
   * confirmed with Ok; check isOk first.
   */
  PollingGroup _selectedExpression;
  /**
   * Becomes true only in doOk, when a row is selected as the dialog closes.
   */
  private boolean        _isOk;

  private static final String TITLE = "Select an expression";
  private static final String BUTTON_NEW = "New";
  private static final String BUTTON_OK = "Ok";
  private static final String BUTTON_CANCEL = "Close";
  private static final String MESSAGE_EXPRESSION_NAME =
      "Choose one expression name";

  private boolean _addNewExprBtn;
  private JButton         _ok, _cancel, _newExprBtn, _modifyExprBtn;
  private JButton _deleteExprBtn;
  private boolean _addModifyExprBtn;
  private boolean _addDeleteExprBtn;
  private boolean _showCancelBtn;
  private boolean _showOkBtn;
  private List _expList;
  private JButton _upBtn;
  private JButton _downBtn;
  /**
   * Full constructor; the flags choose which buttons appear in the bottom row.
   */
  public ExpressionSelectionDialog2(JDialog owner, String title,
                                   boolean addNewExprBtn, boolean addModifyExprBtn,
                                   boolean addDeleteExprBtn, boolean showCancelBtn, boolean showOkBtn)
  {
    super(owner, true);
    init(owner, title, addNewExprBtn, addModifyExprBtn, addDeleteExprBtn,
         showCancelBtn, showOkBtn);
  }

  public ExpressionSelectionDialog2(Frame owner, String title,
                                    boolean addNewExprBtn, boolean addModifyExprBtn,
                                    boolean addDeleteExprBtn, boolean showCancelBtn, boolean showOkBtn)
  {
    super(owner, true);
    init(owner, title, addNewExprBtn, addModifyExprBtn, addDeleteExprBtn,
         showCancelBtn, showOkBtn);
  }

  /**
   * Shows Modify, Close and Ok but no Delete; addNewExprBtn decides whether New appears.
   */
  public ExpressionSelectionDialog2(JDialog owner, String title,
                                   boolean addNewExprBtn)
  {
    this(owner, title, addNewExprBtn, true, false, true, true);
  }

  /**
   * Same as the three-argument form, without a New button.
   */
  public ExpressionSelectionDialog2(JDialog owner, String title)
  {
    this(owner, title, false);
  }

  /**
   * Uses the default title and shows a New button.
   */
  public ExpressionSelectionDialog2(JDialog owner)
  {
    this(owner, TITLE, true);
  }

  private void init(Window owner, String title, boolean addNewExprBtn,
                    boolean addModifyExprBtn, boolean addDeleteExprBtn,
                    boolean showCancelBtn, boolean showOkBtn)
  {
    setTitle(title);
    _addModifyExprBtn = addModifyExprBtn;
    _addDeleteExprBtn = addDeleteExprBtn;
    _showCancelBtn = showCancelBtn;
    _showOkBtn = showOkBtn;
    initData(addNewExprBtn);
    initComponent();
    setSize(new Dimension(750, 600));

    SwingUtils.centerOnFrame(owner, this);
    // Blocks here until the modal dialog is disposed.
    setVisible(true);
  }

  private void initData(boolean addNewExprBtn)
  {
    try
    {
      // Each element must be a PollingGroup, because initComponent casts every element to that
      // type.
      _expList = ExpressionPollRegistry.getPolls();
    }
    catch (Exception e)
    {
      // On failure the error is logged and the dialog opens with an empty list.
      Logger2.error("getExpressions", e);
      _expList = new ArrayList();
    }
    _addNewExprBtn = addNewExprBtn;
  }

  private void initComponent()
  {
    Dimension defaultBtnDim = new Dimension(70, 23);
    _newExprBtn = new JButton(BUTTON_NEW);
    _modifyExprBtn = new JButton("Modify");
    _deleteExprBtn = new JButton("Delete");
    _newExprBtn.setPreferredSize(defaultBtnDim);
    _newExprBtn.addActionListener(this);
    _modifyExprBtn.addActionListener(this);
    _deleteExprBtn.addActionListener(this);

    _ok = new JButton(BUTTON_OK);
    _ok.setPreferredSize(defaultBtnDim);
    _ok.addActionListener(this);
    _cancel = new JButton(BUTTON_CANCEL);

    _listModel = new PollListModel();
    _favoritelistModel = new PollListModel();
    // Copies the registry list into the visible model in order; an element of any other type
    // throws ClassCastException.
    for (int i = 0, sz = _expList.size(); i < sz; i++)
    {
      PollingGroup poll = (PollingGroup) _expList.get(i);
      _favoritelistModel.add(poll);
    }

    _exprValue = new JTextField();
    _exprValue.setBackground(Color.white);
    _exprValue.setEditable(false);

    _favoritesList = new JList<>(_favoritelistModel);
    _favoritesList.setFixedCellHeight(25);
    _favoritesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _favoritesList.addListSelectionListener(new FavoriteExpressionSelectionListener(this));

    // Double-click closing is wired only when there is no Delete button.
    if (!_addDeleteExprBtn)
    {
      _favoritesList.addMouseListener(new DoubleClickOkHandler(this));
    }

    JPanel listPanel = new JPanel(new BorderLayout());
    JPanel comboPanel = new JPanel(new BorderLayout());

    JScrollPane scrollPane = new JScrollPane(_favoritesList);
    scrollPane.setBorder(BorderFactory.createEtchedBorder());
    comboPanel.add(scrollPane, BorderLayout.CENTER);
    comboPanel.setPreferredSize(new Dimension(700, 180));
    JPanel upPanel = new JPanel();
    _upBtn = new JButton("Move up");
    _downBtn = new JButton("Move down");

    _upBtn.setPreferredSize(defaultBtnDim);
    _upBtn.addActionListener(this);
    _downBtn.setPreferredSize(defaultBtnDim);
    _downBtn.addActionListener(this);
    JPanel leftPanel = new JPanel(new BorderLayout());
    JLabel otherLabel = new JLabel("Other expressions");
    leftPanel.add(otherLabel, BorderLayout.WEST);
    JPanel rightPanel = new JPanel(new BorderLayout());
    listPanel.add(comboPanel, BorderLayout.CENTER);

    _exprDescr = new JEditorPane();
    _exprDescr.setBackground(Color.white);
    _exprDescr.setEditable(false);
    _exprDescr.setPreferredSize(new Dimension(100, 50));
    _exprDescr.setMinimumSize(new Dimension(100, 50));
    JPanel otherPanel = new JPanel();
    otherPanel.setLayout(new BorderLayout());
    otherPanel.add(_exprValue, BorderLayout.NORTH);
    JScrollPane descrScrollPane = new JScrollPane(_exprDescr);

    descrScrollPane.setBorder(BorderFactory.createEtchedBorder());
    otherPanel.add(descrScrollPane, BorderLayout.CENTER);
    comboPanel.add(otherPanel, BorderLayout.SOUTH);

    JPanel panel = new JPanel();


    // Buttons are added in the order New, Modify, Delete, Close, Ok, each only when its flag is
    // set.
    boolean addPanel = _addNewExprBtn;
    if (addPanel)
    {
      panel.add(_newExprBtn);
    }

    addPanel = _addModifyExprBtn;
    if (addPanel)
    {
      panel.add(_modifyExprBtn);
    }

    addPanel = _addDeleteExprBtn;
    if (addPanel)
    {
      panel.add(_deleteExprBtn);
    }

    addPanel = _showCancelBtn;
    if (addPanel)
    {
      _cancel.setPreferredSize(defaultBtnDim);
      _cancel.addActionListener(this);
      panel.add(_cancel);
    }

    addPanel = _showOkBtn;
    if (addPanel)
    {
      // Spacer label that separates Ok from the buttons before it.
      panel.add(new JLabel("      "));
      panel.add(_ok);
    }

    // Without a Close or Ok button the dialog still needs a way to be closed
    if (!_showCancelBtn && !_showOkBtn)
    {
      panel.add(new JLabel("   "));
      JButton closeBtn = new JButton("Close");
      panel.add(closeBtn);
      closeBtn.addActionListener(new CloseFavoritesListener(this));
    }

    // Replaces the 70x23 preferred size set earlier with 120x26 for the five shared buttons.
    Dimension panelBtn = new Dimension(120, 26);
    _modifyExprBtn.setSize(panelBtn);
    _ok.setSize(panelBtn);
    _cancel.setSize(panelBtn);
    _deleteExprBtn.setSize(panelBtn);
    _newExprBtn.setSize(panelBtn);
    _modifyExprBtn.setPreferredSize(panelBtn);
    _ok.setPreferredSize(panelBtn);
    _cancel.setPreferredSize(panelBtn);
    _deleteExprBtn.setPreferredSize(panelBtn);
    _newExprBtn.setPreferredSize(panelBtn);
    listPanel.add(panel, BorderLayout.SOUTH);
    setContentPane(listPanel);
  }

  public JButton getOkButton()
  {
    return _ok;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    Object o = e.getSource();
    // Built again on each event: _listModel entries first, then _favoritelistModel entries.
    // doModify and doDelete index into this merged model.
    PollListModel tempList = new PollListModel();
    tempList = getAllListModel(tempList, _listModel);
    tempList = getAllListModel(tempList, _favoritelistModel);
    if (o.equals(_ok))
    {
      doOk();
    }
    else if (o.equals(_newExprBtn))
    {
      doAdd(tempList);
    }
    else if (o.equals(_modifyExprBtn))
    {
      doModify(tempList);
    }
    else if (o.equals(_deleteExprBtn))
    {
      doDelete(tempList);
    }
    else if (o.equals(_cancel))
    {
      dispose();
    }

    // Runs after every action, including Close, so the detail fields always match the selection.
    // An empty selection gives -1, which clears both fields.
    int selectedIndex = _favoritesList.getSelectedIndex();
    if (selectedIndex >= 0 && selectedIndex < _favoritelistModel.size())
    {
      _selectedExpression = (PollingGroup)
          _favoritelistModel.getElementAt(selectedIndex);
      showExpressionDetails(_selectedExpression);
    }
    else
    {
      _exprValue.setText("");
      _exprDescr.setText("");
    }
  }

  /**
   * For an interval of 30 the first field reads "Interval: 30 seconds."; the editor pane lists
   * agents and variables on two lines.
   */
  void showExpressionDetails(PollingGroup poll)
  {
    _exprValue.setText("Interval: " + poll.getInterval() + " seconds.");
    _exprDescr.setText("Agents: " + poll.getAgents().toString()
                       + "\nVariables: " + poll.getVars());
  }

  /**
   * With no selection this shows a prompt and the dialog stays open.
   */
  final void doOk()
  {
    if (_favoritesList.getSelectedIndex() != -1)
    {
      _selectedExpression = (PollingGroup)
          _favoritelistModel.getElementAt(_favoritesList.getSelectedIndex());
      _isOk = true;
      dispose();
    }
    else
    {
      JOptionPane.showMessageDialog(this, MESSAGE_EXPRESSION_NAME);
    }
  }

  /**
   * Opens the expression editor on the merged list; on cancel nothing changes.
   */
  private void doAdd(PollListModel tempList)
  {
    ExpressionDialog dlg = new ExpressionDialog(this, false);
    dlg.setListModel(tempList);
    SwingUtils.centerOnFrame(this, dlg);
    dlg.setVisible(true);
    if (!dlg.isOk())
    {
      return;
    }

    ExpressionEntry ee = dlg.getNewExpression();
    // Drops an equal entry first, so the new one does not appear twice.
    if (_favoritelistModel.contains(ee))
    {
      _favoritelistModel.removeElement(ee);
    }
    _favoritelistModel.add(ee);
    _favoritesList.setModel(_favoritelistModel);
    // Selects rows one at a time until the names match, leaving the matching row selected. Each
    // selection change fires the selection listener. With no match, the last row stays selected.
    for (int i = 0; i < _favoritelistModel.size(); i++)
    {
      _favoritesList.setSelectedIndex(i);
      ExpressionEntry selectedEntry = (ExpressionEntry)_favoritesList.getSelectedValue();
      if (selectedEntry.getExpressionName().equals(ee.getExpressionName()))
      {
        break;
      }
    }
  }

  /**
   * Edits the selected poll in an AgentDialog, then reloads the whole list from the registry so
   * the shown entries match what was saved.
   */
  private void doModify(PollListModel tempList)
  {
    try
    {
      _favoritesList.getSelectedIndex();
      // Maps the selected row to its position in the merged model. With nothing selected it
      // returns -1 and an error is shown.
      int idx = getAllListIndex(tempList, _favoritesList, _favoritelistModel);
      if (idx == -1)
      {
        JOptionPane.showMessageDialog(this, "Please select a poll", "Error",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }

      _selectedExpression = (PollingGroup) tempList.getElementAt(idx);

      AgentDialog dlg = new AgentDialog(this, true);
      dlg.loadFrom(_selectedExpression);
      SwingUtils.centerOnFrame(this, dlg);
      dlg.setVisible(true);
      if (!dlg.isOk())
      {
        return;
      }

      List list = ExpressionPollRegistry.getPolls();
      _favoritelistModel.clear();
      for (int i = 0; i < list.size(); i++)
      {
        _favoritelistModel.add(list.get(i));
      }
      _favoritesList.setModel(_favoritelistModel);
      // The name is read after editing, so a renamed poll is found again under its new name.
      String newPollName = _selectedExpression.getName();
      for (int i = 0; i < _favoritelistModel.size(); i++)
      {
        _favoritesList.setSelectedIndex(i);
        PollingGroup selectedPoll = (PollingGroup) _favoritesList.getSelectedValue();
        if (selectedPoll != null && newPollName.equals(selectedPoll.getName()))
        {
          showExpressionDetails(selectedPoll);
          break;
        }
      }

      // A failure while rebuilding the menu is only logged, so it cannot undo the edit already
      // saved.
      try
      {
        MibBrowserMenus.rebuildPollsMenu();
      }
      catch (Throwable ex)
      {
        Logger2.error(ex);
      }
    }
    catch (Exception ex)
    {
      // Rethrows checked exceptions unchanged without declaring them.
      throw sneakyThrow(ex);
    }
  }

  /**
   * Asks for confirmation, deletes the poll by name, and removes it from whichever model holds it.
   */
  private void doDelete(PollListModel tempList)
  {
    try
    {
      _favoritesList.getSelectedIndex();
      int idx = getAllListIndex(tempList, _favoritesList, _favoritelistModel);
      if (idx == -1)
      {
        JOptionPane.showMessageDialog(this, "Please select a poll", "Error",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }

      _selectedExpression = (PollingGroup) tempList.getElementAt(idx);
      int answer = JOptionPane.showConfirmDialog(this,
                                            "Do you really want to delete this poll?",
                                            "Delete", JOptionPane.YES_NO_OPTION);
      if (answer != JOptionPane.YES_OPTION)
      {
        return;
      }
      boolean deleted = false;
      try
      {
        // An exception here is logged and treated as a failed delete, which leaves both list
        // models unchanged.
        deleted = ExpressionDialog.deletePoll(_selectedExpression.getName());
      }
      catch (Exception ex2)
      {
        Logger2.error("deleteExpression", ex2);
      }

      if (!deleted)
      {
        JOptionPane.showMessageDialog(this, "Failed to delete expression.",
                                      "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Removes the poll from _listModel if it is there; only otherwise from _favoritelistModel.
      if (_listModel.contains(_selectedExpression))
      {
        _listModel.removeElement(_selectedExpression);
      }
      else
      {
        _favoritelistModel.removeElement(_selectedExpression);
      }
    }
    catch (Exception ex)
    {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Appends every element of listModel to tempList and returns that same tempList, so calls can be
   * chained.
   */
  private PollListModel getAllListModel(PollListModel tempList,
                                      PollListModel listModel)
  {
    for (int i = 0; i < listModel.size(); i++)
    {
      tempList.add(listModel.getElementAt(i));
    }
    return tempList;
  }

  /**
   * Returns the first index in tempList whose element equals the selected value, or -1 when the
   * selection is out of range. Example: with two entries in _listModel and row 2 of the favourites
   * selected, the result is 4.
   */
  private int getAllListIndex(PollListModel tempList, JList list,
                              PollListModel listModel)
  {
    int index = -1;
    int selectedIndex = list.getSelectedIndex();
    if (selectedIndex >= 0 && selectedIndex < listModel.size())
    {
      for (int i = 0; i < tempList.size(); i++)
      {
        if (tempList.getElementAt(i).equals(list.getSelectedValue()))
        {
          index = i;
          break;
        }
      }
    }
    return index;
  }

  public PollingGroup getSelectedExpression()
  {
    return _selectedExpression;
  }

  public boolean isOk()
  {
    return _isOk;
  }

  /**
   * Turns Modify and Delete on or off together.
   */
  final void setButtonEnabled(boolean isEnabled)
  {
    _modifyExprBtn.setEnabled(isEnabled);
    _deleteExprBtn.setEnabled(isEnabled);
  }

  /**
   * Returns true for any name.
   */
  final boolean canModify(String exprName)
  {
    return true;
  }

  // Lets any exception pass on to the caller without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
