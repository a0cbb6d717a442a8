/*
 * Shows four guide images that the user swipes through in a ViewPager. initViews builds one
 * ImageView per drawable, hands the list to ImagePagerAdapter and adds a page-change listener
 * whose callbacks do nothing. The adapter attaches and detaches those same view instances as pages
 * come and go. The key object for each page is the view itself, which is what isViewFromObject
 * compares against.
 */
package com.belleno.walkup.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belleno.walkup.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewStudentActivity extends BaseActivity {

    ViewPager viewPager;
    ImageView guideImage1;
    ImageView guideImage2;
    ImageView guideImage3;
    ImageView guideImage4;
    public int pageIndex;
    boolean loaded;


    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.vp_new_student);
        guideImage1 = new ImageView(this);
        guideImage1.setImageResource(R.drawable.stu_1);
        guideImage2 = new ImageView(this);
        guideImage2.setImageResource(R.drawable.stu_2);
        guideImage3 = new ImageView(this);
        guideImage3.setImageResource(R.drawable.stu_3);
        guideImage4 = new ImageView(this);
        guideImage4.setImageResource(R.drawable.stu_4);

        // The order views are added sets the page order, stu_1 through stu_4.
        List<View> views = new ArrayList<View>();
        views.add(guideImage1);
        views.add(guideImage2);
        views.add(guideImage3);
        views.add(guideImage4);

        // setViews must run before setAdapter, because the pager calls getCount, which reads the
        // list.
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        adapter.setViews(views);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Starts the activity with no extras; bean is not put into the intent.
     */
    public static void startNewStudentActivity(Activity context, Serializable bean) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, NewStudentActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_student);
        initViews();
    }


    public class ImagePagerAdapter extends PagerAdapter {

        List<View> views;

        public void setViews(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * The PagerAdapter default is POSITION_UNCHANGED, so existing pages keep their places when
         * the data changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int arg0) {
            return null;
        }

        /**
         * Returns the view itself as the key, so isViewFromObject can match with a plain identity
         * check.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        /**
         * True only for the same instance that instantiateItem returned for a page.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
