/*
 * Reads the last seen question id, or 2000 when none is stored. The category screen counts
 * questions with a higher _id as new.
 */
package com.zaltedex.biology;

import android.content.Context;
import android.content.SharedPreferences;

public class QuizPrefs {
    public static Integer getLastQuestionId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("allGK_prefs", Context.MODE_PRIVATE);
        int idName = prefs.getInt("lastquid", 2000);
        return idName;
    }
}
