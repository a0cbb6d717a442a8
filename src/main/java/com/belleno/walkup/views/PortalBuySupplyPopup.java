/*
 * Shows a full-screen popup that fetches the store's supply items through StoreApi and lists each
 * one as a tappable card. The constructor inflates the empty frame and reads the cached user once.
 * loadSupplyList must be called afterwards to fill the frame; each successful response appends one
 * inflated card per supply. Tapping a card compares the supply's currency cost with that cached
 * user's money. If the user cannot afford it, a hint dialog offers the shop; otherwise the supply
 * id goes to the listener registered through setBuyListener.
 */
package com.belleno.walkup.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.api.StoreApi;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.ResStoreProp;
import com.belleno.walkup.beans.StoreProp;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dialog.PortalHintDialog;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.image.ImageLoader;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PortalBuySupplyPopup extends PopupWindow{
    private Context context;
    private ApiClient httpManager;
    private PreferenceStore sessionManager;
    private UserInfo userInfo;
    private ImageLoader imageLoader;
    /**
     * Receives the id of a supply the user can afford. While it is null, taps on affordable cards
     * do nothing.
     */
    SupplyBuyListener buyListener;

    private ImageView closeButton;
    private LinearLayout goodsContainer;

    //item_shop_goods
    private TextView goodsNameText;
    /**
     * bindGoodsViews rebinds these card fields for every inflated card, so after loading they
     * point at the last card's views. Each click listener is attached while the fields still hold
     * its own card and captures that card's position.
     */
    private ImageView buyTypeIcon;
    private TextView goodsAddText;
    private LinearLayout shopGoodsLayout;
    private ImageView goodsImage;
    private TextView goodsExpandText;
    private ImageView goodsExpandIcon;
    private RelativeLayout goodsLayout;

    public PortalBuySupplyPopup(Context context) {
        super();

        this.context = context;
        httpManager = ApiClient.getInstance(context);
        imageLoader = new ImageLoader(context);
        sessionManager = PreferenceStore.getInstance();
        // The user is read once here. The request credentials and the money check in every card's
        // click handler both use this snapshot, so later balance changes are not seen.
        userInfo = sessionManager.getUserInfo();

        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.portal_buy_supply, null);
        closeButton = view.findViewById(R.id.iv_portal_buy_close);
        goodsContainer = view.findViewById(R.id.ll_portal_buy);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //设置弹出窗体的View
        setContentView(view);
        //设置弹出窗体的背景
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setWindowLayoutMode(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    public void loadSupplyList() {
        // The request sends the user id, the token, the literal "store", today's date from
        // DateUtils, the region, the currency language and "android". ApiClient.enqueue delivers
        // the result to the BaseCallback below.
        Call<HttpResult<ResStoreProp>> data = httpManager.createService(StoreApi.class)
                .getAppGamePropsList(userInfo.getUserId(),
                        userInfo.getToken(), "store", DateUtils.getCurrentDate(), LocaleUtils.getRegionCode(),LocaleUtils.getCurrencyLanguage(), "android");
        httpManager.enqueue(data, new BaseCallback(context) {
            @Override
            protected void handleSuccess(Call call, Response response) {
                HttpResult<ResStoreProp> respResult = (HttpResult<ResStoreProp>)response.body();
                // Cards are built only when the status is 1 and the error code is 4000. Any other
                // response, a null or empty supply list, or a failure leaves the container
                // unchanged. Nothing clears the container first, so calling loadSupplyList twice
                // lists every supply twice.
                if (respResult.getStatus() == 1 && respResult.getErrorCode() == 4000) {
                    ResStoreProp props = respResult.getData();
                    final List<StoreProp> supplies = props.getSupplyList();
                    if (supplies != null && supplies.size() > 0) {
                        for (int i = 0; i < supplies.size(); i++) {
                            // The index is copied to a final local so that each click listener
                            // looks up the supply it was built for.
                            final int position = i;
                            View goodsView = LayoutInflater.from(context).inflate(R.layout.item_shop_goods, null);
                            bindGoodsViews(goodsView);

                            // Screen metrics are read again for every card.
                            DisplayMetrics display = DeviceInfo.getDisplayMetrics2(context);
                            int width = display.widthPixels;
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) goodsLayout.getLayoutParams();
                            // The left margin spaces three 105dp cards across the screen with four
                            // equal gaps. For example, a 1080px width with 105dp converting to
                            // 315px gives (1080 - 945) / 4 = 33 after integer division.
                            params.setMargins((width - DeviceInfo.dpToPx(context, 105) * 3) / 4, 0, 0,0);
                            goodsLayout.setLayoutParams(params);

                            goodsNameText.setText(supplies.get(i).getName());
                            imageLoader.loadAvatar(supplies.get(i).getImgurl(), goodsImage);
                            buyTypeIcon.setVisibility(View.VISIBLE);
                            buyTypeIcon.setImageResource(R.drawable.ic_portal_buy_supply);
                            goodsAddText.setText("+"+supplies.get(i).getPropNum());
                            goodsExpandIcon.setVisibility(View.VISIBLE);
                            goodsExpandText.setText(""+supplies.get(i).getCurrencyNum());
                            goodsExpandIcon.setImageResource(R.drawable.homepage_gold);
                            goodsLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The hint appears only when the cost is strictly greater than
                                    // the cached money, so an equal cost counts as affordable.
                                    if(supplies.get(position).getCurrencyNum() > userInfo.getMoney()) {
                                        final PortalHintDialog hintDialog = new PortalHintDialog(context);
                                        hintDialog.show(context.getString(R.string.money_not_enough), context.getString(R.string.portal_cancel), context.getString(R.string.portal_goto_shop),
                                                new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The go-to-shop choice closes the dialog, opens the
                                                // shop and then closes this popup too.
                                                hintDialog.dismiss();
                                                ActivityNavigator.openShop(context);
                                                PortalBuySupplyPopup.this.dismiss();
                                            }
                                        });
                                    } else if(buyListener != null) {
                                        buyListener.onBuy(supplies.get(position).getId());
                                    }
                                }
                            });
                            goodsContainer.addView(goodsView);
                        }
                    }
                }
            }

            @Override
            protected void handleFailure(Call call, Throwable t) {

            }
        });
    }

    public void setBuyListener(SupplyBuyListener listener) {
        this.buyListener = listener;
    }

    /**
     * Looks up the card's views and stores them in the shared card fields, overwriting the
     * previous card's references. loadSupplyList calls it before touching any of those fields.
     */
    private void bindGoodsViews(View view) {
        goodsNameText = view.findViewById(R.id.tv_goods_name);
        buyTypeIcon = view.findViewById(R.id.iv_goods_buytype);
        goodsAddText = view.findViewById(R.id.tv_goods_add);
        shopGoodsLayout = view.findViewById(R.id.ll_shop_goods);
        goodsImage = view.findViewById(R.id.iv_goods);
        goodsExpandText = view.findViewById(R.id.tv_goods_expand);
        goodsExpandIcon = view.findViewById(R.id.iv_goods_expandtype);
        goodsLayout = view.findViewById(R.id.rl_shop_goods);
    }

    /**
     * Callback for buying a supply the cached user can afford. It receives the supply id taken
     * from the response.
     */
    public interface SupplyBuyListener {
        void onBuy(int supplyId);
    }
}
