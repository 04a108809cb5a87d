/*
 * Lists a patient's members for a dialog, removing every member of type app_user when the adapter
 * is built; each row shows the member's name and a picture that Glide loads from the base image
 * URL.
 */
package com.cyverix.reception.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.R;
import com.cyverix.reception.model.Patient_member;
import com.cyverix.reception.url.BaseUrl;

import java.util.ArrayList;

public class AdapterMemberAppUser extends BaseAdapter {

    Context context;
    ArrayList<Patient_member> members;

    public AdapterMemberAppUser(Context context, ArrayList<Patient_member> members) {
        this.context = context;
        this.members = members;

        // This filtering edits the caller's own list, since only the reference is stored. For
        // example, [A, app_user, app_user, B] removes index 1, checks index 1 again, removes it
        // too, and leaves [A, B].
        for (int i = 0; i < this.members.size(); i++) {
            if (this.members.get(i).getType().equalsIgnoreCase("app_user")) {
                this.members.remove(i);
                // stay on this index, the next member has moved into it
                i--;
            }
        }
    }

    @Override
    public int getCount() {
        return members.size();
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
        // The tag keeps the name and image views, so recycled rows skip the lookups.
        Holder holder;
        if (view == null) {

            holder = new Holder();
            view = View.inflate(context, R.layout.dialog_member_appuser_list, null);
            holder.name = (TextView) view.findViewById(R.id.txtName);
            holder.image = (ImageView) view.findViewById(R.id.imgMember);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.name.setText(members.get(i).getName());
        // The picture URL is the base image URL plus the member's picture path, shown first as a
        // half-size thumbnail and cached on disk.
        Glide.with(context).load(BaseUrl.BASE_URL_IMG + members.get(i).getMember_profilepic())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);

        return view;
    }

    class Holder {

        TextView name;
        ImageView image;

    }
}
