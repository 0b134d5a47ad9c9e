/*
 * Shows a non-cancellable Android dialog, built entirely in code, unless a marker path under a
 * directory taken from the context already exists. The dialog holds a title, a message with link
 * handling, a checkbox kept in a static field, and three buttons, each wired to an inner listener
 * that holds the context. The copy listener reads that static checkbox and the outer instance's
 * MT. It then creates or deletes the marker path, which decides whether the next call to Mod shows
 * the dialog. Mod must run before any copy click, because only Mod assigns the checkbox. The
 * static helpers cover file existence, directory creation, recursive deletion and a preference
 * file path.
 */
package JallaLio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class irans
{
    /**
     * Shared with CopyClickListener through getSaveMtDlg. Each call to Mod replaces it, so a click
     * reads the checkbox of the most recently built dialog.
     */
    private static CheckBox save_mt_dlg;
    /**
     * Empty key table passed to every string builder in Mod. The getter returns it or null
     * depending on StringUtil.getLength.
     */
    private static final short[] shortKeys = {};
    /**
     * Marker name read by CopyClickListener.getText. It is built by the same call chain on the
     * same characters as str0 in Mod, so the path the click creates or deletes matches the path
     * Mod checks.
     */
    String MT;

    public irans()
    {
        MT = new String(StringUtil.shiftBytes(StringUtil.toBytes(new String(StringUtil.shiftBytes(StringUtil.toBytes(new String(new char[]
              {'T','D','J','s','e','V','l','X','N','H','Y','=',
               '\0','\0','\0','\0','\0','\0','\0','\0','\0','\0','\0','\0'})), 0))), 0));
    }

    /**
     * Each button gets a fresh irans instance as its outer, so the copy listener's MT comes from a
     * newly run constructor rather than from shared state.
     */
    public static void Mod(final Context context)
    {
        String str0 = new String(StringUtil.shiftBytes(StringUtil.toBytes(new String(StringUtil.shiftBytes(StringUtil.toBytes(new String(new char[]
              {'T','D','J','s','e','V','l','X','N','H','Y','=',
               '\0','\0','\0','\0','\0','\0','\0','\0','\0','\0','\0','\0'})), 0))), 0));
        // str1 and str2 are passed as the second argument of withAlpha when the two text colours
        // are set.
        String str1 = new String(StringUtil.shiftBytes(StringUtil.toBytes(new String(StringUtil.shiftBytes(StringUtil.toBytes(new String(new char[]
              {})), 0))), 0));
        String str2 = new String(StringUtil.shiftBytes(StringUtil.toBytes(new String(StringUtil.shiftBytes(StringUtil.toBytes(new String(new char[]
              {})), 0))), 0));
        // The dialog is only shown while the marker path is not present
        if (!କୃଷ୍ଣisHere(StringUtil.combine(ViewUtil.getFilePath(context), str0)))
        {
            final AlertDialog.Builder alert = new AlertDialog.Builder(context);
            LinearLayout wl2 = new LinearLayout(context);
            ViewUtil.setOrientation(wl2, 1);
            // Saved here and applied to the checkbox later, after the two text views are set up.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutUtil.matchParent ^ 0xFFFFFE96, StringUtil.wrapParent ^ 0xFFFFFD44);
            TextView text = new TextView(context);
            ViewUtil.setText(text, DialogUtil.getStyled(LayoutUtil.getTitle(getShortKeys(), 0, StringUtil.wrapParent ^ 0x29E, 1832)));
            DialogUtil.setTypeface(text, DialogUtil.getCenter(text), 1);
            ViewUtil.setPaddingValues(text, 45, 30, StringUtil.wrapParent ^ 0x297, StringUtil.wrapParent ^ 0x2B0);
            DialogUtil.setTextColor(text, DialogUtil.withAlpha(ViewUtil.getColor(context), str1));
            ViewUtil.setGravity(text, LayoutUtil.matchParent ^ 0x178);
            LayoutUtil.setTextSize(text, 25);
            // The first TextView is handed to the builder here, before the variable is reused for
            // the message text.
            DialogUtil.setCustomView(alert, text);
            SpannableString txt = new SpannableString(DialogUtil.getStyled(StringUtil.buildString(getShortKeys(), 36, LayoutUtil.matchParent ^ 0x19B, 2204)));
            // This call receives fresh layout params, not the lp built above.
            LayoutUtil.addView(wl2, new ViewGroup.LayoutParams(LayoutUtil.matchParent ^ 0xFFFFFE96, DialogUtil.wrapHeight ^ 0x7C));
            text = new TextView(context);
            ViewUtil.setText(text, txt);
            StringUtil.setBold(text, true);
            ViewUtil.setTextStyle(text, ViewUtil.size ^ 0xAF);
            // Link movement is attached so the spans in the message text can react to touches.
            ViewUtil.setLinkMovement(text, DialogUtil.getFont(DialogUtil.makeFont(getShortKeys(), 278, StringUtil.wrapParent ^ 0x2BD, 2748)));
            DialogUtil.setTextColor(text, DialogUtil.withAlpha(ViewUtil.getColor(context), str2));
            StringUtil.setVisible(text, true);
            LayoutUtil.setTextSize(text, 18);
            ViewUtil.addChild(wl2, text);
            DialogUtil.setContentView(alert, wl2);
            // A new checkbox on every build; any listener from an earlier dialog now reads this
            // one through the static getter.
            save_mt_dlg = new CheckBox(context);
            ViewUtil.setChecked(getSaveMtDlg(), StringUtil.buildString(getShortKeys(), 285, StringUtil.wrapParent ^ 0x2BE, 890));
            StringUtil.setTag(getSaveMtDlg(), DialogUtil.getFont(DialogUtil.makeFont(getShortKeys(), 289, DialogUtil.wrapHeight ^ 0xFFFFFF85, 1568)));
            DialogUtil.setScale(getSaveMtDlg(), 6.0F);
            LayoutUtil.setLayoutParams(getSaveMtDlg(), lp);
            // Applied to the checkbox's parent, as returned by getParent.
            DialogUtil.setLeftMargin(DialogUtil.getParent(getSaveMtDlg()), DialogUtil.getFont(StringUtil.buildString(getShortKeys(), 296, ConstUtil.gravity ^ 0x2B0, 829)), DialogUtil.getDefaultColor());
            ViewUtil.addChild(wl2, getSaveMtDlg());
            DialogUtil.setPadding(wl2, 45, 10, ViewUtil.size ^ 0x8D, 0);
            // The same wl2 is set as content again after padding; the first call at the earlier
            // step passes the layout without the checkbox.
            DialogUtil.setContentView(alert, wl2);
            // The inner listeners need an enclosing instance, hence the new irans() before each
            // inner constructor.
            StringUtil.setPositiveButton(alert, DialogUtil.getStyled(DialogUtil.makeFont(getShortKeys(), 303, ConstUtil.gravity ^ 0x297, 1468)), new irans().new UrlClickListener(context));
            ViewUtil.setNegativeButton(alert, DialogUtil.getStyled(StringUtil.buildString(getShortKeys(), 335, StringUtil.wrapParent ^ 0x29B, 3038)), new irans().new MailClickListener(context));
            StringUtil.setNeutralButton(alert, DialogUtil.getStyled(LayoutUtil.getTitle(getShortKeys(), 368, LayoutUtil.matchParent ^ 0x177, 2283)), new irans().new CopyClickListener(context));
            // Cancelling is turned off on the builder and again on the created dialog, together
            // with outside touches, so only the buttons can close it.
            ViewUtil.setCancelable(alert, false);
            int color = DialogUtil.getFont(LayoutUtil.getTitle(getShortKeys(), 398, StringUtil.wrapParent ^ 0x2BD, 2815));
            GradientDrawable drawable = new GradientDrawable();
            LayoutUtil.setColor(drawable, DialogUtil.getFont(DialogUtil.makeFont(getShortKeys(), 405, ConstUtil.gravity ^ 0x2B0, 740)));
            StringUtil.setStroke(drawable, 7, color);
            DialogUtil.setCornerRadius(drawable, 25);
            // The window background can only be replaced once the dialog exists, so the drawable
            // is applied after create and before show.
            AlertDialog dialog = DialogUtil.create(alert);
            ViewUtil.setBackground(StringUtil.getWindow(dialog), drawable);
            ViewUtil.setCanceledOnTouchOutside(dialog, false);
            ViewUtil.setCancelable(dialog, false);
            LayoutUtil.show(dialog);
        }
    }
    public static CheckBox getSaveMtDlg()
    {
        // Returns null when ViewUtil.getVisibility is negative; that null reaches
        // CopyClickListener.getCheckBox and then isChecked.
        if (ViewUtil.getVisibility() >= 0)
            return irans.save_mt_dlg;
        else
            return null;
    }
    public static short[] getShortKeys()
    {
        if (StringUtil.getLength() > 0)
            return irans.shortKeys;
        else
            return null;
    }
    /**
     * Existence test used by Mod to decide whether to show the dialog.
     */
    public static boolean କୃଷ୍ଣisHere(String fileName)
    {
        return StringUtil.exists(new File(fileName));
    }
    /**
     * Paths that StringUtil.isEmpty rejects are ignored, and no directory is made for them.
     */
    public static void ରାଧାmake(String path)
    {
        if (!StringUtil.isEmpty(path))
        {
            LayoutUtil.mkdirs(new File(path));
        }
    }
    /**
     * Deletes a tree depth first. A plain file is deleted at once. A directory has its children
     * removed before the root itself, because a directory must be empty before it can be deleted.
     */
    public static void ରାଧାରାଣୀ(String path)
    {
        File root = new File(path);
        if (StringUtil.exists(root))
        {
            if (!DialogUtil.isDirectory(root))
            {
                LayoutUtil.deleteFile(root);
                return;
            }
            File[] children = DialogUtil.listFiles(root);
            // A null listing skips the children, but the root delete below is still attempted.
            if (children != null)
            {
                // The step comes from an XOR expression on DialogUtil.wrapHeight, not a literal.
                for (int lPoint = 0; lPoint < children.length; lPoint += DialogUtil.wrapHeight ^ 0xFFFFFF83)
                {
                    File item = children[lPoint];
                    // A symlinked child is removed by path, yet it still falls through to the
                    // directory or file branch below.
                    if (StringUtil.isSymlink(item))
                    {
                        LayoutUtil.deletePath(ViewUtil.getPathOf(item));
                    }
                    if (DialogUtil.isDirectory(item))
                    {
                        ରାଧାରାଣୀ(ViewUtil.getPathOf(item));
                    }
                    else
                    {
                        LayoutUtil.deleteFile(item);
                    }
                }
            }
            LayoutUtil.deleteFile(root);
        }
    }
    /**
     * Asks ViewUtil.getPreference for a preference file with a null name and returns only its
     * path.
     */
    public static String ରାଧାରାଣୀ୧(Context context)
    {
        File xml = ViewUtil.getPreference(context, (String) null);
        return ViewUtil.getPathOf(xml);
    }
    /**
     * Builds a mail intent from strings decoded out of its own key table, starts it with the
     * stored context, then calls dismissAll on that context.
     */
    public class MailClickListener implements DialogInterface.OnClickListener
    {
        private static final short[] shortKeys = {};
        private final irans outer = irans.this;
        Context context;

        MailClickListener(Context context)
        {
            this.context = context;
        }
        public static short[] getShortKeys()
        {
            if (LayoutUtil.getVisibility() <= 0)
                return MailClickListener.shortKeys;
            else
                return null;
        }
        public static irans getOuter(Object t)
        {
            if (ConstUtil.getGravity() >= 0)
                return ((MailClickListener) t).outer;
            else
                return null;
        }
        public static Context getContext(Object t)
        {
            if (ViewUtil.getVisibility() >= 0)
                return ((MailClickListener) t).context;
            else
                return null;
        }
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Stays null and is passed as the text extra.
            CharSequence title = null;
            Intent intent = new Intent();
            short[] indexVar = getShortKeys();
            String str2 = ViewUtil.makeString(indexVar, 0, StringUtil.wrapParent ^ 0x2A0, 1824);
            // Every setter receives the original intent; i only keeps the last return value, which
            // is what gets started.
            Intent i = ViewUtil.setMailTo(intent, str2);
            indexVar = getShortKeys();
            str2 = StringUtil.buildString(indexVar, 26, LayoutUtil.matchParent ^ 0x170, 3266);
            indexVar = getShortKeys();
            String str1 = DialogUtil.makeFont(indexVar, 51, DialogUtil.wrapHeight ^ 0xFFFFFF9F, 2838);
            i = StringUtil.setMailData(intent, str2, str1);
            indexVar = getShortKeys();
            str2 = DialogUtil.makeFont(indexVar, 80, DialogUtil.wrapHeight ^ 0xFFFFFF88, 1711);
            i = StringUtil.setMailTo(intent, str2);
            i = StringUtil.setText(intent, title);
            Context context = getContext(this);
            // getContext returns null when ViewUtil.getVisibility is negative, and that null is
            // then passed to startActivity and dismissAll.
            LayoutUtil.startActivity(context, i);
            context = getContext(this);
            DialogUtil.dismissAll(context);
        }
    }
    /**
     * Opens a URI decoded from the key table, using the action string decoded just before it.
     */
    public class UrlClickListener implements DialogInterface.OnClickListener
    {
        private static final short[] shortKeys = {};
        private final irans outer = irans.this;
        Context context;

        UrlClickListener(Context context)
        {
            this.context = context;
        }

        public static short[] getShortKeys()
        {
            if (LayoutUtil.getVisibility() <= 0)
                return shortKeys;
            else
                return null;
        }

        public static Context getContext(Object t)
        {
            // Unlike the other getters, this one requires a strictly positive visibility value. At
            // zero it returns null.
            if (ViewUtil.getVisibility() > 0)
                return ((UrlClickListener) t).context;
            else
                return null;
        }

        public static irans getOuter(Object t)
        {
            if (LayoutUtil.getVisibility() < 0)
                return ((UrlClickListener) t).outer;
            else
                return null;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // The dialog is dismissed before the activity starts, unlike the mail listener, which
            // dismisses through the context afterwards.
            ViewUtil.dismiss(dialog);
            Context context = getContext(this);
            short[] s = getShortKeys();
            String page = ViewUtil.makeString(s, 0, LayoutUtil.matchParent ^ 0x173, 2319);
            Intent intent = new Intent(page);
            s = getShortKeys();
            page = DialogUtil.makeFont(s, 26, ViewUtil.size ^ 0xB9, 1107);
            Uri uri = StringUtil.parseUri(page);
            intent = StringUtil.setData(intent, uri);
            LayoutUtil.startActivity(context, intent);
        }
    }
    public class CopyClickListener implements DialogInterface.OnClickListener
    {
        private static final short[] shortKeys = {};
        private final irans outer = irans.this;
        Context context;

        CopyClickListener(Context context)
        {
            this.context = context;
        }
        /**
         * Reads the dialog's checkbox only through the static getter, so it sees whichever
         * checkbox Mod built last.
         */
        public static CheckBox getCheckBox()
        {
            if (ConstUtil.getGravity() > 0)
                return irans.getSaveMtDlg();
            else
                return null;
        }
        /**
         * Takes an irans rather than the listener, so it is fed the result of getOuter.
         */
        public static String getText(Object t)
        {
            if (ConstUtil.getGravity() > 0)
                return ((irans) t).MT;
            else
                return null;
        }
        public static irans getOuter(Object t)
        {
            if (ViewUtil.getVisibility() >= 0)
                return ((CopyClickListener) t).outer;
            else
                return null;
        }
        public static Context getContext(Object t)
        {
            if (StringUtil.getLength() > 0)
                return ((CopyClickListener) t).context;
            else
                return null;
        }
        public static short[] getShortKeys()
        {
            if (LayoutUtil.getVisibility() < 0)
                return shortKeys;
            else
                return null;
        }
        /**
         * Puts text built from the key table on the clipboard. It then creates the marker when the
         * box is ticked and deletes it when the box is not ticked, so unticking re-enables the
         * dialog on the next call to Mod.
         */
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            LayoutUtil.setClipboard(LayoutUtil.getClipboardService(getContext(this),
                    StringUtil.buildString(getShortKeys(), 0, LayoutUtil.matchParent ^ 0x16E, 417), 0));
            // A checked box creates the marker path, otherwise the marker path is removed
            if (DialogUtil.isChecked(getCheckBox()))
            {
                LayoutUtil.makeDir(StringUtil.combine(
                        ViewUtil.getFilePath(getContext(this)), getText(getOuter(this))));
            }
            else
            {
                LayoutUtil.deletePath(StringUtil.combine(
                        ViewUtil.getFilePath(getContext(this)), getText(getOuter(this))));
            }
        }
    }
}
