/*
 * Binds Video items into grid cells and keeps the list merged by id. add replaces an item that has
 * the same id in place or appends a new one, and sends the matching change or insert notification.
 * addAll may first clear the list when clearAll is set, then passes each item to add. The
 * ViewHolder caches its views and the bound Video so the click listener can hand that item to the
 * fragment's listener.
 */
package com.solririo.pandora;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solririo.pandora.domain.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoRecyclerViewAdapter.ViewHolder> {

    private final List<Video> mValues = new ArrayList<>();
    /**
     * May be null; clicks then do nothing.
     */
    private final VideoFragment.OnListFragmentInteractionListener mListener;

    public VideoRecyclerViewAdapter(VideoFragment.OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Positions past the list leave the holder unbound.
        if (position<mValues.size()) {
            holder.mItem = mValues.get(position);
            Glide.with(holder.cover.getContext())
                    .load(holder.mItem.getCover())
                    .into(holder.cover);
            holder.title.setText(mValues.get(position).getTitle());
            holder.duration.setText(mValues.get(position).getDuration());
            // The listener reads holder.mItem at click time, so it reports whatever video the
            // holder is bound to then.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * An item with the same id replaces the old one in place, and its row is rebound.
     */
    public void add(Video video){
        // Linear scan by id, so adding n videos to m rows costs about n times m comparisons.
        for (int i=0;i<mValues.size();++i){
            Video item=mValues.get(i);
            if (item.getId()==video.getId()){
                mValues.set(i,video);
                notifyItemChanged(i);
                return;
            }
        }
        mValues.add(video);
        // The new row's position is the last index, size minus one.
        notifyItemRangeInserted(mValues.size()-1,1);
    }

    /**
     * 添加视频，如果集合里有相同id的，就替换，没有就追加
     * 如果clearAll为true，则在这之前，先判断新数据里是否有集合里不存在的id，
     * 只要有一个不存在，就先清空集合，然后追加
     * @param videos
     * @param clearAll
     */
    public void addAll(List<Video> videos,boolean clearAll){
        // Example: existing ids 1,2,3 with new ids 2,3 all match, so nothing is cleared and id 1
        // remains; new ids 3,4 include a missing 4, so the list is cleared and 3 and 4 are
        // appended.
        if (clearAll){
            boolean clear=false;
            for (Video item:videos){
                boolean exist=false;
                for (Video it:mValues){
                    if (item.getId()==it.getId()){
                        exist=true;
                        break;
                    }
                }
                if (!exist){
                    clear=true;
                    break;
                }
            }
            // An empty list skips the removal notice.
            if (mValues.size()>0&clear){
                int count=mValues.size();
                mValues.clear();
                // The removal is announced before re-adding, so insert positions start again at 0.
                notifyItemRangeRemoved(0,count);
            }
        }
        // A duplicate id inside videos replaces the earlier one in place.
        for (Video item:videos){
            add(item);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView cover;
        public final TextView title;
        public final TextView duration;
        /**
         * Set on each bind so the click listener knows the current video.
         */
        public Video mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            cover = (ImageView) view.findViewById(R.id.cover);
            title = (TextView) view.findViewById(R.id.title);
            duration = (TextView) view.findViewById(R.id.duration);
        }

    }
}
