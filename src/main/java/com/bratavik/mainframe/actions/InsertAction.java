/*
 * Lets the user set or clear the background image of the console's current graph. A three-button
 * dialog offers insert, remove and cancel; insert opens a file chooser limited to PNG files, and
 * remove sets the background to null. Both paths save the graph with saveChanged. A failure while
 * setting the chosen file is logged and shown in a message dialog.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.util.FunctionManager;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.jboss.logging.Logger;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

public final class InsertAction extends SystemAction 
{
    private static final Logger logger = Logger.getLogger(InsertAction.class.getName());

    /**
     * Button order matters: showOptionDialog returns the chosen index, so insert (0) matches
     * YES_OPTION and remove (1) matches NO_OPTION, while cancel (2) or closing the dialog does
     * nothing.
     */
    private static final Object[] dialogOptions = new Object[] { 
        localize("actions_insert_insert"),
        localize("actions_insert_remove"),
        ICommonBundle.CANCEL        
    };
    
    public String getName() 
    {
        return localize("actions_insert");
    }
    
    public HelpCtx getHelpCtx() 
    {
        return HelpCtx.DEFAULT_HELP;
    }
    
    protected void initialize() 
    {
        super.initialize();
        // The enabled state is read from FunctionManager once, at initialization.
        setEnabled(FunctionManager.getInstance().isEditGraphEnabled());
    }

    public void actionPerformed(ActionEvent event) 
    {
        ConsoleComponent console = ConsoleComponent.getInstance();
        int option = JOptionPane.showOptionDialog(Startup.getFrame(), 
            localize("actions_insert_option_message"), null,
            JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, 
            dialogOptions, dialogOptions[0]);
        if (option == JOptionPane.YES_OPTION) {
        	chooseBackgroundFile();
            if (!FindNodeAction.breakLoops) {
            	return;
            }
        }
		if (option == JOptionPane.NO_OPTION) {
			console.getCurrentGraph().setBackgroundFile(null);
			console.getCurrentGraph().saveChanged();
		}
    }
    
    private void chooseBackgroundFile() {
    	ConsoleComponent console = ConsoleComponent.getInstance();
		JFileChooser fileChooser = new JFileChooser();
		// The chooser starts in the "background" subfolder of the topology icon directory.
		fileChooser.setCurrentDirectory(new File(GraphLoader.topologyIconDir + "/background"));
		fileChooser.setFileFilter(new FileFilter() {
			public boolean accept(File file) {
				// Directories pass so the user can navigate; files pass only if the lower-cased
				// name ends with ".png", so "Map.PNG" is accepted.
				return file.isDirectory() || file.getName().toLowerCase().endsWith(".png");
			}
			public String getDescription() {
				return "PNG files (*.png)";
			}
		});
		if (fileChooser.showOpenDialog(Startup.getFrame()) == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			// Skips approval that yields no file or a directory.
			if (file != null && !file.isDirectory()) {
				try {
					console.getCurrentGraph().setBackgroundFile(file);
					console.getCurrentGraph().saveChanged();
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
					JOptionPane.showMessageDialog(Startup.getFrame(),
							localize("actions_insert_error2"));
				}
			}
		}
	}

	private static String localize(String key) {
		return NbBundle.getMessage(InsertAction.class, key);
	}
}
