// Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge: there is no JS engine, so evalString
// writes the JS it is given to the log (tag "evalString").
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.d("evalString", value);
        return 0;
    }
}
