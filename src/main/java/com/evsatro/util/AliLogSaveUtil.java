package com.evsatro.util;

import com.evsatro.model.LogEvent;

public class AliLogSaveUtil {

    /**
     * Keeps content as a LogEvent row dated today.
     */
    public static void saveLog(String content) {
        new LogEvent(CommonUtils.getDate(), content).save();
    }
}
