/*
 * Maps integer card types to card class names and builds cards by reflection, so the card classes
 * are never referenced directly. The constructor fills the table once for the singleton.
 * createCard and the two-argument createCardView look up an optional stored boolean and hand it to
 * the three-argument createCardView. That method loads the class and tries a (Context, boolean)
 * constructor before falling back to (Context). Unregistered types and unloadable classes fail
 * with runtime exceptions rather than returning null.
 */
package com.galvivo;

import android.content.Context;
import android.util.SparseArray;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;

import java.lang.reflect.Constructor;

/**
 * The app's card factory: maps each card type used in CardItemData to its card class in
 * com.galvivo.card and builds the card view. Cards are found by class name, like the components of
 * ComponentManager.
 */
public class CardFactoryImpl implements ICardItemFactory<CardItemData, AbsCardItemView> {

    private static final String CARD_PACKAGE = "com.galvivo.card.";
    /**
     * Built eagerly when the class loads, so the table is complete before any getInstance call.
     */
    private static final CardFactoryImpl INSTANCE = new CardFactoryImpl();

    /** card type -> card class name in com.galvivo.card */
    private final SparseArray<String> cards = new SparseArray<>();
    /** card type -> the boolean its (Context, boolean) constructor takes, for cards built so */
    private final SparseArray<Boolean> cardFlags = new SparseArray<>();

    public static CardFactoryImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Type numbers are not contiguous (15, 18 to 20, 22 and others are absent), and an unlisted
     * type throws in createCardView. Registering a type twice keeps the later name, because
     * SparseArray.put replaces the old value.
     */
    private CardFactoryImpl() {
        register(9, "SearchMovieCardImpl");
        register(10, "SearchVideoCardImpl");
        register(11, "FavoriteMovieCardImpl");
        register(12, "FavoriteVideoCardImpl");
        register(13, "RecordMovieCardImpl");
        register(14, "RecordVideoCardImpl");
        register(16, "InviteItemCardImpl");
        register(17, "ChannelItemCardImpl");
        register(21, "ThunderMovieCardImpl");
        register(23, "ThunderUnkownCardImpl");
        register(24, "WebHistoryCardImpl");
        register(25, "WebFavoriteCardImpl");
        register(26, "WebSearchHistoryCardImpl");
        register(27, "WebHotSearchCardImpl");
        register(28, "CommentCardImpl");
        register(29, "CommentDetailReplyCardImpl");
        register(30, "ListPlayerVideoCardImpl");
        register(37, "FeedIndexActorsItem2CardImpl");
        register(38, "FeedIndexClassesItem2CardImpl");
        register(39, "FeedIndexDynamicItemViewCard0");
        register(40, "FeedIndexDynamicItemViewCard1");
        register(41, "FeedIndexDynamicItemViewCard2");
        register(42, "FeedIndexTopicsCardImpl");
        register(43, "FindMovieItemCardImpl");
        register(44, "FeedbackItemCardImpl");
        register(45, "LiveRoomCardImpl");
        register(46, "TaskCenterItemCardImpl");
        register(47, "TaskCenterTitleItemCardImpl");
        register(48, "FollowDramaCardImpl");
        register(49, "FunctionEnterItemCardImpl");
        register(50, "AccountAddressCardImpl");
        register(51, "AccountAddressSelectedCardImpl");
        register(52, "AccountWithdrawCardImpl");
        register(53, "DownloadAriaMovieCardImpl");
        register(54, "DownloadAriaOtherCardImpl");
        // episode tiles: toggle mode for the download selector, single choice elsewhere
        register(55, "EpisodeSelectorCardImpl", false);
        register(56, "EpisodeSelectorCardImpl", true);
        register(57, "EpisodeSelectorCardImpl", true);
        register(700, "PlanetMovie2CardImpl");
        register(800, "MovieItemCardImpl");
        register(801, "MovieItemCardOfPortraitImpl");
    }

    /**
     * Adds the package prefix so that only simple class names appear in the table; e.g. 800 maps
     * to com.galvivo.card.MovieItemCardImpl.
     */
    private void register(int type, String cardClass) {
        cards.put(type, CARD_PACKAGE + cardClass);
    }

    /**
     * Also records the boolean the card's constructor should receive; types registered without one
     * get false in createCardView.
     */
    private void register(int type, String cardClass, boolean flag) {
        register(type, cardClass);
        cardFlags.put(type, flag);
    }

    @Override
    public AbsCardItemView createCard(Context context, int type) {
        return createCardView(context, type);
    }

    public AbsCardItemView createCardView(Context context, int type) {
        // A type with no stored flag gets false; e.g. 55 gives false, 56 gives true and 800 gives
        // false.
        Boolean flag = cardFlags.get(type);
        return createCardView(context, type, flag != null && flag);
    }

    /**
     * Builds the card for a type; the boolean goes to cards that take one (horizontal poster, or
     * single-choice episode tile).
     */
    @Override
    public AbsCardItemView createCardView(Context context, int type, boolean horizontal) {
        // SparseArray.get returns null for an unknown key, and that becomes an
        // IllegalArgumentException naming the type.
        String className = cards.get(type);
        if (className == null) {
            throw new IllegalArgumentException("no card registered for type " + type);
        }
        try {
            Class<?> clazz = Class.forName(className);
            try {
                // getConstructor finds only a public constructor with exactly these parameter
                // types; cards that have one receive the flag.
                Constructor<?> constructor = clazz.getConstructor(Context.class, boolean.class);
                return (AbsCardItemView) constructor.newInstance(context, horizontal);
            } catch (NoSuchMethodException e) {
                // Without that constructor the boolean is dropped and the (Context) constructor is
                // used; if this one is missing too, its NoSuchMethodException reaches the outer
                // catch.
                return (AbsCardItemView) clazz.getConstructor(Context.class).newInstance(context);
            }
        } catch (ReflectiveOperationException e) {
            // A missing class, a missing constructor or a constructor that throws all become an
            // IllegalStateException that keeps the cause.
            throw new IllegalStateException("card " + className + " for type " + type + " not available", e);
        }
    }
}
