/*
 * Builds the sectioned list shown in a bottom-sheet chooser from a
 * PhotoLibraryPresenter.PhotoTypeData and renders each row with a holder picked by the row's item
 * type. changeAssortmentDialog flattens the data into one list of AssortmentBean rows, with title
 * rows placed before each section. getItemViewType reads each bean's item type, onCreateViewHolder
 * maps that code to a holder class, and onBindViewHolder dispatches on the holder's class. Row
 * clicks pass the bean, or a year, to the registered listener and then dismiss the dialog. For
 * this reason setCustomBottomSheetDialog and setOnAssortmentClickListener are expected to run
 * before the user can tap a row.
 */
package com.nordenix.newversion.photo;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseRecyclerViewHolder;
import com.nordenix.R;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.newversion.photo.bean.AssortmentBean;
import com.nordenix.newversion.photo.presenter.PhotoLibraryPresenter;
import com.nordenix.newversion.photo.widget.FluidLayout;
import com.nordenix.ui.CustomBottomSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PhotoAssortmentDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes carried by each AssortmentBean; onCreateViewHolder also matches the literal
     * codes 2, 3 and 4, which have no constant here.
     */
    public static class Item {
        public final static int ASSORTMENT_ITEM = 1;
        public final static int ASSORTMENT_CREATE_ALBUM = 5;
        public final static int ASSORTMENT_TITLE = 11;
    }

    private Context context;
    /**
     * Flattened rows in display order, rebuilt on every changeAssortmentDialog call; it stays null
     * until then, and getItemCount reports 0 in that state.
     */
    private List<AssortmentBean> assortmentListBeen;
    /**
     * Dismissed by every row click handler after the listener is notified.
     */
    private CustomBottomSheetDialog customBottomSheetDialog;
    private OnAssortmentClickListener onAssortmentClickListener;

    public PhotoAssortmentDialogAdapter(Activity context) {
        this.context = context;
    }

    public interface OnAssortmentClickListener {
        void onAssortmentClickListener(AssortmentBean assortment);

        void onYearClickListener(int year);
    }

    /**
     * Same effect as changeAssortmentDialog; kept as a setter-style entry point.
     */
    public void setAssortmentListBeen(PhotoLibraryPresenter.PhotoTypeData photoTypeData) {
        changeAssortmentDialog(photoTypeData);
    }

    public void setCustomBottomSheetDialog(CustomBottomSheetDialog customBottomSheetDialog) {
        this.customBottomSheetDialog = customBottomSheetDialog;
    }

    /**
     * Builds a fresh list, so earlier rows are discarded. Sections are appended in a fixed order
     * (type, time, location, album), and each gets a title row only when it has content. For
     * example, two types, no years, no kept locations and no albums give five rows: type title,
     * two type rows, album title and the create-album row.
     */
    public void changeAssortmentDialog(PhotoLibraryPresenter.PhotoTypeData photoTypeData) {
        assortmentListBeen = new ArrayList<>();
        //类型
        if (photoTypeData.typeList.size() > 0) {
            assortmentListBeen.add(new AssortmentBean(Item.ASSORTMENT_TITLE, context.getResources().getString(R.string.photo_gallery_type_type)));
            assortmentListBeen.addAll(photoTypeData.typeList);
        }
        //时间
        if (photoTypeData.timeList.get(0).getYears().size() > 0) {
            assortmentListBeen.add(new AssortmentBean(Item.ASSORTMENT_TITLE, context.getResources().getString(R.string.photo_gallery_type_time)));
            assortmentListBeen.addAll(photoTypeData.timeList);
        }
        //地点
        if (photoTypeData.locationList.size() > 0) {
            // Drops location entries whose album name equals the literal; if that removes every
            // entry, no location title is added either.
            List<AssortmentBean> locationList = filterAssortmentItem(photoTypeData.locationList, "其他");
            if (locationList.size() > 0) {
                assortmentListBeen.add(new AssortmentBean(Item.ASSORTMENT_TITLE, context.getResources().getString(R.string.photo_gallery_type_locale)));
                assortmentListBeen.addAll(locationList);
            }
        }
        //相册
        if (photoTypeData.albumList.size() > 0) {
            assortmentListBeen.add(new AssortmentBean(Item.ASSORTMENT_TITLE, context.getResources().getString(R.string.all_album)));
            assortmentListBeen.addAll(photoTypeData.albumList);
            assortmentListBeen.add(new AssortmentBean(Item.ASSORTMENT_CREATE_ALBUM, context.getResources().getString(R.string.photo_gallery_createAlbum)));
        } else {
            assortmentListBeen.add(new AssortmentBean(Item.ASSORTMENT_TITLE, context.getResources().getString(R.string.all_album)));
            assortmentListBeen.add(new AssortmentBean(Item.ASSORTMENT_CREATE_ALBUM, context.getResources().getString(R.string.photo_gallery_createAlbum)));
        }
        // Full refresh, since rows can be added, removed or reordered arbitrarily.
        notifyDataSetChanged();
    }

    /**
     * 从地点列表中过滤其他
     */
    public List<AssortmentBean> filterAssortmentItem(List<AssortmentBean> list, String select) {
        List<AssortmentBean> filterAssortmentList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getAlbumBean().getName().equals(select)) {
                filterAssortmentList.add(list.get(i));
            }
        }
        return filterAssortmentList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // Each code gets its own layout, although location, album and create-album rows share one.
        // A code that matches none of the branches yields null.
        return itemType == Item.ASSORTMENT_TITLE ? new TitleHolder(parent, R.layout.v3_dialog_choose_title_item)
                : itemType == Item.ASSORTMENT_ITEM ? new ItemHolder(parent, R.layout.v3_dialog_choose_type_item)
                : itemType == 2 ? new YearHolder(parent, R.layout.v3_dialog_choose_time_list_item)
                : itemType == 4 ? new LocationHolder(parent, R.layout.v3_dialog_choose_location_item)
                : itemType == 3 ? new AlbumHolder(parent, R.layout.v3_dialog_choose_location_item)
                : itemType == Item.ASSORTMENT_CREATE_ALBUM ? new CreateAlbumHolder(parent, R.layout.v3_dialog_choose_location_item)
                : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class, not on view type; any holder not matched above is cast to
        // LocationHolder in the final branch.
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).bindItem(assortmentListBeen.get(position));
        } else if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bindItem(assortmentListBeen.get(position));
        } else if (holder instanceof YearHolder) {
            ((YearHolder) holder).bindItem(assortmentListBeen.get(position));
        } else if (holder instanceof AlbumHolder) {
            ((AlbumHolder) holder).bindItem(assortmentListBeen.get(position));
        } else if (holder instanceof CreateAlbumHolder) {
            ((CreateAlbumHolder) holder).bindItem(assortmentListBeen.get(position));
        } else {
            ((LocationHolder) holder).bindItem(assortmentListBeen.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The bean itself decides its row kind, so the codes set in changeAssortmentDialog and in
        // the presenter's beans must match the branches in onCreateViewHolder.
        return assortmentListBeen.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return assortmentListBeen == null ? 0 : assortmentListBeen.size();
    }

    public void setOnAssortmentClickListener(OnAssortmentClickListener onAssortmentClickListener) {
        this.onAssortmentClickListener = onAssortmentClickListener;
    }

    /**
     * Section header row; it shows the bean's item name and has no click handling.
     */
    private class TitleHolder extends BaseRecyclerViewHolder {
        TextView titleView;

        TitleHolder(ViewGroup parent, int resource) {
            super(parent, resource);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }

        public void bindItem(AssortmentBean assortmentBean) {
            titleView.setText(assortmentBean.getItemName());
        }
    }

    private class ItemHolder extends BaseRecyclerViewHolder {
        TextView nameView;
        ImageView photoView;

        ItemHolder(ViewGroup parent, int resource) {
            super(parent, resource);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
        }

        /**
         * For the four known filter types this sets the icon and also overwrites the bean's item
         * name with a localized string, so the listener later receives the renamed bean. Beans of
         * other types keep their name, and no icon is set for them here.
         */
        public void bindItem(final AssortmentBean assortmentBean) {
            if (assortmentBean.getPhotoTypeEnum() == PhotoRepository.PhotoFilterType.TYPE_ALL) {
                photoView.setImageResource(R.mipmap.v3_ic_dialog_choose_all);
                assortmentBean.setItemName(context.getResources().getString(R.string.photo_gallery_wholeGroup));
            } else if (assortmentBean.getPhotoTypeEnum() == PhotoRepository.PhotoFilterType.TYPE_SCREEN_SHOT) {
                photoView.setImageResource(R.mipmap.v3_ic_dialog_choose_cut);
                assortmentBean.setItemName(context.getResources().getString(R.string.photo_screenshot));
            } else if (assortmentBean.getPhotoTypeEnum() == PhotoRepository.PhotoFilterType.TYPE_SELFIE) {
                photoView.setImageResource(R.mipmap.v3_ic_dialog_choose_selfie);
                assortmentBean.setItemName(context.getResources().getString(R.string.photo_selfie));
            } else if (assortmentBean.getPhotoTypeEnum() == PhotoRepository.PhotoFilterType.TYPE_VIDEO) {
                photoView.setImageResource(R.mipmap.v3_ic_dialog_choose_video);
                assortmentBean.setItemName(context.getResources().getString(R.string.all_video));
            }
            nameView.setText(assortmentBean.getItemName());
            // The listener runs before the dialog is dismissed, so the caller sees the choice
            // while the sheet is still open.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAssortmentClickListener.onAssortmentClickListener(assortmentBean);
                    customBottomSheetDialog.dismiss();
                }
            });
        }
    }

    private class YearHolder extends BaseRecyclerViewHolder {
        FluidLayout yearLayout;

        YearHolder(ViewGroup parent, int resource) {
            super(parent, resource);
            yearLayout = (FluidLayout) itemView.findViewById(R.id.fluid_layout);
        }

        /**
         * Rebuilds one tappable TextView per year inside the FluidLayout each time the row binds.
         * Because the children are removed first, the size check compares against zero and passes
         * whenever the year list is not empty.
         */
        public void bindItem(final AssortmentBean assortmentBean) {
            yearLayout.removeAllViews();
            if (assortmentBean.getYears().size() != yearLayout.getChildCount()) {
                for (int i = 0; i < assortmentBean.getYears().size(); i++) {
                    // Copied into a final local so that each click handler reports its own year.
                    final int position = i;
                    TextView textView = new TextView(context);
                    // The current year is read for each chip. A year equal to it shows the
                    // localized current-year label instead of the number; for example, with years
                    // [2023, 2024] and current year 2024, the chips read "2023" and that label.
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    if (assortmentBean.getYears().get(i) == currentYear) {
                        textView.setText(context.getResources().getString(R.string.all_currentYear));
                    } else {
                        textView.setText("" + assortmentBean.getYears().get(i));
                    }
                    textView.setTextSize(13);
                    // The width is fixed at four ems so that chips line up. The margins passed to
                    // setMargins are in pixels, not dp.
                    textView.setEms(4);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setBackgroundResource(R.drawable.v3_fluid_layout_text_bg);
                    FluidLayout.LayoutParams layoutParams = new FluidLayout.LayoutParams(FluidLayout.LayoutParams.WRAP_CONTENT, FluidLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(12, 12, 12, 12);
                    yearLayout.addView(textView, layoutParams);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the year chips guard against a missing listener; the dialog is
                            // dismissed either way.
                            if (null != onAssortmentClickListener) {
                                onAssortmentClickListener.onYearClickListener(assortmentBean.getYears().get(position));
                            }
                            customBottomSheetDialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Album row; its cover and title both come from the bean's album.
     */
    private class AlbumHolder extends BaseRecyclerViewHolder {
        ImageView photoView;
        public TextView nameView;

        AlbumHolder(ViewGroup parent, int resource) {
            super(parent, resource);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bindItem(final AssortmentBean assortmentBean) {
            // Loads the album cover, falling back to the default placeholder image.
            PhotoImageLoader.loadAlbumCover(photoView, assortmentBean.getAlbumBean(), R.mipmap.ph_photo_default_bg);
            nameView.setText(assortmentBean.getAlbumBean().getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAssortmentClickListener.onAssortmentClickListener(assortmentBean);
                    customBottomSheetDialog.dismiss();
                }
            });
        }
    }

    private class CreateAlbumHolder extends BaseRecyclerViewHolder {
        ImageView photoView;
        public TextView nameView;

        CreateAlbumHolder(ViewGroup parent, int resource) {
            super(parent, resource);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bindItem(final AssortmentBean assortmentBean) {
            // The create icon is set as the background, not as the image drawable, and the label
            // is the item name given in changeAssortmentDialog.
            photoView.setBackgroundResource(R.mipmap.v3_ic_dialog_choose_create_album);
            nameView.setText(assortmentBean.getItemName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAssortmentClickListener.onAssortmentClickListener(assortmentBean);
                    customBottomSheetDialog.dismiss();
                }
            });
        }
    }

    /**
     * Location row; it is also the holder that onBindViewHolder falls back to.
     */
    private class LocationHolder extends BaseRecyclerViewHolder {
        ImageView photoView;
        public TextView nameView;

        LocationHolder(ViewGroup parent, int resource) {
            super(parent, resource);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bindItem(final AssortmentBean assortmentBean) {
            // The cover is looked up by the location's album name, the same value that is shown as
            // the row's text.
            PhotoImageLoader.loadLocationAlbumCover(photoView, assortmentBean.getAlbumBean().getName());
            nameView.setText(assortmentBean.getAlbumBean().getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAssortmentClickListener.onAssortmentClickListener(assortmentBean);
                    customBottomSheetDialog.dismiss();
                }
            });
        }
    }

}
