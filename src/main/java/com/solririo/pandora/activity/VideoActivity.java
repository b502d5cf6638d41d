/*
 * Reads the Video sent in the intent, titles the screen with it and plays its url in a VideoView
 * built in code as the only content.
 */
package com.solririo.pandora.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.solririo.pandora.domain.Video;

/**
 * Plays the "video" extra, with its title in the action bar.
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be set; without it the cast gives null and getTitle throws
        // NullPointerException.
        Video video = (Video) getIntent().getSerializableExtra("video");
        setTitle(video.getTitle());
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(video.getUrl()));
        // Playback starts right away, before any user action.
        videoView.start();
    }
}
