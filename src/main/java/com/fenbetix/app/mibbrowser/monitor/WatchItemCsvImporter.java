/*
 * Imports monitor items from a CSV file chosen through the file-import base class, using the
 * listener's panel to validate rows, convert them to items and refresh its table. In one mode
 * every data row after row 0 is converted and the whole list is saved through WatchItemStore
 * before the panel reloads and repaints. In the other mode only the first data row is converted,
 * and a save happens only for a file with no data rows. Exceptions are logged rather than shown.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CsvFileReader;
import com.fenbetix.app.mibbrowser.FileImportAction;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

class WatchItemCsvImporter extends FileImportAction
{
    /**
     * The listener's panel is the target of every validation, conversion and refresh call below.
     */
    WatchItemCsvImporter(ImportListener importlistener, JPanel jpanel)
    {
        super(jpanel);
        importListener = importlistener;
    }

    public void doImport(String filePath)
    {
    	if(MonitorItem.isNotEnabled()){
    	try
        {
            List fileStrList = CsvFileReader.readFromCSVFile(filePath);
            if(!this.importListener.panel.validateWatchItemStrList(fileStrList))
            {
                return;
            }
            List itemList = new ArrayList();
            // Starting at 1 skips row 0, so a file with only that row saves an empty list.
            for(int i = 1; i < fileStrList.size(); i++)
            {
                MonitorItem item =
                    this.importListener.panel
                        .convertCSVDataToWatchItem((String[])fileStrList.get(i));
                // One unconvertible row abandons the import before saveWatchItems is called, so no
                // row of that file reaches the store.
                if(item == null)
                {
                    return;
                }
                itemList.add(item);
            }

            boolean isSaved = WatchItemStore.saveWatchItems(itemList);
            if(!isSaved)
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "Failed to import.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Reload and repaint happen only after a successful save; a failed save leaves the
            // table as it was.
            this.importListener.panel.initWatchItems();
            this.importListener.panel.repaintWatchTableContainer(null);
        }
        catch(Exception ex)
        {
            // Failures in reading, converting or saving are only logged, with no dialog for the
            // user.
            Logger2.error(ex);
        }
    	}else{
    	try
        {
            List fileStrList = CsvFileReader.readFromCSVFile(filePath);
            if(!this.importListener.panel.validateWatchItemStrList(fileStrList))
            {
                return;
            }
            List itemList = new ArrayList();
            // only the first data row is converted in this mode
            if(fileStrList.size() > 1)
            {
                // The converted item is not kept, and this branch never saves.
                this.importListener.panel
                        .convertCSVDataToWatchItem((String[])fileStrList.get(1));
            }
            else
            {
                boolean isSaved = WatchItemStore.saveWatchItems(itemList);
                if(!isSaved)
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            "Failed to import.", "Error", JOptionPane.ERROR_MESSAGE);
                }
                // Unlike the first branch, initWatchItems runs even after the failure dialog.
                this.importListener.panel.initWatchItems();
            }
            this.importListener.panel.repaintWatchTableContainer(null);
        }
        catch(Exception ex)
        {
            Logger2.error(ex);
        }
    }
    	
    	
    }

    final ImportListener importListener;
}
