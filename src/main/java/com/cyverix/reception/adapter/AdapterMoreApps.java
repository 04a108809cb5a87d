/*
 * Lists other apps with their name, description and logo, with buttons that open each app's store
 * link. The row for the app named OPD Assist App shows a separate layout from the rest. Every bind
 * sets which layout is visible and reattaches the iOS and two Android button listeners. Each
 * button opens its link with ACTION_VIEW unless the link is the text "null".
 */
package com.cyverix.reception.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.R;
import com.cyverix.reception.model.MoreApp;
import com.cyverix.reception.url.BaseUrl;

import java.util.ArrayList;

public class AdapterMoreApps extends BaseAdapter {

    Context context;
    /**
     * The list is held by reference; the listeners index it at tap time with the position captured
     * at bind.
     */
    ArrayList<MoreApp> apps;

    public AdapterMoreApps(Context context, ArrayList<MoreApp> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The tag keeps all of the row's views, including both layouts, so a recycled row needs no
        // lookups.
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = View.inflate(context, R.layout.list_more_app, null);
            holder.appName = (TextView) view.findViewById(R.id.txtAppname);
            holder.appDescription = (TextView) view.findViewById(R.id.txtappdescription);

            holder.appLogo = (ImageView) view.findViewById(R.id.imgapp);
            holder.iosImage = (ImageView) view.findViewById(R.id.imgios);
            holder.androidImage = (ImageView) view.findViewById(R.id.imgAndroid);

            holder.receptionLayout = (LinearLayout) view.findViewById(R.id.linear_reception);
            holder.mainLayout = (LinearLayout) view.findViewById(R.id.linear_main);
            holder.androidImage2 = (ImageView) view.findViewById(R.id.imgAndroid1);

            view.setTag(holder);

        } else {

            holder = (Holder) view.getTag();
        }

        // Visibility is set on every bind, so a recycled view shows the layout of its own app.
        if (apps.get(i).getApplication_name().equalsIgnoreCase("OPD Assist App")) {

            holder.mainLayout.setVisibility(View.GONE);
            holder.receptionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mainLayout.setVisibility(View.VISIBLE);
            holder.receptionLayout.setVisibility(View.GONE);
        }

        holder.appName.setText(apps.get(i).getApplication_name());
        holder.appDescription.setText(apps.get(i).getApplication_description());

        // The logo URL is the base image URL plus the app's logo path, shown first as a half-size
        // thumbnail and cached on disk.
        Glide.with(context).load(BaseUrl.BASE_URL_IMG + apps.get(i).getApplication_logo_image()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.appLogo);

        // Listeners are replaced on every bind, so a recycled row's buttons open the links of the
        // app it now shows.
        holder.iosImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A link equal to the text "null" counts as absent, and the tap does nothing.
                if (!"null".equals(apps.get(i).getApplication_link_ios())) {

                    String app_link_ios = apps.get(i).getApplication_link_ios();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(app_link_ios));
                    context.startActivity(intent);
                }
            }
        });

        holder.androidImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // As for iOS, an absent link arrives as the text "null" and the tap is ignored.
                if (!"null".equals(apps.get(i).getApplication_link_android())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(apps.get(i).getApplication_link_android()));
                    context.startActivity(intent);
                }
            }
        });

        // The second Android button opens the same Android link as the first and applies the same
        // "null" check.
        holder.androidImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!"null".equals(apps.get(i).getApplication_link_android())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(apps.get(i).getApplication_link_android()));
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    class Holder {

        TextView appName, appDescription;
        ImageView appLogo, iosImage, androidImage, androidImage2;

        LinearLayout receptionLayout, mainLayout;
    }
}
