/*
 * Reports whether external storage is mounted, and how many bytes are free on the data partition
 * and on external storage, using StatFs block counts.
 */
package com.app.network.system;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageInfo {

	public static boolean isExternalStorageMounted()
	{
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);		
	}

	public static long getDataAvailableBytes()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free bytes are available blocks times block size; for example, 1,000 blocks of 4,096
		// bytes give 4,096,000.
		long result = availableBlocks * blockSize;
		return result;
	}
	public static long getExternalAvailableBytes()
	{
		// Stays -1 when external storage isn't mounted.
		long result = -1;
		if (isExternalStorageMounted())
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			result = availableBlocks * blockSize;
		}
		return result;
	}	
}
