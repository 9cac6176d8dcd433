package com.fenbetix.mibgen.ui;

import com.fenbetix.codegen.BuildFlags;
import com.fenbetix.codegen.BuilderListener;
import com.fenbetix.codegen.JavaSourceBuilder;
import com.fenbetix.util.Logger2;

import java.awt.Cursor;

/**
 * Run > Generate Code of the Agent Builder: generates the agent sources of the project in the
 * window with the window's options (the generator asks which tables and groups to generate) and
 * lists the written files in the result area.
 */
class CodeGenerationThread extends Thread implements BuilderListener
{
    final AgentBuilderDialog owner;
    AgentBuilderDialog dlg;

    CodeGenerationThread(AgentBuilderDialog owner, AgentBuilderDialog dlg)
    {
        this.owner = owner;
        this.dlg = dlg;
    }

    @Override
    public void update(String fileName)
    {
        dlg._resultArea.append("  " + fileName + "\n");
    }

    @Override
    public void run()
    {
        String mibs = dlg._mibsField.getText().trim();
        String pkgName = dlg._pkgNameField.getText().trim();
        String directory = dlg.getAbsolutePath(dlg._directoryField.getText());
        dlg._resultArea.setText("Generating code in " + directory + " ...\n");
        AgentBuilderDialog._frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        JavaSourceBuilder.removeAllListeners();
        JavaSourceBuilder.addListener(this);
        try
        {
            JavaSourceBuilder.setMerge(dlg._merge.isSelected());
            BuildFlags.setPresetNeeded(dlg._preset.isSelected());
            BuildFlags.setAddPdu(dlg._addPdu.isSelected());
            BuildFlags.setObjectNameDomain(dlg._objectNameDomainField.getText().trim());
            BuildFlags.setSnmpDataType(dlg._snmpDataType.isSelected());

            BuildFlags flags = new BuildFlags(AgentBuilderDialog._frame, dlg._excludedClasses);
            flags.setAgentType(dlg.getSelectedAgentType());
            if (!dlg._prefix.isSelected())
            {
                flags.setMemberVarPrefix("");
            }
            boolean ok = flags.start(mibs, directory, pkgName);
            dlg.updateSourceDirectory(dlg._directoryField.getText(), pkgName);
            dlg._resultArea.append(ok ? "Code generation finished.\n" : "No code generated.\n");
        }
        catch (Exception e)
        {
            Logger2.error(e);
            dlg._resultArea.append("Code generation failed.\nError:\n" + e + "\n");
        }
        finally
        {
            JavaSourceBuilder.removeAllListeners();
            AgentBuilderDialog._frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
