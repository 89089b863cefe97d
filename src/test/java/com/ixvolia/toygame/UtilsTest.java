/*
 * Checks two helpers: Utils.getMd5Hash must give 32 hex digits, keeping leading zeros, and
 * Utils.tryToGetLocalFile opens a file from the app's private files or returns null.
 */
package com.ixvolia.toygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void md5KeepsLeadingZeros() {
        // This digest begins with 0, so a hex conversion that dropped leading zeros would give
        // only 31 characters.
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", Utils.getMd5Hash("27"));
    }

    @Test
    public void localFileIsOpenedOrNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(Utils.tryToGetLocalFile(context, "missing.txt"));
        // openFileOutput writes to the same private folder that tryToGetLocalFile reads from.
        try (FileOutputStream out = context.openFileOutput("saved.txt", Context.MODE_PRIVATE)) {
            out.write('x');
        }
        assertNotNull(Utils.tryToGetLocalFile(context, "saved.txt"));
    }
}
