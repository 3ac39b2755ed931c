/*
 * Charges network traffic to a chosen UID and a fixed tag through Android TrafficStats, either for
 * the calling thread or for a single socket descriptor. executeCommand stores a preferred UID or
 * package name in static fields. getUid resolves that package (or the app's own) to a UID and
 * caches it. setTraffic applies the best available UID plus the tag to the current thread, and
 * clearTraffic resets it. For descriptors, createFd wraps a raw fd, startTag and endTag tag and
 * untag it, and destroyFd closes the wrapper.
 */
package org.webrtc.haima;

import android.content.Context;
import android.net.TrafficStats;
import android.os.ParcelFileDescriptor;

import org.hmwebrtc.Logging;

public class TrafficStatsHelper {

    /**
     * Tag passed to setThreadStatsTag in setTraffic, so the system also splits this UID's counts
     * by this tag.
     */
    private static final int kVIVO_TAG = 268435201;
    private static final String TAG = "traffic";
    /**
     * Set by the setPackageName command; null or empty makes getUid use the app's own package.
     */
    private static String mPreferPackageName = null;
    /**
     * Zero means unset; any nonzero value overrides every other UID in setTraffic.
     */
    private static int mPreferUid = 0;
    /**
     * Last UID resolved by getUid; it keeps its previous value if getUid throws.
     */
    private static int mJavaPackageUid = 0;

    public static boolean executeCommand(String command)
    {
       if(command == null)
       {
         return false;
       }
        Logging.i(TAG, "executeCommand:"+command);
       // Only the prefixes "setUid:" and "setPackageName:" are understood; any other command
       // returns false.
       if(command.startsWith("setUid:"))
       {
           int uid = 0;

           try{
              // replace strips the prefix, so "setUid:10123" parses to 10123; a non-number throws
              // and leaves mPreferUid unchanged.
              uid = Integer.parseInt(command.replace("setUid:",""));
              mPreferUid = uid;
           }catch (Exception e)
           {
               Logging.i(TAG, "executeCommand:"+command);
           }

           // A parsed 0 or negative value is still stored, but the call reports false.
           if(uid > 0)
           {
               return true;
           }
       }
       else if(command.startsWith("setPackageName:"))
       {
           try {
                // An empty name after the prefix is stored and returns true, yet getUid treats it
                // as unset.
                mPreferPackageName = command.replace("setPackageName:","");
                return true;
           } catch (Exception e)
           {
               Logging.i(TAG, "executeCommand:"+command);
           }
       }
       return false;
    }

    public static int getUid(Context context)
    {
        try {
            String preferPackageName = mPreferPackageName;
            int uid = 0;

            if(preferPackageName != null && preferPackageName.length() > 0)
            {
                uid = PackageUtils.getUid(context , preferPackageName);
                Logging.i(TAG, "getUid packageName:"+preferPackageName+",uid:"+uid);
            }
            // Zero means either no preferred package or a package PackageUtils could not find.
            if(uid == 0)
            {
                Logging.i(TAG, "getUid packageName:self");
                uid = PackageUtils.getUid(context, PackageUtils.getPackageName(context));
            }

            mJavaPackageUid = uid;

            Logging.i(TAG, "getUid java uid:"+mJavaPackageUid);

        }catch (Exception e)
        {
            Logging.i(TAG, "getUid java ex:"+e.toString());
        }
        // On an exception this returns the previously cached UID, which starts at 0.
        return mJavaPackageUid;
    }

    public  static boolean setTraffic(int nativeUid)
    {
        int uid = nativeUid;
        // Precedence example: preferred 10200, package 10123 and native 10050 give 10200; with no
        // preferred UID they give 10123; with neither they give 10050.
        if(mPreferUid != 0)
        {
            uid = mPreferUid;
        } else if(mJavaPackageUid != 0)
        {
            uid = mJavaPackageUid;
        }


        Logging.i(TAG, "setTraffic uid:"+uid +",preferUid:"+mPreferUid+",PackageUid:"+mJavaPackageUid+",nativeUid:"+nativeUid);
        try {

            Logging.i(TAG, "setThreadStatsUid uid:"+uid);

            // Java 添加标签
            TrafficStats.setThreadStatsUid(uid);

            // Android系统在流量统计的时候也是通过 UID 为主，TAG为辅来进行流量统计的。因此在设置UDI之后还可以添加TAG
            // 不过这里需要注意的是 TAG对于每个进程(UID)来说需要在一定范围内是唯一的，这样在数据统计的时候不会导致数据发生覆盖。
            TrafficStats.setThreadStatsTag(kVIVO_TAG);
            return true;
        }catch (Exception e){
            Logging.w(TAG, "setTraffic ex:"+e.toString());
            return false;
        }


    }
    /**
     * The cleared settings belong to the current thread, so call this on the thread that ran
     * setTraffic.
     */
    public static void clearTraffic()
    {
        Logging.i(TAG, "clearTraffic");
        try {
            TrafficStats.clearThreadStatsUid();
            TrafficStats.clearThreadStatsTag();
        }catch (Exception e){
            Logging.w(TAG, "clearTraffic ex:"+e.toString());
        }
    }

    /**
     * tagFileDescriptor applies the tag and UID currently active on the calling thread, so
     * setTraffic should run first on the same thread.
     */
    public static boolean startTag(ParcelFileDescriptor pfd)
    {
        boolean result = false;
        Logging.i(TAG, "startTag ");
        if(pfd == null)
        {
            return result;
        }

        try
        {
            // 给Socket打Tag，这里打标签这个动作要保证发生在所有产生数据包之前
            TrafficStats.tagFileDescriptor(pfd.getFileDescriptor());
            result = true;
        }catch (Exception e)
        {
            Logging.w(TAG, "startTag ex:"+e.toString());
            result = false;
        }

        return result;
    }

    /**
     * Returns false for a null descriptor or when untagging throws.
     */
    public static boolean endTag(ParcelFileDescriptor pfd)
    {
        boolean result = false;
        Logging.i(TAG, "endTag ");
        if(pfd == null)
        {
            return result;
        }

        try
        {
            TrafficStats.untagFileDescriptor(pfd.getFileDescriptor());
            return true;
        }catch (Exception e)
        {
            Logging.w(TAG, "endTag ex:"+e.toString());
            result = false;
        }

        return result;
    }

    public static ParcelFileDescriptor createFd(int fd)
    {
        ParcelFileDescriptor pfd = null;
        try
        {
            Logging.i(TAG, "createFd fd:"+fd);
            // 封装一个FD（fromFd 会复制该FD），原FD的生命周期不受影响
            pfd = ParcelFileDescriptor.fromFd(fd);
        }catch (Exception e)
        {
            Logging.i(TAG, "createFd ex:"+e.toString());
            pfd = null;
        }

        return pfd;
    }

    /**
     * Closes only the duplicate made by createFd; a null argument does nothing.
     */
    public static void destroyFd(ParcelFileDescriptor pfd)
    {
        try
        {
            Logging.i(TAG, "destroyFd " );
            // 关闭 ParcelFileDescriptor 持有的 FD
            if(pfd != null)
            {
                pfd.close();
            }
        }catch (Exception e)
        {
            Logging.i(TAG, "destroyFd ex:"+e.toString());
        }

    }

    private static class PackageUtils
    {
        public static String getPackageName(Context context)
        {
            return context.getPackageName();
        }

        // 查不到包时返回 0
        public static int getUid(Context context, String packageName)
        {
            try {
                // An unknown package makes getApplicationInfo throw, and that is turned into 0.
                return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
            }catch (Exception e)
            {
                return 0;
            }
        }
    }

}
