/*
 * Lists every row of the alerts table in a plain ListView that is created in code rather than
 * inflated. Each row is bound by AlertAdapter.
 */
package com.zaltedex.biology.alerts;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltedex.biology.AppHelper;
import com.zaltedex.biology.R;
import com.zaltedex.biology.database.AssetDatabaseHelper;

/**
 * The saved alerts, newest first; AlertAdapter marks each shown row read and opens, shares or
 * deletes it.
 */
public class AlertListActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        // The cursor is not closed here, because the adapter keeps reading rows from it for as
        // long as the list is shown.
        Cursor cursor = new AssetDatabaseHelper(this, AppHelper.getDbName()).openDatabase()
                .rawQuery("SELECT * FROM alerts ORDER BY _id DESC", null);
        // A flags value of 0 turns off the adapter's automatic requery.
        list.setAdapter(new AlertAdapter(this, R.layout.alert_row, cursor, 0));
    }
}
