/*
 * Shows a list of terms and conditions, one per row, rendering each entry's text as HTML. getView
 * inflates a row or reuses a recycled one through the cached Holder, then fills its single text
 * view.
 */
package com.cyverix.reception.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyverix.reception.R;
import com.cyverix.reception.model.TC;

import java.util.ArrayList;

public class AdapterTermCondition extends BaseAdapter {

    Context context;
    ArrayList<TC> terms;

    public AdapterTermCondition(Context context, ArrayList<TC> terms) {
        this.context = context;
        this.terms = terms;
    }

    @Override
    public int getCount() {
        // The count follows the caller's list by reference, so changes need notifyDataSetChanged.
        return terms.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder;
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = View.inflate(context, R.layout.list_tc_row, null);
            viewHolder.termText = (TextView) convertView.findViewById(R.id.txtterm);
            // The Holder is cached in the tag so that recycled rows skip the lookup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        // Html.fromHtml turns markup such as bold or line-break tags into styled text, so terms
        // can be stored with formatting.
        viewHolder.termText.setText(Html.fromHtml(terms.get(position).getTerm_condition()));

        return convertView;
    }

    class Holder {
        TextView termText;
    }
}
