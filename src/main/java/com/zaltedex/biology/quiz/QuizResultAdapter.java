/*
 * Turns a list of QuizItem records into result rows. Each row shows the item's name, its score as
 * a percentage of the configured question count, a grade image and a two-part bar sized by right
 * and remaining answers. The list passed to the constructor is both handed to ArrayAdapter and
 * kept in items, so getView reads the same entries the adapter counts.
 */
package com.zaltedex.biology.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltedex.biology.R;

import java.util.ArrayList;

public class QuizResultAdapter extends ArrayAdapter<QuizItem> {
    ArrayList<QuizItem> items= new ArrayList<>();




    public QuizResultAdapter(Context context, int textViewResourceId,
                             ArrayList<QuizItem> objects) {
        super(context, textViewResourceId, objects);
        this.items=objects;


    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public View getView(int position, View convertview, ViewGroup parent){

        View v= convertview;
        LayoutInflater vi;
        vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertview is never reused, so each call pays
        // for a full inflation.
        v = vi.inflate(R.layout.quiz_one_row, null);

        TextView txtQuizName=v.findViewById(R.id.quizname);
        TextView txtQuizScore=v.findViewById(R.id.result);



        String name=items.get(position).getName();
        int id=items.get(position).getId();
        int score=items.get(position).getScore();
        int stage=items.get(position).getStage();

        txtQuizName.setText(name);
        txtQuizScore.setText(score+"");

        int totalqu=v.getResources().getInteger(R.integer.qucountquiz);
        // Integer division truncates: a score of 7 out of 13 gives 700/13 = 53%, which selects the
        // lowest grade image.
        int percent=(score*100)/totalqu;
        int remain= totalqu-score;


        txtQuizScore=v.findViewById(R.id.result);
        // The percentage replaces the raw score written into the same view just above.
        txtQuizScore.setText(percent+"%");

        ImageView imageMarker=v.findViewById(R.id.imageView2);
        int imgid=0;
        if(percent<60) {
            imgid = R.drawable.mn;
        }
        else if (percent>=60&&percent<80){
            imgid=R.drawable.mc;
        }
        else if (percent>=80&&percent<100){
            imgid=R.drawable.mb;
        }
        else {
            imgid=R.drawable.ma;
        }
        imageMarker.setImageResource(imgid);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,score);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,remain);

        LinearLayout lyone=v.findViewById(R.id.done);
        LinearLayout lytwo=v.findViewById(R.id.remain);
        // The done part gets weight remain and the remain part gets weight score; with 7 out of 10
        // that is 3 and 7.
        lyone.setLayoutParams(params2);
        lytwo.setLayoutParams(params1);



        return v;
    }
}
