/*
 * Starts TermsAndConditionsActivity with one of the TYPE_ integer codes and reads that code back.
 */
package com.veltenia.ed.verticals.intents;

import android.content.Context;
import android.content.Intent;

import com.veltenia.ed.verticals.TermsAndConditionsActivity;

public class TermsIntent extends StartRouteIntent {

    private static final String INFORMATION_TYPE = "informationType";
    public static final int TYPE_HELP = 0;
    public static final int TYPE_INFO = 1;
    public static final int TYPE_TERMS = 2;
    public static final int TYPE_EXRA = 3;
    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an instance already in the task to the front and finishes the
     * activities above it, so no second copy is stacked.
     */
    public TermsIntent(Context context, int informationType) {
        super(context, TermsAndConditionsActivity.class);
        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        putExtra(INFORMATION_TYPE, informationType);
    }
    
    /**
     * A null intent and an intent without the extra both yield TYPE_HELP (0).
     */
    public static int getType(Intent intent) {
        int type = TYPE_HELP;
        if(intent != null) {
            type = intent.getIntExtra(INFORMATION_TYPE, TYPE_HELP);
        }
        return type;
    }
}
