/*
 * Tab view for one emoji page. onSetPagerTag reads the page's Emojicon array from the tag and
 * shows its first entry. onPageSelected gives the selected tab full opacity and the others 0.4.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;

import com.galvivo.chat.R;
import com.galvivo.chat.view.emoji.icons.Emojicon;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

/**
 * Tab of one emoji page: shows the page's first emoji, dimmed while another page is selected.
 */
public class EmojiIndexView extends PagerTitleView {

  private EmojiconTextView emojiView;

  public EmojiIndexView(Context context) {
    super(context);
  }

  @Override protected int getLayoutId() {
    return R.layout.emoji_index_view;
  }

  @Override protected void initView() {
    emojiView = findViewById(R.id.emoji_index_text);
  }

  @Override protected void onSetPagerTag(PagerTag pagerTag) {
    // The tag's obj must be an Emojicon array, or this cast throws ClassCastException. A null or
    // empty array leaves the tab text unset.
    Emojicon[] emojicons = (Emojicon[]) pagerTag.obj;
    if (emojicons != null && emojicons.length > 0) {
      emojiView.setText(emojicons[0].getEmojiText());
    }
  }

  @Override public void onPageSelected(Boolean selected, PagerTag pagerTag) {
    emojiView.setAlpha(selected ? 1f : 0.4f);
  }
}
