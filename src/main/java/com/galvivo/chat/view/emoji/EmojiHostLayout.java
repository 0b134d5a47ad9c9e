/*
 * Hosts the emoji picker pages and links them to one EmojiconEditText. initPagers builds two
 * EmojiGridPager pages, for emoji types 1 and 2, stores them in pagerList and hands the list to
 * setPagerLayouts. Each page receives the edit text that is current when it is created.
 * setEditText also pushes a new edit text to every page already in the list, so it works whether
 * it is called before or after the pages exist.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.chat.R;
import com.galvivo.chat.view.emoji.icons.Emojicon;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.IPagerLayout;
import com.galvivo.views.view_pager.PagerHostLayout;

import java.util.ArrayList;

public class EmojiHostLayout extends PagerHostLayout<EmojiIndexView> {

  /**表情输入的编辑框*/
  private EmojiconEditText editText;
  private ArrayList<IPagerLayout> pagerList;
  public EmojiHostLayout(Context context) {
    super(context);
  }

  public EmojiHostLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EmojiHostLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override public int getLayoutId() {
    return R.layout.emoji_host_layout;
  }

  @Override
  protected void initPagers() {
    if (pagerList==null){
      pagerList=new ArrayList<>();
    }
    pagerList.add(createPager(1));
    pagerList.add(createPager(2));
    setPagerLayouts(pagerList);
  }

  /**每一个pager的外观和类型标识*/
  private IPagerLayout createPager(int type){
    EmojiGridPager pager=new EmojiGridPager(getContext());
    // The tag key is "tag" plus the type, for example "tag1", and its object is the Emojicon array
    // that EmojiGridPager.parseListData reads.
    PagerTag tag=new PagerTag("tag"+type, Emojicon.getEmojiconsByType(type));
    pager.setPagerTag(tag);
    pager.setEditText(editText);
    return pager;
  }

  public void setEditText(EmojiconEditText editText) {
    this.editText = editText;
    if (pagerList!=null&&!pagerList.isEmpty()){
      for (int i=0;i<pagerList.size();i++){
        if (pagerList.get(i) instanceof EmojiGridPager){
          ((EmojiGridPager) pagerList.get(i)).setEditText(this.editText);
        }
      }
    }
  }
}
