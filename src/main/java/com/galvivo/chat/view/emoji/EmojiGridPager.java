/*
 * One page of the emoji picker: a six-column grid of emoji cards built from local data, with no
 * request URL, refresh or paging. setPagerTag stores the tag and at once passes a null response to
 * the list helper. parseListData then turns the tag's Emojicon array into one TYPE_EMOJI card item
 * per emoji. When a card reports an action, the emoji's text is inserted into the linked edit text
 * at the cursor.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.chat.view.ChatCardFactory;
import com.galvivo.chat.view.emoji.icons.Emojicon;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.List;

public class EmojiGridPager extends PagerListLayout {
  private EmojiconEditText editText;

  public EmojiGridPager(Context context) {
    super(context);
  }

  @Override public String getRequestUrl() {
    return null;
  }

  @Override public void onPagerSelected() {

  }

  /**
   * The response string is ignored. Data comes only from pagerTag.obj, which must be an Emojicon
   * array; a missing tag or object yields an empty list.
   */
  @Override public List<CardItemData> parseListData(String s) {
    List<CardItemData> list=new ArrayList<>();
    if (pagerTag!=null&&pagerTag.obj!=null){
      Emojicon[] emojicons= (Emojicon[]) pagerTag.obj;
      for (int i = 0;i<emojicons.length;i++){
        CardItemData cardItemData=new CardItemData(ChatCardFactory.TYPE_EMOJI,emojicons[i]);
        list.add(cardItemData);
      }
    }
    return list;
  }

  @Override public BaseListHelper.RequestType getRequestType() {
    return BaseListHelper.RequestType.REQUEST_LOCAL;
  }

  @Override public ICardItemFactory getCardFactory() {
    return ChatCardFactory.getInstance();
  }

  @Override public RecyclerView.LayoutManager getLayoutManager() {
    return new GridLayoutManager(getContext(),6,GridLayoutManager.VERTICAL,false);
  }

  @Override public boolean isRefreshEnabled() {
    return false;
  }

  @Override public boolean isLoadMoreEnabled() {
    return false;
  }

  @Override public boolean isAutoLoadEnabled() {
    return false;
  }

  public void setEditText(EmojiconEditText editText) {
    this.editText = editText;
  }

  @Override public void setPagerTag(PagerTag pagerTag) {
    super.setPagerTag(pagerTag);
    // Passes a null body because nothing is fetched. This call must follow super.setPagerTag so
    // that parseListData sees the new tag.
    listHelper.handleResponse((String) null, true);
  }

  @Override
  public void onItemAction(int position, Object object, AbsCardItemView itemView) {
    super.onItemAction(position, object, itemView);
    if (object!=null&&editText!=null){
      Emojicon emojicon= (Emojicon) object;
      // Makes sure an Editable exists before getText().insert is called below.
      if (editText.getText()==null){
        editText.setText("");
      }
      int start = editText.getSelectionStart();
      editText.getText().insert(start, emojicon.getEmojiText());
    }
  }
}
