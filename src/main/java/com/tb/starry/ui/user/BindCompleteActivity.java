/*
 * Shows the face image named by the "faceurl" extra, then opens MainActivity after a short pause.
 * initData sets PersonalActivity's refresh flag, clears its watch list, starts the image load and
 * starts a Timer. The timer task runs at once and then every 3 seconds, and on its second run it
 * opens MainActivity. onPause cancels the timer and nulls it, and onResume builds a new one.
 */
package com.tb.starry.ui.user;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.MainActivity;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.widget.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

public class BindCompleteActivity extends BasicActivity {


    FrameLayout ll_parent;
    TextView tv_title;
    CircleImageView civ_face;

    String faceurl;
    private Timer timer;
    private TimerTask task;
    /**
     * Counts task runs. It is never reset, so a run that happened before a pause still counts
     * toward the jump after resume.
     */
    int count=0;
    @Override
    protected void getIntentData() {
        faceurl = getIntent().getStringExtra("faceurl");
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_bind_complete);
    }

    @Override
    protected void findView() {
        ll_parent= (FrameLayout) findViewById(R.id.ll_parent);
    tv_title= (TextView) findViewById(R.id.tv_title);
    civ_face= (CircleImageView) findViewById(R.id.civ_face);
    }

    @Override
    protected void initData() {
        PersonalActivity.RefreshInformationWhetherChildren = true;
        PersonalActivity.watchArrayList.clear();
        // The image load is asynchronous, so the timer starts without waiting for the face to
        // appear.
        ImageLoader.getInstance().displayImage(faceurl, civ_face);
        startActivity();
    }

    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getRegisterBg(mContext));
        tv_title.setTextColor(Skin.getRegisterTitleFontColor(mContext));
    }

    private void startActivity() {
        // Both initData and onResume call this. The null check keeps only one timer alive, and
        // onPause nulls both fields so a later resume creates fresh ones.
        if (timer == null || task == null) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {//定时任务每3秒调用一次，第二次时跳转主页
                    count++;
                    // The first run happens at 0 ms (count 1) and the second at 3000 ms (count 2),
                    // which opens MainActivity. This runs on the Timer's own thread.
                    if(count >= 2){
                        startActivity(MainActivity.class, true);
                    }
                }
            };

            timer.schedule(task, 0, 3000);       //开启定时任务，3秒执行一次
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        startActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause stops the jump from firing while the screen is hidden.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
