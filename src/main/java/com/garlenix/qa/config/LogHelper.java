/*
 * Keeps one process-wide log file in static state: setLogFile points it at a path and creates the
 * file if absent, and the getter returns the last value set, or null before any call.
 */
package com.garlenix.qa.config;

import java.io.File;
import java.io.IOException;

public class LogHelper {
    private static File actualLog;

    public static void setLogFile(String path){
        actualLog = new File(path);
        if(!actualLog.exists()){
            try {
                // A creation failure is only printed; the field still refers to the missing file.
                actualLog.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static File getActualLog() {
        return actualLog;
    }

    public static void setActualLog(File actualLog) {
        LogHelper.actualLog = actualLog;
    }
}
