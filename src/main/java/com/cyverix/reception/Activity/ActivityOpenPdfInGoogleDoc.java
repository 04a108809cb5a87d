/*
 * Shows a PDF, given by URL in the "pdf" intent extra, inside a WebView through the Google Docs
 * embedded viewer, under an "Invoice" toolbar.
 */
package com.cyverix.reception.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import com.cyverix.reception.R;

public class ActivityOpenPdfInGoogleDoc extends AppCompatActivity {

    private WebView webView;
    Toolbar toolbar;
    private void initView() {
        webView=(WebView)findViewById(R.id.webView);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Invoice");

        String pdf=getIntent().getStringExtra("pdf");
        // JavaScript is turned on before the page loads, so the viewer page's scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);

        // Uri.encode escapes the PDF address so it stays one query value; for example "a b&c"
        // becomes "a%20b%26c" and cannot start a new parameter.
        webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(pdf));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ActivityOpenPdfInGoogleDoc.this,MainActivity.class);
                // Up navigation goes back to MainActivity with CLEAR_TOP, which finishes the
                // activities above an existing MainActivity instead of only closing this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_pdf);
        initView();
    }
}
