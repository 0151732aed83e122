/*
 * Fills one category row of a list from a cursor holding catname, img, NewQu, TotalQu and scoring
 * columns. It sets the name and a drawable found by the img name, and shows a "New" badge only
 * when NewQu is positive. It splits a two-part progress bar by layout weight and shows either the
 * count of whole practice sets or a placeholder string when there is less than one set.
 */
package com.zaltedex.biology.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.zaltedex.biology.R;

public class CategoryCursorAdapter extends ResourceCursorAdapter {

    public CategoryCursorAdapter(Context context, int layout, Cursor c,
                                 int flags) {
        super(context, layout, c, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        int NewQu = cursor.getInt(cursor.getColumnIndex("NewQu"));

        TextView catName = view.findViewById(R.id.textCatnamenew);
        catName.setText(cursor.getString(cursor.getColumnIndex("catname")));

        TextView textQc=view.findViewById(R.id.textQc);
        Resources res1=view.getResources();
        int qucount=res1.getInteger(R.integer.qucountquiz);
        int TotalQu=cursor.getInt(cursor.getColumnIndex("TotalQu"));
        // Integer division drops a partial set: with qucount 10 and TotalQu 25, qc is 2 and the 5
        // extra questions are not counted.
        int qc=TotalQu/qucount;
        int scoring =cursor.getInt(cursor.getColumnIndex("scoring"));



        TextView newqc=view.findViewById(R.id.newqc);
        ImageView value=view.findViewById(R.id.catimg);

        String img=cursor.getString(cursor.getColumnIndex("img"));
        // The image is found by name at run time, so the img column must hold the name of a
        // drawable in this package.
        int id1 = context.getResources().getIdentifier(img,"drawable",
                context.getPackageName());
        value.setImageResource(id1);

        newqc.setText(" " + NewQu + " New");
        if (NewQu > 0) {
            newqc.setVisibility(View.VISIBLE);
        } else {
            newqc.setVisibility(View.GONE);
        }

        // Weight for the unscored part of the full sets: with qc 2 and qucount 10 the sets hold 20
        // questions, so a scoring of 5 leaves 15.
        int DONE=(qucount*qc)-(scoring);

        // The two bars share the row by weight: scored part and the rest
        LinearLayout.LayoutParams paramsA = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT,android.widget.LinearLayout.LayoutParams.FILL_PARENT,scoring);
        LinearLayout.LayoutParams paramsB = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT,android.widget.LinearLayout.LayoutParams.FILL_PARENT,DONE);

        LinearLayout t1=view.findViewById(R.id.done);
        LinearLayout t2=view.findViewById(R.id.remain);

        t1.setLayoutParams(paramsB);
        t2.setLayoutParams(paramsA);

        LinearLayout l1 = view.findViewById(R.id.progress);
        // Below one full set there is nothing to practise, so the bar is hidden and the
        // placeholder text replaces the set count.
        if(qc < 1)
        {
            l1.setVisibility(View.GONE);
            textQc.setText(R.string.dailygknull);
        }
        else{

            l1.setVisibility(View.VISIBLE);
            textQc.setText(qc+" "+"Practice Set"+" "+"("+TotalQu+" Questions"+")");
        }
    }

}
