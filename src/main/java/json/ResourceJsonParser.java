/*
 * Reads the whole file as UTF-8 text and lets Gson build the generic type that LibResourceBeanType
 * describes.
 */
package json;

import app.resource.LibResourceBeanType;

import com.android.component.bean.LibResourceBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads a resources.json file into a LibResourceBean.
 */
public final class ResourceJsonParser {
    public static LibResourceBean parse(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        // Gson returns null for an empty file instead of throwing.
        return new Gson().fromJson(text, new LibResourceBeanType().getType());
    }
}
