// Stand-in for the Helpshift support SDK: no support service is reached; a push handed to it is
// only logged under the tag "Helpshift".
package com.helpshift;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class HelpshiftUnity
{
    public static void handlePush(Context context, Map<String, String> data)
    {
        Log.i("Helpshift", "handlePush " + data);
    }
}
