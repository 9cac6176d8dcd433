package com.bratavik.mainframe.util.validation;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A field with a small icon beside it that shows the field's validation state: an error or a
 * warning icon, with the messages as its tooltip, and nothing when the input is valid or the
 * field is disabled.
 */
public class IconFeedbackComponent extends JPanel {
    private static final long serialVersionUID = 1L;

    private final ValidationResultModel _resultModel;
    private final JLabel _iconLabel = new JLabel();
    private boolean _enabled = true;

    public IconFeedbackComponent(ValidationResultModel resultModel, JComponent field) {
        super(new BorderLayout(2, 0));
        setOpaque(false);
        _resultModel = resultModel;
        add(field, BorderLayout.CENTER);
        _iconLabel.setPreferredSize(new java.awt.Dimension(
                ValidationResultViewFactory.getSmallErrorIcon().getIconWidth(), 0));
        add(_iconLabel, BorderLayout.EAST);
        resultModel.addPropertyChangeListener(ValidationResultModel.PROPERTYNAME_RESULT, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                update();
            }
        });
        update();
    }

    /** Shows (enabled) or hides (disabled) the feedback, as the field is enabled or disabled. */
    public void updateFeedbackComponents(boolean enabled) {
        _enabled = enabled;
        update();
    }

    private void update() {
        ValidationResult result = _resultModel.getResult();
        Severity severity = result == null ? Severity.OK : result.getSeverity();
        if (!_enabled || severity == Severity.OK) {
            _iconLabel.setIcon(null);
            _iconLabel.setToolTipText(null);
            return;
        }
        _iconLabel.setIcon(ValidationResultViewFactory.getSmallIcon(severity));
        StringBuffer text = new StringBuffer();
        for (Iterator it = result.getMessages().iterator(); it.hasNext();) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(((ValidationMessage) it.next()).formattedText());
        }
        _iconLabel.setToolTipText(text.toString());
    }
}
