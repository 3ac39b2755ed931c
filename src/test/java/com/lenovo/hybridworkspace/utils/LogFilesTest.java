/*
 * Tests the files that log upload sends: AppLogger's day files and their rotation, LogUtil's
 * listing order, and SplitZipCompressor's zip parts. setUp waits for AppLogger's pending writes
 * and then resets its private sLogDir by reflection, so AppLogger.init works from a clean state in
 * release_logs under filesDir. One test checks that init deletes an eight-day-old file, then
 * writes today's file and forces rotation by growing it past 5 MiB. Another checks the sort and
 * filter of processAndSort. The third checks a small file's single zip and a large file's split
 * into parts of whole lines.
 */
package com.lenovo.hybridworkspace.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The day log files that the log upload sends: AppLogger's files and rotation, LogUtil's order,
 * SplitZipCompressor's parts.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void setUp() throws Exception {
        Field logDir = AppLogger.class.getDeclaredField("sLogDir");
        logDir.setAccessible(true);
        flush(); // writes queued earlier would name a file in the working directory once sLogDir is null
        logDir.set(null, null);
        dir = new File(context.getFilesDir(), "release_logs");
    }

    /**
     * Submits an empty task to the logger's executor and blocks on its result; the tests rely on
     * this for earlier queued writes to be finished before they read the files.
     */
    private void flush() throws Exception {
        Field executor = AppLogger.class.getDeclaredField("LOG_EXECUTOR");
        executor.setAccessible(true);
        ((java.util.concurrent.ExecutorService) executor.get(null)).submit(() -> { }).get();
    }

    @Test
    public void writesTodaysFileRotatesAndCleansOldOnes() throws Exception {
        dir.mkdirs();
        File old = new File(dir, "2020-01-01.log");
        Files.write(old.toPath(), "old".getBytes());
        // Backdates the file by 8 days; init must delete it as past the kept age.
        old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        AppLogger.init(context);
        assertFalse(old.exists());

        // LocalDate.now() prints as yyyy-MM-dd, which matches the logger's day file name.
        File today = new File(dir, LocalDate.now() + ".log");
        AppLogger.i("Test", "hello");
        flush();
        assertTrue(new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8).contains("hello"));

        try (RandomAccessFile big = new RandomAccessFile(today, "rw")) {
            // 5 MiB + 1 is 5,242,881 bytes, just past the limit. The next write moves the file to
            // _bak.log at that same size and starts a new today file under 1 KiB.
            big.setLength(5 * 1024 * 1024 + 1);
        }
        AppLogger.w("Test", "after rotation");
        flush();
        assertEquals(5 * 1024 * 1024 + 1, new File(dir, LocalDate.now() + "_bak.log").length());
        assertTrue(today.length() < 1024);
    }

    @Test
    public void logsAreListedNewestFirstWithoutZipParts() {
        // The names need no files on disk. The .zip entry is dropped, and the rest are ordered
        // newest date first, so 05-03, then 05-02_bak, then 05-01.
        File[] files = {new File("2024-05-01.log"), new File("2024-05-03.log"),
                new File("2024-05-03.log.zip"), new File("2024-05-02_bak.log")};
        List<File> sorted = LogUtil.processAndSort(files);
        assertEquals(Arrays.asList("2024-05-03.log", "2024-05-02_bak.log", "2024-05-01.log"),
                Arrays.asList(sorted.get(0).getName(), sorted.get(1).getName(), sorted.get(2).getName()));
        // A null array gives an empty list, not an exception.
        assertTrue(LogUtil.processAndSort(null).isEmpty());
    }

    @Test
    public void largeLogIsSplitIntoPartsOfWholeLines() throws Exception {
        File small = new File(context.getFilesDir(), "small.log");
        Files.write(small.toPath(), "one line\n".getBytes());
        // A file under the limit becomes a single zip at its path plus ".zip".
        List<File> single = SplitZipCompressor.compressTxtFile(small.getPath(), small.getPath());
        assertEquals(Arrays.asList(small.getPath() + ".zip"), Arrays.asList(single.get(0).getPath()));

        File large = new File(context.getFilesDir(), "large.log");
        StringBuilder text = new StringBuilder();
        // Each line is 81 bytes with its newline. The loop stops at the first length above 5 MiB:
        // 64,728 lines, or 5,242,968 bytes.
        String line = "0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz01234567\n";
        while (text.length() <= 5 * 1024 * 1024) {
            text.append(line);
        }
        Files.write(large.toPath(), text.toString().getBytes());
        List<File> parts = SplitZipCompressor.compressTxtFile(large.getPath(), large.getPath());
        // With parts capped at 4 MiB of whole lines, the first part holds at most 51,781 lines
        // (4,194,261 bytes) and the rest goes to a second part.
        assertEquals(2, parts.size());
        assertEquals(large.getPath() + ".part002.zip", parts.get(1).getPath());
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (File part : parts) {
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(part))) {
                ZipEntry entry = zip.getNextEntry();
                assertEquals("large.log", entry.getName());
                byte[] content = zip.readAllBytes();
                // Every part stays within 4 MiB and ends on a newline, so no line is cut between
                // parts.
                assertTrue(content.length <= 4 * 1024 * 1024 && content[content.length - 1] == '\n');
                joined.write(content);
            }
        }
        // Joining the parts in order must rebuild the original bytes exactly.
        assertArrayEquals(text.toString().getBytes(), joined.toByteArray());
        // A missing source file gives null instead of an empty list.
        assertEquals(null, SplitZipCompressor.compressTxtFile(new File(dir, "missing.log").getPath(), "x"));
    }
}
