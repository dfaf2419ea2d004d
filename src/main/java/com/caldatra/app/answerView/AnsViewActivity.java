/*
 * Answered-call screen that shows the camera preview, loops a bundled video and counts up the
 * elapsed time as mm:ss. The end button plays a sound and returns to MainActivity. The camera
 * starts in onResume and stops in onPause, and onDestroy releases the player, stops the timer and
 * finishes the activities of the task.
 */
package com.caldatra.app.answerView;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.cameraview.CameraView;
import com.caldatra.app.MainActivity;
import com.caldatra.app.R;

import java.util.Locale;

public class AnsViewActivity extends AppCompatActivity {
    private CameraView cameraView;

    private MediaPlayer mPlayer;
    private TextView timer;
    private long time;
    final Handler handler = new Handler();//untuk TIMER
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        cameraView=findViewById(R.id.camera);

        // Created once here, started by the end button and released in onDestroy.
        mPlayer = MediaPlayer.create(this, R.raw.endcall);
        callEndButton = findViewById(R.id.callendbutton);
        callEndButton.setOnClickListener(view -> {
            mPlayer.start();
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
                }
        );

        timer=findViewById(R.id.textViewTimer);
        // The elapsed call time first shows 10 ms after creation, and the runnable then reposts
        // itself every second until the screen is destroyed.
        handler.postDelayed(new Runnable() {
            public void run() {

                // time counts seconds, and minutes are taken within the hour: for 3725, 3725 %
                // 3600 = 125 and 125 / 60 = 2, while 3725 % 60 = 5, so the screen shows 02:05.
                long minutes =  time % 3600 / 60;
                long seconds = time % 60 ;
                String timeText = String.format(Locale.US,"%02d:%02d", minutes,seconds);
                // The text is formatted before the increment, so the first display is 00:00.
                time++;
                timer.setText(timeText);
                handler.postDelayed(this, 1000);
            }
        }, 10);

        // Getting the VideoView reference
        videoView = findViewById(R.id.videoView);
        // The video is addressed as an android.resource URI built from the package name and the
        // raw resource id.
        String uriPath = "android.resource://" + this.getPackageName() + "/"+R.raw.anstatic;
        Uri uri = Uri.parse(uriPath);
        videoView.setVideoURI(uri);
        // Looping is set on the prepared player, so the video restarts by itself.
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            videoView.start();
        });

    }

    ImageView callEndButton;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.stop();
        mPlayer.release();
        // Passing null removes every pending post, which ends the timer runnable that reposts
        // itself.
        handler.removeCallbacksAndMessages(null);
        finishAffinity();
        try {
            cameraView.stop();
        } catch (Exception e) {
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stop();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from starting the camera is reported to the user as a missing camera
        // permission.
        try {
            cameraView.start();
        } catch (Exception e) {
            Toast.makeText(AnsViewActivity.this, "No permission CAMERA", Toast.LENGTH_SHORT).show();
        }
    }
}
