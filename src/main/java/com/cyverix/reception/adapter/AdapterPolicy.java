/*
 * Shows each Policy's text as formatted HTML in a single TextView per row, reusing a Holder kept
 * in the view tag so a recycled row only needs its text replaced.
 */
package com.cyverix.reception.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyverix.reception.R;
import com.cyverix.reception.model.Policy;

import java.util.ArrayList;

public class AdapterPolicy extends BaseAdapter {

    Context context;
    ArrayList<Policy> policies;

    public AdapterPolicy(Context context, ArrayList<Policy> policies) {
        this.context = context;
        this.policies = policies;
    }

    @Override
    public int getCount() {
        return policies.size();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        Holder h = null;
        if (convertView == null) {
            h = new Holder();
            convertView = View.inflate(context, R.layout.list_policy_row, null);
            h.policyText=(TextView) convertView.findViewById(R.id.txtPolicy);
            convertView.setTag(h);

        } else {

            h = (Holder) convertView.getTag();
        }

        // Html.fromHtml turns the markup into styled text, so tags such as <b> show as formatting
        // rather than as literal characters.
        h.policyText.setText(Html.fromHtml(policies.get(i).getPolicy()));

        return convertView;
    }

    class Holder
    {
       TextView policyText;
    }
}
