/*
 * Shows a ranking of users with rank badge or number, step count, avatar, name, location and an
 * admire count, and lets the signed-in user admire other users. The constructor reads the
 * signed-in user and the stored recent likes from the local database once; getView checks each row
 * against them to decide whether the admire control is live. Tapping a live control runs admire,
 * which sends the request through the API client and, on a successful response, records the like
 * in both the database and the in-memory list, so later binds show the row as already liked. Rows
 * are recycled through RankListViewHolder kept in each view's tag.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.beans.RankInfo;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.api.RankApi;
import com.belleno.walkup.dao.RankLike;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.utils.ActivityNavigator;
import com.belleno.walkup.utils.DateUtils;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.utils.image.ImageLoader;
import com.belleno.walkup.views.RiseNumberTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RankListAdapter extends BaseAdapter {
    /**
     * Rows are read from this list by position, and admire increments admireNum on its items in
     * place so a rebound row shows the new count.
     */
    private List<RankInfo.RankItem> items;
    private Context context;
    private ApiClient httpClient;
    private PreferenceStore userSession;
    private ImageLoader imageLoader;
    private DbManager localStore;
    private UserInfo currentUser;
    /**
     * Medal drawables for the first three positions; index 0 is first place, and positions from 3
     * on show a number instead.
     */
    private int[] rankIcons = new int[]{R.drawable.rank_one_ico, R.drawable.rank_two_ico, R.drawable.rank_three_ico};
    private int goldColor;
    private int grayColor;
    /**
     * In-memory cache of likes used by hasLiked; filled once in the constructor and appended to by
     * admire, and may be null if the store returns none, which both readers handle.
     */
    private List<RankLike> likes;

    public RankListAdapter(Context context, List<RankInfo.RankItem> items) {
        this.items = items;
        this.context = context;
        httpClient = ApiClient.getInstance(context);
        userSession = PreferenceStore.getInstance();
        imageLoader = new ImageLoader(context);
        currentUser = userSession.getUserInfo();
        localStore = DbManager.getInstance(this.context);
        // Loaded only here, so a like recorded after this adapter was built shows only through
        // admire's own append.
        likes = localStore.getRecentRankLikes();
        goldColor = this.context.getResources().getColor(R.color.ffcd48);
        grayColor = this.context.getResources().getColor(R.color.b6c7d3);
    }

    /**
     * Scans the cached likes linearly for one whose user id matches; a null cache or no match
     * gives false.
     */
    private boolean hasLiked(String userId) {
        if (likes != null) {
            for (RankLike rankLike : likes) {
                if (rankLike.getUserId().equals(userId)) {
                    return true;
                }
            }

        } else {
            return false;
        }
        return false;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the RankItem; a caller needing the item must index the
        // items list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final RankInfo.RankItem item = items.get(position);
        RankListViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.fragment_rank_list_item, null);
            holder = new RankListViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (RankListViewHolder) view.getTag();
        }
        // Example: position 0 shows rankIcons[0]; position 3 hides the icon and shows the text
        // "4". Both views' visibility is set in each branch because a recycled row may carry the
        // other state.
        if (position < rankIcons.length) {
            holder.rankNumView.setVisibility(View.GONE);
            holder.rankIconView.setVisibility(View.VISIBLE);
            holder.rankIconView.setImageResource(rankIcons[position]);
        } else {
            holder.rankNumView.setVisibility(View.VISIBLE);
            holder.rankIconView.setVisibility(View.GONE);
            holder.rankNumView.setText(String.valueOf(position + 1));
        }
        holder.stepNumView.setNumber(item.nowStepNum);

        // An empty or null URL falls back to the bundled default avatar resource.
        if (TextUtils.isEmpty(item.headImgUrl)) {
            imageLoader.loadBorderedCircle(R.drawable.default_avatar, holder.headView, 0, 0);
        } else {
            imageLoader.loadBorderedCircle(item.headImgUrl, holder.headView, 0, 0);
        }
        holder.zanNumView.setText(String.valueOf(item.admireNum));
        // TextUtils.equals treats two nulls as equal, so the marker shows only on the signed-in
        // user's own row.
        holder.meView.setVisibility(TextUtils.equals(currentUser.getUserId(), item.userId) ? View.VISIBLE : View.GONE);
        holder.nicknameView.setText(item.nickName);
        // Three cases: the user's own row, whose tap only animates the count and opens the
        // thumbs-up page; a row already liked, shown gold with no listener; and a likeable row.
        // Each case sets colour, enabled state and listener, because a recycled row would
        // otherwise keep those from the previous item.
        if (item.userId.equals(currentUser.getUserId())) {
            holder.zanNumView.setTextColor(grayColor);
            holder.zanIconView.setEnabled(true);
            // A final copy of the holder is needed for the anonymous listener to capture it.
            final RankListViewHolder holderRef = holder;
            holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderRef.zanNumView.startAnimation(createZoomAnimation());
                    ActivityNavigator.openMyThumbsUp(context);
                }
            });
        } else {
            if (hasLiked(item.userId)) {
                holder.zanNumView.setTextColor(goldColor);
                holder.zanIconView.setEnabled(false);
                holder.zanLayout.setOnClickListener(null);
            } else {
                holder.zanNumView.setTextColor(grayColor);
                holder.zanIconView.setEnabled(true);
                final RankListViewHolder holderRef = holder;
                holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SoundManager.playSound(1);
                        admire(view, holderRef.zanIconView, holderRef.zanNumView, item);
                    }
                });
            }
        }

        // A matching country and city name is shown once; otherwise the order follows the locale
        // check, e.g. country "A" and city "B" give "A.B" when isCurrencyChinese is true and "B.A"
        // when false.
        if (TextUtils.equals(item.nowCountryName, item.nowCityName)) {
            holder.locationView.setText(item.nowCountryName);
        } else {
            if (LocaleUtils.isCurrencyChinese()) {
                holder.locationView.setText(item.nowCountryName + "." + item.nowCityName);
            } else {
                holder.locationView.setText(item.nowCityName + "." + item.nowCountryName);
            }
        }
        return view;
    }

    /**
     * Starts the icon animation before the request so the tap gets feedback at once. The request
     * carries the signed-in user's id and token, the ranked user's id, region code, language and
     * the fixed platform string "android". Failures are ignored: nothing changes and the control
     * stays enabled, so the user can tap again.
     */
    private void admire(final View view, final ImageView zanIcon, final TextView zanNumView, final RankInfo.RankItem item) {
        zanIcon.startAnimation(createZoomAnimation()); //点赞图片缩放动画
        UserInfo userInfo = userSession.getUserInfo();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        Call<HttpResult> call = httpClient.createService(RankApi.class).admireTargetUser(userId, token,
                item.userId, LocaleUtils.getRegionCode(), LocaleUtils.getCurrencyLanguage(), "android");
        httpClient.enqueue(call, new BaseCallback<HttpResult>(context) {
            @Override
            protected void handleFailure(Call<HttpResult> call, Throwable t) {
            }

            @Override
            protected void handleSuccess(Call<HttpResult> call, Response<HttpResult> response) {
                // On success the like is saved to the database and appended to the cache, and the
                // count is bumped on the item itself; the click listener stays attached until the
                // next bind, when hasLiked finds the like and clears it.
                if (response.body().isSuccess()) {
                    RankLike like = new RankLike(item.userId, DateUtils.getCurrentDate());
                    // A null cache is replaced with a new list here so the append below has
                    // somewhere to go.
                    if (likes == null) {
                        likes = new ArrayList<>();
                    }
                    localStore.saveRankLike(like);
                    likes.add(like);
                    zanNumView.setTextColor(goldColor);
                    zanIcon.setEnabled(false);
                    item.admireNum += 1;
                    zanNumView.setText(String.valueOf(item.admireNum));
                }
            }
        });
    }

    /**
     * Scales from 1x to 1.5x around the view's centre (pivots at half its own width and height)
     * over 400 ms; fill-after is left at its default, so the view returns to normal size when the
     * animation ends. A new instance is built on each call.
     */
    public static Animation createZoomAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        return scaleAnimation;
    }

    /**
     * Looks up every child view once when a row is inflated; getView then only reads these fields.
     */
    public static class RankListViewHolder {
        public View rootView;
        public ImageView rankIconView;
        public TextView rankNumView;
        public ImageView headView;
        public TextView meView;
        public TextView nicknameView;
        public TextView locationView;
        public RiseNumberTextView stepNumView;
        public TextView zanNumView;
        public ImageView zanIconView;
        public LinearLayout zanLayout;

        public RankListViewHolder(View rootView) {
            this.rootView = rootView;
            rankIconView = (ImageView) rootView.findViewById(R.id.iv_rank_num);
            rankNumView = (TextView) rootView.findViewById(R.id.tv_rank_num);
            headView = (ImageView) rootView.findViewById(R.id.iv_head);
            meView = (TextView) rootView.findViewById(R.id.tv_me);
            nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
            locationView = (TextView) rootView.findViewById(R.id.tv_location);
            stepNumView = (RiseNumberTextView) rootView.findViewById(R.id.rnt_step_num);
            zanNumView = (TextView) rootView.findViewById(R.id.tv_zan_num);
            zanIconView = (ImageView) rootView.findViewById(R.id.iv_zan);
            zanLayout = (LinearLayout) rootView.findViewById(R.id.ll_zan);
        }
    }
}
