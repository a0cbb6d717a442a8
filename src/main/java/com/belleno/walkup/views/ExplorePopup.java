/*
 * Runs a two-page explore popup: a start page that checks the user's supply and reports to an
 * ExploreListener, and a result page with four movable pieces that the user taps to draw rewards.
 * Tapping a piece shows the draw cost from drawConfig, checks the stored balance and passes the
 * piece index to ExploreCallback.onDraw. The caller answers through onChestOpened, which flips the
 * pager to the result page, and through onResult, which plays that piece's frame animation and
 * posts a delayed message to reveal the reward. drawConfig and drawTime are shared state filled by
 * those two callbacks and read by explore, so no cost prompt appears until one of them has run.
 */
package com.belleno.walkup.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.ViewPageAdapter;
import com.belleno.walkup.beans.DrawConfiguer;
import com.belleno.walkup.beans.ExplorRewardResult;
import com.belleno.walkup.beans.RespOpenChest;
import com.belleno.walkup.beans.RespTakeRewardResult;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.dialog.PortalHintDialog;
import com.belleno.walkup.dialog.QuickDialog;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Class description: 探索弹框
 */
public class ExplorePopup extends PopupWindow implements View.OnClickListener{

    /**
     * ID视图
     */
    private TextView numText, cancelText, startText;
    /**
     * moveImage1 to moveImage4 are the four tappable pieces, numbered 1 to 4 in the same order as
     * pressNum and explore's index; each has a matching rewardNView that showReward reveals in its
     * place.
     */
    private ImageView closeImage, moveImage1, moveImage2, moveImage3, moveImage4;
    private View reward1View, reward2View, reward3View, reward4View;
    private RelativeLayout box1Layout, box2Layout, moveLayout, plusLayout;
    private TextView starText, moneyText, diamondText, tipsText;

    /**
     * Both are optional: with no actionListener the start button does nothing, and with no
     * callback a confirmed draw sends nothing on.
     */
    ExploreCallback callback;
    ExploreListener actionListener;

    /**
     * Created on the first explore call and reused for every later cost prompt.
     */
    private QuickDialog consumeDialog;

    private Context context;

    /**
     * A snapshot of the stored user that is re-read from userManager before each balance check and
     * display refresh, so the money and diamond counts follow the store.
     */
    private UserInfo userInfo;
    private PreferenceStore userManager;

    private List<View> pages;
    private MyViewPaper viewPager;

    /**
     * Cost settings and draw counter from the latest onResult or onChestOpened call; explore shows
     * no prompt while drawConfig is still null.
     */
    private DrawConfiguer drawConfig;
    private int drawTime;

    private AnimationDrawable moveAnim1, moveAnim2, moveAnim3, moveAnim4;
    private int animationDuration;
    /**
     * 开始探索的类型
     */
    private int exploreType;

    /**
     * Message 1 switches the pager to the result page. Message 2 carries pressNum, collectId,
     * petFoodId and rewardInfo in its Bundle and reveals that reward. The Handler is bound to the
     * looper of the thread that builds the popup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                viewPager.setCurrentItem(1);
            } else if (msg.what == 2) {
                Bundle data = msg.getData();
                // The values were stored with putInt, so the boxed Integer returned by get unboxes
                // back to int; these keys must match the ones written in startRollAnimation.
                int pressNum = (int) data.get("pressNum");
                int collectId = (int) data.get("collectId");
                int petFoodId = (int) data.get("petFoodId");
                RespTakeRewardResult.RewardInfo rewardInfo = (RespTakeRewardResult.RewardInfo) data
                        .getSerializable("rewardInfo");
                showReward(pressNum, rewardInfo, collectId, petFoodId);
            }
        }
    };

    /**
     * exploreType chooses whether the tips line shows and which code reward image is used.
     * userInfo is read here because createResultView shows the starting balance during initView.
     */
    public ExplorePopup(Context ctx, int exploreType) {
        context = ctx;
        userManager = PreferenceStore.getInstance();
        userInfo = userManager.getUserInfo();
        this.exploreType = exploreType;
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // Both pages are built before the adapter is set, so every field they bind exists before
        // any callback can run. Page 0 is the start page, and page 1 is the result page that
        // handler message 1 selects.
        View root = LayoutInflater.from(context).inflate(R.layout.portal_explor_pop, null);
        viewPager = root.findViewById(R.id.vp_explor);
        pages = new ArrayList<>();
        // 开始页面
        View startView = createStartView();
        // 结果页面
        View resultView = createResultView();
        pages.add(startView);
        pages.add(resultView);
        ViewPageAdapter viewPagerAdapter = new ViewPageAdapter(pages);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root);
    }

    /**
     * 创建开始页面
     */
    private View createStartView() {
        View startRoot = LayoutInflater.from(context).inflate(R.layout.portal_explor_start, null);
        numText = startRoot.findViewById(R.id.tv_explor_start_num);
        cancelText = startRoot.findViewById(R.id.tv_explor_start_cancel);
        startText = startRoot.findViewById(R.id.tv_explor_start);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        startText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The start page needs a supply of at least 30: with 30 onStart fires, and
                    // with 29 onSupplyShort does.
                    int supply = userInfo.getSupply();
                    if (supply >= 30) {
                        actionListener.onStart();
                    } else {
                        // 库存不足
                        actionListener.onSupplyShort();
                    }
                }
            }
        });
        return startRoot;
    }

    /**
     * 创建结果页面
     */
    private View createResultView() {
        View resultView = LayoutInflater.from(context).inflate(R.layout.portal_explor_result, null);
        // bindViews must run first, because bindClickListeners, startMoveAnimations and the lines
        // below all read the fields it sets.
        bindViews(resultView);
        bindClickListeners();
        startMoveAnimations();

        // The tips line shows only for explore types 2 and 3, the same two types that pick a code
        // image in showReward.
        if (exploreType == 2 || exploreType == 3) {
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
        }

        moneyText.setText(userInfo.getMoney() + "");
        diamondText.setText(userInfo.getDiamond() + "");
        plusLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ActivityNavigator.openShop(context);
            }
        });

        // Each piece's drawable must be an AnimationDrawable or the cast throws. All four are
        // parked on frame 0 and stopped, so the pieces look still until startRollAnimation runs
        // one.
        moveAnim1 = (AnimationDrawable) moveImage1.getDrawable();
        moveAnim2 = (AnimationDrawable) moveImage2.getDrawable();
        moveAnim3 = (AnimationDrawable) moveImage3.getDrawable();
        moveAnim4 = (AnimationDrawable) moveImage4.getDrawable();

        moveAnim1.selectDrawable(0);
        moveAnim1.stop();
        moveAnim2.selectDrawable(0);
        moveAnim2.stop();
        moveAnim3.selectDrawable(0);
        moveAnim3.stop();
        moveAnim4.selectDrawable(0);
        moveAnim4.stop();

        // This listener replaces the one bindClickListeners set on closeImage, so taps on the
        // close icon end up here. While any piece is still visible, meaning not yet drawn, leaving
        // asks for confirmation first; once all four are revealed, the popup closes at once.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moveImage1.getVisibility() == View.VISIBLE || moveImage2.getVisibility() == View.VISIBLE || moveImage3.getVisibility() == View.VISIBLE || moveImage4.getVisibility() == View.VISIBLE) {
                    final PortalHintDialog hintDialog = new PortalHintDialog(context);
                    hintDialog.show(context.getString(R.string.portal_explor_close), context.getString(R.string.portal_explor_think), context.getString(R.string.portal_explor_leave), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hintDialog.dismiss();
                            dismiss();
                        }
                    });
                } else {
                    dismiss();
                }
            }
        });

        return resultView;
    }

    /**
     * 初始化开始动画
     */
    private void startMoveAnimations() {
        // Moves the four pieces out from their laid-out spots after an 800 ms delay, over 800 ms.
        // Piece 1 goes 60 dp left and 105 dp up, piece 2 goes 90 dp right and 105 dp up, piece 3
        // goes 60 dp left and 40 dp down, and piece 4 goes 90 dp right and 40 dp down.
        TranslateAnimation translateAnimation1 = new TranslateAnimation(0, -DeviceInfo.dpToPx(context, 60), 0,  -DeviceInfo.dpToPx(context, 105));
        translateAnimation1.setFillAfter(true);
        translateAnimation1.setDuration(800);
        translateAnimation1.setStartOffset(800);
        moveImage1.startAnimation(translateAnimation1);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, DeviceInfo.dpToPx(context, 90), 0,  -DeviceInfo.dpToPx(context, 105));
        translateAnimation2.setFillAfter(true);
        translateAnimation2.setDuration(800);
        translateAnimation2.setStartOffset(800);
        moveImage2.startAnimation(translateAnimation2);
        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, -DeviceInfo.dpToPx(context, 60), 0,  DeviceInfo.dpToPx(context, 40));
        translateAnimation3.setFillAfter(true);
        translateAnimation3.setDuration(800);
        translateAnimation3.setStartOffset(800);
        moveImage3.startAnimation(translateAnimation3);
        TranslateAnimation translateAnimation4 = new TranslateAnimation(0, DeviceInfo.dpToPx(context, 90), 0,  DeviceInfo.dpToPx(context, 40));
        translateAnimation4.setFillAfter(true);
        translateAnimation4.setDuration(800);
        translateAnimation4.setStartOffset(800);
        moveImage4.startAnimation(translateAnimation4);
        // A TranslateAnimation moves only the drawing, not the view's touch area. So when it ends,
        // the animation is cleared and the same offset is applied as a real translation, letting
        // taps land where the piece appears. Each of the four listeners must use the same dp
        // values as its animation above.
        translateAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveImage1.clearAnimation();
                moveImage1.setTranslationX(-DeviceInfo.dpToPx(context, 60));
                moveImage1.setTranslationY(-DeviceInfo.dpToPx(context, 105));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveImage2.clearAnimation();
                moveImage2.setTranslationX(DeviceInfo.dpToPx(context, 90));
                moveImage2.setTranslationY(-DeviceInfo.dpToPx(context, 105));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveImage3.clearAnimation();
                moveImage3.setTranslationX(-DeviceInfo.dpToPx(context, 60));
                moveImage3.setTranslationY(DeviceInfo.dpToPx(context, 40));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateAnimation4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveImage4.clearAnimation();
                moveImage4.setTranslationX(DeviceInfo.dpToPx(context, 90));
                moveImage4.setTranslationY(DeviceInfo.dpToPx(context, 40));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 显示结果
     */
    private void showReward(int pressNum, RespTakeRewardResult.RewardInfo rewardInfo, int collectId, int petFoodId) {
        // Only pressNum 1 to 4 is handled. It picks the reward slot whose views are filled, hides
        // that piece and shows its reward view in its place.
        ImageView animImage, rewardImage, addImage;
        // This local numText hides the start page's numText field within this method.
        TextView nameText, numText = null;
        switch (pressNum) {
            case 1:
                rewardImage = reward1View.findViewById(R.id.iv_explor_reward_img);
                addImage = reward1View.findViewById(R.id.iv_explor_reward_addimg);
                animImage = reward1View.findViewById(R.id.iv_explor_anim);
                nameText = reward1View.findViewById(R.id.tv_explor_reward_name);
                numText = reward1View.findViewById(R.id.tv_explor_reward_num);
                moveImage1.setVisibility(View.INVISIBLE);
                reward1View.setVisibility(View.VISIBLE);
                break;
            case 2:
                rewardImage = reward2View.findViewById(R.id.iv_explor_reward_img);
                addImage = reward2View.findViewById(R.id.iv_explor_reward_addimg);
                animImage = reward2View.findViewById(R.id.iv_explor_anim);
                nameText = reward2View.findViewById(R.id.tv_explor_reward_name);
                numText = reward2View.findViewById(R.id.tv_explor_reward_num);
                moveImage2.setVisibility(View.INVISIBLE);
                reward2View.setVisibility(View.VISIBLE);
                break;
            case 3:
                rewardImage = reward3View.findViewById(R.id.iv_explor_reward_img);
                addImage = reward3View.findViewById(R.id.iv_explor_reward_addimg);
                animImage = reward3View.findViewById(R.id.iv_explor_anim);
                nameText = reward3View.findViewById(R.id.tv_explor_reward_name);
                numText = reward3View.findViewById(R.id.tv_explor_reward_num);
                moveImage3.setVisibility(View.INVISIBLE);
                reward3View.setVisibility(View.VISIBLE);
                break;
            case 4:
                rewardImage = reward4View.findViewById(R.id.iv_explor_reward_img);
                addImage = reward4View.findViewById(R.id.iv_explor_reward_addimg);
                animImage = reward4View.findViewById(R.id.iv_explor_anim);
                nameText = reward4View.findViewById(R.id.tv_explor_reward_name);
                numText = reward4View.findViewById(R.id.tv_explor_reward_num);
                moveImage4.setVisibility(View.INVISIBLE);
                reward4View.setVisibility(View.VISIBLE);
                break;
            default:
                rewardImage = null;
                addImage = null;
                animImage = null;
                nameText = null;
                break;
        }
        // Starts the reveal frame animation inside the chosen slot.
        AnimationDrawable rewardAnim = (AnimationDrawable) animImage.getDrawable();
        rewardAnim.start();

        // A null rewardInfo means an empty draw: the slot shows +0, a default picture and the
        // no-reward name, with the add icon hidden.
        if (rewardInfo == null) {
            addImage.setVisibility(View.GONE);
            numText.setText("+0");
            rewardImage.setImageResource(R.drawable.ic_portal_explor_default);
            nameText.setText(context.getString(R.string.portal_reward_null));
        } else {
            nameText.setText(rewardInfo.rewardName);
            // rewardType picks the large picture and the small add icon. Every listed type shows
            // "+" followed by rewardNum, so a money reward of 50 shows +50. For code the image
            // depends on exploreType 2 or 3, and an unknown type sets only the name.
            switch (rewardInfo.rewardType) {
                case "money":
                    rewardImage.setImageResource(R.drawable.ic_portal_explor_gold);
                    addImage.setImageResource(R.drawable.shop_expand_gold);
                    numText.setText("+" + rewardInfo.rewardNum);
                    break;
                case "diamond":
                    rewardImage.setImageResource(R.drawable.ic_portal_explor_diamond);
                    addImage.setImageResource(R.drawable.shop_little_diamonds);
                    numText.setText("+" + rewardInfo.rewardNum);
                    break;
                case "code":
                    addImage.setVisibility(View.GONE);
                    numText.setText("+" + rewardInfo.rewardNum);
                    if (exploreType == 2) {
                        rewardImage.setImageResource(R.drawable.ic_portal_explor_code);
                    } else if (exploreType == 3) {
                        rewardImage.setImageResource(R.drawable.ic_portal_explor_code2);
                    }
                    break;
                case "supply":
                    rewardImage.setImageResource(R.drawable.ic_portal_explor_supply);
                    addImage.setImageResource(R.drawable.ic_portal_buy_supply);
                    numText.setText("+" + rewardInfo.rewardNum);
                    break;
                case "energy":
                    rewardImage.setImageResource(R.drawable.ic_portal_explor_energy);
                    addImage.setImageResource(R.drawable.map_energy);
                    numText.setText("+" + rewardInfo.rewardNum);
                    break;
                case "collection":
                    // collectId is used directly as a drawable resource id. With 0, the slot keeps
                    // its layout image and the add icon stays visible.
                    if (collectId != 0) {
                        rewardImage.setImageResource(collectId);
                        addImage.setVisibility(View.GONE);
                    }
                    numText.setText("+" + rewardInfo.rewardNum);
                    break;
                case "petfood":
                    addImage.setVisibility(View.GONE);
                    numText.setText("+" + rewardInfo.rewardNum);
                    // petFoodId is the rewardTypeId parsed in onResult, so for petfood rewards
                    // that id picks the candy, quan or cake picture; any other value keeps the
                    // layout image.
                    if (petFoodId == 1) {
                        rewardImage.setImageResource(R.drawable.ic_portal_explor_candy);
                    } else if (petFoodId == 2) {
                        rewardImage.setImageResource(R.drawable.ic_portal_explor_quan);
                    } else if (petFoodId == 3) {
                        rewardImage.setImageResource(R.drawable.ic_portal_explor_cake);
                    }
                    break;
                default:
                    break;
            }
        }
        // Re-reads the stored user so the money and diamond counts reflect whatever the draw
        // changed in the store.
        userInfo = userManager.getUserInfo();
        diamondText.setText(userInfo.getDiamond() + "");
        moneyText.setText(userInfo.getMoney() + "");
    }

    /**
     * 旋转结果回调
     */
    public void onResult(int pressNum, RespTakeRewardResult.RewardInfo rewardInfo, ExplorRewardResult result, int collectId) {
        // Saves the next draw's cost and counter before animating, because a tap on another piece
        // reads them in explore.
        drawConfig = result.getDrawConfiguer();
        drawTime = result.getDrawTime();
        // The drawn piece is made unclickable and the other three clickable again, so the user can
        // pick another. The last argument becomes petFoodId: 0 for an empty draw, otherwise
        // rewardTypeId parsed with Integer.parseInt, which throws NumberFormatException if the
        // text is not a number.
        switch (pressNum) {
            case 1:
                moveImage1.setClickable(false);
                moveImage2.setClickable(true);
                moveImage3.setClickable(true);
                moveImage4.setClickable(true);
                if (rewardInfo == null) {
                    startRollAnimation(moveImage1, moveAnim1, pressNum, rewardInfo, collectId, 0);
                } else {
                    startRollAnimation(moveImage1, moveAnim1, pressNum, rewardInfo, collectId, Integer.parseInt(rewardInfo.rewardTypeId));
                }
                break;
            case 2:
                moveImage1.setClickable(true);
                moveImage2.setClickable(false);
                moveImage3.setClickable(true);
                moveImage4.setClickable(true);
                if (rewardInfo == null) {
                    startRollAnimation(moveImage2, moveAnim2, pressNum, rewardInfo, collectId, 0);
                } else {
                    startRollAnimation(moveImage2, moveAnim2, pressNum, rewardInfo, collectId, Integer.parseInt(rewardInfo.rewardTypeId));
                }
                break;
            case 3:
                moveImage1.setClickable(true);
                moveImage2.setClickable(true);
                moveImage3.setClickable(false);
                moveImage4.setClickable(true);
                if (rewardInfo == null) {
                    startRollAnimation(moveImage3, moveAnim3, pressNum, rewardInfo, collectId, 0);
                } else {
                    startRollAnimation(moveImage3, moveAnim3, pressNum, rewardInfo, collectId, Integer.parseInt(rewardInfo.rewardTypeId));
                }
                break;
            case 4:
                moveImage1.setClickable(true);
                moveImage2.setClickable(true);
                moveImage3.setClickable(true);
                moveImage4.setClickable(false);
                if (rewardInfo == null) {
                    startRollAnimation(moveImage4, moveAnim4, pressNum, rewardInfo, collectId, 0);
                } else {
                    startRollAnimation(moveImage4, moveAnim4, pressNum, rewardInfo, collectId, Integer.parseInt(rewardInfo.rewardTypeId));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the piece's frame animation on the view's next message-loop pass and schedules
     * message 2 one second later. The reward slot therefore appears 1000 ms after the roll begins,
     * whatever the frame lengths are.
     */
    private void startRollAnimation(final ImageView img, final AnimationDrawable animation, int pressNum, RespTakeRewardResult.RewardInfo rewardInfo, int collectId, int petFoodId) {
        img.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });
        // Adds this animation's total frame time to animationDuration, which keeps growing across
        // calls.
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            animationDuration += animation.getDuration(i);
        }

        Message message = new Message();
        message.what = 2;
        Bundle bundle = new Bundle();
        // rewardInfo may be null and is stored as such; the handler passes it on to showReward
        // unchanged.
        bundle.putSerializable("rewardInfo", rewardInfo);
        bundle.putInt("pressNum", pressNum);
        bundle.putInt("collectId", collectId);
        bundle.putInt("petFoodId", petFoodId);
        message.setData(bundle);
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * 绑定视图
     */
    private void bindViews(View resultView) {
        // Looks up every result-page view once. The listeners, animations and showReward all read
        // these fields, so this must run before any of them.
        box1Layout = resultView.findViewById(R.id.rl_explor_box1);
        box2Layout = resultView.findViewById(R.id.rl_explor_box2);
        starText = resultView.findViewById(R.id.tv_explor_star);
        closeImage = resultView.findViewById(R.id.iv_explor_close);
        reward1View = resultView.findViewById(R.id.view_explor_reward1);
        reward2View = resultView.findViewById(R.id.view_explor_reward2);
        reward3View = resultView.findViewById(R.id.view_explor_reward3);
        reward4View = resultView.findViewById(R.id.view_explor_reward4);
        moveImage1 = resultView.findViewById(R.id.iv_explor_move1);
        moveImage2 = resultView.findViewById(R.id.iv_explor_move2);
        moveImage3 = resultView.findViewById(R.id.iv_explor_move3);
        moveImage4 = resultView.findViewById(R.id.iv_explor_move4);
        moveLayout = resultView.findViewById(R.id.fl_explor_move);
        moneyText = resultView.findViewById(R.id.tv_explor_money);
        diamondText = resultView.findViewById(R.id.tv_explor_diamond);
        tipsText = resultView.findViewById(R.id.tv_explor_tips);
        plusLayout = resultView.findViewById(R.id.rl_explor_plus);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // The popup itself handles taps on the four pieces through its onClick method.
        closeImage.setOnClickListener(this);
        moveImage1.setOnClickListener(this);
        moveImage2.setOnClickListener(this);
        moveImage3.setOnClickListener(this);
        moveImage4.setOnClickListener(this);
    }

    /**
     * 开宝箱结果
     */
    public void onChestOpened(boolean isOpen, RespOpenChest openChest) {
        // Like onResult, this stores the draw cost and counter for explore. Only a successful
        // open, with isOpen true, moves to the result page, 500 ms later through message 1.
        drawConfig = openChest.getDrawConfiguer();
        drawTime = openChest.getDrawTime();
        if (isOpen) {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // Each piece tap passes its corner number, 1 to 4, to explore. The piece is disabled
        // first, but explore re-enables all four right away.
        switch (view.getId()) {
            case R.id.iv_explor_close:
                dismiss();
                break;
            case R.id.iv_explor_move1://左上角
                moveImage1.setClickable(false);
                explore(1);
                break;
            case R.id.iv_explor_move2://右上角
                moveImage2.setClickable(false);
                explore(2);
                break;
            case R.id.iv_explor_move3://左下角
                moveImage3.setClickable(false);
                explore(3);
                break;
            case R.id.iv_explor_move4://右下角
                moveImage4.setClickable(false);
                explore(4);
                break;
            default:
                break;
        }
    }

    /**
     * 探索
     */
    private void explore(final int index) {
        if (consumeDialog == null) {
            consumeDialog = new QuickDialog(context);
        }
        // All pieces are clickable while the cost prompt is open; they are disabled only once a
        // draw is actually sent.
        moveImage1.setClickable(true);
        moveImage2.setClickable(true);
        moveImage3.setClickable(true);
        moveImage4.setClickable(true);
        // Without a drawConfig from onResult or onChestOpened, the tap does nothing.
        if (drawConfig != null) {
            int resId = 0;
            // consumeType picks the cost icon, either diamond or money; any other type passes
            // resId 0 to the dialog.
            switch (drawConfig.getConsumeType()) {
                case "diamond":
                    resId = R.drawable.shop_user_diamonds;
                    break;
                case "money":
                    resId = R.drawable.shop_gold;
                    break;
                default:
                    break;
            }
            consumeDialog.show(context.getString(R.string.portal_explor_box_expand), context.getString(R.string.portal_confirm), resId, drawConfig.getConsumeNum(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    consumeDialog.dismiss();
                    userInfo = userManager.getUserInfo();
                    diamondText.setText(userInfo.getDiamond() + "");
                    moneyText.setText(userInfo.getMoney() + "");
                    // Compares the balance in the matching currency with the cost. With
                    // consumeType money and a cost of 100, a balance of 120 sends the draw, while
                    // 80 opens the shop prompt instead.
                    if (("diamond".equals(drawConfig.getConsumeType()) ? userInfo.getDiamond() : userInfo.getMoney()) >= drawConfig.getConsumeNum()) {
                        if (callback != null) {
                            // A stored drawTime of 0 is sent as 1; other values pass through as
                            // given.
                            if (drawTime == 0) {
                                drawTime = 1;
                            }
                            callback.onDraw(index, drawTime);
                        }
                        // The pieces stay disabled until onResult re-enables all but the drawn
                        // one.
                        moveImage1.setClickable(false);
                        moveImage2.setClickable(false);
                        moveImage3.setClickable(false);
                        moveImage4.setClickable(false);
                    } else {
                        final PortalHintDialog goShopDialog = new PortalHintDialog(context);
                        goShopDialog.show(context.getString(R.string.money_not_enough), context.getString(R.string.portal_cancel), context.getString(R.string.portal_goto_shop), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goShopDialog.dismiss();
                                ActivityNavigator.openShop(context);
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Both setters should be called before the user taps, because the start button and the cost
     * prompt read these fields at tap time.
     */
    public void setCallback(ExploreCallback callback) {
        this.callback = callback;
    }
    public void setActionListener(ExploreListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 点击事件回调
     */
    public interface ExploreCallback {
        /**
         * 抽奖
         */
        void onDraw(int index, int drawTime);
    }

    /**
     * onStart fires when the user has enough supply to begin, and onSupplyShort fires when they do
     * not; see the start button in createStartView.
     */
    public interface ExploreListener {
        void onStart();
        void onSupplyShort();
    }

}
