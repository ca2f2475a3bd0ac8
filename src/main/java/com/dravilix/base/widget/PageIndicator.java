package com.dravilix.base.widget;

import android.support.v4.view.ViewPager;

/**
* 定义一个ViewPager指示符，用以指定ViewPager
* 内置一个ViewPager.OnPageChangeListener
* 用以监听ViewPager滑动
*/
public interface PageIndicator extends ViewPager.OnPageChangeListener {

   /**
    * Bind the indicator to a ViewPager.
    *
    * @param view The ViewPager view to attach to the indicator.
    */
   void setViewPager(ViewPager view);

   /**
    * <p>Bind the indicator to a ViewPager and set the current PageItem.</p>
    * <p>Useful if the indicator has been created programmatically and you don't want to
    * use initial selection 0.</p>
    *
    * @param view The ViewPager view to attach to the indicator.
    * @param initialPosition The initial selected position.
    */
   void setViewPager(ViewPager view, int initialPosition);

   
   /**
    * Set a page change listener which will receive forwarded events.
    *
    * @param listener The page change listener to receive page change events.
    */
   void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
   
   /**
    * 设置添加当前指示符
    *
    * @param item
    */
   void setCurrentItem(int item);
}
