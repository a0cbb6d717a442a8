/*
 * Full-screen popup showing one chapter city and a horizontal row of transport cards, each with an
 * icon, a localized name and description, travel hours and an energy cost. bindData rebuilds the
 * row on each call and decides which cards are dimmed and which index a card click reports.
 * setLocked then dims the header, disables the close button and blocks scroll touches while
 * locked. Card clicks go to the listener set through setListener, which must be set before any
 * card is tapped.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.ChapterCityInfo;
import com.belleno.walkup.beans.PortalTransport;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.LocalStore;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;

import java.util.List;

public class TransportPopup extends PopupWindow{

    private Context context;
    /**
     * Gives the stored spot city, whose city id 1 forces the first transport in both the card
     * opacity and the reported index.
     */
    private PreferenceStore cityManager;

    private ImageView closeButton;
    private TextView nameText;
    private TextView localText;
    private RelativeLayout transportLayout;
    private LinearLayout transportContainer;
    private TextView chooseText;
    private TextView guideText;
    private HorizontalScrollView scrollView;
    OnTransportSelectListener listener;

    public TransportPopup(Context context) {
        this.context = context;
        cityManager = PreferenceStore.getInstance();

        init();
    }

    private void init(){
        View content = LayoutInflater.from(context).inflate(R.layout.portal_transport, null);

        bindViews(content);

        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(content);
    }

    public void bindData(ChapterCityInfo cityInfo, List<PortalTransport> transports, boolean isLocked){
        nameText.setText(cityInfo.chapterCityName);
        localText.setText(cityInfo.chapterCityLocal);
        // Old cards are removed first so repeated bindData calls don't stack rows.
        transportContainer.removeAllViews();
        if(transports!=null && transports.size()>0){
            for(int i = 0; i< transports.size(); i++) {
                final int transportIndex = i;
                View child = LayoutInflater.from(context).inflate(R.layout.vp_portal_trans, null);
                ImageView transImg = (ImageView) child.findViewById(R.id.iv_trans_img);
                TextView transName = (TextView) child.findViewById(R.id.tv_vptrans_name);
                TextView transDesc = (TextView) child.findViewById(R.id.tv_vptrans_desc);
                TextView transEnergy = (TextView) child.findViewById(R.id.tv_trans_energy);
                TextView transTime = (TextView) child.findViewById(R.id.tv_vptrans_time);
                RelativeLayout transAlpha = (RelativeLayout) child.findViewById(R.id.rl_trans_alpha);
                String icon = transports.get(i).getTransportIcon();
                // Unlike QuickerPopup, the icon name is looked up with no prefix; getIdentifier
                // returns 0 when no drawable matches.
                int id = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                transImg.setImageResource(id);
                // The Chinese branch uses getTransportName and getTransportDis, and the other
                // branch uses the En variants.
                if(LocaleUtils.isCurrencyChinese()){
                    transName.setText(transports.get(i).getTransportName());
                    transDesc.setText(transports.get(i).getTransportDis());
                } else {
                    transName.setText(transports.get(i).getTransportNameEn());
                    transDesc.setText(transports.get(i).getTransportDisEn());
                }
                // The time string is parsed and divided by 3600 with truncation, so "5400" shows 1
                // followed by the hours suffix. A non-numeric value makes parseInt throw
                // NumberFormatException.
                transTime.setText(Integer.parseInt(transports.get(i).getTransportTime()) / 3600
                        + context.getString(R.string.portal_trans_hours));
                // When locked or when the stored city id is 1, the first card is set to full
                // opacity. Every other card is dimmed to half only when the counter from
                // LocalStore is below its energy cost, e.g. counter 800 against cost "1000". Cards
                // left alone keep the alpha from the freshly inflated layout.
                if((isLocked || cityManager.getSpotCityInfo().getCityId()==1) && i == 0){
                    transAlpha.setAlpha(1.0f);
                } else {
                    LocalStore store = new LocalStore(context);
                    if(store.readCounter()<Integer.parseInt(transports.get(i).getTransportEnergy())){
                        transAlpha.setAlpha(0.5f);
                    }
                }
                transEnergy.setText(transports.get(i).getTransportEnergy());
                transAlpha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Under the same condition every card reports index 0, so only the first
                        // transport can be chosen; otherwise each card reports its own 0-based
                        // position, held in transportIndex because the loop variable can't be
                        // captured.
                        if(isLocked || cityManager.getSpotCityInfo().getCityId() == 1){
                            listener.onTransportSelected(0);
                        } else{
                            listener.onTransportSelected(transportIndex);
                        }
                    }
                });
                transportContainer.addView(child);
            }
        }
        setLocked(isLocked, chooseText);
        // While locked, tapping the transport area swaps the guide text for the choose text. When
        // unlocked, the listener is cleared so a handler from an earlier locked binding does not
        // remain.
        if(isLocked){
            transportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideText.setVisibility(View.GONE);
                    chooseText.setVisibility(View.VISIBLE);
                }
            });
        } else {
            transportLayout.setOnClickListener(null);
        }

        // Set again on each bind; while locked, setLocked has disabled the button, so this click
        // never fires.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭音效
                SoundManager.playSound(1);
                dismiss();
            }
        });

    }

    /**
     * Returning true from the touch listener consumes every touch, so the HorizontalScrollView
     * cannot scroll while locked, and false lets scrolling through. Only the unlocked branch hides
     * chooseText; the locked branch leaves its visibility as it was.
     */
    private void setLocked(boolean isLocked, TextView chooseText){
        if(isLocked){
            closeButton.setAlpha(0.5f);
            nameText.setAlpha(0.5f);
            localText.setAlpha(0.5f);
            closeButton.setEnabled(false);
            guideText.setVisibility(View.VISIBLE);
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            closeButton.setEnabled(true);
            closeButton.setAlpha(1f);
            nameText.setAlpha(1f);
            localText.setAlpha(1f);
            chooseText.setVisibility(View.GONE);
            guideText.setVisibility(View.GONE);
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    public interface OnTransportSelectListener {
        public void onTransportSelected(int index);
    }

    public void setListener(OnTransportSelectListener listener) {
        this.listener = listener;
    }

    private void bindViews(View v){
        closeButton = (ImageView) v.findViewById(R.id.iv_trans_close);
        nameText = (TextView) v.findViewById(R.id.tv_trans_name);
        localText = (TextView) v.findViewById(R.id.tv_trans_local);
        transportContainer = (LinearLayout) v.findViewById(R.id.ll_trans_view);
        scrollView = (HorizontalScrollView) v.findViewById(R.id.hsv_trans);
        transportLayout = (RelativeLayout) v.findViewById(R.id.rl_trans);
        chooseText = (TextView) v.findViewById(R.id.tv_portal_trans_choose);
        guideText = (TextView) v.findViewById(R.id.tv_portal_trans_guide);
    }

}
