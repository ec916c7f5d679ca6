// Stand-in for the chat SDK's file helper.
package io.rong.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
    public static void copyFile(File src, String path, String name) {
        try {
            new File(path).mkdirs();
            Files.copy(src.toPath(), new File(path, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
