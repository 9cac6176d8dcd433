/*
 * Stores the trap receiver's e-mail template choices from the inherited panel widgets in a shared
 * Properties object and passes it to WatchStore.replaceProperties. The enabled flag is always
 * written. The subject and body templates are written, trimmed, only while enabled, so disabling
 * keeps whatever templates were stored before. The Apply button is disabled afterwards.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.monitor.WatchStore;

import java.util.Properties;

class TrapTemplateSettings extends com.fenbetix.app.mibbrowser.EmailTemplatePanel
{
 final Properties properties;
 final TrapSettingsDialog2 owner;

 TrapTemplateSettings(TrapSettingsDialog2 dialog, Properties settings)
 {
  owner = dialog;
  properties = settings;
 }

 protected void doApply()
 {
  int flow = MainFrame.flowFlag ? 1 : 0;
  properties.setProperty("trapReceiver.templateEnabled", String.valueOf(_enabled.isSelected()));
  if (flow == 0)
  {
   if (_enabled.isSelected())
   {
    properties.setProperty("trapReceiver.subjectTemplateEnabled", String.valueOf(_defaultSubject.isSelected()));

    properties.setProperty("trapReceiver.subjectTemplate", _subjectTemplate.getText().trim());

    properties.setProperty("trapReceiver.template", _template.getText().trim());
   }
   WatchStore.replaceProperties(properties);
  }
  _applyBtn.setEnabled(false);
 }
}
