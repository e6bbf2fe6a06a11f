/*
 * Keeps copies of files in a cache directory, naming each copy by the decimal hashCode of its
 * source path or URL, and offers static helpers that locate and wipe a separate "galsaza" storage
 * folder. The singleton from getInstance picks the cache directory once, in the private
 * constructor. copyToCache writes a copy, and getCachedFilePath and getCachedFile find it again by
 * computing the same hash. clearCache does not use the instance: it resolves its folder through
 * getStorageRoot and deletes it recursively.
 */
package com.galsaza.utils;

import android.content.Context;

import com.galsaza.app.WAApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCache {
	private static FileCache instance;

	/**
	 * Static, but assigned only in the private constructor, so getInstance must have run before
	 * any instance method builds a path from it.
	 */
	private static File cacheDir;

	
	private FileCache(Context context){
		// Uses the "LazyList" folder on external storage only when that storage is mounted;
		// otherwise it falls back to the context's internal cache directory.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			cacheDir=new File(android.os.Environment.getExternalStorageDirectory(),"LazyList");
        else
        	cacheDir=context.getCacheDir();
        // mkdirs also creates missing parent folders; its result is ignored, so a failure only
        // shows up later when files are opened.
        if(!cacheDir.exists())
        	cacheDir.mkdirs();
	}

	
	/**
	 * getGalsaZaDir creates the folder if needed. Then everything in it, and the folder itself,
	 * is removed.
	 */
	public static void clearCache()
	{
		File file = new File(getGalsaZaDir());
		deleteRecursively(file);
	}
	
	
	private final static String getGalsaZaDir()
	{
		// Uses mkdir rather than mkdirs, so only the last "galsaza" level is created; the storage
		// root returned by getStorageRoot is expected to exist already.
		final String path =  getStorageRoot()+"/galsaza";
		File file =  new File(path);
		if(!file.exists())
		{
			file.mkdir();
		}
		return path;
	}
	
	public static String getStorageRoot()
	{
		File storageRoot = null;
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			storageRoot = android.os.Environment.getExternalStorageDirectory();
		}
		// Covers both an unmounted card and a null external directory, so the returned path always
		// has a root.
		if (storageRoot == null) {
			storageRoot = WAApplication.instance.getCacheDir();
		}
		return storageRoot.getAbsolutePath();
	}
	
	
	/**
	 * Deletes depth-first, because File.delete cannot remove a directory that still has entries. A
	 * null listFiles result is handled like an empty folder, and a missing file returns at once.
	 */
	public static void deleteRecursively(File file)
	{
		if(!file.exists()) return;
		if(file.isFile()) 
		{	
			file.delete();
		}
		else if(file.isDirectory()) 
		{
			File[] files = file.listFiles();
			if ((files == null) || (files.length == 0)) {
				file.delete();
			} else {
				for(File f : files) 
				{
					deleteRecursively(f);
				}
				file.delete();
			}
		}
	}

	public String getCachedFilePath(String filePath)
	{
		// Two inputs with the same hashCode share one cache file: "Aa" and "BB" both hash to 2112.
		// Negative hashes give names that start with "-".
		String filename = String.valueOf(filePath.hashCode());
        File f = new File(cacheDir, filename);
        // Returns an empty string, not null, when there is no copy; getCachedFile uses null for
        // the same case.
        if(!f.exists())
        	return "";
        return f.getAbsolutePath();
	}
	
	public void copyToCache(String filePath)
	{
		FileOutputStream os = null;
		String filename = String.valueOf(filePath.hashCode());
        try  
        {
            InputStream is = new FileInputStream(filePath);
            try {
            os = new FileOutputStream(cacheDir+File.separator+filename);
            // Each read fills at most 1001 bytes, and only the c bytes actually read are written.
            byte[] bytes = new byte[1001];
            int c;
            while((c = is.read(bytes)) != -1)
            	os.write(bytes, 0, c);
            os.flush();
            } finally {
                // The nested finally closes the input stream even if closing the output stream
                // throws.
                try {
                    if (os != null)
                        os.close();
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
            // os is non-null only once the target file has been opened, so only a partial copy is
            // removed. A failure to open the source leaves any earlier copy in place.
            if (os != null)
                new File(cacheDir, filename).delete();
            e.printStackTrace(); 
        }		
		return;
	}
	
    /**
     * The context is used only on the first call; later calls ignore it and return the same
     * instance.
     */
    public static FileCache getInstance(Context context){
    	if(instance == null){
    		instance = new FileCache(context);
    	}
    	return instance;
    }
    
    public File getCachedFile(String url)
    {
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        if(!f.exists())
        	return null;
        return f;
	}
}
