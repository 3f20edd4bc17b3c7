/*
 * Shows a leaderboard of up to 100 top-scoring entries, read once from the database and ordered by
 * score descending, then by time ascending, then by name. onCreate binds the views and calls
 * loadScores. Its asynchronous callback builds the row list, fades out the loading view through
 * compGoes, and installs an adapter that draws each row with showEntry. Tapping a row opens
 * Profile with that entry's database key. Text sizes scale by the shared GlobalDetails.fm factor,
 * which MainActivity reads from preferences.
 */
package com.ralretec.denuma;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.ralretec.denuma.cls.CircleTransform;
import com.ralretec.denuma.cls.GlobalDetails;
import com.ralretec.denuma.cls.LocalStore;
import com.ralretec.denuma.cls.ServerSide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class LeadBoard extends AppCompatActivity {
    ListView slist;
    LottieAnimationView bubble;
    TextView lbtitile;
    /**
     * Scales the title by GlobalDetails.fm; with the stored "fm" preference at 12, fm is 1.2 and
     * the title is 24 sp.
     */
    public void changeFSizes(){

        lbtitile.setTextSize(GlobalDetails.fm*20);


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("eeeeeee","load");
        setContentView(R.layout.activity_lead_board);
        slist=findViewById(R.id.slist);
        bubble=findViewById(R.id.bubble);
        lbtitile=findViewById(R.id.lb_titile);
        // The query is asynchronous, so rows appear only later, when onDataChange runs; the back
        // button and sizes below are set up independently of it.
        loadScores();
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        changeFSizes();

        // The "back_anim" preference defaults to true; only an explicit false stops the background
        // bubble animation and hides it.
        if(!LocalStore.getSPreference(LeadBoard.this).getBoolean("back_anim",true)){
            bubble.cancelAnimation();
            bubble.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Fades v out after delay milliseconds and makes it INVISIBLE when the fade ends; a Lottie
     * view is also paused rather than left running while hidden.
     */
    public void compGoes(final View v,int delay){

        Animation fadeoutAnim = AnimationUtils.loadAnimation(LeadBoard.this,R.anim.fade_out);
        fadeoutAnim.setStartOffset(delay);

        fadeoutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(v instanceof LottieAnimationView){
                    ((LottieAnimationView)v).pauseAnimation();}
                v.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

            v.startAnimation(fadeoutAnim);

    }

    public void loadScores(){
        Log.w("eeeeeee","start");
        // Orders the "ts" entries by "scr" and keeps the last 100, which are the 100 highest
        // scores; the listener fires once and does not follow later changes.
        ServerSide.db.child(GlobalDetails.server).child("ts").orderByChild("scr").limitToLast(100).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When there is no data nothing runs, so the loading view stays shown and the list
                // stays empty.
                if (dataSnapshot.exists()){
                    // Nested sorted maps give the display order: score, then "t_time", then name.
                    // Every entry needs "scr" and "t_time" values that parse as int, and non-null
                    // "name" and "img".
                    TreeMap<Integer, TreeMap<Integer, TreeMap<String, String[]>>> byScore = new TreeMap<>();
                   for (DataSnapshot v : dataSnapshot.getChildren()) {
                       HashMap<String,Object> dat = (HashMap<String, Object>)v.getValue();
                       TreeMap<Integer, TreeMap<String, String[]>> byTime;
                       TreeMap<String, String[]> byName;
                       if(byScore.containsKey(Integer.parseInt(dat.get("scr")+""))){
                           byTime = byScore.get(Integer.parseInt(dat.get("scr")+""));
                       }else{
                           byTime =  new TreeMap<>();
                           byScore.put(Integer.parseInt(dat.get("scr")+""),byTime);
                       }
                       if(byTime.containsKey(Integer.parseInt(dat.get("t_time")+""))){
                           byName = byTime.get(Integer.parseInt(dat.get("t_time")+""));
                       }else{
                           byName =  new TreeMap<>();
                           byTime.put(Integer.parseInt(dat.get("t_time")+""),byName);
                       }
                      // The row holds name, score, time, image URL and the entry's key; an entry
                      // with the same score, time and name as an earlier one replaces it in
                      // byName, so only one of them is shown.
                      byName.put(dat.get("name").toString(),new String[]{dat.get("name").toString(),dat.get("scr").toString(),dat.get("t_time").toString(),dat.get("img").toString(),v.getKey()});

                   }
                    final ArrayList<String[]> rows = new ArrayList<>();
                    // Scores are walked from highest down while times and names ascend, so (50
                    // points, 30 s) comes before (50, 42 s), which comes before (48, 10 s).
                    for (Integer i : byScore.descendingKeySet()) {
                        //detect most score
                        for(Integer ii:byScore.get(i).keySet()){
                            for(String name:byScore.get(i).get(ii).keySet()){
                            rows.add(byScore.get(i).get(ii).get(name));
                            }
                        }
                    }
                    // The loading view fades out at once, with no delay, after the rows are built.
                    compGoes(findViewById(R.id.ld_scr),0);
                    slist.setAdapter(new ArrayAdapter(LeadBoard.this,R.layout.custom_uitem,rows){

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Each call inflates a fresh row view from custom_uitem and fills it
                            // through showEntry.
                            View item=getLayoutInflater().inflate(R.layout.custom_uitem,null);
                            showEntry(item,rows.get(position));
                            return item;
                        }



                    });
                    slist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            // Index 4 holds the database key of the tapped entry, which Profile
                            // receives as "un".
                            startActivity(new Intent(LeadBoard.this,Profile.class).putExtra("un",rows.get(position)[4]));
                        }
                    });
                }

                }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed or denied read, the loading view still fades out and a long toast
                // reports the failure, leaving the list empty.
                compGoes(findViewById(R.id.ld_scr),0);
                Toast.makeText(LeadBoard.this,R.string.load_failed,Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Fills a custom_uitem view with one row (0 name, 1 score, 2 time, 3 image URL); Profile shows
     * its entry the same way.
     */
    static void showEntry(View item,String[] row){
        TextView uname = item.findViewById(R.id.uname);
        uname.setTextSize(GlobalDetails.fm*22);

        TextView u_score = item.findViewById(R.id.u_score);
        u_score.setTextSize(GlobalDetails.fm*16);
        final ImageView u_img = item.findViewById(R.id.u_img);
        final ProgressBar uil = item.findViewById(R.id.uil);
        uname.setText(row[0].replaceAll(Pattern.quote("\n"), ""));
        // One label shows the score (row[1]) and the time (row[2]) inside a fixed Sinhala phrase.
        u_score.setText("ලකුණු "+row[1]+" ක් තප්පර "+row[2]+" කින්");

        // Picasso loads the image URL, crops it to a circle and fits it into u_img; the uil
        // spinner is hidden on success and on error alike, so it does not stay visible once
        // loading ends.
        Picasso.get().load(Uri.parse(row[3])).transform(new CircleTransform()).fit().centerCrop().into(u_img, new Callback() {
            @Override
            public void onSuccess() {
                uil.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onError(Exception e) {
                uil.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky full-screen is reapplied whenever the window regains focus, so the
        // status and navigation bars stay hidden after other windows or dialogs close.
        if (hasFocus) { getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); }
    }
}
