/*
 * Passes the "guiPath" and "imgsInt" extras of broadcasts with the one action given at
 * construction to a listener. setListener must be called before a matching broadcast arrives,
 * because onReceive calls the listener without a check.
 */
package com.lb.duoduo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GuiBroadcastReceiver extends BroadcastReceiver {
    private String action;

    public GuiBroadcastReceiver(String action) {
        this.action = action;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if(this.action.equals(action)){
            String guiPath = intent.getStringExtra("guiPath");
            // imgsInt is -1 when the extra is absent.
            int imgsInt = intent.getIntExtra("imgsInt",-1);
            listener.onGuiReceived(guiPath,imgsInt);
        }
    }
    private GuiReceiverListener listener;

    public void setListener(GuiReceiverListener listener) {
        this.listener = listener;
    }

    public interface GuiReceiverListener{
        void onGuiReceived(String guiPath,int imgsInt);
    }
}
