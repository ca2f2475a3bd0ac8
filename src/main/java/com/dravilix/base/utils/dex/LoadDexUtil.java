/*
 * Copies a dex file from the app's assets to a local path when it is missing or its MD5 differs
 * from the expected value, builds a DexClassLoader over it, and creates an instance of a named
 * class through reflection. loadDexClass asks getInstance for a loader, and getInstance caches one
 * loader per asset name in the shared static map, building it through getDexLoader. getDexLoader
 * checks the hash, calls copyDexByAsset when needed, and then creates the loader.
 * copyFilesFromAssets is separate and copies a whole asset directory tree onto disk recursively.
 */
package com.dravilix.base.utils.dex;

import android.content.Context;

import com.dravilix.base.utils.FileUtil;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.MD5Util;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class LoadDexUtil {

    /**
     * Keyed only by asset name, so a later call with another dexPath or dexMD5 for the same asset
     * gets the first loader; a null from a failed build is cached too, and is not retried.
     */
    public static Map<String,DexClassLoader> loaders = new HashMap<>();

    /**
     * Returns null when no loader is available or when loading or constructing the class fails;
     * newInstance needs an accessible no-argument constructor.
     */
    public static Object loadDexClass(Context context, String assetName, String dexPath, String className , String dexMD5){

        DexClassLoader dexClassLoader = getInstance(context, assetName, dexPath, dexMD5);
        if (dexClassLoader == null) return null;

        Object o = null;

        try {
             o = dexClassLoader.loadClass(className).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return o;

    }

    public static DexClassLoader getInstance(Context context, String assetName, String dexPath, String dexMD5){

        DexClassLoader loader = null;

        // containsKey, not a null check, so a cached null is returned as it is.
        if (loaders.containsKey(assetName)){
            loader = loaders.get(assetName);
        } else {
            loader = getDexLoader(context, assetName, dexPath, dexMD5);
            loaders.put(assetName, loader);
        }

        return loader;

    }

    private static DexClassLoader getDexLoader(Context context, String assetName, String dexPath, String dexMD5) {

        // 从asset中拷贝资源到本地
        File dexLocal = new File(dexPath);
        boolean isNeedCopy = true;

        // 检查文件是否存在,并检查MD5
        if (dexLocal.exists()){
            String localDexMD5 = "";
            try {
                localDexMD5 = MD5Util.getFileMD5String(dexLocal);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The comparison ignores case, so upper- and lower-case hex digests both match; any
            // mismatch forces the asset to be copied again over the local file.
            if(localDexMD5.equalsIgnoreCase(dexMD5)){
                isNeedCopy = false;
            }
        }
        Log.v("JacksonUtils", "assetName:" + assetName + " - isNeedCopy:" + isNeedCopy);

        // 需要copy,返回失败直接返回空
        if (isNeedCopy && !copyDexByAsset(context, assetName, dexPath)){
            return null;
        }

        DexClassLoader dexClassLoader = null;

        try {
            // optimizedDirectory 为优化后的.dex文件存储目录，使用应用私有目录
            File fileDir = context.getDir("dex", 0);
            // The app's class loader is the parent, so class lookups go to it before this dex
            // file; no native library path is given.
            dexClassLoader = new DexClassLoader(dexLocal.getAbsolutePath(),
                    fileDir.getAbsolutePath(), null, context.getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dexClassLoader;
    }

    public static boolean copyDexByAsset(Context context, String assetName, String dexPath) {

        // 从asset中拷贝资源到本地
        File dexLocal = new File(dexPath);

        // An absent file must first be created through FileUtil, and if that fails the copy is
        // abandoned.
        if (!dexLocal.exists() && !FileUtil.createFile(dexPath)) {return false;}

        try (InputStream is = context.getResources().getAssets().open(assetName);
             OutputStream fos = new FileOutputStream(dexLocal)) {
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // Copies in 1024-byte chunks until read returns 0 or -1.
            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }

            fos.close();
            is.close();

            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * 将Assets资源文件复制到本地路径
     * @param context
     * @param srcName 资源路径
     * @param desName 目标路径
     */
    public static void copyFilesFromAssets(Context context, String srcName, String desName) {

        try {
            // A file or a missing path gives an empty list, so it falls to the file branch below;
            // a directory recurses into each child, with its paths joined by "/".
            String fileNames[] = context.getAssets().list(srcName);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(desName);
                file.mkdirs();//递归创建目录
                for (String fileName : fileNames) {
                    copyFilesFromAssets(context, srcName + "/" + fileName, desName + "/" + fileName);
                }
            } else {//如果是文件
                try (InputStream is = context.getAssets().open(srcName);
                     FileOutputStream fos = new FileOutputStream(new File(desName))) {
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
