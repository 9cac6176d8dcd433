/*
 * Drives the look and actions of a SplitButton, which has a main part and an arrow part. Entering
 * and leaving swap borders between raised, lowered and inactive, and swap rollover and default
 * icons. Pressing marks the pressed part selected and lowered. Releasing on the arrow shows or
 * hides the popup, and clicking fires an action event on the split button. The popup visibility
 * seen at press time is kept in a field so the next release can close the popup instead of
 * reopening it. Without separate parts, borders go on the split button as a whole and a release on
 * either part shows the popup.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.border.Border;

class DropButtonMouseListener extends MouseAdapter {
	
	final SplitButton splitButton;
    
    /**
     * Popup visibility captured in mousePressed and read by the next mouseReleased on the arrow.
     */
    private boolean _isPopupMenuVisible = false;
	
	DropButtonMouseListener(SplitButton splitButton){
		super();
		this.splitButton = splitButton;
	}

	public void mouseEntered(MouseEvent event){
	    boolean disabled = SwingUtils.isDisabled();
	    Component eventSource = splitButton;

	    if (!disabled) {
	        if (!splitButton._isSeparateButton) {
	            splitButton.setBorder(splitButton._raisedBorder);
	            return;
	        }
	        // Event coordinates are relative to the part that fired. Adding that part's location
	        // in its parent turns them into split-button coordinates for contains.
	        eventSource = (Component) event.getSource();
	    }

        Point eventSourcePos = eventSource.getLocation();
        
        boolean flag = splitButton.contains(eventSourcePos.x + event.getX(), eventSourcePos.y + event.getY());
        if (!disabled){
            if(!flag) return;

            splitButton._mouseOver = true;
            // While the popup is open, the main part is raised and the arrow stays inactive
            // instead of showing the rollover state.
            flag = splitButton.isPopupVisible();
        }
        
        if (!disabled){
            if(flag){
                splitButton._btnMain.setBorder(splitButton._raisedBorder);
                splitButton._btnArrow.setBorder(splitButton._inactiveBorder);	            
                return;
            }

            flag = splitButton.isEnabled();
        }        
	    
	    if (flag){
            // A selected main part stays lowered, and otherwise it is raised. While the main part
            // is selected, the arrow is lowered too.
            splitButton._btnMain.setBorder(!disabled?(splitButton._btnMain.isSelected()?splitButton._loweredBorder:splitButton._raisedBorder):splitButton._raisedBorder);	        

    	    if (disabled || splitButton._btnMain.isSelected()){
                splitButton._btnArrow.setBorder(splitButton._loweredBorder);	        	        
            }
            else {
                splitButton._btnArrow.setBorder(splitButton._btnArrow.isSelected()?splitButton._loweredBorder:splitButton._raisedBorder);	
            }

            // Rollover icons are set only when present, so a button without them keeps its current
            // icons.
            Icon mouseOverIcon = splitButton._mainRolloverIcon;

            if (!disabled){
                if(mouseOverIcon!=null){
                    splitButton._btnMain.setIcon(splitButton._mainRolloverIcon);
                }

                mouseOverIcon = splitButton._arrowRolloverIcon;
            }

            if(mouseOverIcon==null){
                return;
            }
            splitButton._btnArrow.setIcon(splitButton._arrowRolloverIcon);

           	if (!disabled)
                return;
	    }  
	    
	    // In the non-disabled path, this is reached when the split button itself is not enabled,
	    // and it leaves both parts inactive.
	    splitButton._btnMain.setBorder(splitButton._inactiveBorder);
	    splitButton._btnArrow.setBorder(splitButton._inactiveBorder);
	}


    public void mouseExited(MouseEvent e){
        boolean disabled = SwingUtils.isDisabled();
        Component comp = splitButton;

        if (!disabled){
            if (!splitButton._isSeparateButton){
                splitButton.setBorder(splitButton._inactiveBorder);
                return;
            }
            comp = (Component) e.getSource();
        }

        Point pt = comp.getLocation();

        // Uses the same conversion as mouseEntered. A point still inside means the pointer moved
        // between the two parts rather than leaving the button.
        boolean flag = splitButton.contains(pt.x + e.getX(), pt.y + e.getY());

        if (!disabled){
            if(flag) {
                if(!splitButton.isPopupVisible())
                    return;
                splitButton._btnMain.setBorder(splitButton._raisedBorder);
                splitButton._btnArrow.setBorder(splitButton._inactiveBorder);
                return;
            }

            // While the popup is open, the current borders and icons are left as they are.
            splitButton._mouseOver = false;
            if(splitButton.isPopupVisible())
                return;
            splitButton._btnMain.setBorder(splitButton._inactiveBorder);
            splitButton._btnArrow.setBorder(splitButton._inactiveBorder);

            flag = splitButton.isEnabled();
        }

        if(!flag)
            return;

        // Default icons are restored only when present, mirroring the rollover swap in
        // mouseEntered.
        Icon defaultIcon = splitButton._mainDefaultIcon;
	    if(!disabled){
	        if(defaultIcon!=null)
	            splitButton._btnMain.setIcon(splitButton._mainDefaultIcon);
	        defaultIcon = splitButton._arrowDefaultIcon;
	    }

	    if(defaultIcon==null)
	        return;
	    splitButton._btnArrow.setIcon(splitButton._arrowDefaultIcon);
	}	

    
    public void mousePressed(MouseEvent e){
        boolean enabled = SwingUtils.isEnabled();
        boolean flag = splitButton._isSeparateButton;

        if (enabled){
            if (!flag){
                return;
            }
            // Captured before the release handler can show the popup, so a release on an already
            // open popup hides it.
            _isPopupMenuVisible = splitButton.isPopupVisible();
            flag = splitButton.isEnabled();
        }        
        
        if(!flag){
            return;
        }
        // Pressing the main part makes both parts selected and lowered. Pressing the arrow leaves
        // the main part unselected and raised, and lowers only the arrow.
        splitButton._btnMain.setSelected(e.getSource()==splitButton._btnMain);      
        splitButton._btnMain.setBorder(e.getSource()==splitButton._btnMain?splitButton._loweredBorder:splitButton._raisedBorder);

        splitButton._btnArrow.setSelected(true);
        splitButton._btnArrow.setBorder(splitButton._loweredBorder);
    }

	@Override   
    public void mouseClicked(MouseEvent event) {
	    if(!SwingUtils.isDisabled()){
	        if(splitButton._isSeparateButton && event.getSource()!=splitButton._btnMain){ 
                return;
            }
	    }

	    int swingID = event.getID();
	    // The action event reuses the mouse event's id, and its source is this listener rather
	    // than the split button.
	    ActionEvent actionEvent = new ActionEvent(this, swingID, "mouse clicked");
	    splitButton.fireActionPerformed(actionEvent);
    }

    public void mouseReleased(MouseEvent event){
        boolean disabled = SwingUtils.isDisabled();
        
	    Object source = event.getSource();
	    Component comp = null;

        if (disabled){
            comp = splitButton._btnArrow;
        }
        else {
            if(!splitButton._isSeparateButton){
                // Without separate parts, a release on either part opens the popup.
                if(source==splitButton._btnArrow){
                    splitButton.showPopup();
                    return;
                }

                if(source==splitButton._btnMain){
                    splitButton.showPopup();
                    return;
                }
            }

            comp = splitButton._btnArrow;
        }        
	    	    
	    Border border = splitButton._inactiveBorder;

        if (!disabled){
            if(source==comp){
                // The release point must still lie inside the arrow; a drag off the arrow falls
                // through to the border reset below.
                boolean onArrow = splitButton._btnArrow.contains(event.getX(), event.getY());            
                if(onArrow){
                    // A press that found the popup open closes it instead of reopening it
                    if(_isPopupMenuVisible){
                        splitButton._popupMenu.setVisible(false);
                        return;
                    }

                    splitButton.showPopup();

                    return;
                }
            }

            if(splitButton.isEnabled()){
                // After a release off the arrow, a pointer still over the button keeps the raised
                // look, and otherwise the parts become inactive. A split button that is not
                // enabled always gets the inactive border.
                border = splitButton._mouseOver?splitButton._raisedBorder:splitButton._inactiveBorder;
            }
        }

	    splitButton._btnArrow.setSelected(false);
	    splitButton._btnMain.setSelected(false);

	    if (!disabled){
            if(!splitButton._isSeparateButton){
                splitButton.setBorder(border);
            }

            splitButton._btnArrow.setBorder(border);		
	    }
	    splitButton._btnMain.setBorder(border);		
		
	}	
}
