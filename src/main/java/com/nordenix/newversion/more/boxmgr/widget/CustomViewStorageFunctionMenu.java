/*
 * A menu row view: each constructor inflates the same layout into this LinearLayout and then looks
 * up the icon, name and info views, so the setters work as soon as construction returns.
 */
package com.nordenix.newversion.more.boxmgr.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;

public class CustomViewStorageFunctionMenu extends LinearLayout {


    public CustomViewStorageFunctionMenu(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_more_function_menu_part,this);
        initCustom();
    }

    public CustomViewStorageFunctionMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_more_function_menu_part,this);
        initCustom();
    }

    public CustomViewStorageFunctionMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_more_function_menu_part,this);
        initCustom();
    }

    private ImageView menuImage;
    private TextView menuName;
    private TextView menuInfo;
    private void initCustom() {
        menuImage = (ImageView) findViewById(R.id.iv_menu_icon);
        menuName = (TextView)findViewById(R.id.tv_menu_name);
        menuInfo = (TextView)findViewById(R.id.tv_menu_info);
    }

    /**
     * Takes a drawable resource id, not a bitmap.
     */
    public void setMenuImage(int menuImageInt){
        menuImage.setImageResource(menuImageInt);
    }
    public void setMenuName(String info){
        menuName.setText(info);
    }
    public void setMenuInfo(String info){
        menuInfo.setText(info);
    }


}
