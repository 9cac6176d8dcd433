package com.bratavik.mainframe.nodes;

import com.bratavik.common.util.ICommonBundle;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Exports the node information to a comma-separated file: the user chooses the columns, then the
 * file; one line per node, values quoted.
 */
public class ExportNodesInfoDialog extends JDialog {
    private final NodesInformation nodesInformation = new NodesInformation();
    private final String[] columns = nodesInformation.getColumn();
    private final JCheckBox[] boxes = new JCheckBox[columns.length];

    public ExportNodesInfoDialog(JDialog owner, boolean modal) {
        super(owner, "Export", modal);
        JPanel columnPanel = new JPanel(new GridLayout(0, 1));
        for (int i = 0; i < columns.length; i++) {
            boxes[i] = new JCheckBox(columns[i], true);
            columnPanel.add(boxes[i]);
        }
        JButton exportButton = new JButton(ICommonBundle.OK);
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setSelectedFile(new File("nodes.csv"));
                if (chooser.showSaveDialog(ExportNodesInfoDialog.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                try {
                    export(chooser.getSelectedFile());
                    dispose();
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(ExportNodesInfoDialog.this, ex.getMessage());
                }
            }
        });
        JButton cancelButton = new JButton(ICommonBundle.CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(exportButton);
        buttons.add(cancelButton);
        getContentPane().add(columnPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    void export(File file) throws IOException {
        Map nodes = nodesInformation.initNodeBeansProperties();
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            StringBuffer header = new StringBuffer();
            for (int i = 0; i < columns.length; i++) {
                if (boxes[i].isSelected()) {
                    append(header, columns[i]);
                }
            }
            out.println(header);
            for (Iterator it = nodes.values().iterator(); it.hasNext();) {
                Map properties = (Map) it.next();
                StringBuffer line = new StringBuffer();
                for (int i = 0; i < columns.length; i++) {
                    if (!boxes[i].isSelected()) {
                        continue;
                    }
                    Object value = NodesInformation.otherPropertiesColumn.equals(columns[i])
                            ? nodesInformation.translateOtherPropertiesToString(properties)
                            : properties.get(columns[i]);
                    append(line, value == null ? "" : String.valueOf(value).trim());
                }
                out.println(line);
            }
        }
    }

    private static void append(StringBuffer line, String value) {
        if (line.length() > 0) {
            line.append(',');
        }
        line.append('"').append(value.replace("\"", "\"\"")).append('"');
    }
}
