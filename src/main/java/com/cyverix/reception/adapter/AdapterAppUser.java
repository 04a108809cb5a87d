/*
 * Fills a list with one row per patient member, each showing that member's parent name from the
 * list passed in. Rows are recycled: a Holder kept in the view's tag saves the TextView lookup, so
 * it runs once per inflated view. getItem and getItemId return fixed placeholders, so callers must
 * read members from their own list by position.
 */
package com.cyverix.reception.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyverix.reception.R;
import com.cyverix.reception.model.Patient_member;

import java.util.ArrayList;

public class AdapterAppUser extends BaseAdapter {
    Context context;
    ArrayList<Patient_member> patientMembers;

    public AdapterAppUser(Context context, ArrayList<Patient_member> patientMembers) {
        this.patientMembers = patientMembers;
        this.context = context;

    }

    class Holder {
        TextView nameText;
    }

    @Override
    public int getCount() {
        return patientMembers.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // Only a fresh view is inflated and tagged. A recycled view reuses its Holder and only
        // gets new text.
        if (view == null) {
            holder = new Holder();
            view = View.inflate(context, R.layout.dialog_app_user, null);
            holder.nameText = (TextView) view.findViewById(R.id.txtAppUserName);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.nameText.setText(patientMembers.get(i).getParent_name());


        return view;
    }
}
