/*
 * Binds one reviewed quiz question to a list row. The question text and four options are
 * Base64-decoded to UTF-8, the question is numbered by its cursor position, and an optional image
 * is loaded from raw resources. The stored answer letter ans and the user's choice yourans then
 * set the row background and the icon, weight and colour of each option.
 */
package com.zaltedex.biology.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.zaltedex.biology.R;

import java.io.UnsupportedEncodingException;

public class QuestionCursorAdapter extends ResourceCursorAdapter {
    public QuestionCursorAdapter(Context context, int layout, Cursor c,
                                 int flags) {
        super(context, layout, c, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // This is the position inside the cursor, not a database id, so numbering restarts at 1
        // for every cursor: position 0 is shown as "1. ".
        int id= cursor.getPosition();

        TextView question=view.findViewById(R.id.qu);
        TextView opta=view.findViewById(R.id.opta);
        TextView optb=view.findViewById(R.id.optb);
        TextView optc=view.findViewById(R.id.optc);
        TextView optd=view.findViewById(R.id.optd);
        ImageView qimg=view.findViewById(R.id.qu_img);


        String qu=cursor.getString(cursor.getColumnIndex("question"));
        String optionA=cursor.getString(cursor.getColumnIndex("opta"));
        String optionB=cursor.getString(cursor.getColumnIndex("optb"));
        String optionC=cursor.getString(cursor.getColumnIndex("optc"));
        String optionD=cursor.getString(cursor.getColumnIndex("optd"));
        String ans=cursor.getString(cursor.getColumnIndex("ans"));
        String yourans=cursor.getString(cursor.getColumnIndex("yourans"));

        // Question and options are stored Base64-encoded
        byte[] data = Base64.decode(qu, Base64.DEFAULT);
        byte[] data1 = Base64.decode(optionA, Base64.DEFAULT);
        byte[] data2 = Base64.decode(optionB, Base64.DEFAULT);
        byte[] data3 = Base64.decode(optionC, Base64.DEFAULT);
        byte[] data4 = Base64.decode(optionD, Base64.DEFAULT);

        try {
            // Each string is reassigned from its encoded form to the readable text before any of
            // them is shown.
            qu=new String(data,"UTF-8");
            optionA=new String(data1,"UTF-8");
            optionB=new String(data2,"UTF-8");
            optionC=new String(data3,"UTF-8");
            optionD=new String(data4,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        question.setText(id+1+". "  +qu);
        opta.setText(optionA);
        optb.setText(optionB);
        optc.setText(optionC);
        optd.setText(optionD);


        String image=cursor.getString(cursor.getColumnIndex("img"));
        // An empty img name means the question has no picture, so the image view is hidden;
        // otherwise the name is resolved to a raw resource id at run time.
        if(!image.equals(""))
        {
            int image1=context.getResources().getIdentifier(image,"raw",context.getPackageName());
            qimg.setImageResource(image1);
            qimg.setVisibility(View.VISIBLE);
        }
        else
        {
            qimg.setVisibility(View.GONE);
        }

        LinearLayout l3=view.findViewById(R.id.l3);
        int bgcolor;
        // The row background is green when the chosen letter matches the answer, plain when
        // yourans is "0", and red for any other mismatch. For example, ans "b" with yourans "0"
        // gives the plain background and also clears the question's compound drawables.
        if(ans.equals(yourans))
        {
            bgcolor=R.drawable.button_custom_green;
        }
        else
        {
            if(yourans.equals("0"))
            {
                question.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                bgcolor=R.drawable.button_custom_plan;
            }
            else
                bgcolor=R.drawable.button_custom_red;
        }
        l3.setBackgroundResource(bgcolor);





        // Each option goes through the same three cases. The correct letter gets ic_right, bold
        // and green, the user's wrong letter gets ic_wrong and red, and any other option gets no
        // icon, normal weight and the primary text colour. Every case sets all three, because list
        // rows are reused and a value left from an earlier question would otherwise stay on the
        // view. With ans "c" and yourans "a", C is bold green, A is red and B and D are plain.
        int aa=0;
        if(ans.equals("a"))
        {
            opta.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_right, 0);
            opta.setTypeface(null, Typeface.BOLD);
            aa=ContextCompat.getColor(context, R.color.green);
        }
        else
        {
            if(yourans.equals("a"))
            {
                opta.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_wrong, 0);
                opta.setTypeface(null, Typeface.NORMAL);
                aa=ContextCompat.getColor(context, R.color.red);
            }
            else
            {
                opta.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
                opta.setTypeface(null, Typeface.NORMAL);
                aa=ContextCompat.getColor(context, R.color.primary_text);
            }

        }
        opta.setTextColor(aa);
        int ab=0;
        // Option B follows the same three cases as option A.
        if(ans.equals("b"))
        {
            optb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            optb.setTypeface(null, Typeface.BOLD);
            ab=ContextCompat.getColor(context, R.color.green);
        }
        else
        {
            if(yourans.equals("b"))
            {
                optb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                optb.setTypeface(null, Typeface.NORMAL);
                ab=ContextCompat.getColor(context, R.color.red);
            }
            else
            {
                optb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                optb.setTypeface(null, Typeface.NORMAL);
                ab=ContextCompat.getColor(context, R.color.primary_text);
            }
        }
        optb.setTextColor(ab);
        int ac=0;
        // Option C follows the same three cases as option A.
        if(ans.equals("c"))
        {

            optc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            optc.setTypeface(null, Typeface.BOLD);
            ac=ContextCompat.getColor(context, R.color.green);

        }
        else
        {

            if(yourans.equals("c"))
            {
                optc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                optc.setTypeface(null, Typeface.NORMAL);
                ac=ContextCompat.getColor(context, R.color.red);
            }
            else
            {
                optc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                optc.setTypeface(null, Typeface.NORMAL);
                ac=ContextCompat.getColor(context, R.color.primary_text);

            }
        }

        optc.setTextColor(ac);
        int ad=0;
        // Option D is the last of the four blocks; any change to how an option is marked has to be
        // made in all four.
        if(ans.equals("d"))
        {

            optd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            optd.setTypeface(null, Typeface.BOLD);
            ad=ContextCompat.getColor(context, R.color.green);

        }
        else
        {

            if(yourans.equals("d"))
            {
                optd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                optd.setTypeface(null, Typeface.NORMAL);
                ad=ContextCompat.getColor(context, R.color.red);

            }
            else
            {
                optd.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                optd.setTypeface(null, Typeface.NORMAL);
                ad=ContextCompat.getColor(context, R.color.primary_text);

            }
        }
        optd.setTextColor(ad);
    }

}
