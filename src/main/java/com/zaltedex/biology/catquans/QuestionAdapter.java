/*
 * Binds one question row to its layout. The quid column goes into the number view. The quname
 * column holds Base64 of UTF-8 text, and it is decoded before being shown as the title. The
 * caller's query must expose columns with exactly these two names.
 */
package com.zaltedex.biology.catquans;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.zaltedex.biology.R;

import java.io.UnsupportedEncodingException;

public class QuestionAdapter extends ResourceCursorAdapter {
	
	@SuppressWarnings("deprecation")
	public QuestionAdapter(Context context, int layout, Cursor c,int flags) {
		super(context, layout, c,flags);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		TextView quno =view.findViewById(R.id.snoqu);
		TextView quname = view.findViewById(R.id.catname);
		
		
		// Question text is stored Base64-encoded
		String enAns = cursor.getString(cursor.getColumnIndex("quname"));
		byte[] data = Base64.decode(enAns, Base64.DEFAULT);
		try {
			// UTF-8 is a charset that every Java platform must support, so the catch is not
			// reached in practice; if it were, enAns would keep the undecoded Base64 text.
			enAns = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		   
		quno.setText(cursor.getString(cursor.getColumnIndex("quid")));	
		quname.setText(enAns);
	
}

}
