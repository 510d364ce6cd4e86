/*
 * Bottom tab strip of albums shown in a RecyclerView. BottomRecycleAdapter inflates one item
 * layout per row, binds each album through MyViewHolder and tracks the selected position. A tap
 * sends a changeTab event with the position through the owning panel, stores it as selectedIndex,
 * and redraws all rows so only that one is highlighted. Normal and device albums show their cover
 * and name, while video, face and locate albums show a fixed icon and label.
 */
package com.nordenix.photo.ui.main.album.panel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.photo.common.PhotoImageLoader;

import java.util.List;

public class AlbumBottomTabPanel extends PanelView{
    /**
     * Protected and given no context, and no layout is set here.
     */
    protected AlbumBottomTabPanel() {
        super(null);
    }

    /**
     * Inner, non-static class, so each adapter needs an AlbumBottomTabPanel instance, which is the
     * owner its tab clicks go through. getItemCount, onCreateItemView and the click handler use
     * the albums, context and owner that the constructor sets.
     */
    public class BottomRecycleAdapter extends RecyclerView.Adapter{

        private List<AlbumBean> albums;
        private Context context;
        /**
         * Position of the highlighted tab. It is 0 by default, so the first album starts
         * highlighted.
         */
        public int selectedIndex;
        AlbumBottomTabPanel owner;

        public BottomRecycleAdapter(Context context, List<AlbumBean> albums) {
            this.context = context;
            this.albums = albums;
            owner = AlbumBottomTabPanel.this;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return onCreateItemView(viewGroup,i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItemView((MyViewHolder)holder,i);
        }

        public MyViewHolder onCreateItemView(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ph_album_bottom_item_panel, viewGroup, false);
            // The holder gets the adapter's context, not the parent's, and reads colors from it.
            return new MyViewHolder(context,view);
        }

        public void bindItemView(MyViewHolder holder, final int position) {
            holder.bindAlbum(albums.get(position));
            // Every row compares its position with selectedIndex, which is why a click redraws the
            // whole list rather than one row.
            holder.setSelectedState(selectedIndex == position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The event goes out before selectedIndex changes, so a handler reading
                    // selectedIndex still sees the old tab.
                    owner.onPanelEvent("changeTab", position);
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder{

            private ImageView thumbView;
            private TextView nameView;
            private ImageView photoView;
            private Context context;

            public MyViewHolder(Context context,View view) {
                super(view);
                this.context = context;
                thumbView = (ImageView)view.findViewById(R.id.iv_img);
                photoView = (ImageView)view.findViewById(R.id.photo_item);
                nameView = (TextView)view.findViewById(R.id.tv_name);

            }

            public void bindAlbum(AlbumBean album) {
                //普通相册与设备相册显示封面
                if(album.isNormal() || album.isDev()){
                    thumbView.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);

                    // An album with no cover gets a placeholder image instead of a load request.
                    if(album.getCover() == null){
                        photoView.setImageResource(R.mipmap.ph_album_no_photo);
                    }else{
                        PhotoImageLoader.loadThumbnail(photoView,album.getCover().getReqPhotoParam());
                    }
                    nameView.setText(album.getName());
                }else{//其他类型相册
                    thumbView.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);

                    if(album.isVideo()){
                        thumbView.setImageResource(R.mipmap.ph_video);
                        nameView.setText("视频");
                    }else if(album.isFace()){
                        thumbView.setImageResource(R.mipmap.ph_face);
                        nameView.setText("面孔");
                    }else if(album.isLocate()){
                        thumbView.setImageResource(R.mipmap.ph_locate);
                        nameView.setText("地址");
                    }
                }
            }

            public void setSelectedState(boolean isSelected){
                // Both branches set a color, so a recycled holder never keeps the previous
                // highlight.
                if(isSelected){
                    nameView.setTextColor(this.context.getResources().getColor(R.color.blue));
                }else{
                    nameView.setTextColor(this.context.getResources().getColor(R.color.black));
                }
            }
        }
    }
}
