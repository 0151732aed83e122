/*
 * Shows the questions of one subcategory, read straight from the quans table into a ListView
 * created in code. A tap starts QuestionAnswerActivity. The tap passes the question id, the same
 * subcategory and the list position, so that screen can move to neighbouring questions.
 */
package com.zaltedex.biology.catquans;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltedex.biology.AppHelper;
import com.zaltedex.biology.R;
import com.zaltedex.biology.database.AssetDatabaseHelper;

/**
 * The questions of one subcategory (extra "subcatnumber"); a tap opens the question's answer.
 */
public class QuestionlistActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        // Without the extra, the query runs with subcatid 0.
        int subcatNumber = getIntent().getIntExtra("subcatnumber", 0);
        // _id is selected again as quid, and qu is renamed quname, for the adapter's columns. The
        // plain _id column must stay because CursorAdapter requires it. Ordering by _id means list
        // positions follow ids: in subcategory 2, position 1 is question 6.
        Cursor cursor = new AssetDatabaseHelper(this, AppHelper.getDbName()).openDatabase()
                .rawQuery("SELECT _id, _id AS quid, qu AS quname FROM quans WHERE subcatid = ? ORDER BY _id",
                        new String[]{String.valueOf(subcatNumber)});
        list.setAdapter(new QuestionAdapter(this, R.layout.onequ, cursor, 0));
        // QuestionAnswerActivity steps to the neighbours by id and position.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, QuestionAnswerActivity.class);
            // The id given to the click listener is the row's _id, narrowed to int.
            intent.putExtra("qunumber", (int) id);
            intent.putExtra("subcatnumber", subcatNumber);
            intent.putExtra("pa", position);
            startActivity(intent);
        });
    }
}
