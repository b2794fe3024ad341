package com.jallaren.tools;

import android.content.Context;

import com.gartavia.utils.JuHeXmlTools;

/**
 * 读取 assets 下的配置 (juhe_config.xml), 与 JuHe 层同一个实现; 没有时返回 ""。
 */
public class JallaRenXmlTools {

    public static String readXmlMsg(Context context, String fileName, String key) {
        return JuHeXmlTools.readJuHeXmlMsg(context, fileName, key);
    }
}
