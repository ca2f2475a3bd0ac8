package com.dravilix.base.utils;

/**
 * 提供基本的数学运算
 */
public class MathHelper {

    /**
     * 计算两点之间的距离
     * 
     * @param x1 起点横坐标
     * @param y1 起点纵坐标
     * @param x2 终点横坐标
     * @param y2 终点纵坐标
     * @return 距离
     */
    public static int distance(int x1,int y1,int x2,int y2){
        // Euclidean distance rounded to the nearest integer, e.g. (0,0) to (3,4) gives 5.
        int distan = (int) Math.abs(Math.round(Math.sqrt(Math.pow(x1-x2, 2)+Math.pow(y1-y2,2))));
        return distan;
    }
    
    /**
     * 计算两点之间的距离
     * 
     * @param x1 起点横坐标
     * @param y1 起点纵坐标
     * @param x2 终点横坐标
     * @param y2 终点纵坐标
     * @return 距离
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        double distan = Math.abs(Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2)));
        return distan;
    }
}
