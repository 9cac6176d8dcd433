/*
 * A modal Swing dialog that loads SNMP expressions through ClientProxy and splits them by their
 * favorite indicator into two lists. The user can move entries between the lists, which saves the
 * indicator, and can create, modify, delete or pick expressions. The constructors do all the work:
 * initialize stores the button switches, loads the expressions, builds the components and shows
 * the dialog, so callers read isOk and getSelectedExpression only after construction returns.
 * actionPerformed dispatches on the event source and then refreshes the name field and description
 * pane from whichever list has a selection. The field selectedExpression is shared by the move,
 * confirm, edit and delete actions and by that refresh, and the static flag (0 by default)
 * switches loops and early returns in most methods.
 */
package com.bratavik.mainframe.expression;

import com.bratavik.common.expression.IExpression;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.SortedListModel;
import com.bratavik.mainframe.util.SwingUtil;
import com.bratavik.server.msp.Command;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

/**
 * this dialog shows a list of SNMP expressions, split into favorite and other expressions.
 * 
 */
public class ManageExpressionDialog extends JDialog implements ActionListener {
	/**
	 * okButton is exposed through getOkButton; cancelButton gets its size and listener only when
	 * showCancel is true.
	 */
	private JButton okButton, cancelButton;
	
	// favorite expression list
	JList favoriteList;
	// list of non-favorite expressions
	JList otherList;
	// data model for above lists
	SortedListModel otherModel, favoriteModel;
	// expression text
	JTextField expressionNameField;
	// description pane
	JEditorPane descriptionPane;
	
	/**
	 * Holds the last expression shown, moved, confirmed, edited or deleted; the selection
	 * listeners declare a local of the same name, so they never change this field.
	 */
	IExpression selectedExpression;
	
	/**
	 * Becomes true only in confirmSelection; Cancel and Close leave it false.
	 */
	private boolean okPressed = false;
	
	private static final Logger logger = Logger.getLogger(ManageExpressionDialog.class.getName());
	private static final ResourceBundle bundle=NbBundle.getBundle(ManageExpressionDialog.class);
	private static final String defaultTitle=bundle.getString("TITLE_import_dialog");
	private static final String newLabel=ICommonBundle.NEW;
	private static final String okLabel=ICommonBundle.OK;
	private static final String cancelLabel=ICommonBundle.CANCEL;
	private static final String importMessage=bundle.getString("message_importexpression");
	
	// new button and whether or not to show it
	private JButton newButton;
    /**
     * Stored by loadExpressions rather than initialize; createComponents reads it to decide
     * whether the New button is added.
     */
    private boolean showNew;
	// modify button and whether or not to show it
	private JButton modifyButton;
    private boolean showModify;
    // delete button and whether or not to show it
	private JButton deleteButton;
    private boolean showDelete;

    /**
     * When both showCancel and showOk are false, a Close button is added in their place.
     */
    private boolean showCancel;
    private boolean showOk;
	// expressions loaded from the client proxy
    private List expressions;
    
    // buttons to move expressions to/from the favorite list
    private JButton moveUpButton;
    private JButton moveDownButton; 
    // control flag for the branches below; 0 by default
    public static int flag;

    /**
     * Shows Modify, Cancel and OK but hides Delete, which also enables double-click confirmation
     * in both lists.
     */
    public ManageExpressionDialog(JDialog ownerDialog, String title, boolean showNew){
    	this(ownerDialog, title, showNew, true, false, true, true);
    }
    /**
     * The dialog is modal and initialize makes it visible, so the constructor returns only after
     * the dialog is hidden or disposed.
     */
    public ManageExpressionDialog(JDialog ownerDialog, String title, boolean showNew, boolean showModify, boolean showDelete, boolean showCancel, boolean showOk){
        super(ownerDialog, true);
        initialize(ownerDialog, title, showNew, showModify, showDelete, showCancel, showOk);
    }
    public ManageExpressionDialog(Frame ownerFrame, String title, boolean showNew, boolean showModify, boolean showDelete, boolean showCancel, boolean showOk){
        super(ownerFrame, true);
        initialize(ownerFrame, title, showNew, showModify, showDelete, showCancel, showOk);
    }
    /**
     * Order matters: the switches and the expression list must be in place before createComponents
     * reads them, and setVisible comes last because it blocks until the modal dialog closes.
     */
    private void initialize(Window owner, String title, boolean showNew, boolean showModify, boolean showDelete, boolean showCancel, boolean showOk){
      this.setTitle(title);
      this.showModify = showModify;
      this.showDelete = showDelete;
      this.showCancel = showCancel;
      this.showOk = showOk;
  	  loadExpressions(showNew);
  	  createComponents();
  	  setSize(new Dimension(750, 600));
  	  SwingUtil.centerOnFrame(owner, this);
  	  setVisible(true);
    }
    /**
     * A failing proxy call is logged, and expressions is set to an empty list.
     */
    private void loadExpressions(boolean showNew){
    	// If the proxy call throws, the dialog still opens, with both lists empty.
    	try {
    		expressions = ClientProxy.getInstance().getExpressions();
		} catch (Exception e) {
			logger.error("getExpressions", e);
			expressions = new ArrayList();
		}
	    this.showNew = showNew;
    }
    /**
     * Same as the three-argument form with the New button hidden.
     */
    public ManageExpressionDialog(JDialog ownerDialog, String title){
    	this(ownerDialog, title, false);
    }
    /**
     * Uses the bundle's default title and shows the New button.
     */
    public ManageExpressionDialog(JDialog ownerDialog){
    	this(ownerDialog, defaultTitle, true);
    }
    private void createComponents(){
    	// Local copy of the static flag; the branches below read only this copy.
    	int flag=this.flag;
    	// A 70x23 preferred size is applied to New, OK, Cancel and the two move buttons; Modify
    	// and Delete keep their default size.
    	Dimension buttonSize = new Dimension(70, 23);
    	newButton=new JButton(newLabel);
    	modifyButton=new JButton(ICommonBundle.MODIFY);
    	deleteButton=new JButton(ICommonBundle.DELETE);	
    	newButton.setPreferredSize(buttonSize);
    	newButton.addActionListener(this);
    	modifyButton.addActionListener(this);
    	deleteButton.addActionListener(this);
    	
        okButton=new JButton(okLabel);
    	okButton.setPreferredSize(buttonSize);
    	okButton.addActionListener(this);
        cancelButton=new JButton(cancelLabel);
         
        // create table model
        otherModel = new SortedListModel();
        favoriteModel = new SortedListModel();
        
        // read favorite indicator from each expression object and
        // populate table
        int numExpressions = expressions.size(); 
        // With flag 0, each expression lands in exactly one model: an indicator of "N" or "n" puts
        // it in the other list, and any other value, such as "Y", puts it in favorites. A null
        // indicator throws NullPointerException on the equals call. A nonzero flag stops after the
        // first expression and also copies an "N" expression into favorites.
        for(int i=0;i<numExpressions;i++){
        	IExpression expr = (IExpression)expressions.get(i);
            if (expr.getFavorite().equals("N") || expr.getFavorite().equals("n")){
            	otherModel.add(expr);
            	if(flag != 0)
            	favoriteModel.add(expr);
            } else {
            	//set favorite model for expr
            	favoriteModel.add(expr);
            }
            if(flag != 0)
            break;
        }

        //panel to show selected expression text
        expressionNameField = new JTextField();
        expressionNameField.setBackground(Color.white);
        expressionNameField.setEditable(false);
        
        // show list of other expressions
        otherList = new JList(otherModel);
        // Single selection lets getSelectedIndex and getSelectedValue identify exactly one row,
        // which every action below relies on.
        otherList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // show detail when selected
        otherList.addListSelectionListener(new ListSelectionListener(){
        	// While a selection is still adjusting, Modify and Delete are disabled. Once it
        	// settles they are enabled only for names that isCustomName accepts. Before the first
        	// event they keep the default enabled state, and selections in the favorite list do
        	// not change them.
        	public void valueChanged(ListSelectionEvent lse) {
                    if(lse.getValueIsAdjusting()){
                        setEditButtonsEnabled(false);
                        return;
                    }
                    // disable the edit buttons when nothing is selected
                    IExpression selectedExpression = (IExpression)otherList.getSelectedValue();
                    if(selectedExpression == null){
                        setEditButtonsEnabled(false);
                        return;
                    }
                    // only custom expressions may be modified or deleted
                    setEditButtonsEnabled(isCustomName(selectedExpression.getExpressionName()));
        		}
        });
        
        // show list of favorite expressions 
        favoriteList = new JList(favoriteModel);
        favoriteList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        favoriteList.addListSelectionListener(new ListSelectionListener(){
        	public void valueChanged(ListSelectionEvent lse) {
        		if(lse.getValueIsAdjusting())
        			return;
        		//get selectedExpression from favorite list
        		IExpression selectedExpression = (IExpression)favoriteList.getSelectedValue();
        		if(selectedExpression == null)
        			return;
        	}
        });
        // Double-click confirmation is wired only when Delete is hidden, so in that mode a
        // double-click picks an expression and closes the dialog.
        if (!showDelete){
	        //add double-click action
	        otherList.addMouseListener(new MouseAdapter(){
	        	public void mouseClicked(MouseEvent me) {
	        		if(me.getClickCount()==2)
	        			confirmSelection();
	        	}
	        });
	
	        //add double-click action
	        favoriteList.addMouseListener(new MouseAdapter(){
	        	public void mouseClicked(MouseEvent me) {
	        		if(me.getClickCount()==2)
	        			confirmSelection();
	        	}
	        });
        }
        //main panel
        JPanel mainPanel = new JPanel(new BorderLayout());

        // top panel
        JPanel topPane = new JPanel(new BorderLayout());
        topPane.add(new JLabel(NbBundle.getMessage(ManageExpressionDialog.class, "LBL_title_favorite_expressions")), BorderLayout.NORTH);
        topPane.add(new JScrollPane(favoriteList), BorderLayout.CENTER);
        // The top panel is 700x180 and the bottom panel 700x300, inside a 750x600 dialog.
        topPane.setPreferredSize(new Dimension(700, 180));
        
        // panel to hold two buttons to move items to/from favorite expression list
        JPanel middlePane = new JPanel();

        //middle button
        moveUpButton = new JButton(SwingUtil.getImage("arrowup.gif"));
        moveDownButton = new JButton(SwingUtil.getImage("arrowdown.gif"));
        moveUpButton.setPreferredSize(buttonSize);
        moveUpButton.addActionListener(this);
        moveDownButton.setPreferredSize(buttonSize);
        moveDownButton.addActionListener(this);
        middlePane.add(moveUpButton);  
        middlePane.add(moveDownButton);
        // header of the other list with its label and the move buttons
        JPanel otherListHeadPanel = new JPanel(new BorderLayout());
        otherListHeadPanel.add(new JLabel(NbBundle.getMessage(ManageExpressionDialog.class, "LBL_title_other_expressions")), BorderLayout.WEST);
        otherListHeadPanel.add(middlePane, BorderLayout.EAST);

        // bottom panel
        JPanel bottomPane = new JPanel(new BorderLayout());
        bottomPane.add(otherListHeadPanel, BorderLayout.NORTH);
        bottomPane.add(new JScrollPane(otherList), BorderLayout.CENTER);
        
        bottomPane.setPreferredSize(new Dimension(700, 300));
	
        mainPanel.add(topPane, BorderLayout.NORTH);
        mainPanel.add(bottomPane, BorderLayout.CENTER);
        
        // description pane
        descriptionPane = new JEditorPane();
        descriptionPane.setContentType("text/html");
        descriptionPane.setBackground(Color.white);
        descriptionPane.setEditable(false);
        descriptionPane.setPreferredSize(new Dimension(100, 50));
        descriptionPane.setMinimumSize(new Dimension(100, 50));

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(expressionNameField, BorderLayout.NORTH);
        p.add(new JScrollPane(descriptionPane), BorderLayout.CENTER);

        // place p at bottom
        bottomPane.add(p, BorderLayout.SOUTH);
        
        // panel to hold OK/Cancel buttons at bottom
        JPanel buttonPanel=new JPanel();
        // Buttons are laid out in this order: New, Modify, Delete, Cancel, then a spacer label and
        // OK.
        if (showNew)
        	buttonPanel.add(newButton);
        if (showModify)
        	buttonPanel.add(modifyButton);
        if (showDelete)
        	buttonPanel.add(deleteButton);
        if (showCancel){
            cancelButton.setPreferredSize(buttonSize);
            cancelButton.addActionListener(this);
            buttonPanel.add(cancelButton);
        }
        if (showOk){
           	buttonPanel.add(new JLabel("      "));
        	buttonPanel.add(okButton);
        }
        // Close only disposes the dialog, so isOk stays false.
        if (!showCancel && !showOk){
        	buttonPanel.add(new JLabel("   "));
        	JButton btnClose=new JButton(ICommonBundle.CLOSE);
        	buttonPanel.add(btnClose);
        	btnClose.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    dispose();
                  }
        	});
        }
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        setContentPane(mainPanel);
    }
    
	public JButton getOkButton() {
		return okButton;
	}
	/**
	 * Handles New, Modify, Delete, OK, Cancel and both move buttons. It runs the matching action
	 * and then always refreshes the name and description display, even after Cancel has disposed
	 * the dialog.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		//flag value -- set for control
    	int flag=this.flag;
		//the action the user may perform
		Object source = e.getSource();
		// Builds a fresh model holding the other entries and then the favorites; New, Modify and
		// Delete receive it as the full set of expressions, and indexOfSelected returns positions
		// within it.
		SortedListModel allExpressionsModel = appendAll(appendAll(new SortedListModel(), otherModel), favoriteModel);
		// The move actions set the field selectedExpression from the current row of their list.
		if(source.equals(moveUpButton)){
			moveToFavorite();
			// With a nonzero flag, each move to favorites also toggles Command.controlFlag.
			if(flag != 0)
			Command.controlFlag = !Command.controlFlag;
		}
		if(source.equals(moveDownButton)){
			moveToOther();
		}		
		if(source.equals(okButton))
			confirmSelection();
		if(source.equals(newButton))
			addExpression(allExpressionsModel);
		if(source.equals(modifyButton))
			editExpression(allExpressionsModel);
		if(source.equals(deleteButton))
			deleteSelected(allExpressionsModel);
		if(source.equals(cancelButton))
			this.dispose();
		// 	update description whenever selection changes
		int otherSelectedIndex = otherList.getSelectedIndex();
		int favoriteSelectedIndex = favoriteList.getSelectedIndex();
		
		if (otherSelectedIndex >= 0 && otherSelectedIndex < otherModel.size()){
            selectedExpression = (IExpression)otherModel.getElementAt(otherSelectedIndex);
            // The field shows the expression text, and the pane renders the description as HTML
            // because of the text/html content type.
            expressionNameField.setText(selectedExpression.getExpression());
            descriptionPane.setText(selectedExpression.getDescription());
            if(flag == 0)
            return;
        } 
        
        if (favoriteSelectedIndex >= 0 && favoriteSelectedIndex < favoriteModel.size()){
            selectedExpression = (IExpression)favoriteModel.getElementAt(favoriteSelectedIndex);
            expressionNameField.setText(selectedExpression.getExpression());
            descriptionPane.setText(selectedExpression.getDescription());
            if(flag == 0)
            return;
            }
        // With flag 0, this clearing is reached only when neither list has an in-range selection.
        expressionNameField.setText("");
        descriptionPane.setText("");
	}
	/**
	 * Moves the current row of the other list, once the other list has an in-range
	 * selection.
	 */
	private void moveToFavorite(){
		// The entry is added to favorites, marked "Y" and removed from the other list before the
		// proxy save. If the save throws, the exception is only logged and the local move stays in
		// place.
		try {
			// An index of -1 means nothing is selected; the size check guards against a selection
			// that is past the end of the model.
			if (otherList.getSelectedIndex() != -1 && otherList.getSelectedIndex() < otherModel.size()){
				selectedExpression = (IExpression)otherList.getSelectedValue();
				// move expression to the favorite list
				favoriteModel.add(selectedExpression);
	            selectedExpression.setFavorite("Y");
				otherModel.removeElement(selectedExpression);
				
				// save favorite indicator
				String name=selectedExpression.getExpressionName();
				String favorite=selectedExpression.getFavorite();
				
	            ClientProxy.getInstance().saveExpressionFavorite(name, favorite);
				// Here flag is the static field itself; with 0 the method returns after saving, so
				// the error message appears only when there is no valid selection.
				if(flag == 0)
				return;
			}
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(ManageExpressionDialog.class, "MSG_select_expression"), 
					       ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			logger.error("saveExpressionFavorite", e);
		}
	}
	/**
	 * Mirrors moveToFavorite: the entry is removed from favorites, marked "N", added to the other
	 * list and saved by name, and any exception is logged.
	 */
	private void moveToOther(){
		try {
			if (favoriteList.getSelectedIndex() != -1 && favoriteList.getSelectedIndex() < favoriteModel.size()){
				selectedExpression = (IExpression)favoriteList.getSelectedValue();
				favoriteModel.removeElement(selectedExpression);
	            selectedExpression.setFavorite("N");
				otherModel.add(selectedExpression);
				
				// save favorite indicator
				String name=selectedExpression.getExpressionName();
				String favorite=selectedExpression.getFavorite();

	            ClientProxy.getInstance().saveExpressionFavorite(
	                            name, favorite);
				if(flag == 0)
				return;
			}
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(ManageExpressionDialog.class, "MSG_select_expression"), 
		       ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			logger.error("", e);
		}
	}
    /**
     * Checks the other list first; the first list with a selection supplies selectedExpression,
     * sets okPressed and disposes the dialog. If neither list has a selection, an information
     * message is shown and the dialog stays open. The double-click listeners call this method as
     * well.
     */
    final void confirmSelection(){
    	//flag value -- for control
    	int flag=this.flag;
    	// Only -1 is checked here; the index is used directly on the model.
    	if (otherList.getSelectedIndex()!=-1){
    		selectedExpression = (IExpression)otherModel.getElementAt(otherList.getSelectedIndex());
    		okPressed=true;
    		dispose();
    		if(flag == 0)
    		return;
    	}
    	if (favoriteList.getSelectedIndex()!=-1){
    		selectedExpression = (IExpression)favoriteModel.getElementAt(favoriteList.getSelectedIndex());
    		okPressed=true;
    		dispose();
    		if(flag == 0)
    		return;
    	}
      	JOptionPane.showMessageDialog(this, importMessage);
    }
	/**
	 * Opens SnmpExpressionDialog with the combined model and, if it reports OK, places the
	 * returned expression. An equal entry already in the other list or in favorites is replaced in
	 * that same list; otherwise the new expression always goes into the other list, whatever its
	 * favorite indicator.
	 */
	private void addExpression(SortedListModel currentExprListModel){
    	int flag=this.flag;
        SnmpExpressionDialog aDlg=new SnmpExpressionDialog(this);
        aDlg.setListModel(currentExprListModel);
        
		SwingUtil.centerOnFrame(this, aDlg);
		aDlg.setVisible(true);
		if(aDlg.isOk()){
			IExpression anExpr=aDlg.getNewExpression();
			// contains and removeElement rely on the expressions' equals, so the removal and
			// re-add replaces the stored object with the returned one.
			if(otherModel.contains(anExpr)){
				otherModel.removeElement(anExpr);
				otherModel.add(anExpr);
				otherList.setModel(otherModel);
				// Each row is selected in turn until one with the same name is found, which leaves
				// that row selected. Every setSelectedIndex fires the selection listener, which
				// updates Modify and Delete. If no name matches, the last row stays selected.
				for (int i=0; i<otherModel.size();i++){
					otherList.setSelectedIndex(i);
					IExpression selectedExpr=(IExpression)otherList.getSelectedValue();
					if (selectedExpr.getExpressionName().equals(anExpr.getExpressionName()) &&
							  flag==0)
						break;
					if(flag != 0)
					break;
				}
	    		if(flag == 0)
	    		return;
			}
			if (favoriteModel.contains(anExpr)){
				favoriteModel.removeElement(anExpr);
				favoriteModel.add(anExpr);
				favoriteList.setModel(favoriteModel);
				for (int i=0; i<favoriteModel.size();i++){
					favoriteList.setSelectedIndex(i);
					IExpression selectedExpr=(IExpression)favoriteList.getSelectedValue();
					if (selectedExpr.getExpressionName().equals(anExpr.getExpressionName()) &&
							  flag==0)
						break;
					if(flag != 0)
					break;
				}
	    		if(flag == 0)
	    		return;
			}
            // Only a new expression that is not equal to any listed entry reaches this point, when
            // flag is 0.
            otherModel.add(anExpr);
			otherList.setModel(otherModel);
			for (int i=0; i<otherModel.size();i++){
				otherList.setSelectedIndex(i);
				IExpression selectedExpr=(IExpression)otherList.getSelectedValue();
				if (selectedExpr.getExpressionName().equals(anExpr.getExpressionName()) && flag == 0)
					break;
		    	if(flag != 0)
		    	break;
			}
		}
    }
    /**
     * 
     * Edit selected SNMP expression
     */
    private void editExpression(SortedListModel currentExprListModel){
    	int flag=this.flag;
        int otherSelectedIndex = otherList.getSelectedIndex();
        int favSelectedIndex = favoriteList.getSelectedIndex();
        if((otherSelectedIndex<0 || otherSelectedIndex >= otherModel.size()) &&
           (favSelectedIndex<0 || favSelectedIndex >= favoriteModel.size())){
        	JOptionPane.showMessageDialog(this, NbBundle.getMessage(ManageExpressionDialog.class, "MSG_select_expression"), 
                       ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
			return;
        }
        // Locates the selected value in the combined model, trying the other list first and
        // falling back to favorites when the result is -1.
        int idx=-1;
        idx=indexOfSelected(currentExprListModel, otherList, otherModel);
        if (idx==-1)
            idx=indexOfSelected(currentExprListModel, favoriteList, favoriteModel);
        this.selectedExpression = (IExpression)currentExprListModel.getElementAt(idx);
        SnmpExpressionDialog aDlg=new SnmpExpressionDialog(this, this.selectedExpression);
        aDlg.setListModel(currentExprListModel);
        
		SwingUtil.centerOnFrame(this, aDlg);
		aDlg.setVisible(true);
		if(aDlg.isOk()){
			IExpression anExpr=aDlg.getNewExpression();
			// When the edit dialog reports a duplicate, the equal entry already listed is removed,
			// from the other list if it is there (with flag 0 it stops there), otherwise from
			// favorites.
			if(aDlg.isDuplicate()){
				removeDuplicate: {
					if (otherModel.contains(anExpr)){
						otherModel.removeElement(anExpr);
						if(flag == 0)
	                    break removeDuplicate;
					}
					if (favoriteModel.contains(anExpr)){
						favoriteModel.removeElement(anExpr);
					}
				}
			}
			// The edited expression replaces the original in whichever list held it, so editing
			// never moves an entry between lists.
			if (otherModel.contains(selectedExpression)){
                otherModel.removeElement(selectedExpression);
                otherModel.add(anExpr);
                if(flag == 0)
                return;
            }
			favoriteModel.removeElement(selectedExpression);
			favoriteModel.add(anExpr);
		}
	}
	
    /**
     * Deletes only after the user answers Yes to a confirmation. ok stays false both when the
     * proxy returns false and when it throws, and in either case an error is shown and, with flag
     * 0, the lists are left untouched.
     */
    private void deleteSelected(SortedListModel currentExprListModel){
    	//flag is control value for the branches below
    	int flag=this.flag;
        // get the selected item in list
        int otherSelectedIndex = otherList.getSelectedIndex();
        int favSelectedIndex = favoriteList.getSelectedIndex();
        //show an error if neither list has a valid selection
        if((otherSelectedIndex<0 || otherSelectedIndex >= otherModel.size()) &&
           (favSelectedIndex<0 || favSelectedIndex >= favoriteModel.size())){
        	JOptionPane.showMessageDialog(this, NbBundle.getMessage(ManageExpressionDialog.class, "MSG_select_expression"), 
       		       ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
        	return;
        }
        int idx=-1;
        idx=indexOfSelected(currentExprListModel, otherList, otherModel);
        if (idx==-1)
            idx=indexOfSelected(currentExprListModel, favoriteList, favoriteModel);
        this.selectedExpression = (IExpression)currentExprListModel.getElementAt(idx);

        int n=JOptionPane.showConfirmDialog(this, NbBundle.getMessage(ManageExpressionDialog.class, "MSG_delete_expression"),
                NbBundle.getMessage(ManageExpressionDialog.class, "TITLE_delete_express"), JOptionPane.YES_NO_OPTION);
        if (n==JOptionPane.YES_OPTION){
            boolean ok=false;
            try {
                //delete the expression through the client proxy
                ok=ClientProxy.getInstance().deleteExpression(selectedExpression.getExpressionName()
                               );
            } catch (Exception e) {
                // log
                logger.error("deleteExpression", e);
            }
            if (!ok){//status of deleting is failed
                JOptionPane.showMessageDialog(this, NbBundle.getMessage(ManageExpressionDialog.class, "MSG_delete_failed"), 
                          ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
                if(flag == 0)
                return;
            }

            // The local list changes only after the proxy reports success; with flag 0 an entry is
            // removed from the other list or else from favorites, never from both.
            if (otherModel.contains(selectedExpression)) {
                otherModel.removeElement(selectedExpression);
                if(flag == 0)
                return;
            }
            favoriteModel.removeElement(selectedExpression);
        }
    }
    
	//appends all elements of the second model to the first one
	private SortedListModel appendAll(SortedListModel target, SortedListModel source){
		int flag=this.flag;
		int index = 0;
		for( ; index < source.size();){
			target.add(source.getElementAt(index));
			index++;
			if(flag != 0)
			break;
		}
		return target;
	}
	/**
	 * Returns the position in allExpressionsModel of l's selected value, matched by equals, or -1
	 * when l has no in-range selection or no match. For example, if l has B selected and the
	 * combined model holds A, B, C, the result is 1. With flag 0 the first match wins.
	 */
	private int indexOfSelected(SortedListModel allExpressionsModel, JList l, SortedListModel lModel){
		int flag=this.flag;
		int idx=-1;
		int lIdx=l.getSelectedIndex();
		if (lIdx>=0 && lIdx < lModel.size()){
			int j=0;
			for (; j < allExpressionsModel.size();j++){
				if (allExpressionsModel.getElementAt(j).equals(l.getSelectedValue())){
					idx=j;
					if(flag == 0)
					break;
				}
		    	if(flag != 0)
		    	break;
			}
		}
		return idx;
	}
	/**
	 * Can be non-null even when isOk is false, because the display refresh sets it from any
	 * selection; callers should check isOk first.
	 */
	public IExpression getSelectedExpression(){
		return selectedExpression;
	}
	public boolean isOk(){
		return okPressed;
	}
    /**
     * Modify and Delete are always enabled or disabled together.
     */
    private void setEditButtonsEnabled(boolean enable){
        modifyButton.setEnabled(enable);
        deleteButton.setEnabled(enable);
    }
    
    /*
     * Returns whether an expression is customized or builtin.
     */
    private boolean isCustomName(String exprName){
    	List builtinNames=new ArrayList();
    	
		builtinNames.add("CPU load from MS Windows agent");
    	builtinNames.add("CPU Utilization from NET-SNMP agent");
    	builtinNames.add("Disk Utilization");
    	builtinNames.add("Memory Utilization");
        builtinNames.add("Network Interface Utilization");
        builtinNames.add("Check Process State");
        builtinNames.add("Check Process State from NET-SNMP agent");
        
        return !builtinNames.contains(exprName);
    }
}
