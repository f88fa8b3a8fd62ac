package com.lannezo.robot.sdk.phone.core.utils;

import java.io.File;
import java.io.FileNotFoundException;

public class JsonHelper {

    /**
     * Null when the file is missing or does not parse.
     */
    public static <T> T getObjectFromFile(String path, Class<T> classOfT) {
        try {
            return JsonTricks.getJsonObject(new File(path), classOfT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
