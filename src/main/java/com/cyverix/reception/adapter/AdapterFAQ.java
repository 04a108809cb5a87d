/*
 * Binds a list of FAQ entries, showing each question above its answer in a recycled row whose text
 * views are cached in a Holder tag.
 */
package com.cyverix.reception.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyverix.reception.R;
import com.cyverix.reception.model.FAQ;

import java.util.ArrayList;

public class AdapterFAQ extends BaseAdapter {

    Context context;
    ArrayList<FAQ> faqs;

    public AdapterFAQ(Context context, ArrayList<FAQ> faqs) {
        this.context = context;
        this.faqs = faqs;
    }

    @Override
    public int getCount() {
        // Row count comes straight from the list passed in; the adapter keeps no copy of it.
        return faqs.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.list_faq, null);
            holder.question = (TextView) convertView.findViewById(R.id.txtQue);
            holder.answer = (TextView) convertView.findViewById(R.id.txtAns);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        // Both texts are set on every bind because recycled rows still hold the previous entry's
        // text.
        holder.question.setText(faqs.get(position).getQue());
        holder.answer.setText(faqs.get(position).getAns());
        return convertView;
    }

    /**
     * Caches the question and answer views of one row.
     */
    class Holder {

        TextView question;
        TextView answer;
    }
}
