/*
 * Feeds a list view with question-and-answer rows. setFaqs swaps in a list and asks the view to
 * redraw, getCount reports how many rows exist, and getView fills one row per position with that
 * entry's question and answer text. Inflated rows are reused through a holder kept in the view's
 * tag, so each text view is looked up once per inflated row.
 */
package com.belleno.walkup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.beans.FaqInfo;

import java.util.List;

public class QuestionFaqAdapter extends BaseAdapter {
    private Context context;
    private List<FaqInfo> faqs;

    public QuestionFaqAdapter(Context context) {
        this.context = context;
    }

    public void setFaqs(List<FaqInfo> faqs) {
        this.faqs = faqs;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached to a list before setFaqs
        // is ever called; an empty list also gives zero.
        return faqs != null && faqs.size() != 0 ? faqs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return faqs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        QuestionFaqViewHolder holder = null;
        if (view == null) {
            holder = new QuestionFaqViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_ques_faq, null);
            holder.questionView = (TextView) view.findViewById(R.id.tv_faq_question);
            holder.answerView = (TextView) view.findViewById(R.id.tv_faq_answer);
            // The holder stored as the tag is what the else branch reads back when the list view
            // passes a recycled row in.
            view.setTag(holder);
        } else {
            holder = (QuestionFaqViewHolder) view.getTag();
        }
        holder.questionView.setText(faqs.get(position).getQuestion());
        holder.answerView.setText(faqs.get(position).getAnswer());
        return view;
    }

    class QuestionFaqViewHolder {
        TextView questionView;
        TextView answerView;
    }
}
