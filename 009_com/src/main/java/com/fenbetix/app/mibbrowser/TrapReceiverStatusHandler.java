/*
 * Reacts to trap receiver status messages: for type 4, a byte payload of 0 marks the receiver
 * running, and any other value reports that it could not start on the default trap port and marks
 * it stopped. Other types and all exceptions are ignored.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.MessageHandler;

class TrapReceiverStatusHandler
        implements MessageHandler
{

    TrapReceiverStatusHandler()
    {
    }

    public int handleMsg(byte type, int version, Object msg)
    {
        switch (type)
        {
            case 4:
                boolean done = ((Byte) msg).byteValue() == 0;
                if (done)
                {
                    TrapReceiver2.setTrapdRunningState();
                }
                else
                {
                    TrapReceiver2.cantStartTrapReceiverError(TrapReceiverThread._parentWindow, MainFrame.getConfig().getDefaultTrapPort());
                    TrapReceiverThread._isRunning = false;
                    TrapReceiver2.setTrapdStoppedState();
                }
                break;
        }

        return 0;
    }

    public void handleException(Exception exception)
    {
    }
}
