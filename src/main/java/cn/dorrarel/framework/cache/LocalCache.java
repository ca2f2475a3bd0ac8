/*
 * Keeps an on-disk cache for an Android app under one root directory, which the constructor
 * chooses once from the package name and the external storage state. Two nested helpers build on
 * that root. ImageCache stores bitmaps as PNG files named by the key's hashCode, and decodes local
 * images with a sample size taken from file length, camera picture size or a requested bound.
 * FileCache writes and reads raw bytes, streams and a stored id string. Both nested classes read
 * ROOT in their static initializers, so the constructor must run before either is first used, and
 * caught exceptions are printed and turned into a false or null result.
 */
package cn.dorrarel.framework.cache;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class LocalCache {
    /**
     * Shared root path for every cache directory; it is null until the first constructor call sets
     * it, and once set it is never reassigned.
     */
    private static String ROOT;

    /**
     * 必须在application的onCraeate方法中实例化
     */
    public LocalCache(final Application context) {
        // Only the first instance picks the root; later constructions return here and keep that
        // path even if the storage state has changed since.
        if (!TextUtils.isEmpty(ROOT)) {
            return;
        }

        StringBuilder sb = new StringBuilder(31);
        String name = context.getPackageName();
        int start = name.lastIndexOf('.');
        // Only the last package segment is used, e.g. "com.example.app" gives "app"; a name with
        // no dot leaves ROOT ending in "/dorrarel/".
        name = start != -1 ? name.substring(start + 1) : "";

        // External storage is used when mounted, otherwise the app's internal files directory;
        // e.g. package com.example.app with storage mounted gives the external directory plus
        // /dorrarel/app.
        boolean isExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        if (isExist) {
            ROOT = sb.append(Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append("/dorrarel/")
                    .append(name)
                    .toString();
        } else {
            ROOT = sb.append(context.getFilesDir())
                    .append("/dorrarel/")
                    .append(name)
                    .toString();
        }

        // The mkdirs result is not checked; later writes go through checkDirectory, which tries
        // again to create the parent folder of the target file.
        File root = new File(ROOT);
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    /**
     * Same mounted test the constructor uses, but it reports the current state, not the one ROOT
     * was chosen under.
     */
    public static boolean hasSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Sums every file under ROOT, images and file cache alike, by walking it with getPathSize.
     */
    public static long getCacheSize() {
        return getPathSize(ROOT);
    }

    /**
     * 获取文件路径的大小。
     *
     * @return file or directory's size
     */
    public static long getPathSize(String path) {
        // Recurses into subdirectories and adds up file lengths; a path that does not exist, or a
        // directory that cannot be listed, counts as 0. E.g. a folder with a 10-byte file and a
        // subfolder holding a 5-byte file gives 15.
        long size = 0L;
        File parent = new File(path);
        if (parent.isFile()) {
            size = parent.length();
        } else if (parent.isDirectory()) {
            File[] files = parent.listFiles();
            if (files == null) {
                return 0L;
            }
            for (File file : files) {
                size += getPathSize(file.getAbsolutePath());
            }
        }
        return size;
    }

    /**
     * 检查目录是否存在，不存在就创建目录。
     *
     * @param path 文件路径 (文件目录+文件名)
     */
    private static boolean checkDirectory(String path) {
        // Works on the parent of the given path, so callers pass the full file path, not the
        // folder; an existing parent passes only if it is writable.
        File parent = new File(path).getParentFile();
        if (!parent.exists()) {
            return parent.mkdirs();
        }
        return parent.canWrite();
    }

    /**
     * Clears both caches; only files are removed, and every directory, including the two cache
     * roots, is left in place.
     */
    public static void deleteAll() {
        File urlCacheDir = new File(ImageCache.IMAGE_CACHE_PATH);
        File fileCacheDir = new File(FileCache.CACHE_PATH);
        deleteFile(urlCacheDir);
        deleteFile(fileCacheDir);
    }

    /**
     * Deletes files at any depth but never a directory itself, so the folder tree survives empty;
     * delete results are ignored.
     */
    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.isDirectory()) {
                    deleteFile(f);
                } else {
                    f.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    public static class ImageCache {
        /**
         * Evaluated when ImageCache is first initialized, so it holds whatever ROOT was at that
         * moment.
         */
        public static final String IMAGE_CACHE_PATH = ROOT + "/images";

        static {
            File dir = new File(IMAGE_CACHE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        /**
         * Only a BitmapDrawable can be written; any other Drawable gives false without touching
         * disk.
         */
        public static boolean save(Drawable d, String url) {
            if (!(d instanceof BitmapDrawable)) {
                return false;
            }
            return save(((BitmapDrawable) d).getBitmap(), url);
        }

        /**
         * A null bitmap or empty url counts as success with nothing written. The file name is
         * url.hashCode() in decimal, possibly negative, so two urls with the same hash share one
         * file and the later save overwrites the earlier.
         */
        public static boolean save(Bitmap bitmap, String url) {
            if (bitmap == null || TextUtils.isEmpty(url)) {
                return true;
            }
            //检查缓存文件目录是否存在
            if (!checkDirectory(IMAGE_CACHE_PATH + "/" + url.hashCode())) {
                return false;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(IMAGE_CACHE_PATH + "/" + url.hashCode());
                return save(bitmap, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        /**
         * PNG is lossless, so the quality value of 80 has no effect. The result is compress's own;
         * the stream is closed here even though the caller closes it again.
         */
        private static boolean save(Bitmap bitmap, OutputStream os) {
            try {
                boolean compressed = bitmap.compress(CompressFormat.PNG, 80, os);
                os.flush();
                os.close();
                return compressed;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }


        /**
         * The sample size comes from getBitmapOptions, so a file is shrunk by its byte length
         * alone, whatever its pixel size.
         */
        public static Bitmap getImageFromLocal(String localImgUrl) {
            if (TextUtils.isEmpty(localImgUrl))
                return null;
            File f = new File(localImgUrl);
            BitmapFactory.Options o = getBitmapOptions(f);
            return getImageFromLocal(localImgUrl, o);
        }

        /**
         * Null options decode at full resolution.
         */
        public static Bitmap getImageFromLocalByRaw(String localImgUrl) {
            return getImageFromLocal(localImgUrl, null);
        }

        /**
         * Below 300 KiB the sample size is 1; below 800 KiB it is 4, below 1 MiB 8, and 16 above
         * that. E.g. a 500000-byte file decodes at a quarter of its width and height.
         */
        public static Options getBitmapOptions(File file) {
            Options o = new Options();
            if (file.length() < 20480) { // 0-20k
                o.inSampleSize = 1;
            } else if (file.length() < 51200) { // 20-50k
                o.inSampleSize = 1;
            } else if (file.length() < 307200) { // 50-300k
                o.inSampleSize = 1;
            } else if (file.length() < 819200) { // 300-800k
                o.inSampleSize = 4;
            } else if (file.length() < 1048576) { // 800k-1M
                o.inSampleSize = 8;
            } else {//more than 1mb
                o.inSampleSize = 16;
            }
            return o;
        }

        /**
         * Bounds the decode by the widest picture size the camera supports; if no camera can be
         * read, it falls back to the file-length rule.
         */
        public static Bitmap getImageFromLocalMoreBig(String localImgUrl) {
            int[] dimension = new int[2];
            if (getBiggestDimension(dimension))
                return getImageFromLocal(localImgUrl, dimension[0], dimension[1]);
            else
                return getImageFromLocal(localImgUrl);
        }

        @SuppressWarnings("deprecation")
        private static boolean getBiggestDimension(int[] dimension) {
            Camera mCamera;
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
            if (mCamera == null)
                return false;
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.release();
            if (mParameters == null)
                return false;
            List<Camera.Size> sizeList = mParameters.getSupportedPictureSizes();
            Camera.Size tmp = sizeList.get(0);
            for (int i = 1, size = sizeList.size(); i < size; i++) {
                Camera.Size temp = sizeList.get(i);
                if (tmp.width < temp.width)
                    tmp = temp;
            }
            dimension[0] = tmp.width;
            dimension[1] = tmp.height;
            return true;
        }

        /**
         * 按长/宽折中取样优化缩放,建议长宽一起使用，防止OOM
         *
         * @return Bitmap
         */
        public static Bitmap getImageFromLocal(final String localImgUrl, final int requestedWidth,
                                               final int requestedHeight) {
            // An empty path leaves both values 0, which gives sample size 1, and the decode below
            // then returns null.
            int[] dimension = new int[2];
            getBitmapDimension(localImgUrl, dimension);
            int w = dimension[0], h = dimension[1];

            Options o = new Options();
            // Only one side drives the scale: width when the requested width is larger, otherwise
            // height. E.g. a 4000x3000 image with a 1000x800 request uses width and gets 4.
            o.inSampleSize = (requestedWidth > requestedHeight
                    ? getBitmapSampleSize(w, requestedWidth)
                    : getBitmapSampleSize(h, requestedHeight));

            return getImageFromLocal(localImgUrl, o);
        }

        /**
         * 按指定的Options解码本地图片
         *
         * @param localImgUrl 文件路径
         * @return Bitmap
         */
        public static Bitmap getImageFromLocal(final String localImgUrl, Options o) {
            // An OutOfMemoryError from a decode that is too large is caught and becomes null;
            // BitmapFactory also returns null for a file it cannot decode.
            if (TextUtils.isEmpty(localImgUrl))
                return null;
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(localImgUrl, o);
                return bitmap;
            } catch (java.lang.OutOfMemoryError e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 获取图片资源的宽和高
         *
         * @param dimension 传递一个长度不小于2的数组
         */
        public static void getBitmapDimension(String imagePath, int[] dimension) {
            // With inJustDecodeBounds only the header is read and no pixels are allocated; an
            // empty path returns before the array is checked and leaves its contents unchanged.
            if (TextUtils.isEmpty(imagePath))
                return;
            if (dimension == null || dimension.length < 2)
                throw new IllegalArgumentException("dimension's length must greater than 2.");

            Options o = new Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, o);
            dimension[0] = o.outWidth;
            dimension[1] = o.outHeight;
        }

        /**
         * Halves the length and doubles the sample size until the length fits the request, so the
         * result is a power of two. E.g. length 3000 with request 700 goes 3000, 1500, 750, 375
         * and gives 8; a length already within the request, 0 included, gives 1.
         */
        private static int getBitmapSampleSize(int len, int requestedSize) {
            int tmp = len, ret = 1;
            while (true) {
                if (tmp > requestedSize) {
                    tmp >>= 1;
                    ret <<= 1;
                    continue;
                }
                return ret;
            }
        }

        /**
         * 从缓存文件中获得Bitmap.
         * 从缓存文件夹中获得图像，传入参数要与保存进数据一致.
         *
         * @param key 图片url
         * @return Bitmap
         */
        public static Bitmap getImageFromCache(String key) {
            // The key must be the same string that was passed to save, since only its hashCode
            // names the file; a missing file gives null without a decode attempt.
            if (TextUtils.isEmpty(key))
                return null;
            String file = IMAGE_CACHE_PATH + "/" + key.hashCode();
            if (!new File(file).exists()) {
                return null;
            }
            try {
                return BitmapFactory.decodeFile(file);
            } catch (java.lang.OutOfMemoryError e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns bits, not bytes: bits per pixel times width times height. E.g. 100x100 ARGB_8888
         * gives 32 * 10000 = 320000; any config not listed, null included, counts as 16.
         */
        public static int getBitmapSize(final Bitmap bmp) {
            if (bmp == null)
                return 0;
            int bitsPerPixel;
            Config config = bmp.getConfig();
            if (config == Config.RGB_565 || config == Config.ARGB_4444) {
                bitsPerPixel = 16;
            } else if (config == Config.ARGB_8888) {
                bitsPerPixel = 32;
            } else if (config == Config.ALPHA_8) {
                bitsPerPixel = 8;
            } else {
                bitsPerPixel = 16;
            }
            return bitsPerPixel * bmp.getWidth() * bmp.getHeight();
        }

        /**
         * An empty key is reported as deleted; otherwise the result is File.delete on the hashed
         * name, which is false when no such file exists.
         */
        public static boolean deleteCache(String key) {
            if (TextUtils.isEmpty(key))
                return true;
            return new File(IMAGE_CACHE_PATH + "/" + key.hashCode()).delete();
        }

        /**
         * Removes only the direct children of the image folder; a subfolder with content stays,
         * since File.delete fails on a non-empty directory.
         */
        public static void deleteAll() {
            File file = new File(IMAGE_CACHE_PATH);
            for (File f : file.listFiles()) {
                f.delete();
            }
        }
    }

    public static class FileCache {
        /**
         * Like IMAGE_CACHE_PATH, this is fixed from ROOT when FileCache is first initialized.
         */
        public static final String CACHE_PATH = ROOT + "/cache";
        /**
         * Single file that holds the stored id as UTF-8 text.
         */
        private static final String UUID_CACHE_PATH = CACHE_PATH + "/id";

        static {
            File dir = new File(CACHE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        /**
         * Rejects an empty id; otherwise it replaces any earlier id and returns false if the write
         * fails.
         */
        public static boolean setUUID(String uuid) {
            if (TextUtils.isEmpty(uuid))
                return false;
            try {
                File file = new File(UUID_CACHE_PATH);
                if (!file.exists())
                    file.createNewFile();
                return cache(UUID_CACHE_PATH, uuid.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Returns null when the id file is missing or empty.
         */
        public static String getUUID() {
            try {
                final byte[] bumber = getFile(UUID_CACHE_PATH);
                if (bumber != null && bumber.length > 0)
                    return new String(bumber, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Reads the whole file into memory, with the buffer presized to the file length; a missing
         * file or a read error gives null.
         */
        public static byte[] getFile(String file) {
            File f = new File(file);
            if (!f.exists())
                return null;
            InputStream is = null;
            ByteArrayOutputStream baos = null;
            try {
                is = new FileInputStream(file);
                baos = new ByteArrayOutputStream((int) f.length());
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, bytesRead);
                }
                baos.flush();
                return baos.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null)
                        is.close();
                    if (baos != null)
                        baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        /**
         * Copies the stream to path, replacing any existing file, after creating the parent
         * folder. The caller's stream is closed here on success or failure, because closing the
         * BufferedInputStream closes the stream it wraps.
         */
        public static boolean cache(String path, InputStream is) {
            //检目录是否存在
            if (!checkDirectory(path))
                return false;
            FileOutputStream fos = null;
            BufferedInputStream reader = null;
            try {
                reader = new BufferedInputStream(is);
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
                reader.close();
                fos.flush();
                fos.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                    if (reader != null)
                        reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        /**
         * Writes the whole array through the offset form.
         */
        public static boolean cache(final String path, final byte[] bytes) {
            return cache(path, bytes, 0, bytes.length);
        }

        /**
         * Writes bytes from offset up to offset + count - 1, replacing any existing file at path.
         */
        public static boolean cache(final String path, final byte[] bytes, final int offset, final int count) {
            //检目录是否存在
            if (!checkDirectory(path))
                return false;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                fos.write(bytes, offset, count);
                fos.flush();
                fos.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        /**
         * Argument order is target first, then source. Unlike cache, this does not create the
         * target's parent folder, so a missing folder gives false; each 4 KiB chunk is flushed as
         * it is written.
         */
        public static boolean copy(String target, String src) {
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;

            try {
                bis = new BufferedInputStream(new FileInputStream(src));
                bos = new BufferedOutputStream(new FileOutputStream(target));
                byte[] cache = new byte[1024 * 4];
                int count;
                while ((count = bis.read(cache)) != -1) {
                    bos.write(cache, 0, count);
                    bos.flush();
                }
                bos.flush();
                bis.close();
                bos.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bis != null)
                        bis.close();
                    if (bos != null)
                        bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }
}
