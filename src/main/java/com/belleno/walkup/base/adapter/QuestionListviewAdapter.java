/*
 * Binds a list of FAQ entries into rows that each show a question and its answer. getView inflates
 * item_listview_question only when no recycled view is given, injects the two text views into a
 * holder and stores that holder as the view's tag. Later calls read the holder back from the tag
 * before setting the texts. setData replaces the list and asks the list view to redraw.
 */
package com.belleno.walkup.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.base.bean.FaqInfo;
import com.belleno.walkup.base.utils.FontColor;

import java.util.List;

public class QuestionListviewAdapter extends BaseAdapter {
    private Context context;
    List<FaqInfo> faqInfoList;
    private LayoutInflater inflater;

    public QuestionListviewAdapter(Context context, List<FaqInfo> faqInfoList) {
        this.context = context;
        this.faqInfoList = faqInfoList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
        if (faqInfoList != null && faqInfoList.size() != 0) {
            return faqInfoList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return faqInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        QuestionViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new QuestionViewHolder();
            // Inflated with a null parent, so the layout parameters on the row's root element are
            // not resolved against the list.
            view = inflater.inflate(R.layout.item_listview_question, null);
            com.lidroid.xutils.ViewUtils.inject(viewHolder, view);
            FontColor.textview_black(viewHolder.questionView, context);
            FontColor.textview_black(viewHolder.answerView, context);

            // Keeping the holder in the tag lets recycled rows skip inflation, injection and
            // styling.
            view.setTag(viewHolder);
        } else {
            viewHolder = (QuestionViewHolder) view.getTag();
        }

        viewHolder.questionView.setText(faqInfoList.get(i).f_question);
        viewHolder.answerView.setText(faqInfoList.get(i).f_answer);


        return view;
    }

    public void setData(List<FaqInfo> faqInfoList) {
        this.faqInfoList = faqInfoList;
        notifyDataSetChanged();
    }

    //辅助类
    class QuestionViewHolder {
        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_item_question)
        private TextView questionView;

        @com.lidroid.xutils.view.annotation.ViewInject(R.id.tv_item_answer)
        private TextView answerView;
    }
}
