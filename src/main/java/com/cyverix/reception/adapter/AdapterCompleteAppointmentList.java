/*
 * Lists completed appointments with patient details, doctor and visit time. A tap either hands
 * control to the host through the callback or offers to download the appointment's receipt. A
 * download is queued with the system DownloadManager into the public Downloads folder, and
 * setupProgress polls it on a background thread. statusMessage then dismisses the spinner and, on
 * success, opens the saved file as a PDF. The download id, URI and file name sit in fields between
 * these steps, so a new download replaces the values of the previous one. Taps need write-storage
 * permission; without it, the hosting Activity is asked with request code 100.
 */
package com.cyverix.reception.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.Activity.ActivityOpenPdfInGoogleDoc;
import com.cyverix.reception.R;
import com.cyverix.reception.model.InqueueAppointment;
import com.cyverix.reception.url.BaseUrl;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class AdapterCompleteAppointmentList extends BaseAdapter {

    Context context;
    ArrayList<InqueueAppointment> appointments;
    /**
     * Holds the result of the most recent permission check, refreshed on each tap.
     */
    int storagePermission;
    /**
     * Holds the full URL of the last requested receipt. It is also what the fallback viewer
     * receives when no PDF app exists.
     */
    Uri downloadUri;
    DownloadManager downloadManager;

    /**
     * Holds the id returned by enqueue, which the polling thread uses to find this download.
     */
    private long enqueue;
    /**
     * Created by setupProgress, then dismissed by statusMessage or when the download can no longer
     * be found.
     */
    private ProgressDialog progressDialog;
    /**
     * fileName is the last path segment of the receipt. statusMessage uses it to locate the saved
     * file in Downloads.
     */
    String receiptPath, fileName;
    ArrayList<Long> downloadIds = new ArrayList<>();


    /**
     * Lets the host react to taps; this adapter passes 2 when the tapped row has no receipt to
     * download.
     */
    public interface AdapterCallback {
        void onMethodCallback(int i);
    }

    private AdapterCallback mAdapterCallback;

    /**
     * context must be an Activity, because the permission request and the polling thread cast it
     * to one.
     */
    public AdapterCompleteAppointmentList(Context context, ArrayList<InqueueAppointment> appointments, AdapterCallback callback) {

        this.context = context;
        this.appointments = appointments;
        this.mAdapterCallback = callback;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    class Holder {
        TextView patientName, patientGender, patientAge, doctorName, date, doctorProfile, downloadBill;
        CircleImageView patientPic;
        ImageView nextIcon;
    }

    @Override
    public int getCount() {
        return appointments.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Position of the last row bound. getView compares against it to pick the slide-in direction.
     */
    private int lastPosition = -1;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = View.inflate(context, R.layout.list_complete_appointment, null);
            holder.patientName = (TextView) view.findViewById(R.id.txtPatientName);
            holder.patientGender = (TextView) view.findViewById(R.id.txtPatientGender);
            holder.patientAge = (TextView) view.findViewById(R.id.txtPatientAge);
            holder.doctorName = (TextView) view.findViewById(R.id.txtDoctorName);
            holder.date = (TextView) view.findViewById(R.id.txtDate);
            holder.doctorProfile = (TextView) view.findViewById(R.id.txtDoctorProfile);
            holder.downloadBill = (TextView) view.findViewById(R.id.txtDowloadBill);
            holder.patientPic = (CircleImageView) view.findViewById(R.id.img_patient_pic);
            holder.nextIcon = (ImageView) view.findViewById(R.id.img_next);


            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.patientName.setText(appointments.get(position).getName());
        // Genders other than male or female show no letter.
        if (appointments.get(position).getGender().equalsIgnoreCase("male")) {
            holder.patientGender.setText("M");
        } else if (appointments.get(position).getGender().equalsIgnoreCase("female")) {
            holder.patientGender.setText("F");
        } else {
            holder.patientGender.setText("");
        }
        holder.patientAge.setText(appointments.get(position).getAge());
        holder.doctorName.setText(appointments.get(position).getDoctorname());
        holder.doctorProfile.setText(appointments.get(position).getProfile());
        // The timestamp is cut at fixed offsets, so it needs at least 19 characters laid out as
        // "YYYY-MM-DD hh:mm:ss", which becomes "DD/MM/YYYY hh:mm:ss". A shorter string throws
        // StringIndexOutOfBoundsException.
        String timestamp = appointments.get(position).getTimestamp();
        String year = timestamp.substring(0, 4);
        String month = timestamp.substring(5, 7);
        String date = timestamp.substring(8, 10);
        String time = timestamp.substring(11, 19);
        holder.date.setText(date + "/" + month + "/" + year + " " + time);
        // The picture URL is the image base plus the stored path. Glide first shows a half-size
        // thumbnail and keeps both source and resized images in its disk cache.
        Glide.with(context).load(BaseUrl.BASE_URL_IMG + appointments.get(position).getPatient_profilepic())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.patientPic);
        // Rows without a receipt show the next arrow instead of the download label. The
        // case-insensitive check matches the one the tap handler uses.
        if (appointments.get(position).getReceipt_path().equalsIgnoreCase("No Attachment Found")) {
            holder.downloadBill.setVisibility(view.GONE);
            holder.nextIcon.setVisibility(view.VISIBLE);
        } else {
            holder.downloadBill.setVisibility(view.VISIBLE);
            holder.nextIcon.setVisibility(view.GONE);
        }
        // A new listener is set on every bind and captures this position, so a recycled view acts
        // for the row it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelled appointments ignore taps. Checked on each tap, so a grant given after
                // the row was drawn applies at once.
                if (!appointments.get(position).getStatus().equalsIgnoreCase("Cancelled")) {
                    storagePermission = ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // A tap that triggers the request does nothing else. After permission is
                    // granted, the user has to tap again.
                    if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermission();

                    } else {
                        if (appointments.get(position).getReceipt_path().equalsIgnoreCase("No Attachment Found")) {
                            mAdapterCallback.onMethodCallback(2);
                        } else {
                            showConfirmDialog(position);
                        }
                    }
                }


            }
        });

        // A row bound below the last one slides up and any other row slides down, so the direction
        // follows the scroll.
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition)
                        ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        view.startAnimation(animation);
        lastPosition = position;


        return view;
    }

    /**
     * The result arrives in the Activity's onRequestPermissionsResult under request code 100.
     */
    protected void requestStoragePermission() {
        ActivityCompat.requestPermissions(((Activity) context),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                100);

    }

    /**
     * "Yes" queues the receipt download and starts the progress spinner; "No" only closes the
     * dialog.
     */
    public void showConfirmDialog(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("Sure you want to Download Receipt?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // The receipt path is appended as text to the image base URL, then parsed into the
                // download URI.
                downloadUri = Uri.parse(Uri.parse(BaseUrl.BASE_URL_IMG) + appointments.get(position).getReceipt_path());
                DownloadManager.Request request = new DownloadManager.Request(
                        downloadUri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);
                request.setTitle("OPD Assist");
                request.setDescription("Downloading Receipt");
                request.setVisibleInDownloadsUi(true);
                receiptPath = appointments.get(position).getReceipt_path();
                fileName = receiptPath.toString().replaceAll(".*/", "");
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                // The id has to be stored before setupProgress runs, because the poller filters
                // its queries on it.
                enqueue = downloadManager.enqueue(request);
                setupProgress();

            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alertDialog.show();
    }

    /**
     * Shows a non-cancelable spinner, then polls the download on a background thread until it
     * succeeds, fails or is gone.
     */
    public void setupProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Downloading Receipt");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Polls the download status until the download completes
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean downloading = true;
                // The loop ends on success, on failure or when the download is gone, with no pause
                // between queries.
                while (downloading) {

                    // Each pass opens a new cursor for the one download, so every pass reads the
                    // current status and byte counts.
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(enqueue);
                    Cursor cursor = downloadManager.query(q);
                    // cancelled or removed from the downloads list: nothing left to wait for
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        progressDialog.dismiss();
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }

                    // bytes_total can be -1 or 0 before the size is known, and is 0 for an empty
                    // file; with 0 the progress stays 0.
                    final double dl_progress = bytes_total == 0 ? 0 : (int) ((bytes_downloaded * 100L) / bytes_total);



                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    // statusMessage runs on this polling thread on every pass and reads the status
                    // from the cursor, so the cursor is closed only afterwards.
                    statusMessage(cursor, bytes_downloaded, 0);
                    cursor.close();
                }

            }
        }).start();
    }

    /**
     * Maps the download's current status to a message. Failed, paused, pending and successful all
     * dismiss the spinner, while running leaves it up. The poller keeps looping after a pause or
     * pending status, because only success, failure or a vanished download ends the loop. The
     * poller always passes 0 as finalBytesTotal.
     */
    private String statusMessage(Cursor cursor, int bytesDownloaded, int finalBytesTotal) {
        String msg = "";

        switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                progressDialog.dismiss();
                msg = "Download failed!";
                break;

            case DownloadManager.STATUS_PAUSED:
                progressDialog.dismiss();
                msg = "Download paused!";

                break;

            case DownloadManager.STATUS_PENDING:
                progressDialog.dismiss();
                msg = "Download pending!";

                break;

            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress! " + bytesDownloaded + " " + finalBytesTotal;


                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                progressDialog.dismiss();
                msg = "Download complete! " + bytesDownloaded + " " + finalBytesTotal;
                // Rebuilds the path the download was written to from the public Downloads folder
                // and fileName, matching the destination set in showConfirmDialog.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);


                Uri path = Uri.fromFile(file);


                Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing instance of the viewer activity is
                // reused and the activities above it in its task are cleared.
                pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pdfOpenintent.setDataAndType(path, "application/pdf");
                try {
                    context.startActivity(pdfOpenintent);
                } catch (ActivityNotFoundException e) {
                    Log.d("test7", "open_pdf_exception:" + e.toString());
                    // No PDF app on the device: the in-app viewer shows the receipt's URL.
                    context.startActivity(new Intent(context, ActivityOpenPdfInGoogleDoc.class).putExtra("pdf", downloadUri.toString()));
                }
                break;

            // Any status code not listed above lands here and leaves the spinner as it is.
            default:
                msg = "Download is nowhere in sight";
                break;
        }

        return (msg);
    }
}
