/*
 * Holds helpers that colour every occurrence of a substring in a TextView, and helpers that start
 * the share-related activities with plain intents.
 */
package com.nordenix.intergration.module.share;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;

public class UIShowShare {

    /**
     * 快速设置不同字符串颜色
     */
    public static void setSpannableString(TextView view, String whole, String match){
        ArrayList<Integer> integers= new ArrayList<>();
        int strLen = match.length();
        int wholeLen = whole.length()-strLen;
        // Slides a window of match's length across whole, so occurrences may overlap: "aaa" with
        // "aa" records 0 and 1. If match is longer than whole, wholeLen is negative, the loop is
        // skipped and the text is set with no colour.
        for(int i=0;i<=wholeLen;i++){
            String subStr = whole.substring(i,i+strLen);
            if(subStr.equals(match))
                integers.add(i);
        }
        SpannableString spannableString = new SpannableString(whole);
        ForegroundColorSpan span = null;
        for(Integer i : integers){
            span = new ForegroundColorSpan(0xFF007EE5);
            // Each range gets a new span, because setting one span object again would move it
            // instead of adding a range. EXCLUSIVE_INCLUSIVE lets text inserted at a range's end
            // take the colour.
            spannableString.setSpan(span, i,i+strLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        view.setText(spannableString);
    }

    public static void showDynamicSearchActivity(Context context) {
        context.startActivity(new Intent(context, ActivityDynamicSearch.class));
    }

    public static void showAdditionShareFile(Context context) {
        context.startActivity(new Intent(context, ActivityAdditionShareFile.class));
    }

    public static void showAdditionSharePhoto(Context context) {
        context.startActivity(new Intent(context, ActivityAdditionSharePhoto.class));
    }

    public static void showAdditionShareMovie(Context context) {
        context.startActivity(new Intent(context, ActivityAdditionShareMovie.class));
    }
}
