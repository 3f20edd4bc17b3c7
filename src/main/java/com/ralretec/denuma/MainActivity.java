/*
 * Runs the opening screen: it installs a crash reporter, animates the background and three logo
 * images, and then either moves straight to Home or first asks the user to accept the terms. The
 * three images slide in with staggered offsets. When the last one finishes, a "blob" cycle starts
 * on all three, and the first two restart themselves 2 s after each run. If "ag_terms" is already
 * stored, the third blob's end cancels the cycle and starts Home. Otherwise the enter button
 * reveals the terms, and Next stores "ag_terms" once the agree box is checked. It also sets the
 * shared GlobalDetails.fm text scale used by other screens.
 */
package com.ralretec.denuma;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralretec.denuma.cls.GlobalDetails;
import com.ralretec.denuma.cls.LocalStore;
import com.ralretec.denuma.cls.ServerSide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
    ScrollView sv;
    /**
     * Terms text size in sp; the font button raises it by 4 on each press.
     */
    float tfs=14;
    /**
     * Installs a default handler that uploads the crash message and stack frames and waits up to
     * 3 s for the write to finish. It then passes the crash to the handler that was there before,
     * so normal crash handling still follows. If there was no earlier handler, the process exits
     * with status 2.
     */
    private void errorHandle(){
        final Thread.UncaughtExceptionHandler oldHandler
                = Thread.getDefaultUncaughtExceptionHandler();

        Thread.UncaughtExceptionHandler
                handler
                = new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {

                // Upload the stack trace, then hand over to the previous handler
                String report=e.getMessage()+"\n";
                // Each stack frame adds a line, starting with the marker @@@@, that gives its line
                // number, file, class and method.
                for(StackTraceElement fe:e.getStackTrace()){
                    try {
                        report += " \n@@@@ " + fe.getLineNumber() + " - " + fe.getFileName() + " - " + fe.getClassName() + " - " + fe.getMethodName();


                    }catch (Exception e_){

                    }
                }
                // The write's completion callback releases this latch; its count is one, so a
                // single completion, successful or failed, ends the wait.
                final CountDownLatch written=new CountDownLatch(1);
                // The report is stored under errors, then the GlobalDetails.ufirename value, then
                // the local time to the second, so two crashes in the same second write to the
                // same key. The inline Executor runs the completion callback directly on whatever
                // thread delivers it.
                ServerSide.db.child(GlobalDetails.server).child("errors").child(""+GlobalDetails.ufirename).child(new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date())).setValue(report).addOnCompleteListener(new Executor() {
                    @Override
                    public void execute(Runnable r) {
                        r.run();
                    }
                }, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        written.countDown();
                    }
                });
                // The crashed thread may be the main one, so the wait does not rely on its looper.
                try {
                    // Returns after three seconds even if the write never completes; an interrupt
                    // also just ends the wait, and crash handling continues either way.
                    written.await(3, TimeUnit.SECONDS);
                }catch (InterruptedException e_){

                }
                if (oldHandler != null) oldHandler.uncaughtException(t,e);
                else
                System.exit(2);
            }
        };

        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Installed before the animation setup, so crashes in the rest of onCreate are reported
        // too.
        errorHandle();
        RelativeLayout ll= findViewById(R.id.spback);
        // The spback background must be an AnimationDrawable or this cast throws; its frames fade
        // in over 2.5 s and out over 5 s.
        AnimationDrawable ad=(AnimationDrawable)ll.getBackground();
        ad.setEnterFadeDuration(2500);
        ad.setExitFadeDuration(5000);
        ad.start();
        sv=findViewById(R.id.tc);
        Animation aal1 = AnimationUtils.loadAnimation(MainActivity.this,R.anim.l_comes);
        Animation aal2 = AnimationUtils.loadAnimation(MainActivity.this,R.anim.l_comes);
        Animation aal3 = AnimationUtils.loadAnimation(MainActivity.this,R.anim.l_comes);
        // Offsets of 200, 400 and 600 ms make the images arrive one after another, in the order
        // da, nu, ma.
        aal1.setStartOffset(200);
        aal2.setStartOffset(400);
        aal3.setStartOffset(600);
        final ImageView da=findViewById(R.id.da);
        final ImageView nu=findViewById(R.id.nu);
        final ImageView ma=findViewById(R.id.ma);
        da.startAnimation(aal1);
        nu.startAnimation(aal2);
        ma.startAnimation(aal3);
        Animation al1 = AnimationUtils.loadAnimation(MainActivity.this,R.anim.l_blob);
        Animation al2 = AnimationUtils.loadAnimation(MainActivity.this,R.anim.l_blob);
        Animation al3 = AnimationUtils.loadAnimation(MainActivity.this,R.anim.l_blob);
        final Button entButton=findViewById(R.id.ent);
        // al1 and al2 loop: each end restarts the same animation on its own image.
        al1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The new 2 s offset affects only later runs; the first blob run uses the offset
                // set when the slide-in ends.
                al1.setStartOffset(2000);

                da.startAnimation(al1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        al2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                al2.setStartOffset(2000);

                nu.startAnimation(al2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // With the terms already accepted, the enter button never shows, and al3 does not loop:
        // its first end stops all three blobs and opens Home.
        if (LocalStore.getSPreference(this).getBoolean("ag_terms", false)) {
            entButton.setVisibility(View.INVISIBLE);
            al3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                   // Cancelling al1 and al2 keeps them from restarting themselves.
                   al1.cancel();
                   al2.cancel();
                   al3.cancel();
                   startActivity(new Intent(MainActivity.this, Home.class));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else {
            // Before acceptance, al3 loops like the other two, so the logo keeps animating while
            // the terms are read.
            al3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                   al3.setStartOffset(2000);
                    ma.startAnimation(al3);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // The "fm" preference is stored in tenths: the default 10 gives a scale of 1.0, and 13
        // gives 1.3, which makes the enter button 20.8 sp.
        GlobalDetails.fm = LocalStore.getSPreference(this).getInt("fm", 10)/10f;

        entButton.setTextSize(GlobalDetails.fm*16);
        final Button nextButton=findViewById(R.id.next);
        final CheckBox agreeBox=findViewById(R.id.agree);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens while the agree box is unchecked; once it is checked, "ag_terms"
                // is saved so later launches skip the terms.
                if(agreeBox.isChecked()){
                    LocalStore.getSEditor(MainActivity.this).putBoolean("ag_terms",true).apply();
                    startActivity(new Intent(MainActivity.this,Home.class));
                }
            }
        });
        entButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button fades out and becomes INVISIBLE when the fade ends, after which it no
                // longer takes taps.
                Animation fadeOutAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out);
                entButton.startAnimation(fadeOutAnim);
                fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        entButton.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                Animation aal = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in);
                // Because of the visibility check, the terms view fades in and the font listener
                // is attached only on the first tap.
                if(sv.getVisibility()!= View.VISIBLE) {
                    sv.setVisibility(View.VISIBLE);
                    sv.startAnimation(aal);
                    final TextView tctt=findViewById(R.id.tc_t);
                    final TextView kn=findViewById(R.id.kn);
                    FloatingActionButton frp=findViewById(R.id.font_r);
                    tctt.setTextSize(tfs);
                    frp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each press pre-increments tfs four times. Starting from 14, the
                            // terms become 15 sp, Next 18 sp, kn 23 sp and the agree box 18 sp,
                            // and tfs ends at 18.
                            tctt.setTextSize(++tfs);
                            nextButton.setTextSize(++tfs +2);
                            kn.setTextSize(++tfs +6);
                            agreeBox.setTextSize(++tfs);
                        }
                    });
                }

            }
        });

        // When the third slide-in ends, the blob cycle starts with offsets of 0.5, 1 and 1.5 s;
        // al1 and al2 switch to 2 s once they repeat.
        aal3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                al1.setStartOffset(500);
                al2.setStartOffset(1000);
                al3.setStartOffset(1500);

                da.startAnimation(al1);
                nu.startAnimation(al2);
                ma.startAnimation(al3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });




    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky full-screen is reapplied whenever the window regains focus, so the bars
        // stay hidden after other windows or dialogs close.
        if (hasFocus) { getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); }
    }
}
