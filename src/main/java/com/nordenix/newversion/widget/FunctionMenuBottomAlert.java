/*
 * Shows a grid of menu actions, five per row, at the bottom of the screen. In multi-select mode
 * the grid sits in a non-focusable PopupWindow; otherwise it sits in an expanded bottom sheet
 * dialog that closes after any tap. Callers first pass the items with setParts and then call
 * openPopupWindow. openPopupWindow does nothing visible while the list is empty. While the menu is
 * open, a target view gets bottom padding or margin so the menu does not cover it, and
 * closePopupWindow sets that back to zero. The isShow flag ties these together: it decides whether
 * to show, whether to dismiss, whether to apply the delayed offset, and whether to pad the grid
 * when the item count changes.
 */
package com.nordenix.newversion.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.ui.CustomBottomSheetDialog;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class FunctionMenuBottomAlert {


    private boolean isMultiSelect;
    private PopupWindow popupWindow;
    private TextView nameTextView;

    //sheet mode
    private CustomBottomSheetDialog bottomSheetDialog;


    //shared
    private View contentView;
    private RecyclerView recyclerView;
    private Activity activity;
    private MenuPartAdapter adapter;
    private View moveView;
    private List<FileMenuPartData> dataList;
    private View parentView;
    private boolean isMoveMargins;
    private int bottomPadding = 0;
    private boolean isShow = false;


    public FunctionMenuBottomAlert(final Activity activity, boolean isMultiSelect) {
        this.activity = activity;
        this.isMultiSelect = isMultiSelect;
        initCustomView();
    }

    /**
     * Both modes end up with contentView holding rv_menu_list and tv_menu_name, so the grid setup
     * below is shared.
     */
    private void initCustomView() {

        if (isMultiSelect) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.file_function_menu_layout, null, false);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.AnimDownInDownOut);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(false);
        } else {
            View view = View.inflate(activity, R.layout.file_function_menu_layout_back, null);
            contentView = view.findViewById(R.id.file_tab_bottom_menu);
            bottomSheetDialog = new CustomBottomSheetDialog(activity);
            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.setCanceledOnTouchOutside(true);
            // Dismissing by a tap outside runs closePopupWindow to reset the target view. When
            // closePopupWindow itself starts the dismiss, isShow is already false, so this second
            // call does nothing.
            bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    closePopupWindow();
                }
            });
            // setContentView has already placed the layout inside the dialog's sheet container, so
            // its parent carries the BottomSheetBehavior. Setting it to expanded shows the whole
            // menu at once.
            BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) view.getParent());
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }


        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_menu_list);
        nameTextView = (TextView) contentView.findViewById(R.id.tv_menu_name);

        recyclerView.setItemAnimator(null);
        adapter = new MenuPartAdapter();
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
        recyclerView.setLayoutManager(layoutManager);
        // 20 is in raw pixels, not dp.
        recyclerView.addItemDecoration(new SpacingDecoration(20));
        dataList = new ArrayList<>();


    }

    /**
     * Converts dp to px once and stores the result. The value is only subtracted from the offset
     * that openPopupWindow applies later.
     */
    public void setAddBottomPadding(int addNavigateHeight) {
        bottomPadding = UIUtil.dp2px(addNavigateHeight);
    }

    public void setParts(List<FileMenuPartData> list, String name) {


        // An empty list keeps the previous items and name unchanged.
        if (list.size() == 0)
            return;

        if (TextUtils.isEmpty(name))
            nameTextView.setVisibility(View.GONE);
        else
            nameTextView.setVisibility(View.VISIBLE);

        // Rows are compared by integer division by 5, so 12 items (2) against 7 items (1) enters
        // this branch, while 7 against 9 does not. dataList may still hold placeholders from an
        // earlier shrink, and they count toward its size here.
        if (isShow && dataList.size() / 5 != list.size() / 5) {
            if (dataList.size() > list.size()) {

                // pad with invisible placeholder rows so the grid keeps its previous height
                List<FileMenuPartData> tempList = new ArrayList<>();
                tempList.addAll(dataList);
                dataList.clear();
                dataList.addAll(list);

                // Adds one blank row of 5 for every displayed row lost (rows rounded up). Going
                // from 12 to 7 items adds (3 - 2) * 5 = 5 placeholders, so the list holds 12 again.
                for (int j = 0; j < ((tempList.size() + 4) / 5) - ((list.size() + 4) / 5); j++) {
                    for (int i = 0; i < 5; i++) {
                        // An empty title with a null listener is the marker that bindData turns
                        // into an invisible cell that still takes up space.
                        FileMenuPartData data = new FileMenuPartData("", R.color.transparent, null);
                        dataList.add(data);
                    }
                }
            } else {
                dataList.clear();
                dataList.addAll(list);

            }


        } else {
            dataList.clear();
            dataList.addAll(list);
        }
        // setItems keeps this same list object, so dataList and the adapter's items are one list
        // from now on.
        adapter.setItems(dataList);
        nameTextView.setText(name);
    }


    public void setMoveMargins(boolean isMoveMargins) {
        this.isMoveMargins = isMoveMargins;
    }


    /**
     * Only changes views whose layout params support margins; any other view is left untouched.
     */
    private void setMargins(View targetView, int left, int top, int right, int bottom) {
        if (targetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            targetView.requestLayout();
        }
    }


    /**
     * Must be called on a thread with a Looper, normally the UI thread, because new Handler()
     * binds to the current thread.
     */
    public void openPopupWindow(View parentView, final View targetView) {
        this.parentView = parentView;

        moveView = targetView;
        if (dataList.size() > 0) {
            // The 400 ms delay lets the window show and lay out before contentView.getHeight is
            // read, since it is 0 before layout. The isShow check skips the change if the menu
            // closed in the meantime. Example: a height of 300 px with bottomPadding 48 px gives a
            // bottom offset of 252 px.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShow && targetView != null) {

                        if (isMoveMargins)
                            setMargins(targetView, 0, 0, 0, contentView.getHeight() - bottomPadding);
                        else
                            targetView.setPadding(0, 0, 0, contentView.getHeight() - bottomPadding);
                    }
                }
            }, 400);
        }


        // A second call while the menu is shown does not show it again, but the delayed offset
        // above is still scheduled and applied again.
        if (!isShow && dataList != null && dataList.size() != 0) {
            isShow = true;
            if (isMultiSelect) {
                popupWindow.showAtLocation(this.parentView, Gravity.BOTTOM, 0, 0);
                contentView.setVisibility(View.VISIBLE);
            } else {
                bottomSheetDialog.show();
            }
        }
    }

    /**
     * isShow is cleared before dismissing, so the re-entrant call from the dialog's dismiss
     * listener returns at once.
     */
    public void closePopupWindow() {
        // Both modes adjust moveView back.
        if (isShow) {
            isShow = false;
            if (isMultiSelect) {
                popupWindow.dismiss();
            } else
                bottomSheetDialog.dismiss();
            // Resets whichever of margin or padding matches the current isMoveMargins. Changing
            // that flag while the menu is open would reset the other property instead.
            if (moveView != null) {
                if (isMoveMargins)
                    setMargins(moveView, 0, 0, 0, 0);
                else
                    moveView.setPadding(0, 0, 0, 0);
            }

        }
    }


    /**
     * onCreateViewHolder only inflates the part layout and onBindViewHolder casts each holder to
     * MenuPartViewHolder, so every item uses that one view type.
     */
    private class MenuPartAdapter extends RecyclerView.Adapter {

        private List<FileMenuPartData> items = new ArrayList<>();

        void setItems(List<FileMenuPartData> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MenuPartViewHolder(LayoutInflater.from(activity).inflate(R.layout.file_tab_bottom_menu_part, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MenuPartViewHolder) holder).bindData(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }


    private class MenuPartViewHolder extends RecyclerView.ViewHolder {


        private TextView titleView;
        private ImageView iconView;

        public MenuPartViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_file_menu_part);
            iconView = (ImageView) itemView.findViewById(R.id.iv_file_menu_part);

        }

        /**
         * Titles must not be null, because isEmpty is called on them. Placeholders become
         * INVISIBLE rather than GONE so the grid keeps its row height.
         */
        void bindData(final FileMenuPartData data) {
            if (data.clickListener == null && data.getTitle().isEmpty())
                itemView.setVisibility(View.INVISIBLE);
            else
                itemView.setVisibility(View.VISIBLE);
            titleView.setText(data.getTitle());
            iconView.setImageResource(data.getIcon());

            if (isMultiSelect)
                itemView.setOnClickListener(data.getClickListener());
            else
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        data.getClickListener().onClick(view);
                        closePopupWindow();

                    }
                });


        }
    }


    /**
     * icon is a resource id passed to ImageView.setImageResource. A null listener with an empty
     * title marks a placeholder cell.
     */
    public static class FileMenuPartData {
        private String title;
        private int icon;


        private View.OnClickListener clickListener;

        public FileMenuPartData(String title, int icon, View.OnClickListener clickListener) {
            this.title = title;
            this.icon = icon;

            this.clickListener = clickListener;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public int getIcon() {
            return icon;
        }
    }


    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each cell gets half the spacing on each side, so two neighbours are 10 + 10 = 20 px
            // apart and the outer columns get 10 px at the edges.
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }


}
