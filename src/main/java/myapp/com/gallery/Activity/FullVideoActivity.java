package myapp.com.gallery.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import myapp.com.gallery.Adapter.VideoListAdapter;
import myapp.com.gallery.R;

/**
 * Shows the thumbnail of the video at "position2" in UtilVideo.vList, under the "title" extra,
 * with a Play button that opens it in VideoviewActivity.
 */
public class FullVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_video);
        setTitle(getIntent().getStringExtra("title"));

        // position2 defaults to 0, and an index past the end of vList throws, so the list must be
        // filled before this screen starts.
        final String video = UtilVideo.vList.get(getIntent().getIntExtra("position2", 0));
        VideoListAdapter.showThumbnail((ImageView) findViewById(R.id.thumbnail), video);
        // The path is fixed when the screen is created, so later changes to vList do not change
        // what Play opens.
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FullVideoActivity.this, VideoviewActivity.class);
                // VideoviewActivity reads the file to play from the "video" extra.
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
    }
}
