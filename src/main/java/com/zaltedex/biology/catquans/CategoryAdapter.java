/*
 * Binds each row of the grouped subcategory cursor to its row layout. The name comes from the
 * alias catnamea, and the count comes from the alias qucount with " Topics" appended, so a count
 * of 12 shows as "12 Topics". The cursor must contain both aliases, or getColumnIndex returns -1.
 */
package com.zaltedex.biology.catquans;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.zaltedex.biology.R;

public class CategoryAdapter extends ResourceCursorAdapter {
	@SuppressWarnings("deprecation")
	public CategoryAdapter(Context context, int layout, Cursor c ,int flags) {
		super(context, layout, c,flags);
	}
    @SuppressLint("SetTextI18n")
    @Override
	public void bindView(View view, Context context, Cursor cursor) {
		
    	TextView catName = view.findViewById(R.id.catname);
    	catName.setText(cursor.getString(cursor.getColumnIndex("catnamea")));

        TextView qucount = view.findViewById(R.id.catdetail);
        qucount.setText(cursor.getString(cursor.getColumnIndex("qucount")) + " Topics");
			
		
	}
    
 
    
}
