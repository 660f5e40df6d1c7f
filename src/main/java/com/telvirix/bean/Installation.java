/*
 * Gives each installation a stable identifier. The first call creates a file under the app's files
 * directory holding the text of a random UUID. Later calls read that file, and the contents are
 * cached in sID for the rest of the process. synchronized stops two threads from creating or
 * reading the file at once.
 */
package com.telvirix.bean;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * One id per install: a random UUID written once to a private file and read back afterwards.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    // getBytes and new String below both use the default charset, so the text
                    // reads back as written.
                    out.write(UUID.randomUUID().toString().getBytes());
                    out.close();
                }
                RandomAccessFile f = new RandomAccessFile(installation, "r");
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                f.close();
                sID = new String(bytes);
            } catch (Exception e) {
                // Any I/O failure becomes an unchecked exception and leaves sID null, so the next
                // call tries again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
