/*
 * Full-screen pager showing the same theme preview images as MainActivity, opened at the index
 * passed in the currentItem extra, or page 0 when that extra is absent. Each image is resolved by
 * name from the theme config and handed to com.a.a.f_2 for loading, and each page gets a
 * ZoomClickListener bound to this activity.
 */
package com.zenrinor.theme.simple_outline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.a.a.f_2;
import com.zenrinor.theme.Pink_Coco.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerZoomInActivity extends Activity {

    private ZoomPagerAdapter zoomAdapter;
    private ThemeConfig themeConfig;

    ViewPager viewPager;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.container);
        themeConfig = ThemeLoader.loadThemeConfig(this);
        viewPager = (ViewPager) findViewById(R.id.detail_view);

        Intent intent = getIntent();
        int currentItem = intent.getIntExtra("currentItem", 0);

        List previewImgs = new ArrayList();
        List<Integer> imageIds = themeConfig.getImageIds();
        int imgCount = imageIds.size();

        for (int i = 0; i < imgCount; ++i) {
            ImageView previewImg = new ImageView(this);
            String imgName = imageIds.get(i).toString();
            // Same name-to-id lookup as MainActivity.initViews; an unknown name gives 0.
            int imgResId = getResources().getIdentifier(imgName, "drawable", getPackageName());
            // FIT_XY stretches each image to fill its page, ignoring its aspect ratio.
            previewImg.setScaleType(ImageView.ScaleType.FIT_XY);
            f_2.a(this).a(imgResId).a(previewImg);
            previewImgs.add(previewImg);
            previewImg.setOnClickListener(new ZoomClickListener(this));
        }

        zoomAdapter = new ZoomPagerAdapter(previewImgs);
        viewPager.setAdapter(zoomAdapter);
        viewPager.setCurrentItem(currentItem);
        viewPager.setOnPageChangeListener(new ZoomPageChangeListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same calls to com.b.a.b on pause and resume as MainActivity.
        com.b.a.b.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.b.b(this);
    }

}
