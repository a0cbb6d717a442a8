/*
 * Shows a full-screen guide popup in stages. First the supply texts appear; tapping anywhere
 * replaces them with a start prompt and button. showChapterMap hides both and places a clickable
 * marker over a chapter map position. Callers supply the click handling for the start button and
 * the marker.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.ChapterCityInfo;
import com.belleno.walkup.beans.ChapterCityPoints;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.List;

public class NewGuidePopup extends PopupWindow {

    private Context context;
    private TextView supplyLabel;
    private TextView newSupplyView;
    private TextView startView;
    private LinearLayout startLayout;
    private TextView placeView;
    private ImageView headerImage;
    private RelativeLayout placeLayout;
    private TextView startButton;
    private View rootView;

    public NewGuidePopup(Context context) {
        this.context = context;
        setUp();
    }

    /**
     * Only the supply texts are visible at first; the start prompt and place marker stay hidden
     * until setStartListener's tap or showChapterMap.
     */
    private void setUp() {
        rootView = LayoutInflater.from(context).inflate(R.layout.portal_new_guide, null);
        bindViews(rootView);
        startLayout.setVisibility(View.GONE);
        startView.setVisibility(View.GONE);
        placeLayout.setVisibility(View.GONE);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootView);
    }


    /**
     * The first tap anywhere on the popup swaps the supply texts for the start prompt. Only the
     * start button runs the caller's listener.
     */
    public void setStartListener(final View.OnClickListener listener) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supplyLabel.setVisibility(View.GONE);
                newSupplyView.setVisibility(View.GONE);
                startView.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.VISIBLE);
            }
        });
        startButton.setOnClickListener(listener);
    }

    /**
     * Positions the marker at the second city's point, so cityInfos needs at least two entries and
     * point.x must parse as an integer. ratio scales map pixels to the screen, assuming the map is
     * stretched to screen width. For example, a 720-pixel screen with a 1440-pixel map gives 0.5,
     * so x=600 maps to 300.
     */
    public void showChapterMap(List<ChapterCityInfo> cityInfos, View.OnClickListener listener) {
        ChapterCityPoints point = cityInfos.get(1).chapterCityPoint;
        int x = Integer.parseInt(point.x);
        int y = Integer.parseInt(point.y);

        newSupplyView.setVisibility(View.GONE);
        supplyLabel.setVisibility(View.GONE);
        startLayout.setVisibility(View.GONE);
        startView.setVisibility(View.GONE);
        placeLayout.setVisibility(View.VISIBLE);
        Bitmap bitmap = ImageLoader.decodeRawResource(context, R.mipmap.chaptermap1_1);
        int width = DeviceInfo.getScreenWidth(context);
        int height = DeviceInfo.getScreenHeight(context);
        float ratio = width / (float) bitmap.getWidth();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The marker is measured and laid out by hand so its width and height are known before it
        // is attached. The bitmap created from it is used only for those sizes.
        placeLayout.measure(DeviceInfo.dpToPx(context, 200.0F), DeviceInfo.dpToPx(context, 150.0F));
        placeLayout.layout(0, 0, placeLayout.getMeasuredWidth(), placeLayout.getMeasuredHeight());
        Bitmap bt = Bitmap.createBitmap(placeLayout.getWidth(), placeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        // Centres the marker horizontally on the scaled x. For example, x*ratio 300 and width 200
        // give a left margin of 200. Vertically its bottom sits at the screen's middle, shifted
        // down 20 dp.
        lp.setMargins((int) (x * ratio - bt.getWidth() / 2), height / 2 - bt.getHeight() + DeviceInfo.dpToPx(context, 20.0F), 0, 0);
        placeLayout.setLayoutParams(lp);
        placeLayout.setOnClickListener(listener);

    }


    private void bindViews(View rootView) {

        supplyLabel = (TextView) rootView.findViewById(R.id.tv_portal_guide_supply);
        newSupplyView = (TextView) rootView.findViewById(R.id.tv_portal_new_supply);
        startView = (TextView) rootView.findViewById(R.id.tv_portal_new_start);
        startLayout = (LinearLayout) rootView.findViewById(R.id.ll_portal_guide_start);
        placeView = (TextView) rootView.findViewById(R.id.tv_portal_new_place);
        headerImage = (ImageView) rootView.findViewById(R.id.iv_new_header);
        placeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_new_place);
        startButton = (TextView) rootView.findViewById(R.id.tv_portal_guide_start);
    }
}
