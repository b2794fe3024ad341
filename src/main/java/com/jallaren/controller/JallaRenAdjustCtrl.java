/*
 * Lazily created singleton that passes Adjust event tokens on to the JuHe-layer controller and
 * adds no logic of its own.
 */
package com.jallaren.controller;

import android.content.Context;

import com.gartavia.models.JuHeAdjustCtrl;

/**
 * SDK 内的 Adjust 事件, 交给 JuHe 层的 JuHeAdjustCtrl 上报。
 */
public class JallaRenAdjustCtrl {
    public static JallaRenAdjustCtrl model;

    /**
     * Not synchronized; the first call creates the shared instance and every later call returns
     * it.
     */
    public static JallaRenAdjustCtrl instance() {
        if (model == null) {
            model = new JallaRenAdjustCtrl();
        }
        return model;
    }

    public void pushAdjustEvent(Context context, String eventToken) {
        JuHeAdjustCtrl.instance().pushAdjustEvent(context, eventToken);
    }
}
