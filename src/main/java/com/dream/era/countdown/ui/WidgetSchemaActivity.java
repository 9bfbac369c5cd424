/*
 * Opens MainActivity with ACTION_VIEW as a new task and then closes itself, all within onCreate.
 * The activity therefore only ever shows its layout briefly.
 */
package com.dream.era.countdown.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dream.era.countdown.MainActivity;
import com.rilizhushou.ril.R;

public class WidgetSchemaActivity extends Activity
{

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_schema);

        Intent intent = getIntent();
        if(intent!=null){
            intent.getStringExtra("enter_from");
        }

        Intent barIntent = new Intent(this, MainActivity.class);
        barIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        barIntent.setAction(Intent.ACTION_VIEW);
        startActivity(barIntent);

        // Called right after startActivity, so this activity does not stay behind MainActivity.
        finish();
    }
}
