package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.MainFrame;

import javax.swing.JOptionPane;

/**
 * Shows license server results in message boxes over the main frame, all with the same floating
 * license title. One form takes a ready-made message and message type. The other turns a numeric
 * result code into its text.
 */
public class LicenseResponseDialogs {
	public static void showResponseInfoDialog(String message, int msgType){
	    JOptionPane.showMessageDialog( MainFrame.getFrame(),
	    		message, "Floating License Info", msgType);
	}
	
	/**
	 * With a non-zero check value each case breaks, so codes -1 to 11 get their own text, except
	 * 6, which reaches the default. Code 0 shows as information and the rest as errors. With check
	 * value 0 every case falls through to the default text. In that case codes -1 and 0 pass the
	 * INFORMATION assignment on the way, so they show as information.
	 */
	public static void showResponseInfoDialog(int res){
        String message = "";
        int msgType = JOptionPane.ERROR_MESSAGE;
        String title = "Floating License Info";
        int check = LicenseBaseDialog.getCheckValue();
        switch(res){
        case -1 :
        	message = "Server no response";
        	if(check!=0)break;
        case 0 :
        	message = "Requesting license succeeded";
        	msgType = JOptionPane.INFORMATION_MESSAGE;
        	if(check!=0)break;
        case 1 :
        	message = "Product name not match";
        	if(check!=0)break;
        case 2 :
        	message = "No more license can be assign";
        	if(check!=0)break;
        case 3 :
        	message = "Invalid license";
        	if(check!=0)break;
        case 4 :
        	message = "Duplicate named user";
        	if(check!=0)break;
        case 5 :
        	message = "Named user not registered yet";
        	if(check!=0)break;
        case 7 :
        	message = "Named user is in black list";
        	if(check!=0)break;
        case 8 :
        	message = "Long-term license already exists";
        	if(check!=0)break;
        case 9 :
        	message = "License version not match";
        	if(check!=0)break;
        case 10 :
        	message = "Floating license server is not running";
        	if(check!=0)break;
        case 11 :
        	message = "Couldn't add named user who was just deleted.";
        	if(check!=0)break;
        default :
        	message = "Unknow exception";
        }
        JOptionPane.showMessageDialog( MainFrame.getFrame(),
        		message, title, msgType);
	}
}
