/*
 * Fills a full-screen popup with one city's details from a CityInfo, plus an optional country flag
 * image loaded from a URL. Every view is populated once during construction through initPopup and
 * bindViews, so later changes to the CityInfo do not show up without building a new popup. A
 * locale check decides which of the paired plain and E-suffixed fields go into each text view.
 * Tapping the close icon notifies the optional CityIntroduceCallback and then dismisses.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.CityInfo;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;

public class CityIntroducePopup extends PopupWindow implements View.OnClickListener{
	private Context context;
	private CityInfo cityInfo;
    private String countryFlagUrl;
    private ImageLoader imageLoader;
    /**
     * Left null unless setListener is called. onClick checks it before use.
     */
    CityIntroduceCallback listener;

	public CityIntroducePopup(Context context, CityInfo cityInfo, String countryFlagUrl) {
		this.context = context;
		this.cityInfo = cityInfo;
        this.countryFlagUrl = countryFlagUrl;
        // The loader has to exist before initPopup runs, because bindViews uses it for the flag.
        this.imageLoader = new ImageLoader(context);
		initPopup();
	}

	private void initPopup() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.pop_city_introduce, null, false);
		bindViews(v);
		setBackgroundDrawable(new BitmapDrawable());
		// Outside touches are enabled here, unlike the camera popup, and the window covers the
		// whole screen in both directions.
		setOutsideTouchable(true);
		setWindowLayoutMode(
                ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.iv_close_introduce:
                SoundManager.playSound(1);
                // The callback runs before dismiss, so it sees the popup still showing.
                if (listener != null)
                    listener.onClose();
                dismiss();
                break;
		}
		
	}
	
	public void setListener(CityIntroduceCallback l) {
	    this.listener = l;
	}

	private void bindViews(View v) {
        ImageView ivCityCountry = (ImageView) v.findViewById(R.id.iv_city_country);
		ImageView ivClosePop = (ImageView) v.findViewById(R.id.iv_close_introduce);
		TextView tvCityName = (TextView) v.findViewById(R.id.tv_city_name);
        TextView tvCityNameE = (TextView) v.findViewById(R.id.tv_city_name_e);
		TextView tvCityDes = (TextView) v.findViewById(R.id.tv_city_des);
		TextView tvPeopleNum = (TextView) v.findViewById(R.id.tv_people_num);
		TextView tvAcreage = (TextView) v.findViewById(R.id.tv_acreage);
		TextView tvLanguage = (TextView) v.findViewById(R.id.tv_language);
		TextView tvMoneyType = (TextView) v.findViewById(R.id.tv_money_type);
		TextView tvSpring = (TextView) v.findViewById(R.id.tv_spring);
		TextView tvSummer = (TextView) v.findViewById(R.id.tv_summer);
		TextView tvAutom = (TextView) v.findViewById(R.id.tv_autom);
		TextView tvWinter = (TextView) v.findViewById(R.id.tv_winter);

		ivClosePop.setOnClickListener(this);

        // With a null URL the flag view keeps whatever the layout gives it. Otherwise the loader
        // receives a default flag drawable as its fallback.
        if (countryFlagUrl != null)
            imageLoader.loadCircleWithFallback(countryFlagUrl, ivCityCountry, R.drawable.ic_national_flag_default);

        // When isCurrencyChinese is true, the plain fields are primary and the E fields fill the
        // secondary name view. Otherwise the two name views swap, and the description, language
        // and currency switch to their E variants.
        if (LocaleUtils.isCurrencyChinese()) {
            tvCityName.setText(cityInfo.getName());
            tvCityNameE.setText(cityInfo.getNameE());
            tvCityDes.setText(cityInfo.getDescription());
            tvLanguage.setText(cityInfo.getLanguage());
            tvMoneyType.setText(cityInfo.getCurrency());
        } else {
            tvCityName.setText(cityInfo.getNameE());
            tvCityNameE.setText(cityInfo.getName());
            tvCityDes.setText(cityInfo.getDescriptionE());
            tvLanguage.setText(cityInfo.getLanguageE());
            tvMoneyType.setText(cityInfo.getCurrencyE());
        }
		// Population and area are shown the same way whatever the locale.
		tvPeopleNum.setText(cityInfo.getPeopleNum());
		tvAcreage.setText(cityInfo.getArea());

        // Indices 0 to 3 feed spring, summer, autumn and winter in that order. The temperature
        // list needs at least four entries, or get throws IndexOutOfBoundsException.
        tvSpring.setText(buildTemperatureText(0));
        tvSummer.setText(buildTemperatureText(1));
        tvAutom.setText(buildTemperatureText(2));
        tvWinter.setText(buildTemperatureText(3));
	}

    // Temperature text with the trailing unit drawn in a dimmed color
    private SpannableString buildTemperatureText(int index) {
        int color = context.getResources().getColor(R.color.white50);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // The two-character suffix is what makes the span range work. For example, "25" becomes
        // "25ºC" with length 4, so start is 2 and end is 4, and the span covers exactly "ºC".
        String text = cityInfo.getTemperature().get(index) + "\u00baC";
        SpannableString ss = new SpannableString(text);
        int start = text.length() - 2;
        int end = start + 2;
        ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public interface CityIntroduceCallback {
        void onClose();
    }
}
