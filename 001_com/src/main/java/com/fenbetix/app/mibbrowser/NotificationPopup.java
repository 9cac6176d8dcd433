package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.border.EtchedBorder;

/**
 * Popup window that shows a message at the bottom right of the screen.
 */
public class NotificationPopup extends JWindow {
	
	/** The height of the windows */
	private int height=80;
	
	/** the width of the windows */
	private int width=300;
	
	/** the start possition */
	private int startYPosition;
	
	/** stop possition  */
	private int stopYPosition;
	
	/** the location on the screen  */
	private int posX;
	
	/**
	 * Kept for whoever animates or closes the popup; timerOf exposes it inside the package.
	 */
	private Timer timer;
	
	/**
	 * get the Timer
	 * @return the timer
	 */
	public Timer getTimer() {
	    return timer;
	}
	
	/**
	 * set the Timer
	 *@param timer
	 */
	public void setTimer(Timer timer) {
	    this.timer = timer;
	}
	
	/**
	 * Constructor 
	 * @param message the message to displayed in the Windows
	 * @param height te height of teh windows 
	 * @param width the width of the windows
	 */
	public NotificationPopup(String message, int height, int width){
		// Width and height must be set before buildLayout, which uses them for size and position.
		this.height=height;
		this.width=width;
		buildLayout(message);
	}
    
	/**
	 * Constructor 
	 * @param message the message to displayed in the Windows
	 */
    public NotificationPopup(String message){
        // Uses the default size of 300 x 80.
        buildLayout(message);
    }
    
    /**
     * build the layout  
     * @param message the message to displayed in the Windows
     */
    private void buildLayout(String message) {
        // The maximum window bounds leave out areas such as taskbars, so the popup ends above
        // them.
        Rectangle winBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int screenHeight = winBounds.height;
        // One pixel from the right edge; a width of 1920 gives 1920 - 300 - 1 = 1619.
        posX=winBounds.width-width-1;
        setSize(width,height);
        // Starts just below the usable area, so it is not visible until moved up.
        setLocation(posX,winBounds.height);
        
        setStartYPosition(winBounds.height);
        // The stop position leaves the whole popup visible; usable height 1040 and popup height 80
        // give 960.
        setStopYPosition(screenHeight - height);
        
        final JTextArea deskAlertMessage = new JTextArea();
        Font font = new Font("Arial", Font.BOLD, 12);
        Color topC = new Color(245, 153, 15);
        Color bgColor = Color.WHITE;
        Color fgColor = Color.BLACK;
        JLabel alertIcon = new JLabel();
        deskAlertMessage.setFont(font);

        JPanel wrapperPanel = new JPanel(new BorderLayout(1, 1));
        wrapperPanel.setBackground(topC);

        JPanel panel = new JPanel(new BorderLayout(2, 2));
        panel.setBackground(bgColor);
        deskAlertMessage.setBackground(bgColor);
        deskAlertMessage.setMargin(new Insets(2, 2, 2, 2));
        deskAlertMessage.setLineWrap(true);
        deskAlertMessage.setWrapStyleWord(true);
        deskAlertMessage.setText(message);
        wrapperPanel.setBorder((EtchedBorder) BorderFactory.createEtchedBorder());
        deskAlertMessage.setForeground(fgColor);
        panel.add(alertIcon, BorderLayout.WEST);
        panel.add(deskAlertMessage, BorderLayout.CENTER);
        // Clicks on the message text go to CancelMouseListener.
        deskAlertMessage.addMouseListener(new CancelMouseListener(this));
        wrapperPanel.add(panel);
        this.getContentPane().add(wrapperPanel);
    }

    /**
     * get teh start position
     * @return the start position
     */
    public int getStartYPosition() {
        return startYPosition;
    }

    /**
     * set teh start position 
     * @param startYPosition
     */
    public void setStartYPosition(int startYPosition) {
        this.startYPosition = startYPosition;
    }

    public int getStopYPosition() {
        return stopYPosition;
    }

    public void setStopYPosition(int stopYPosition) {
        this.stopYPosition = stopYPosition;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    static Timer timerOf(NotificationPopup popup) {
        return popup.timer;
    }
}
