/*
 * Shows a world map that the user can pan sideways but not zoom, and turns a tap on it into a
 * continent choice. The map is scaled so its height fits the screen. A ChooseContinentCoverView
 * overlay is kept scrolled in step with the map centre so it can highlight the tapped area. Taps
 * are converted from screen pixels to source-image pixels and looked up through WorldMap. The
 * request mode passed in the Intent then decides the outcome: return the id, show a toast, or open
 * the home page. processLogic loads the unlocked continent ids that modes 6 and 5 check against.
 */
package com.belleno.walkup.activities;

import android.content.Intent;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.belleno.walkup.R;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.dialog.ChooseRegionDialog;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.LogUtils;
import com.belleno.walkup.utils.ToastUtils;
import com.belleno.walkup.utils.WorldMap;
import com.belleno.walkup.views.ChooseContinentCoverView;

import java.util.ArrayList;

public class ChooseContinentActivity extends BaseActivity {

    private ImageView btnBack;
    private RelativeLayout rootLayout;
    private TextView descText;
    private SubsamplingScaleImageView mapView;
    /**
     * Last known map centre in source-image pixels. It is written by the state listener and read
     * lazily on the first tap if no change has been reported yet.
     */
    private PointF center;
    private ChooseContinentCoverView coverView;
    /**
     * Screen size in pixels, filled by initScreenMetrics. Used to centre the overlay scroll and to
     * convert tap positions.
     */
    private int screenWidth = 0, screenHeight = 0;
    /**
     * Ratio screenHeight / 1334, used both as the map scale and to size the overlay. For example,
     * a screen 1920 pixels high gives about 1.44.
     */
    private float scale = 1f;
    private WorldMap continentUtils;

    // 6: 选择下一个大陆, 5: 查看大陆, 9: 选择新大陆
    private int requestType;
    /**
     * Filled in processLogic from the user's comma-separated string. Read by modes 6 and 5 in
     * handleMapTap.
     */
    private ArrayList<Integer> unlockedContinents = new ArrayList<>();

    @Override
    protected void initView() {
        // A missing extra falls back to mode 5.
        requestType = getIntent().getIntExtra("requestCode", 5);
        // Runs first because scale, the screen size and continentUtils are all read later by the
        // listeners and by processLogic.
        initScreenMetrics();
        setContentView(R.layout.activity_choose_continent);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        descText = (TextView) findViewById(R.id.tv_continent_desc);
        mapView = (SubsamplingScaleImageView) findViewById(R.id.scale_image_view);
        mapView.setImage(ImageSource.asset("map_continent.png"));
        // With zoom off the scale stays at the value set in processLogic. Panning still works and
        // drives the state listener.
        mapView.setZoomEnabled(false);
        mapView.setMinimumScaleType(2);
        if (requestType == 6) {
            descText.setText(getString(R.string.choose_next_continents));
        } else if (requestType == 5) {
            descText.setText(getString(R.string.choose_look_continents));
        } else if (requestType == 9) {
            // Mode 9 hides the back button, and onBackPressed also ignores back, so the user must
            // pick a continent.
            btnBack.setVisibility(View.GONE);
            descText.setText(getString(R.string.choose_new_continents));
        }

    }

    @Override
    protected void setListener() {
        // Returning false lets the map still receive every event and pan. An up event is only
        // treated as a tap if it lands close to the down position.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only horizontal movement is compared. A gesture that moves sideways
                        // further than the touch slop counts as a pan and is not handled as a tap.
                        if (Math.abs(event.getX() - downX) <= ViewConfiguration.getTouchSlop()) {
                            handleMapTap(event);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        SubsamplingScaleImageView.OnStateChangedListener stateListener = new SubsamplingScaleImageView.OnStateChangedListener() {
            @Override
            public void onScaleChanged(float newScale, int origin) {
            }

            @Override
            public void onCenterChanged(PointF newCenter, int origin) {
                // Keeps the overlay's x offset aligned with the map: offset = center.x * scale -
                // screenWidth / 2. For example, center.x 1200, scale 1.5 and width 1080 give 1800
                // - 540 = 1260.
                center = newCenter;
                coverView.scrollTo((int) (center.x * scale - screenWidth / 2), 0);
            }
        };
        mapView.setOnStateChangedListener(stateListener);

        // 大陆图层
        mapView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onImageLoaded() {
                // The overlay can be created here, in processLogic or in handleMapTap. The null
                // check in each place means only the first one to run adds a view to rootLayout.
                if (coverView == null) {
                    coverView = new ChooseContinentCoverView(ChooseContinentActivity.this, scale);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.height = screenHeight;
                    // The width is 1900 source pixels times scale, so the overlay spans the scaled
                    // map width that scrollTo moves across.
                    params.width = (int) (1900 * scale);
                    coverView.setLayoutParams(params);
                    rootLayout.addView(coverView);
                }
            }

            @Override
            public void onPreviewLoadError(Exception e) {
            }

            @Override
            public void onImageLoadError(Exception e) {
            }

            @Override
            public void onTileLoadError(Exception e) {
            }

            @Override
            public void onPreviewReleased() {
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void animateToCenter(PointF newCenter) {
        // 以 3 秒动画移动到指定中心点
        if (mapView != null && mapView.animateCenter(newCenter) != null) {
            mapView.animateCenter(newCenter).withDuration(3000L).withEasing(2).start();
        }
    }

    @Override
    protected void processLogic() {
        // Starting point in source-image pixels. The overlay is scrolled to the matching x just
        // below so both start aligned.
        PointF center2 = new PointF(1200 , 1300);
        // 设置初始开始显示位置
        mapView.setScaleAndCenter(scale, center2);
        if (coverView == null) {
            coverView = new ChooseContinentCoverView(ChooseContinentActivity.this, scale);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.height = screenHeight;
            params.width = (int) (1900 * scale);
            coverView.setLayoutParams(params);
            rootLayout.addView(coverView);
        }
        coverView.scrollTo((int) (1200 * scale - screenWidth / 2), 0);
        coverView.invalidate();

        String unlockedContinentsStr = mSPUtil.getUserInfo().getContinents();
        // For example, "1,3" yields [1, 3]. A null or empty string leaves the list empty, so every
        // continent counts as locked. A non-numeric entry throws NumberFormatException.
        if (!TextUtils.isEmpty(unlockedContinentsStr)) {
            String[] array = unlockedContinentsStr.split(",");
            for (String str : array) {
                unlockedContinents.add(Integer.parseInt(str));
            }
        }
    }

    private void handleMapTap(MotionEvent e) {
        float x = e.getX(); //屏幕上点击点X坐标
        float y = e.getY(); //屏幕上点击点Y坐标
        // center is only set by onCenterChanged, so before the first pan it is read from the map
        // directly.
        if (center == null) {
            center = mapView.getCenter();
        }
        if (coverView == null) {
            coverView = new ChooseContinentCoverView(ChooseContinentActivity.this, scale);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.height = screenHeight;
            params.width = (int) (1900 * scale);
            coverView.setLayoutParams(params);
            rootLayout.addView(coverView);

        }
        // Re-syncs the overlay before the hit test so the highlight is drawn at the same offset as
        // the map.
        coverView.scrollTo((int) (center.x * scale - screenWidth / 2), 0); // 滚动交给coverView处理

        // The view's left edge in source pixels is center.x - (screenWidth / 2) / scale, and the
        // tap offset is added after dividing by scale. For example, center.x 1200, width 1080,
        // scale 1.5 and x 300 give 1200 - 360 + 200 = 1040; y 600 gives 400. Note that screenWidth
        // / 2 is integer division.
        float tempX = center.x - screenWidth / 2 / scale + x / scale;
        float tempY = y / scale;
        // Coordinates are truncated to int. WorldMap was built with scale 1.0, so it receives
        // unscaled source pixels.
        int continentId = continentUtils.getContinentAt((int) tempX, (int) tempY);
        LogUtils.logError("======continentId=" + continentId);
        // The overlay highlights the tapped id even when no name is found for it.
        coverView.setAreaId(continentId);
        coverView.invalidate();
        String areaName = WorldMap.getContinentName(mContext, continentId);
        // An empty name skips all mode handling, so a tap outside a named area only changes the
        // highlight.
        if (!TextUtils.isEmpty(areaName)) {
            // Extra region ids are checked before the mode, so they give the same toast in every
            // mode.
            if (WorldMap.extraRegionIds.contains(continentId)) {
                ToastUtils.showToast(ChooseContinentActivity.this, getString(R.string.continents_undevelope));
            } else if (requestType == 6) {
                if (unlockedContinents.contains(continentId)) {
                    ToastUtils.showToast(ChooseContinentActivity.this, getString(R.string.continents_already_unlock));
                } else {
                    // 大陆 4 需先在对话框中确认
                    if (continentId == 4) {
                        ChooseRegionDialog dialog = new ChooseRegionDialog(mContext);
                        dialog.show(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent data = getIntent();
                                data.putExtra("CONTINENT_ID", continentId);
                                setResult(RESULT_OK, data);
                                finish();
                                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            }
                        });
                    } else {
                        // Returns the launching Intent with CONTINENT_ID added, which the caller
                        // reads from the activity result.
                        Intent data = getIntent();
                        data.putExtra("CONTINENT_ID", continentId);
                        setResult(RESULT_OK, data);
                        finish();
                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    }
                }
            } else if (requestType == 5) {
                // Mode 5 only returns continents that are already unlocked.
                if (unlockedContinents.contains(continentId)) {
                    Intent data = getIntent();
                    data.putExtra("CONTINENT_ID", continentId);
                    setResult(RESULT_OK, data);
                    finish();
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else {
                    // The toast names the continent stored under "nowContinents", defaulting to id
                    // 0.
                    String nowContinentName = WorldMap.getContinentName(mContext, mSPUtil.getInt("nowContinents", 0));
                    ToastUtils.showToast(ChooseContinentActivity.this, getString(R.string.unlock_continents, nowContinentName));
                }
            } else if (requestType == 9) {
                // 大陆 4 需先在对话框中确认
                if (continentId == 4) {
                    ChooseRegionDialog dialog = new ChooseRegionDialog(mContext);
                    dialog.show(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mode 9 opens the home page directly instead of returning a result.
                            ActivityNavigator.openHomepageWithContinent(mContext, true, continentId);
                            finish();
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    });
                } else {
                    ActivityNavigator.openHomepageWithContinent(mContext, true, continentId);
                    finish();
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            }
        }
        LogUtils.logError(String.format("centerX=%s", center.x));
        LogUtils.logError(String.format("getOrigX=%s,getOrigY=%s,x=%s,y=%s,area=%s", tempX, tempY, x, y, areaName));
    }

    @Override
    public void onBackPressed() {
        // In mode 9 the back press is swallowed, including the transition override.
        if (requestType != 9) {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    /**
     * 设置屏幕相关参数
     */
    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        // 按屏幕高度与 1334 的比例缩放
        scale = ((float) screenHeight) / 1334;

        // WorldMap gets 1.0 so its hit tests work in source pixels; the screen scale is applied in
        // handleMapTap instead.
        continentUtils = new WorldMap(this, 1.0f);
    }
}
