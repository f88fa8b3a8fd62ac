package com.lannezo.robot.sdk.phone.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Gson with its defaults: every field counts, nulls are left out. Text that does not parse gives
 * null.
 */
public class JsonTricks {
    private static final Gson gson = new Gson();

    public static <T> T getJsonObject(File file, Class<T> classOfT) throws FileNotFoundException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, classOfT);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T getSimpleObject(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T getSimpleObject(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getSimpleString(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * Writes obj as JSON into file, replacing what was there. A failure is only printed.
     */
    public static void loadJsonObj(Object obj, File file) {
        FileTricks.checkAndMakeDir(file.getAbsolutePath());
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(obj, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
