/*
 * Shows the image whose URL arrives in the intent extra "url" in a PhotoView, where it can be
 * pinched and panned.
 */
package com.jalvetec.aktuelmarketindirimleri;

import android.content.Context;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import androidx.appcompat.app.AppCompatActivity;

public class ZoomImage extends AppCompatActivity {
    public String url;
    public PhotoView photoView;
    public Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.last_page_model);
        photoView = (PhotoView) findViewById(R.id.photoView);
        url = getIntent().getStringExtra("url");
        // Glide caches both the downloaded source and the resized image on disk, so reopening the
        // same URL need not download it again.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(requestOptions).into(photoView);
    }
}
