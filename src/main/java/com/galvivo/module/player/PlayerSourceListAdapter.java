/*
 * Lists a drama's video sources, showing each row's name and episode count and highlighting the
 * selected row in red. setDrama supplies the list, and selectSource picks the row whose name
 * matches an episode's source. A tap selects a row and posts a PlayerSourceSelectedEvent carrying
 * the index and this adapter's group number, so listeners can tell which list sent it.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.bird.R;
import com.galvivo.event.PlayerSourceSelectedEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：详情页切换视频源
 */
public class PlayerSourceListAdapter extends RecyclerView.Adapter<PlayerSourceListAdapter.SourceViewHolder> {

  private DramaBean dramaBean;
  private ArrayList<VideoSourceData> sourceList;
  private Context context;
  /**
   * Defaults to the first row; the only bounds check on it is in getSelectedSource.
   */
  private int selectedIndex = 0;
  /**
   * Copied into every selection event, and 0 when the one-argument constructor is used.
   */
  private int sourceGroup;


  @Override
  public int getItemCount() {
    if(sourceList == null) {
      return 0;
    }
    return sourceList.size();
  }

  public PlayerSourceListAdapter(Context context) {
    this(context, 0);
  }

  public PlayerSourceListAdapter(Context context, int sourceGroup) {
    this.context = context;
    this.sourceList = new ArrayList<>();
    this.sourceGroup = sourceGroup;
  }

  /**
   * Matches the episode's getSourceCn() against each source name and skips null entries. With no
   * match the previous index stays. The whole list is rebound either way.
   */
  public void selectSource(DramaVideosBean videoBean) {
    if(sourceList == null) {
      return;
    }
    for (int i = 0; i < sourceList.size(); i++) {
      VideoSourceData sourceData = sourceList.get(i);
      if(sourceData == null) {
        continue;
      }
      String name = sourceData.getSourceName();
      if(name.equals(videoBean.getSourceCn())) {
        selectedIndex = i;
        break;
      }
    }
    notifyDataSetChanged();
  }


  @NonNull
  @Override
  public SourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.source_menu_recycler_layout_item, parent,
        false);
    return new SourceViewHolder(view);
  }

  /**
   * Reuses sources that were already parsed and parses them on first use. A null bean only clears
   * the stored bean and keeps the old list.
   */
  public void setDrama(DramaBean dramaBean) {
    this.dramaBean = dramaBean;
    if (dramaBean != null) {
      sourceList = dramaBean.getVideoSourceData();
      if (sourceList == null) {
        this.dramaBean.parseVideoSource();
        sourceList = dramaBean.getVideoSourceData();
      }
      if(sourceList != null) {
        notifyDataSetChanged();
      }
    }
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedVideo(DramaVideosBean videoBean) {
    selectSource(videoBean);
  }

  /**
   * The click handler keeps the position from bind time. notifyDataSetChanged rebinds every row,
   * so the old selection loses its highlight and every handler is refreshed.
   */
  @SuppressLint("RecyclerView")
  @Override
  public void onBindViewHolder(@NonNull SourceViewHolder holder, int position) {
    final VideoSourceData videoSourceData = sourceList.get(position);
    holder.nameView.setText(videoSourceData.getSourceName());
    holder.countView.setText(videoSourceData.getEpisodeCount() + "");

    if (selectedIndex == position) {
      holder.nameView.setSelected(true);
      holder.countView.setSelected(true);
      holder.nameView.setTextColor(holder.nameView.getResources().getColor(com.galvivo.adv.R.color.color_red));
    } else {
      holder.nameView.setSelected(false);
      holder.countView.setSelected(false);
      holder.nameView.setTextColor(Color.BLACK);
    }
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectedIndex = position;
        notifyDataSetChanged();
        EventBus.getDefault().post(new PlayerSourceSelectedEvent(selectedIndex, sourceGroup));
      }
    });

  }

  /**
   * Returns null when the index is past the end, for example index 0 on an empty list.
   */
  public VideoSourceData getSelectedSource() {
    if (sourceList != null && selectedIndex < sourceList.size()) {
      return sourceList.get(selectedIndex);
    }
    return null;
  }

  static class SourceViewHolder extends RecyclerView.ViewHolder {

    TextView nameView, countView;

    public SourceViewHolder(@NonNull View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.textView);
      countView = itemView.findViewById(R.id.tv_count);
    }
  }

}
