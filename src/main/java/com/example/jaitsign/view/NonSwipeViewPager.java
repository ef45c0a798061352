/*
 * ViewPager whose touch handlers both return false, so it neither intercepts nor consumes touches
 * and a swipe never changes the page; only code that sets the current item moves it.
 */
package com.example.jaitsign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 손가락 스와이프로는 넘어가지 않는 ViewPager (탭 선택으로만 페이지 이동).
 */
public class NonSwipeViewPager extends ViewPager {

    public NonSwipeViewPager(Context context) {
        super(context);
    }

    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
