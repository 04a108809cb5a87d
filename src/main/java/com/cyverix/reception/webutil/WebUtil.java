/*
 * Static helpers that each send one HTTP request through Volley and pass the reply back to the
 * caller through an Android Handler. Each method builds either a StringRequest, which delivers raw
 * text, or a JsonObjectRequest, which delivers a parsed JSONObject, for one endpoint under
 * BaseUrl.BASE_URL (threadGetIPAddress uses BaseUrl.IP_LOOKUP_URL). Where a method sets a
 * DefaultRetryPolicy, it uses VolleySingleTone.VOLLEY_TIMEOUT; it then enqueues the request
 * through VolleySingleTone.getmInstance(context) and returns at once. Later the success listener
 * puts the reply in obj of a new Message and sends it to the given Handler, while the error
 * listener only closes the dialog and sometimes logs; no error listener messages the handler.
 * Foreground calls open ProgressDialog.getInstance() before enqueuing and dismiss it on both the
 * success and error paths; background calls touch no dialog.
 */
package com.cyverix.reception.webutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.cyverix.reception.Utility.ProgressDialog;
import com.cyverix.reception.VolleySingleTone.VolleySingleTone;
import com.cyverix.reception.url.BaseUrl;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so nothing is carried between calls except through the
 * objects returned by VolleySingleTone.getmInstance and ProgressDialog.getInstance. Every method
 * follows the same contract: enqueue, return immediately, then deliver the reply to the Handler on
 * success only.
 */
public class WebUtil {

    /**
     * Fetches the more-apps list with a plain GET and no request body. The raw response text goes
     * to the handler as a String, so the handler must parse it.
     */
    public static void threadgetMoreApp(Context context, final Handler handler)
    {
        //progressbar show
        ProgressDialog.getInstance().show(context);
        // A StringRequest skips JSON parsing, so any successful body reaches onResponse as text,
        // even an empty one or one that is not JSON. A non-2xx status is sent to the error
        // listener instead.
        StringRequest stringRequest=new StringRequest(Request.Method.GET,
                BaseUrl.BASE_URL + "webservices/Receptionist/getMoreapps_detailsList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The Message keeps what, arg1 and arg2 at their default of 0 and sets only obj.
                // The receiving Handler can therefore tell replies apart only by which Handler it
                // is and by the runtime type of obj, which is a String here.
                Message m = new Message();
                m.obj = response;
                // sendMessage only queues m on the handler's Looper, and handleMessage runs later,
                // not inside this listener. When the handler and Volley's delivery share one
                // Looper, the dismiss below completes before the handler sees the data.
                handler.sendMessage(m);

                //hide progressbar
               ProgressDialog.getInstance().dismiss();

                // Logs the raw text under tag "test25", which the hospital-ID call further down
                // also uses.
                Log.d("test25","more_app_response:"+response);

            }
        }, new Response.ErrorListener() {
            // On failure only the dialog is closed. The handler receives nothing, so a caller
            // waiting on it gets no signal for a timeout, an HTTP error status or a missing
            // connection.
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        // DefaultRetryPolicy takes an initial timeout, a maximum retry count and a backoff
        // multiplier. With 1 retry and backoff 1.0, a first attempt of T ms that times out is
        // resent once with a 2T ms timeout, so the error listener can fire after roughly 3T ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        // Enqueuing hands the request to the queue from VolleySingleTone, and this method returns
        // before any network work happens. Both listeners run afterwards, on whatever thread
        // Volley delivers on.
        VolleySingleTone.getmInstance(context).addToRequestQue(stringRequest);

    }

    /**
     * Sends the login JSON and forwards the parsed reply. Volley's JsonObjectRequest without an
     * explicit method uses POST when the body object is non-null and GET when it is null, so
     * passing null would send a bodiless GET.
     */
    public static void threadLogin(Context context, JSONObject jsonObject
            , final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        // This is a JsonObjectRequest, so the reply is parsed as JSON before it reaches the
        // listener. A reply that is not a JSON object goes to the error listener instead.
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/user_login", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A new Message is built for every reply, so the handler owns m and its obj after
                // sendMessage.
                Message m = new Message();
                m.obj = response;
                // obj is a JSONObject here rather than a String, so a handler must cast to
                // JSONObject, not String.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();

                // The full login reply is written to logcat under tag "test", the same tag several
                // other calls below use.
                Log.d("test","Login Response:"+response);
            }
        }, new Response.ErrorListener() {
            // A JSON parse failure of the reply also arrives here, as a VolleyError wrapping the
            // parse error, and it is handled the same way as a network failure.
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();

                // VolleyError's string form starts with its class name, such as TimeoutError or
                // NoConnectionError, which tells the kind of failure in the log.
                Log.d("test","Login error:"+error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        // Same shape as the GET above: one resend after a timeout, with the resend's timeout
        // doubled by the 1.0 backoff. A resend means the server may see the login body twice.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        // Returns right after enqueuing, so the dialog shown above stays up until one of the two
        // listeners dismisses it.
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts the forgot-password JSON and forwards the parsed reply. Unlike login, nothing is
     * logged, so a failure shows only as the dialog closing.
     */
    public static void threadForgotPassword(Context context, JSONObject jsonObject
            , final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/user_forgetpassword", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler receives the JSONObject as the server sent it; any status field
                // inside it is left for the handler to read.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            // A reply that is valid HTTP but not a JSON object also ends here, and the handler is
            // not told.
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        // One retry after a timeout means the forgot-password request can reach the server twice
        // for a single call.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts the change-password JSON and forwards the parsed reply. It shows the dialog and closes
     * it on both outcomes, with no logging.
     */
    public static void threadChangePassword(Context context, JSONObject jsonObject
            , final Handler handler){

        //show progressbar
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/user_Updatepassword", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The reply is forwarded before the dialog closes. Because sendMessage only
                // queues, the handler still runs after this listener has returned.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            // Dismiss is the only work on failure, which keeps show and dismiss paired for this
            // call.
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        // The timeout starts at VOLLEY_TIMEOUT and doubles for the single resend.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts the given JSON to the in-queue appointments endpoint and hands the parsed appointment
     * reply to the handler. The full reply is logged under tag "test".
     */
    public static void threadLoadEnqueAppointment(Context context, JSONObject jsonObject,
                                                  final Handler handler){

        //show progressbar
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/inqueue_appointments", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The JSONObject is passed whole, so any array inside it must be pulled out by the
                // handler.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();

                Log.d("test","appointment_list_response:"+response);
            }
        }, new Response.ErrorListener() {
            // Failures are not logged here, unlike the success path, so only a missing handler
            // message reveals them.
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Posts the given JSON to the app-guide endpoint behind a progress dialog and forwards the
     * parsed reply.
     */
    public static void threadAppGuide(Context context, JSONObject jsonObject,
                                      final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/getAllAppGuidedetails", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The reply is sent before the dismiss, so if the handler and Volley's delivery
                // share one Looper, handleMessage runs after the dialog is gone.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        // Up to two attempts in total: the first with the base timeout, the second with twice
        // that.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * A background GET for the hospital name, with no progress dialog and no body. No retry policy
     * is set, so Volley's default policy applies instead of VOLLEY_TIMEOUT.
     */
    public static void threadGetHospitalName(Context context
            , final Handler handler){

        // A StringRequest, so the handler gets the raw text as a String and must parse it.
        StringRequest stringRequest=new StringRequest(
                Request.Method.GET, BaseUrl.BASE_URL + "webservices/Receptionist/getHospitalName",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Message m = new Message();
                m.obj = response;
                // obj is a String here, unlike the JSONObject-based calls, so a handler that
                // serves both kinds must check the type first.
                handler.sendMessage(m);
            }
        }, new Response.ErrorListener() {
            // The error listener is empty: no dialog to close and nothing logged. A failure leaves
            // the handler waiting with no message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        // Enqueued with the request's default timeout and retry settings, because setRetryPolicy
        // is never called.
        VolleySingleTone.getmInstance(context).addToRequestQue(stringRequest);
    }

    /**
     * Same pattern as the hospital-name call, but aimed at the address endpoint: background GET,
     * raw String reply, Volley's default retry policy.
     */
    public static void threadGetHospitalAddress(Context context
            , final Handler handler){

        StringRequest stringRequest=new StringRequest(
                Request.Method.GET, BaseUrl.BASE_URL + "webservices/Receptionist/getHospitalAddress",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Message m = new Message();
                m.obj = response;
                // The raw address text goes to the handler untouched.
                handler.sendMessage(m);
            }
        }, new Response.ErrorListener() {
            // Failures are dropped silently, so callers must tolerate never hearing back.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        VolleySingleTone.getmInstance(context).addToRequestQue(stringRequest);
    }

    /**
     * Posts the logout JSON behind a progress dialog and forwards the parsed reply. Nothing is
     * cleared locally here; that is left to whoever handles the reply.
     */
    public static void threadLogOut(Context context, JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/user_logout", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler receives the server's reply object as is.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        // With one retry, a logout that timed out on the first try is sent again with a doubled
        // timeout.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts the given JSON to the collection-reports endpoint and forwards the parsed reply.
     * Unlike most calls, it also logs the error side.
     */
    public static void threadUrlCollection(Context context, JSONObject jsonObject, final Handler handler){


        // The dialog opens before the request is even built, so an exception in construction would
        // leave it showing.
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/get_collection_reports", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();

                // The reply is logged after the handler message has been queued and the dialog
                // dismissed.
                Log.d("test","COLLECTION_RESPONSE:"+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
                // The error is logged under the label "week_error", which differs from the success
                // tag text.
                Log.d("test","week_error:"+error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts the given JSON to the graph variant of the collection reports and forwards the parsed
     * reply. Nothing is logged.
     */
    public static void threadCollectionByGraph(Context context, JSONObject jsonObject, final Handler handler){


        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/get_collection_reports_bygraph", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler receives the unaltered JSONObject, so any data for the graph must be
                // taken from it there.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        // Standard policy: base timeout, one resend after a timeout, doubled timeout on that
        // resend.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Posts the given JSON to the unpaid completed appointments endpoint and forwards the parsed
     * reply, logging it under tag "test".
     */
    public static void threadUnpaidCompleteAppointment(Context context, JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/fetch_unpaid_complte_appointments", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler must know this reply's layout; nothing here checks or reshapes it.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();

                Log.d("test","unpaid_response:"+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }


    /**
     * Posts the cancel-appointment JSON and forwards the parsed reply. Unlike the booking and
     * billing calls, it keeps one retry, so a timed-out cancel can be sent twice.
     */
    public static void threadCancelAppoitnment(Context context, JSONObject jsonObject, final Handler handler){


        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/updateStatusCancelPatientAppointment", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler alone decides whether the cancel succeeded, by reading the reply.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        // One retry with doubled timeout; a cancel applied on the first attempt may be applied
        // again by the resend.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts the given JSON to the doctor-hospital list endpoint behind a progress dialog and
     * forwards the parsed reply.
     */
    public static void threadLoadDoctorList(Context context, JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/doctor_hospital_list", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            // The dialog is closed here too, so a failed load does not leave it on screen.
            @Override
            public void onErrorResponse(VolleyError error) {

                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Same flow as the doctor list above but against the all-doctors endpoint. The parsed reply
     * goes to the handler, and failures only close the dialog.
     */
    public static void threadLoadAllDoctorList(Context context, JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/all_doctor_hospital_list", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The JSONObject is forwarded without inspection.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts the given JSON to insert a receptionist-doctor link and forwards the parsed reply. It
     * keeps one retry, so a timed-out insert may reach the server twice.
     */
    public static void threadInsertReceptionistDoctor(Context context, JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/insert_receptionist_doctor", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            // Only the dialog is closed; the caller is not told the insert failed.
            @Override
            public void onErrorResponse(VolleyError error) {

                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts a mobile number check and forwards the parsed reply, from which the handler learns
     * whether that number is already present.
     */
    public static void threadCheckAppUserMobileNumber(Context context, JSONObject jsonObject, final Handler handler){

        //show progressbar
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/checkPatientMobilealreadyPresentStatusData", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler reads the answer from the reply object; this method does not
                // interpret it.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts a new patient record and forwards the parsed reply. Both outcomes are logged under tag
     * "test00".
     */
    public static void threadSavePatientRecord(Context context, JSONObject jsonObject, final Handler handler){

        //display progressbar
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/insert_patient", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The reply is forwarded before the dialog closes, matching most calls in this
                // class.
                Message m = new Message();
                m.obj = response;
                handler.sendMessage(m);

                //hide progressbar
                 ProgressDialog.getInstance().dismiss();



                Log.d("test00","patinet_record_save_response:"+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();


                // Logging the error is the only trace of a failed save; the handler gets nothing.
                Log.d("test00","patinet_record_save_error:"+error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        // Zero retries: a timed-out attempt goes straight to the error listener and is not resent.
        // This call therefore delivers the patient record to the server at most once, even when
        // the first attempt actually arrived.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                0, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts a mobile-number search and forwards the parsed patient list reply, also logging it
     * under tag "test".
     */
    public static void threadPatientListByNumber(Context context, JSONObject jsonObject, final Handler handler){

        //show progressbar
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/getPatientDetailsbyMobile", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // Matching patients, if any, are inside the JSONObject; an empty result still
                // arrives here as a normal reply.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();


                Log.d("test","patinet_list:"+response);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts the given JSON to fetch the selected doctors behind a progress dialog and forwards the
     * parsed reply.
     */
    public static void threadFetchSelectedDoctor(Context context, JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/show_selected_doctors", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The reply object is delivered whole to the handler.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts a name search and forwards the parsed patient list reply, with a progress dialog and
     * no logging.
     */
    public static void threadPatientListByName(Context context, JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/getallPatientListbyName", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // As with the mobile-number search, no matches still come back through this
                // listener, not the error listener.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts a booking that adds a member and an appointment, then forwards the parsed reply. It
     * uses zero retries like the other creating calls.
     */
    public static void threadBookAppointment(Context context, JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/add_memeber_book_appointment", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler learns the booking result only from this reply; there is no separate
                // success flag.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        // Zero retries: a timeout is reported as an error rather than resent, so one call books at
        // most once on the server. The cost is that a booking that did succeed may still look
        // failed to the user.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                0, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Books for an existing patient with the given JSON and forwards the parsed reply. Like the
     * new-member booking, it sends at most once per call.
     */
    public static void threadBookAppointmentForAlreadyMemeberAndAppUser(Context context
            , JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/book_appointment_for_existing_patient"
                , jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The reply reaches the handler unchanged.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        // No resend after a timeout, matching the other booking call.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                0, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Posts the counselling status JSON and forwards the parsed reply, logging both outcomes under
     * tag "test".
     */
    public static void threadCompleteCounselling(Context context, JSONObject jsonObject, final Handler handler){


        //Progress bar show
        ProgressDialog.getInstance().show(context);
        // This request is not subclassed, so it uses JsonObjectRequest exactly as the library
        // defines it.
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/receptionistasUser_addAppointmentCounsellingDataStatusUpdate", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();

                // Here the dialog is dismissed before the message is queued, the reverse of most
                // methods. Since sendMessage only queues, the handler still runs after this
                // listener either way.
                Message m = new Message();
                m.obj = response;
                handler.sendMessage(m);

                Log.d("test","counselling_response:"+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();


                // The error is logged, and the handler still gets no message.
                Log.d("test","counselling_error:"+error);
            }
        });

        // One retry after a timeout, even though this call changes server state.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Posts a bill and forwards the parsed reply, with a progress dialog and zero retries.
     */
    public static void threadPayBill(Context context, JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/insert_bill", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The reply object is forwarded as is; the bill result is read by the handler.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        // Zero retries means a timed-out bill is not sent again by Volley, so each call inserts at
        // most one bill.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                0, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Posts invoice detail updates and forwards the parsed reply. Unlike the bill insert above, it
     * allows one retry.
     */
    public static void threadUpdateInvoiceDetails(Context context, JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/update_invoice_details", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler receives the server's reply for the update.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        // One resend after a timeout; an update applied twice with the same body gives the same
        // stored values.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Posts the report request for the CSV endpoint and forwards the parsed JSON reply. It logs
     * both outcomes under tag "test".
     */
    public static void threadDownloadReport(Context context, JSONObject jsonObject, final Handler handler){

        //progress bar show
        ProgressDialog.getInstance().show(context);
        // Built as a JsonObjectRequest, so the server reply must be a JSON object; raw CSV text
        // would fail to parse and reach the error listener.
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/get_collection_report_by_csv", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // Whatever the reply holds for the report is passed whole to the handler.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();


                Log.d("test","donload_report_response:"+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();


                // Logged with the same "donload_report" prefix as the success line, so both sides
                // can be filtered together.
                Log.d("test","donload_report_error:"+error);
            }
        });

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts a date-range graph query and forwards the parsed reply, logging both outcomes under
     * tag "test".
     */
    public static void threadGraphByDateRange(Context context, JSONObject jsonObject, final Handler handler){
        //progress bar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/get_collection_reports_bygraph_daterange", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The graph data stays inside the JSONObject; shaping it for display is left to
                // the handler.
                handler.sendMessage(m);

                //progress bar hide
                ProgressDialog.getInstance().dismiss();

                Log.d("test","graph_data:"+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //progress bar hide
                ProgressDialog.getInstance().dismiss();

                Log.d("test","graph_data_error:"+error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        // Standard single retry with doubled timeout.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Registers a receptionist by posting the given JSON and forwards the parsed reply. It is the
     * only call here that names its HTTP method explicitly.
     */
    public static void threadRegisterReception(Context context, JSONObject jsonObject, final Handler handler){

        //progress bar show
        ProgressDialog.getInstance().show(context);
        // Request.Method.POST is given explicitly, so even a null jsonObject is sent as POST,
        // where the constructor that infers the method would switch to GET.
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                Request.Method.POST, BaseUrl.BASE_URL + "webservices/Receptionist/user_registration", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Message m = new Message();
                m.obj = response;
                // The handler reads the registration outcome from this reply.
                handler.sendMessage(m);

                //hide progress bar
                ProgressDialog.getInstance().dismiss();

                Log.d("test","register_reception_response:"+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // hide progress bar
                ProgressDialog.getInstance().dismiss();
                // The failure is logged under tag "test" before returning, and no handler message
                // is sent.
                Log.d("test","register_reception_error:"+error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        // One retry after a timeout, so a slow registration can be submitted twice.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Posts a mobile number in the background, with no dialog, and forwards the parsed reply.
     * Failures are silent.
     */
    public static void threadSendMobileNumberForOTP(Context context, JSONObject jsonObject, final Handler handler){

        // No retry policy is set, so this request keeps Volley's default timeout rather than
        // VOLLEY_TIMEOUT.
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/user_CheckMobileNumber", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler receives the reply; on failure it receives nothing, so any waiting
                // screen needs its own timeout.
                handler.sendMessage(m);
            }
        }, new Response.ErrorListener() {
            // The empty error listener means errors are neither shown nor logged.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Background fetch of the notification count, with no dialog. The parsed reply is forwarded
     * and errors are dropped.
     */
    public static void threadGetNotificationCount(Context context, JSONObject jsonObject, final Handler handler){

        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/fetchreceptionistNotificationsCounts", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The count, if present, is inside the JSONObject for the handler to read.
                handler.sendMessage(m);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        // VOLLEY_TIMEOUT with one retry, unlike the other silent background posts that keep
        // Volley's default.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Posts the given JSON to fetch the notification list behind a progress dialog and forwards
     * the parsed reply.
     */
    public static void threadGetNotificationList(Context context, JSONObject jsonObject, final Handler handler){


        //progress bar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/fetchreceptionistNotificationsList", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The list arrives inside the JSONObject unchanged.
                handler.sendMessage(m);

                //progress bar hide
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //progress bar hide
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        // Single retry with doubled timeout, the same as the other list loads.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Posts an OTP verification in the background and forwards the parsed reply. Errors are
     * silent.
     */
    public static void threadVerifyOtp(Context context, JSONObject jsonObject, final Handler handler){

        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/verify_otp", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler must decide from the reply whether verification passed; a failed
                // request gives no message.
                handler.sendMessage(m);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        // One retry: a verification that timed out may be sent to the server a second time with
        // the same body.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Calls the IP lookup service at BaseUrl.IP_LOOKUP_URL rather than BASE_URL. The JSON reply is delivered to
     * the handler as an unparsed String, so the handler must parse it itself.
     */
    public static void threadGetIPAddress(Context context, final Handler handler){

        // A GET with no body; the whole response text becomes the String handed to the handler.
        StringRequest stringRequest=new StringRequest(
                Request.Method.GET, BaseUrl.IP_LOOKUP_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Delivered without a progress dialog, so this call can run while other screens
                // stay interactive.
                Message m = new Message();
                m.obj = response;
                handler.sendMessage(m);
                Log.d("test","IP_ADDRESS:"+response);
            }
        }, new Response.ErrorListener() {
            // Only logs the failure; the handler never hears about it.
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("test","IP_ADDRESS_error:"+error);
            }
        });
        // Uses the same timeout and single retry as the BASE_URL calls, although the target is a
        // different host.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(stringRequest);
    }

    /**
     * Posts a receptionist profile update behind a progress dialog and forwards the parsed reply.
     * Nothing is logged.
     */
    public static void threadUpdateProfile(Context context, JSONObject jsonObject, final Handler handler){

        //progress bar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/update_receptionist_profile", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler gets the server's answer to the update.
                handler.sendMessage(m);

                //progress bar hide
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //progress bar hide
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        // One resend after a timeout; the same profile values would be written again.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Checks the app version status in the background, with no dialog, and forwards the parsed
     * reply. Both outcomes are logged under tag "test11".
     */
    public static void threadCheckAppVersion(Context context, JSONObject jsonObject, final Handler handler){


        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/check_applicationVersionStatus", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The decision about what to do for a given version status is left to the handler.
                handler.sendMessage(m);

                Log.d("test11","app_version_response:"+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Logged with the same "app_version_response" label as the success path, so error
                // lines look alike except for the VolleyError text.
                Log.d("test11","app_version_response:"+error);
            }
        });

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Background post that updates notification status; it forwards the parsed reply and ignores
     * errors.
     */
    public static void threadUpdateNotificationStatus(Context context, JSONObject jsonObject, final Handler handler){


        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/updateReceptionistNotificationStatus", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler receives the reply, but no dialog is tied to it.
                handler.sendMessage(m);
            }
        }, new Response.ErrorListener() {
            // Empty on purpose of the flow as written: no dialog to close and no log, so failures
            // pass unnoticed.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Background post that checks the receptionist account status and forwards the parsed reply.
     * Failures send nothing.
     */
    public static void threadChekReceptionStatus(Context context, JSONObject jsonObject, final Handler handler){


        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/check_receptionist_account_status", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler reads the account status from the reply object.
                handler.sendMessage(m);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Background post of contact list data, with both outcomes logged under tag "test77" and no
     * dialog.
     */
    public static void threadUpdateContactList(Context context, JSONObject jsonObject, final Handler handler){


        // Built without subclassing, and the listener is indented differently from the rest, but
        // the flow is the same: post, parse, forward.
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/UpdateContactListData", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Message m = new Message();
                        m.obj = response;
                        // The handler receives the server's reply to the contact upload.
                        handler.sendMessage(m);

                        Log.d("test77","contact_list:"+response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only the log records a failure; the caller gets no message.
                Log.d("test77","contact_list_error:"+error);
            }
        });
        // One retry after a timeout, so the same contact data may be posted twice.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts the given JSON to look up the doctor-hospital ID details behind a progress dialog,
     * forwards the parsed reply and logs it under tag "test25".
     */
    public static void threadGetHospitlUniqueID(Context context, JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/getDoctorHospitalIdInfodetails", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The ID details are inside the JSONObject; extracting them is left to the
                // handler.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();


                Log.d("test25","hospitalID:"+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts a support ticket behind a progress dialog and forwards the parsed reply.
     */
    public static void threadSupportTicket(Context context, JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);

        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/insert_user_ticket", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler learns from the reply whether the ticket was stored.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        // With one retry, a timed-out ticket can be inserted twice on the server.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Posts the given JSON to fetch FAQ and terms data behind a progress dialog and forwards the
     * parsed reply.
     */
    public static void threadFAQ(Context context, JSONObject jsonObject, final Handler handler){

        //progress bar show
        ProgressDialog.getInstance().show(context);

        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/getFaqTermsconditionsData", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Message m = new Message();
                m.obj = response;
                // The handler receives the full reply object for display.
                handler.sendMessage(m);

                //hide progressbar
                ProgressDialog.getInstance().dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Background post that updates the selected doctor list, with no dialog. The parsed reply is
     * forwarded and errors are ignored.
     */
    public static void threadUpdateSelectedDoctors(Context context, JSONObject jsonObject, final Handler handler){

        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/update_selected_doctor_list", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The reply goes to the handler; no dialog needs closing here.
                handler.sendMessage(m);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }
        };
        // One retry with doubled timeout, the same as the foreground calls.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }

    /**
     * Background post of the device token. The parsed reply is forwarded and failures are silent,
     * so the caller cannot tell whether the token was stored.
     */
    public static void threadSendFcmToken(Context context, JSONObject jsonObject, final Handler handler){


        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/update_receptionist_token", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler receives the reply, and nothing else here reacts to it.
                handler.sendMessage(m);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);

    }

    /**
     * Posts a doctor online-status change behind a progress dialog, forwards the parsed reply and
     * logs both outcomes under tag "test".
     */
    public static void threadChangePresentStatusForDoctor(Context context, JSONObject jsonObject, final Handler handler){

        //progressbar show
        ProgressDialog.getInstance().show(context);
        // Not subclassed, so it behaves exactly as the library's JsonObjectRequest: POST when
        // jsonObject is non-null.
        JsonObjectRequest objectRequest=new JsonObjectRequest(
                BaseUrl.BASE_URL + "webservices/Receptionist/change_online_status_for_doctor", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message m = new Message();
                m.obj = response;
                // The handler reads the new status or result from this reply.
                handler.sendMessage(m);

                //hide progress bar
                ProgressDialog.getInstance().dismiss();


                Log.d("test","status_change_response:"+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //hide progressbar
                ProgressDialog.getInstance().dismiss();


                // The failure is logged after the dialog closes; the handler is not told.
                Log.d("test","status_change_error:"+error);
            }
        });
        // One retry after a timeout, so a status change can be sent twice, ending in the same
        // state.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(VolleySingleTone.VOLLEY_TIMEOUT,
                1, 1.0F));
        VolleySingleTone.getmInstance(context).addToRequestQue(objectRequest);
    }
}
