/*
 * Binds a list of NotificationData to rows that show the title, a reformatted creation time and
 * read or unread styling, and opens a dialog with the full message when a row is tapped. Closing
 * that dialog for an unread item posts its id and the receptionist id through WebUtil.
 * HandlerUpdateStatus receives the reply and, on a "Success" status, restarts ActivityNotification
 * so the list is rebuilt. Rows reuse a Holder kept in the view tag, and lastPosition, shared
 * across getView calls, picks the direction of each row's entry animation.
 */
package com.cyverix.reception.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyverix.reception.Activity.ActivityNotification;
import com.cyverix.reception.R;
import com.cyverix.reception.model.NotificationData;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterNotification extends BaseAdapter {
    Context context;
    /**
     * Held by reference, not copied, so getView and the click listeners read whatever the caller's
     * list holds at that moment.
     */
    ArrayList<NotificationData> notifications;

    public AdapterNotification(Context context, ArrayList<NotificationData> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder h = null;
        if (convertView == null) {
            h = new Holder();
            convertView = View.inflate(context, R.layout.list_notification_row, null);
            h.title=(TextView) convertView.findViewById(R.id.txtTitle);
            h.date=(TextView) convertView.findViewById(R.id.txtDate);
            h.readStatus=(ImageView) convertView.findViewById(R.id.imgReadStatus);
            h.envelope=(ImageView) convertView.findViewById(R.id.imgEnvolop);
            convertView.setTag(h);

        } else {

            h = (Holder) convertView.getTag();
        }

        h.title.setText(notifications.get(position).getNotification_title());

        // The timestamp is cut at fixed offsets, so it must be laid out as YYYY-MM-DD HH:MM with
        // at least 16 characters; a shorter string throws StringIndexOutOfBoundsException here.
        String year =notifications.get(position).getCreated_timestamp().substring(0, 4);
        String month =notifications.get(position).getCreated_timestamp().substring(5, 7);
        String date =notifications.get(position).getCreated_timestamp().substring(8, 10);
        String time =notifications.get(position).getCreated_timestamp().substring(11, 16);
        try
        {
            // The 24-hour clock part is parsed and printed as a 12-hour time with a marker, so
            // "14:30" becomes "02:30:PM" in an English locale and the row reads "DD/MM/YYYY
            // 02:30:PM".
            final SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
            Date d =sdf.parse(time);
            final SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm:aa");
            h.date.setText(date+"/"+month+"/"+year+" "+sdfs.format(d));
        }
        catch (ParseException e)
        {
            // On a parse failure the date text is not set, so a recycled row keeps the text from
            // the item it showed before.
            e.printStackTrace();
        }

        // The status is compared without regard to case; any value other than Read or Unread
        // leaves the icons, typeface and colour from the row's previous item.
        if(notifications.get(position).getNotification_status().equalsIgnoreCase("Read"))
        {
            h.readStatus.setImageResource(R.drawable.ic_read);
            h.title.setTypeface(null, Typeface.NORMAL);
            h.title.setTextColor(Color.BLACK);
            h.envelope.setImageResource(R.drawable.ic_open_msg);
        }
        else if(notifications.get(position).getNotification_status().equalsIgnoreCase("Unread"))
        {
            h.readStatus.setImageResource(R.drawable.unread);
            h.title.setTypeface(null, Typeface.BOLD);
            h.title.setTextColor(Color.RED);
            h.envelope.setImageResource(R.drawable.ic_new_notification);
        }
        // A new listener is attached on every bind, so a recycled view always opens the item now
        // at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               showNotificationMessage(notifications.get(position).getNotification_data(),notifications.get(position).getReceptionist_notification_id(),notifications.get(position).getNotification_status(),notifications.get(position).getNotification_title());

            }
        });
        // A position greater than lastPosition is taken as scrolling down and slides up from the
        // bottom; otherwise the row drops from the top. With lastPosition 4, binding 5 uses
        // up_from_bottom and binding 3 uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;
        return convertView;
    }

    class Holder
    {
        TextView title;
        TextView date;
        ImageView readStatus;
        ImageView envelope;
    }

    /**
     * Starts at -1 so that position 0, the first row bound, counts as moving down.
     */
    private int lastPosition = -1;

    /**
     * Builds an untitled dialog that can't be cancelled by back or outside taps, so the close icon
     * is its only exit. id and status are final because the close listener captures them.
     */
    private void showNotificationMessage(String message ,final String id, final String status, String title)
    {
        LayoutInflater inflater=LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.dialog_notification_msg,null);
        final Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        TextView txtMessage=(TextView) dialog.findViewById(R.id.txtMessage);
        ImageView imgClose=(ImageView) dialog.findViewById(R.id.imgClose);
        TextView txtTitle=(TextView) dialog.findViewById(R.id.txtTitle);
        imgClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // Only an Unread item triggers a server update; a Read item is just dismissed.
                if(status.equalsIgnoreCase("Read"))
                {

                }
                else if (status.equalsIgnoreCase("Unread"))
                {
                    JSONObject j = new JSONObject();
                    try {
                        j.put("receptionist_notification_id", id);
                        j.put("receptionist_id", Pref.getmInstance(context).getReceptionistId());
                        // The adapter's list is not changed here, so the row still shows Unread
                        // until the reply arrives and the activity restarts.
                        WebUtil.threadUpdateNotificationStatus(context, j, new HandlerUpdateStatus());
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        });

        txtMessage.setText(message);
        txtTitle.setText(title);
        dialog.show();
    }

    /**
     * Built on the thread that handles the click, so handleMessage runs on that thread's looper.
     * msg.obj must be non-null and hold JSON text with a "status" key; malformed JSON or a missing
     * key ends in the catch with no navigation.
     */
    class HandlerUpdateStatus  extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = msg.obj.toString();
            try
            {
                JSONObject parentObject = new JSONObject(json);
                String success=parentObject.getString("status");
                if(success.equalsIgnoreCase("Success"))
                {
                    Intent intent1 = new Intent(context, ActivityNotification.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing ActivityNotification from
                    // the back stack and removes the activities above it.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
