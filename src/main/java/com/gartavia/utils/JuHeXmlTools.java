/*
 * Returns the text of the first element named key found anywhere in an assets XML file, at any
 * depth, not only directly under the root.
 */
package com.gartavia.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 读取 assets 下的配置文件 (如 juhe_config.xml): 每个键是根节点下的一个元素, 值是元素的文本。
 */
public class JuHeXmlTools {

    /**
     * 文件或键不存在时返回 "" (不返回 null)。
     */
    public static String readJuHeXmlMsg(Context context, String fileName, String key) {
        try (InputStream in = context.getAssets().open(fileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // The name match is case-sensitive, and a repeated key later in the file is
                // ignored.
                if (type == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                    // nextText needs the element to hold only text. A child element makes it
                    // throw, which is caught and gives "", and an empty element gives "".
                    return parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            // A missing file, malformed XML or a null context all end here.
            Log.d("kxd", "readJuHeXmlMsg " + fileName + " failed: " + e);
        }
        return "";
    }
}
