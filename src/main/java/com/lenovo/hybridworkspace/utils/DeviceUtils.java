/*
 * Reads hardware and build information for the running device. getChipInternalName tries three
 * sources in order and stops at the first non-empty answer: hidden system properties read through
 * reflection, then text in /proc/cpuinfo, then Build.HARDWARE. getUniqueDeviceId joins a fixed
 * list of build values into one string and returns its SHA-256 digest as hex.
 */
package com.lenovo.hybridworkspace.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备工具类
 */
public class DeviceUtils {

    /**
     * 获取芯片内部名称
     */
    public static String getChipInternalName() {
        // Both helpers return an empty string rather than null on failure, which lets these
        // isEmpty checks fall through to the next source.
        String result = getChipInternalNameFromSystemProperties();
        if (!result.isEmpty()) return result;
        result = parseChipInternalNameFromCpuInfo();
        if (!result.isEmpty()) return result;
        return Build.HARDWARE;
    }

    /**
     * 从系统属性获取芯片信息
     */
    private static String getChipInternalNameFromSystemProperties() {
        try {
            // android.os.SystemProperties is not in the public SDK, so it is looked up by name.
            // Its static get(key, default) method is called through reflection with a null
            // receiver.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClass.getMethod("get", String.class, String.class);

            // Properties are checked in this order. The first one with a non-empty value wins and
            // is returned in lower case.
            String[] props = {
                    "ro.board.platform",
                    "ro.mediatek.platform",
                    "ro.soc.model",
                    "ro.board.hardware"
            };

            for (String prop : props) {
                String value = (String) get.invoke(null, prop, "");
                if (!value.isEmpty()) {
                    return value.toLowerCase();
                }
            }
        } catch (Exception e) {
            // 静默处理异常
        }
        // Any reflection failure ends up here and yields the empty string.
        return "";
    }

    /**
     * 从 /proc/cpuinfo 解析芯片信息
     */
    private static String parseChipInternalNameFromCpuInfo() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Each line is lower-cased first so the patterns match regardless of case. The
                // first line that holds any match ends the scan.
                line = line.toLowerCase();
                // Within a line the families are tried in this order, and each returns the first
                // prefix-plus-digits run. For example, a line containing apq1234 yields apq1234.
                Matcher qcMatcher = Pattern.compile("(sm|sdm|msm|apq)\\d+").matcher(line);
                if (qcMatcher.find()) return qcMatcher.group();

                // 联发科 (mt)
                Matcher mtMatcher = Pattern.compile("mt\\d+").matcher(line);
                if (mtMatcher.find()) return mtMatcher.group();

                // 三星 (exynos)
                if (line.contains("exynos")) {
                    // These last two patterns allow spaces between the name and the number and
                    // drop them, so the name, a space and 1234 returns the name directly followed
                    // by 1234.
                    Matcher exynosMatcher = Pattern.compile("exynos\\s*(\\d+)").matcher(line);
                    if (exynosMatcher.find()) return "exynos" + exynosMatcher.group(1);
                }

                // 海思 (kirin)
                if (line.contains("kirin")) {
                    Matcher kirinMatcher = Pattern.compile("kirin\\s*(\\d+)").matcher(line);
                    if (kirinMatcher.find()) return "kirin" + kirinMatcher.group(1);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when no line matches or the file cannot be read.
        return "";
    }

    // ==================== 常用系统属性获取方法 ====================
    public static String getBrand() { return Build.BRAND; }
    public static String getModel() { return Build.MODEL; }
    public static String getAndroidVersion() { return Build.VERSION.RELEASE; }
    public static int getSdkVersion() { return Build.VERSION.SDK_INT; }

    /**
     * 由硬件信息生成设备标识（SHA-256）
     */
    public static String getUniqueDeviceId() {
        // Every value ends with a | separator, so fields stay apart even when one is empty. Two
        // devices reporting the same build values produce the same input and therefore the same
        // hash.
        StringBuilder sb = new StringBuilder();
        appendField(sb, Build.MANUFACTURER);
        appendField(sb, Build.MODEL);
        appendField(sb, Build.HARDWARE);
        appendField(sb, Build.BOARD);
        appendAbiFields(sb);
        return hashSHA256(sb.toString());
    }

    private static void appendAbiFields(StringBuilder sb) {
        appendArrayField(sb, Build.SUPPORTED_ABIS);
        appendArrayField(sb, Build.SUPPORTED_64_BIT_ABIS);
        appendArrayField(sb, Build.SUPPORTED_32_BIT_ABIS);
    }

    private static void appendArrayField(StringBuilder sb, String[] fields) {
        if (fields == null || fields.length == 0) {
            // A null or empty array adds a fixed placeholder. Otherwise its entries are joined
            // with commas, so two ABIs x and y add x,y|.
            sb.append("unknown_abi_array|");
        } else {
            appendField(sb, String.join(",", fields));
        }
    }

    private static void appendField(StringBuilder sb, String value) {
        // Null or blank values become unknown, and surrounding spaces are trimmed, so ' abc ' adds
        // abc|.
        sb.append((value != null && !value.trim().isEmpty())
                ? value.trim() : "unknown").append("|");
    }

    private static String hashSHA256(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset.
            byte[] bytes = md.digest(input.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // %02x prints each byte as two lowercase hex digits and treats it as unsigned, so
                // -1 becomes ff. The 32-byte digest becomes 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Null is returned only when SHA-256 is unavailable.
        return null;
    }

}
