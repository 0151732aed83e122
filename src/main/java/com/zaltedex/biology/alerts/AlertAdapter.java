/*
 * Binds rows of the alerts table to list items: each row shows its title, linkified message, date
 * and an optional image, and can be opened, shared or deleted. Binding a row whose status is "0"
 * writes "1" for that _id, so showing an alert is what marks it read. Clicking a row opens
 * AlertActivity with the row's fields as extras. A long click or the delete button asks for
 * confirmation, deletes by _id and, on success, relaunches AlertListActivity. Each database write
 * opens a new AssetDatabaseHelper on the database named by AppHelper.getDbName(), the same one
 * MyFirebaseMessagingService inserts into.
 */
package com.zaltedex.biology.alerts;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zaltedex.biology.AppHelper;
import com.zaltedex.biology.R;
import com.zaltedex.biology.database.AssetDatabaseHelper;

public class AlertAdapter extends ResourceCursorAdapter {
	/**
	 * Kept from the constructor for the database helper, the dialogs and starting activities.
	 */
	Context context;
	public AlertAdapter(Context context, int layout, Cursor c, int flags) {
		super(context, layout, c, flags);
		this.context = context;
	}

	/**
	 * Status is stored as the string "1", matching the "0" written by saveAlert; an exception from
	 * update is caught, so binding goes on.
	 */
	public void markAsRead(Integer alertId)
	{
		AssetDatabaseHelper openHelper = new AssetDatabaseHelper(context, AppHelper.getDbName());
		SQLiteDatabase db = openHelper.openDatabase();
		ContentValues cv =new ContentValues();
		cv.put("status","1");
		try {
			db.update("alerts", cv, "_id=" + alertId, null);
		} catch (Exception e) {
		}
	}
	/**
	 * The subject is the app name. The text puts the title, message and link on separate lines,
	 * then the store URL for this package.
	 */
	public void shareAlert(CharSequence title,CharSequence msg,CharSequence link)
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		i.putExtra(Intent.EXTRA_TEXT, title + "\n" + msg + "\n" + link + "\n From - \n https://play.google.com/store/apps/details?id=" + context.getPackageName());
		context.startActivity(Intent.createChooser(i,"How do you want to share?"));
	}

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Only the exact string "0" triggers the update; any other value, for example "1", leaves
        // the row as it is.
        String status = cursor.getString(cursor.getColumnIndex("status"));
		if(status.equals("0")){
			markAsRead(cursor.getInt(cursor.getColumnIndex("_id")));
		}
        final CharSequence title = cursor.getString(cursor.getColumnIndex("title"));
        final CharSequence message = cursor.getString(cursor.getColumnIndex("message"));
		// A null link becomes "" here, so the image check and the share text never see null.
		final CharSequence link = cursor.getString(cursor.getColumnIndex("link"))!=null ? cursor.getString(cursor.getColumnIndex("link")) : "";
		final CharSequence dated = cursor.getString(cursor.getColumnIndex("dated"));
		final int id = cursor.getInt(cursor.getColumnIndex("_id"));

		TextView txtDate = view.findViewById(R.id.dated);
		TextView t1 = view.findViewById(R.id.title_text);
		TextView tm = view.findViewById(R.id.detail_text);
		ImageView img = view.findViewById(R.id.alertimg);
		// Same rule as AlertActivity: a non-empty link shows the image through Glide, and an empty
		// one collapses the view.
		if(link!=null && !"".equals(link))
		{
			img.setVisibility(View.VISIBLE);
			// load thumbnail
			Glide.with(context)
					.load(link)
					.centerCrop()
					.placeholder(R.drawable.bio_ic_1)
					.into(img);
		}
		else
		{
			img.setVisibility(View.GONE);
		}

		t1.setText(title);
		tm.setText(message);
		Linkify.addLinks(tm,Linkify.WEB_URLS);
		txtDate.setText(dated);
		LinearLayout lv = view.findViewById(R.id.fullalert);
		lv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent alertscr = new Intent(context, AlertActivity.class);
				// Keys match the ones AlertActivity reads in onCreate.
				alertscr.putExtra("title", String.valueOf(title));
				alertscr.putExtra("message", String.valueOf(message));
				alertscr.putExtra("link", String.valueOf(link));
				alertscr.putExtra("dated", dated);
				alertscr.putExtra("type", "notnew");
				context.startActivity(alertscr);
			}
		});
		lv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				deleteAlert(id);
				// Returning true consumes the long click, so a normal click does not also fire.
				return true;
			}
		});
		Button b1 = view.findViewById(R.id.delb);
		Button b2 = view.findViewById(R.id.share_alert);
		b1.setOnClickListener(new View.OnClickListener() {
          @Override
           public void onClick(View v) {
               deleteAlert(id);
          }
        });
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareAlert(title, message, link);
			}
		});
    }


    /**
     * The dialog cannot be dismissed from outside, so only its two buttons close it.
     */
    public void deleteAlert(int id) {
    	androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
    	builder.setCancelable(false);
    	builder.setMessage("Are you sure you want to delete this entry?");
    	builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which) {

				// Delete record
				AssetDatabaseHelper openHelper = new AssetDatabaseHelper(context, AppHelper.getDbName());
				SQLiteDatabase db = openHelper.openDatabase();
				// delete returns the number of rows removed. A positive count counts as success,
				// while zero, for example for a row that is already gone, leads to the "ERROR"
				// toast.
				int result = db.delete("alerts", "_id=" + id, null);
				boolean returnSql = result > 0;
				if (returnSql) {
					Toast.makeText(context, "DELETED", Toast.LENGTH_SHORT).show();
					dialog.cancel();
					// The list is refreshed by launching AlertListActivity again, not by changing
					// this adapter's cursor.
					Intent mainIntent = new Intent(context, AlertListActivity.class);
					context.startActivity(mainIntent);
				} else {
					Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
					dialog.cancel();
				}

			}}).setNegativeButton("Cancel ", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    										dialog.cancel();
    							}});
    	androidx.appcompat.app.AlertDialog alert = builder.create();
    	alert.show();
    }
    

}
