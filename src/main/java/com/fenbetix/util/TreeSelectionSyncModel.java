package com.fenbetix.util;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
     * The selection model of the tree.
     */
class TreeSelectionSyncModel extends DefaultTreeSelectionModel
{

    /**
     * Constructs the selection model and installs its list selection listener.
     */
    public TreeSelectionSyncModel(TreeTable treeBrowser)
    {
        // The tree browser is stored before the listener is installed, because list selection
        // events may reach this model as soon as it is registered.
        this.treeBrowser=treeBrowser;
        // self-install listener
        getListSelectionModel().addListSelectionListener(createListSelectionListener());
    }
    /**
     * Returns the list selection model that backs this tree selection model.
     */
    ListSelectionModel getListSelectionModel()
    {
    	return listSelectionModel;
    }

    /**
     * We override the DefaultTreeSelectionModel method,
     * to add a mutex, so the SelectionModel
     * doesn't update the list selection model with List Selection Events fired.
     */
    public void resetRowSelection()
    {
    	// super.resetRowSelection() rewrites the list selection model, which fires list selection
    	// events. With the flag set, updateSelectedPathsFromSelectedRows returns early, so those
    	// events do not feed back into the tree paths.
    	if(!updatingListSelectionModel)
        { 
    		updatingListSelectionModel = true;
            try
            {
                super.resetRowSelection();
            }
            finally
            {
                // Cleared in finally so that an exception does not leave both directions of
                // syncing blocked.
                updatingListSelectionModel = false;
            }
    	}
    }

    /**
     * Constructs and returns an instance of SelectionListener.
     * This listener is added to the list selection model
     * when the tree selection model is constructed.
     */
    protected ListSelectionListener createListSelectionListener()
    {
        return new SelectedRowsListener(this);
    }

    /**
     * Updates the selected tree paths from the selected rows.
     * This is a utility method.
     */
    protected void updateSelectedPathsFromSelectedRows()
    {
        // Avoid recursion
    	if(updatingListSelectionModel)
    		return;

        updatingListSelectionModel = true; // Add mutex.
        try
        {
            // The bounds are read before clearSelection() so that they still reflect the rows that
            // were selected in the list.
            int     minIndex = listSelectionModel.getMinSelectionIndex();
            int     maxIndex = listSelectionModel.getMaxSelectionIndex();
            clearSelection();
         
             // -1 means the list selection is empty, and the tree selection then stays cleared.
             if(minIndex != -1 && maxIndex != -1) {
                 for(int counter = minIndex; counter <= maxIndex; counter++) {
                     // The selection may have gaps, so each row between min and max is tested.
                     if (listSelectionModel.isSelectedIndex(counter)) {
                         TreePath selPath = treeBrowser.tree.getPathForRow(counter);
  
                         // Rows that the tree cannot map to a path are skipped.
                         if (selPath != null) {
                            addSelectionPath(selPath);
                         }
                     }
                 }
             }
        } 
        finally 
        {
            updatingListSelectionModel = false; // Remove mutex
        }
       
    }

    protected boolean         updatingListSelectionModel;
    final TreeTable treeBrowser;
}
