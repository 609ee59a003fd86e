/*
 * Reports free space on the data partition in whole megabytes. Attach only stores the activity,
 * which this code does not read.
 */
package com.renbetor.platform.disk;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class Apis {

    private static Activity sActivity;

    public static void Attach(Activity activity)
    {
        sActivity = activity;
    }

    public static int GetFreeSpaceInMb(){
        try{
            File dir = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dir.getPath());
            long blockSize, availableBlocks;
            // API 18 and later give available bytes directly. Older versions multiply the
            // available block count by the block size.
            if (Build.VERSION.SDK_INT >= 18) {
                return (int)(statFs.getAvailableBytes() / (1024*1024));
            }
            else
            {
                blockSize = statFs.getBlockSize();
                availableBlocks = statFs.getAvailableBlocks();
                // Blocks are divided by 1024 before the multiply, which truncates. For example,
                // 2,000,000 blocks of 4096 bytes give 1953*4096/1024 = 7812 MB.
                return (int)(((availableBlocks / 1024) * blockSize) / 1024);
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            // Any failure reports 1024 MB instead of throwing.
            return 1024;
        }
    }
}
