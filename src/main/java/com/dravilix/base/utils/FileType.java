/*
 * Classifies files by extension through one lookup table, MEDIA, whose rows each hold a dotted
 * extension, an icon code and a type code. getFileIconAndType scans the rows in order for a suffix
 * match on the lowercased name. getFileIcon and getFileType each return one half of that result.
 * The get...FileType builders walk the same table to produce "|"-separated extension lists, either
 * for one type or for all rows. getRemoveType and getOriginType shift a type code by IS_REMOVED
 * and back.
 */
package com.dravilix.base.utils;

public class FileType {

	public static final int IS_REMOVED  = 100; //删除的文件即将被还原时类型的偏移量,依据这个值计算原类型号
                                               //请确保这个值不和已有类型一样，不然还原原类型出错
	public static final int IS_DIR      = 5;


	public static final int IS_VIDEO    = 1;
	public static final int IS_AUDIO    = 2;
	public static final int IS_IMAGE    = 3;
	public static final int IS_MEDIA    = 4;
    public static final int IS_PRIVATE  = 6;
    public static final int IS_HISTORY  = 7;
    public static final int IS_QSEED    = 8;
    public static final int IS_UNKNOW   = 9;
    public static final int IS_ALL      = 16;
    
    
    //qvod unkown video type 
	public static final String UNKOWN_VIDEO_TYPE  = ".qvod";
	public static final String PRIVACY_FILE_POSTFIX = ".privacy";
	public static final String QSED_FILE_POSTFIX = ".qsed";
	
	/**
	 * SIZE is the last index, not the count, so MEDIA has SIZE+1 rows. Every loop below
	 * dereferences each row, so each index from 0 to SIZE must be assigned in the static block or
	 * the scans throw NullPointerException.
	 */
	private static final int SIZE = 43; 
	public static final Object[][] MEDIA = new Object[SIZE+1][];
	
	/**
	 * All icon codes are -1, so getFileIcon returns -1 for every name, matched or not.
	 */
	private static final int IC_VIDEO   = -1;
	private static final int IC_AUDIO   = -1;
	private static final int IC_IMAGE   = -1;
	private static final int IC_PRIVATE = -1;
	private static final int IC_SEED = -1;
	
	public static final String FILE_ASBLUTE_PATH_HEADER = "file://";
	
	static {
		// Row layout is {extension String, icon Integer, type Integer}. The loops cast m[0] to
		// String and m[1], m[2] to Integer, so any other element type throws ClassCastException.
		// Row order matters only in getFileIconAndType, where the first suffix match wins.
		MEDIA[0] = new Object[] { UNKOWN_VIDEO_TYPE, IC_VIDEO, IS_VIDEO };
		MEDIA[1] = new Object[] { ".3gp", IC_VIDEO, IS_VIDEO };
		MEDIA[2] = new Object[] { ".avi", IC_VIDEO, IS_VIDEO };
		MEDIA[3] = new Object[] { ".rm", IC_VIDEO, IS_VIDEO };
		MEDIA[4] = new Object[] { ".rmvb", IC_VIDEO, IS_VIDEO };
		MEDIA[5] = new Object[] { ".mp4", IC_VIDEO, IS_VIDEO };
		MEDIA[6] = new Object[] { ".flv", IC_VIDEO, IS_VIDEO };
		MEDIA[7] = new Object[] { ".mpeg", IC_VIDEO, IS_VIDEO };
		MEDIA[8] = new Object[] { ".mpg", IC_VIDEO, IS_VIDEO };
		MEDIA[9] = new Object[] { ".qmv", IC_VIDEO, IS_VIDEO };
        MEDIA[10] = new Object[] { ".ts", IC_VIDEO, IS_VIDEO };
        MEDIA[11] = new Object[] { ".m4v", IC_VIDEO, IS_VIDEO };
        MEDIA[12] = new Object[] { ".mkv", IC_VIDEO, IS_VIDEO };
        MEDIA[13] = new Object[] { ".mov", IC_VIDEO, IS_VIDEO };
        MEDIA[14] = new Object[] { ".vob", IC_VIDEO, IS_VIDEO };
        MEDIA[15] = new Object[] { ".amv", IC_VIDEO, IS_VIDEO };
        MEDIA[16] = new Object[] { ".bik", IC_VIDEO, IS_VIDEO };
        MEDIA[17] = new Object[] { ".f4v", IC_VIDEO, IS_VIDEO };
        MEDIA[18] = new Object[] { ".m2ts", IC_VIDEO, IS_VIDEO };
        MEDIA[19] = new Object[] { ".pmp", IC_VIDEO, IS_VIDEO };
        MEDIA[20] = new Object[] { ".ram", IC_VIDEO, IS_VIDEO };
        MEDIA[21] = new Object[] { ".smv", IC_VIDEO, IS_VIDEO };
        MEDIA[22] = new Object[] { ".tp", IC_VIDEO, IS_VIDEO };
        MEDIA[23] = new Object[] { ".wmv", IC_VIDEO, IS_VIDEO };
        MEDIA[24] = new Object[] { ".qmvb", IC_VIDEO, IS_VIDEO };

        MEDIA[25] = new Object[] { ".mp3", IC_AUDIO, IS_AUDIO };
        MEDIA[26] = new Object[] { ".wav", IC_AUDIO, IS_AUDIO };
        MEDIA[27] = new Object[] { ".amr", IC_AUDIO, IS_AUDIO };
        MEDIA[28] = new Object[] { ".aac", IC_AUDIO, IS_AUDIO };
        MEDIA[29] = new Object[] { ".m4a", IC_AUDIO, IS_AUDIO };
        MEDIA[30] = new Object[] { ".ogg", IC_AUDIO, IS_AUDIO };
        MEDIA[31] = new Object[] { ".mp2", IC_AUDIO, IS_AUDIO };
        MEDIA[32] = new Object[] { ".wma", IC_AUDIO, IS_AUDIO };
        MEDIA[33] = new Object[] { ".ra", IC_AUDIO, IS_AUDIO };
        MEDIA[34] = new Object[] { ".flac", IC_AUDIO, IS_AUDIO };
        MEDIA[35] = new Object[] { ".ape", IC_AUDIO, IS_AUDIO };
        MEDIA[36] = new Object[] { ".ac3", IC_AUDIO, IS_AUDIO };

        MEDIA[37] = new Object[] { ".jpg", IC_IMAGE, IS_IMAGE };
        MEDIA[38] = new Object[] { ".jpeg", IC_IMAGE, IS_IMAGE };
        MEDIA[39] = new Object[] { ".bmp", IC_IMAGE, IS_IMAGE };
        MEDIA[40] = new Object[] { ".png", IC_IMAGE, IS_IMAGE };
        MEDIA[41] = new Object[] { ".gif", IC_IMAGE, IS_IMAGE };
        
        MEDIA[42] = new Object[] { PRIVACY_FILE_POSTFIX, IC_PRIVATE, IS_PRIVATE};
        MEDIA[43] = new Object[] { QSED_FILE_POSTFIX, IC_SEED, IS_QSEED };
        
	}
	
    /**
     * Strips the leading dot from each extension and appends "|" after it. The result lists every
     * row in table order and ends with a trailing "|".
     */
    public static String getAllFileType() {
        StringBuilder fileFilter = new StringBuilder();
        for (Object[] m : MEDIA) {
            String filetype = (String) m[0];
            filetype = filetype.substring(1);
            fileFilter.append(filetype).append("|");
        }
        return fileFilter.toString();
    }
    
    /**
     * Same format, filtered to rows whose type is IS_VIDEO. The audio, image and seed builders
     * below differ only in the type they compare against.
     */
    public static String getVideoFileType() {
    	StringBuilder videoFilter = new StringBuilder();
    	for (Object[] m : MEDIA) {
            if (((Integer)m[2] == IS_VIDEO)) {
            	 String filetype = (String) m[0];
                 filetype = filetype.substring(1);
                 videoFilter.append(filetype).append("|");
            }
        }
    	return videoFilter.toString();
    }
    
	public static String getAudioFileType() {
		StringBuilder sb = new StringBuilder();
		for (Object[] m : MEDIA) {
			if (((Integer) m[2] == IS_AUDIO)) {
				String filetype = (String) m[0];
				filetype = filetype.substring(1);
				sb.append(filetype).append("|");
			}
		}
		return sb.toString();
	}

	/**
	 * For example, the image rows give "jpg|jpeg|bmp|png|gif|".
	 */
	public static String getImageFileType() {
		StringBuilder sb = new StringBuilder();
		for (Object[] m : MEDIA) {
			if (((Integer) m[2] == IS_IMAGE)) {
				String filetype = (String) m[0];
				filetype = filetype.substring(1);// remove '.'
				sb.append(filetype).append("|");
			}
		}
		return sb.toString();
	}
    
	/**
	 * Only the ".qsed" row carries IS_QSEED, so this returns "qsed|".
	 */
	public static String getSeedFileType() {
		StringBuilder sb = new StringBuilder();
		for (Object[] m : MEDIA) {
			if (((Integer) m[2] == IS_QSEED)) {
				String filetype = (String) m[0];
				filetype = filetype.substring(1);
				sb.append(filetype).append("|");
			}
		}
		return sb.toString();
	}
	
    /**
     * The name is lowercased before matching, so "Clip.MP4" matches ".mp4" and yields {-1,
     * IS_VIDEO}. Matching uses endsWith on the dotted extension, so "a.ram" hits the ".ram" video
     * row first and never reaches ".ra". A null name throws NullPointerException.
     */
    public static int[] getFileIconAndType(String fileName) {
        fileName = fileName.toLowerCase();
        for (Object[] m : MEDIA) {
            if (fileName.endsWith((String) m[0])) {
                return new int[] { (Integer) m[1], (Integer) m[2] };
            }
        }
        // Reached when no row matched: the type is IS_UNKNOW and the icon is -1.
        return new int[] { IC_AUDIO, IS_UNKNOW };
    }

	/**
	 * Runs the full table scan and keeps only the icon; a caller needing both values can call
	 * getFileIconAndType once instead.
	 */
	public static int getFileIcon(String filename) {
		int temp[] = getFileIconAndType(filename);
		return temp[0];
	}

	public static int getFileType(String filename) {
		int temp[] = getFileIconAndType(filename);
		return temp[1];
	}
	
	/**
	 * 未打开的删除文件修改类型时用此方法得到文件原类型
	 * @param removedType 已经被修改的文件类型
	 * @return 原类型号
	 */
	public static int getOriginType(int removedType){
	    // Inverse of getRemoveType: a stored 105 gives back 5 (IS_DIR). No range check is done, so
	    // a value that was never shifted yields a negative or wrong code.
	    return removedType - FileType.IS_REMOVED;
	}
	
	/**
     * 未打开的删除文件修改类型时用此方法得到文件已经修改的类型
     * @param orginType 文件原类型
     * @return 修改后的文件类型
     */
	public static int getRemoveType(int orginType){
	    return orginType + FileType.IS_REMOVED;
	}
}
