package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;

import java.util.Properties;

/**
 * The "Email Template" tab of the trap receiver settings: Apply stores whether the template is
 * used and, when it is, the subject switch, the subject and the body template as the
 * trapReceiver.* properties, then saves the properties.
 */
class PropertiesTemplatePanel extends TrapTemplatePanel
{
	final Properties properties;
	final TrapReceiverSettingsDialog owner;

	PropertiesTemplatePanel(TrapReceiverSettingsDialog dialog, Properties settings)
	{
		owner = dialog;
		properties = settings;
	}

	protected void doApply()
	{
		properties.setProperty("trapReceiver.templateEnabled", String.valueOf(_enabled.isSelected()));
		if (_enabled.isSelected())
		{
			properties.setProperty("trapReceiver.subjectTemplateEnabled", String.valueOf(_defaultSubject.isSelected()));
			properties.setProperty("trapReceiver.subjectTemplate", _subjectTemplate.getText().trim());
			properties.setProperty("trapReceiver.template", _template.getText().trim());
		}
		WatchItemStore.replaceProperties(properties);
		_applyBtn.setEnabled(false);
	}
}
