/*
 * Timer task that moves the trap tips window upward one tick at a time, then closes it. Each tick
 * places the window at its current start Y. With mode code 0, ticks continue until the start Y
 * reaches the stop Y, then the task sleeps 3 seconds, cancels the timer and disposes the window.
 * Outside mode 0, the first tick closes it at once.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Timer;
import java.util.TimerTask;

public class TrapTipsAnimator extends TimerTask{
    private Timer _timer;
    private TrapTipsWindow _trapTipsWindow;
    
    public TrapTipsAnimator(Timer timer,TrapTipsWindow frame){
        _timer = timer;
        _trapTipsWindow =frame;
        _trapTipsWindow.setTimer(_timer);
    }
    public void run(){
    	int flag=BuildMode.getModeCode();
        int x = _trapTipsWindow.getPosX();
        _trapTipsWindow.setLocation(x,_trapTipsWindow.getStartYPosition());
        // slide the window up one pixel per tick; once it stops, keep it shown for 3 seconds before closing
        if(flag==0){
	        if( _trapTipsWindow.getStartYPosition() > _trapTipsWindow.getStopYPosition()){
	            _trapTipsWindow.setStartYPosition( _trapTipsWindow.getStartYPosition()-1);
	            return;
	        }else{
	        	if(flag==0){
		            try{
		                // The sleep runs on the timer's thread, so no further tick runs and the
		                // window stays at its final position meanwhile.
		                Thread.sleep(3000);
		            }catch(Exception e){
		                e.printStackTrace();
		            }
	        	}
	        }
        }
        // Cancelling the timer stops further ticks before the window is disposed.
        _timer.cancel();
        _trapTipsWindow.dispose();
    }
}
