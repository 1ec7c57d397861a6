/*
 * On each broadcast it checks whether the network is connected and posts a sticky
 * "network_is_conn" BaseEvent carrying that flag, so EventBus subscribers that register later
 * still receive the latest state.
 */
package com.dorterio.bnonline.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorterio.bnonline.mvp.model.BaseEvent;
import com.dorterio.bnonline.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean netWorkIsConnected = NetworkUtil.getNetWorkIsConnected(context);
        BaseEvent event = new BaseEvent("network_is_conn");
        event.setNetworkLinking(netWorkIsConnected);
        EventBus.getDefault().postSticky(event);
    }
}
