/*
 * Compresses a text file into zip archives. Files up to 4 MiB go into one "<base>.zip". Larger
 * files are read line by line into numbered parts "<base>.part001.zip", "<base>.part002.zip" and
 * so on, each holding one entry named after the source file. A new part starts when the
 * uncompressed bytes of the current part would pass 4 MiB, so the limit applies to the text, not
 * to the archive size. On success the list of produced files is returned; on failure partial
 * output is deleted and null is returned.
 */
package com.lenovo.hybridworkspace.utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SplitZipCompressor {
  private static final String TAG = "TxtSplitZipCompressor";
  /**
   * 4 * 1024 * 1024 = 4,194,304 bytes. It is compared with the source length and with the
   * uncompressed bytes in each part.
   */
  private static final long MAX_SPLIT_SIZE = 4 * 1024 * 1024; // 4MB分片大小
  private static final int BUFFER_SIZE = 8 * 1024; // 8KB缓冲区

  /** 压缩并分片TXT文件 */
  public static List<File> compressTxtFile(String sourcePath, String outputBasePath) {
    List<File> partFiles = new ArrayList<>();
    File sourceFile = new File(sourcePath);

    // Returns null, not an empty list, for a missing path or a directory.
    if (!sourceFile.exists() || !sourceFile.isFile()) {
      AppLogger.e(TAG, "源文件不存在或不是TXT文件", new Throwable(sourcePath));
      return null;
    }

    long fileSize = sourceFile.length();
    AppLogger.d(TAG, "开始压缩文件，大小: " + formatSize(fileSize));

    if (fileSize <= MAX_SPLIT_SIZE) {
      // 文件不大于4MB，直接压缩
      File singlePart = new File(outputBasePath + ".zip");
      if (compressSingleFile(sourceFile, singlePart)) {
        partFiles.add(singlePart);
        return partFiles;
      } else {
        return null;
      }
    } else {
      // 文件大于4MB，压缩并分割
      ZipOutputStream zos = null;
      int partNumber = 1;
      long currentPartSize = 0;
      String currentEntryName = sourceFile.getName();
      // Lines are decoded by FileReader and re-encoded as UTF-8 with a "\n" ending, so "\r\n"
      // endings become "\n" and a last line without a newline gains one.
      try (BufferedReader reader = new BufferedReader(new FileReader(sourceFile))) {
        zos = createZipOutputStream(createPartFile(outputBasePath, partNumber));
        // The same path createPartFile built, recorded so the cleanup below can delete it.
        partFiles.add(new File(outputBasePath + ".part" + String.format("%03d", partNumber) + ".zip"));
        zos.putNextEntry(new ZipEntry(currentEntryName));
        String line;
        while ((line = reader.readLine()) != null) {
          String lineWithNewline = line + "\n";
          byte[] bytes = lineWithNewline.getBytes("UTF-8");

          // With 4,194,000 bytes already in the part, a 500-byte line would reach 4,194,500, so
          // the part is closed and the line starts the next one.
          if (currentPartSize + bytes.length > MAX_SPLIT_SIZE) {
            // 当前分片已满，创建新分片
            zos.closeEntry();
            zos.finish();
            zos.close();
            partNumber++;
            zos = createZipOutputStream(createPartFile(outputBasePath, partNumber));
            File newPart = new File(outputBasePath + ".part" + String.format("%03d", partNumber) + ".zip");
            partFiles.add(newPart);
            zos.putNextEntry(new ZipEntry(currentEntryName));
            currentPartSize = 0;
          }

          zos.write(bytes);
          currentPartSize += bytes.length;
        }
        zos.closeEntry();
        zos.finish();
        zos.close();
        AppLogger.d(TAG, "压缩完成，生成 " + partFiles.size() + " 个分片");
        return partFiles;
      } catch (IOException e) {
        AppLogger.e(TAG, "压缩过程中发生错误", e);
        // The open part is closed before the parts are deleted.
        try {
          // Only the part still open needs closing, since earlier parts were closed when the next
          // one began.
          if (zos != null) zos.close();
        } catch (IOException ignored) {
        }
        // 出错时清理已生成的分片
        for (File f : partFiles) {
          if (f.exists()) f.delete();
        }
        return null;
      }
    }
  }

  /** 压缩单个文件 */
  private static boolean compressSingleFile(File sourceFile, File zipFile) {
    // Closing the ZipOutputStream at the end of the try completes the archive; if an error occurs,
    // the partial archive is deleted.
    try (FileInputStream fis = new FileInputStream(sourceFile);
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {

      ZipEntry entry = new ZipEntry(sourceFile.getName());
      zos.putNextEntry(entry);

      byte[] buffer = new byte[BUFFER_SIZE];
      int length;
      while ((length = fis.read(buffer)) > 0) {
        zos.write(buffer, 0, length);
      }
      zos.closeEntry();
      return true;
    } catch (IOException e) {
      AppLogger.e(TAG, "单文件压缩失败", e);
      if (zipFile.exists()) zipFile.delete();
      return false;
    }
  }

  /** 创建分片文件 */
  private static File createPartFile(String baseName, int partNumber) {
    return new File(baseName + ".part" + String.format("%03d", partNumber) + ".zip");
  }

  /** 创建压缩输出流 */
  private static ZipOutputStream createZipOutputStream(File file) throws IOException {
    return new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE));
  }

  /**
   * 5,242,880 bytes gives "5.00MB" and 1536 gives "1.50KB".
   */
  private static String formatSize(long size) {
    if (size < 1024) return size + "B";
    if (size < 1024 * 1024) return String.format("%.2fKB", (double) size / 1024);
    return String.format("%.2fMB", (double) size / (1024 * 1024));
  }
}
