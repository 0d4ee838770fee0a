/*
 * Shows one shared-reading event card: a book cover, title, date-plus-description line, a status
 * row with a colored dot, and a lower area whose content depends on the event's status code.
 * initView inflates the layout once, caches the child views in fields and sets the backgrounds
 * that don't depend on data. bindData must run after that and may run again on the same instance,
 * so each status branch sets the visibility of the blocks it relies on. For some statuses the
 * summary line comes from buildStatsText, which joins the operation's user, time and comment
 * counts.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore2.StringRes;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.model.ModuleItemOperate;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.AuthorUser;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

public class ItemBookTogetherView2 extends LinearLayout {

    private XBookView bookView;
    private TextView titleView;
    private TextView tagView;
    private TextView descView;

    private LinearLayout frameLayout;
    private View dotView;
    private TextView statusView;

    private LinearLayout leadLayout;
    private ImageView leadAvatarView;
    private TextView leadNameView;
    private TextView leadCareerView;


    private LinearLayout countLayout;
    private IconView roleIcon;
    private TextView roleText;

    private LinearLayout statsLayout;
    private ImagesView avatarsView;
    private TextView countText;
    private TextView statsText;

    private int avatarSize;

    public ItemBookTogetherView2(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Builds the summary from up to three parts, each included only when its count is above zero,
     * joined with " | ". It returns null when all three are zero or negative. For 5 users, 125
     * total reading time and 0 comments the result is "5人共读 | 2小时5分钟".
     */
    private static String buildStatsText(ModuleItemOperate op) {
       int userCount = op.getUserNumber();
       String result = null;
        if (userCount > 0) {
            result = userCount+"人共读";
        }

        int readTime = op.getTotalReaderTime();
        if (readTime > 0) {
            String timeStr;
            // Only values above 60 are split into hours and minutes. 60 stays "60分钟", while 61
            // gives 61/60 = 1 hour and 61 % 60 = 1 minute, "1小时1分钟".
            if (readTime > 60) {
                timeStr = readTime/60 + "小时" + readTime % 60 + "分钟";
            } else {
                timeStr = readTime + "分钟";
            }

            // Whichever positive part comes first starts the string, and later parts are appended
            // behind the separator.
            if (result == null) {
                result = timeStr;
            } else {
                result += " | " + timeStr;
            }
        }

        int commentCount = op.getCommentNumber();
        if (commentCount > 0) {
            if (result == null) {
                result = commentCount + "点评";
            } else {
                result += " | " + commentCount + "点评";
            }
        }

       return result;
    }

    private void initView(Context context) {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(LayoutRes.item_book_together2, this, true);
        setOrientation(VERTICAL);
        this.bookView = findViewById(IdRes.together_book_view);
        this.titleView = findViewById(IdRes.together_title);
        this.tagView = findViewById(IdRes.together_tag);
        this.descView = findViewById(IdRes.together_desc);
        this.frameLayout = findViewById(IdRes.together_frame);

        this.dotView = findViewById(IdRes.together_status_dot);
        this.statusView = findViewById(IdRes.together_status);

        this.leadLayout = findViewById(IdRes.together_lead_layout);

        this.leadAvatarView = findViewById(IdRes.together_lead_avatar);
        this.leadNameView = findViewById(IdRes.together_lead_name);
        this.leadCareerView = findViewById(IdRes.together_lead_career);

        this.countLayout = findViewById(IdRes.together_role_layout);
        this.roleIcon = findViewById(IdRes.together_role_icon);
        this.roleText = findViewById(IdRes.together_role_text);

        this.statsLayout = findViewById(IdRes.together_stats_layout);
        this.avatarsView = findViewById(IdRes.together_avatars);
        this.countText = findViewById(IdRes.together_count);
        this.statsText = findViewById(IdRes.together_stats);

        this.avatarSize = getResources().getDimensionPixelSize(DimenRes.together_avatar_size);

        // These backgrounds don't depend on the bound data, so they are set once here rather than
        // on every bindData.
        tagView.setBackground(ViewUtil.normalDrawable(3, PluginRely.getHighlightColor()));

        // The same frame color is shared by the role icon, the role pill behind it and the frame
        // outline.
        int frameColor = ContextCompat.getColor(context, ColorRes.together_frame_color);
        roleIcon.setBackground(ViewUtil.ovalDrawable(frameColor));
        countLayout.setBackground(ViewUtil.normalDrawable(7, frameColor));

        frameLayout.setBackground(ViewUtil.frameDrawable(1, 12, frameColor));

        // Avatar cells are square: the same dimension is passed as both width and height.
        int width = getResources().getDimensionPixelSize(DimenRes.together_avatar_item_size);
        avatarsView.setItemSize(width, width);

    }

    public void bindData(ModuleItemOperate op) {
        titleView.setText(op.getName());

        // The date string and the description are joined with no separator between them.
        descView.setText(op.getDateStr() + op.getDesc());

        List<ModuleItemColumnBook> books = op.getBooks();
        // Only the first book's cover is shown. With a null or empty list the cover view is not
        // touched, so it keeps whatever it showed before.
        if (books != null && !books.isEmpty()) {
            GlideLoader.setBookCover(bookView, books.get(0).getBookCoverUrl());
        }


        statusView.setText(op.getStatusStr());

        // The branches below share the same views. Because this view can be bound more than once,
        // each branch sets the visibility of the lead row and of the stats views it uses.
        switch (op.getStatus()) {
            // Status 10 has no stats block. The row shows the initiator, an AuthorUser, in the
            // highlight color and with the initiator icon instead of a lead reader.
            case 10: {
                statsLayout.setVisibility(GONE);
                statsText.setVisibility(GONE);

                AuthorUser initiator = op.getInitiator();
                if (initiator != null) {
                    leadLayout.setVisibility(VISIBLE);
                    GlideLoader.setCoverCircle(leadAvatarView, initiator.getAvatar());
                    leadNameView.setText(initiator.getNickName());
                    leadCareerView.setText(initiator.getUserCareer());
                    roleIcon.setTextColor(PluginRely.getHighlightColor());
                    roleText.setTextColor(PluginRely.getHighlightColor());
                    roleIcon.setText(getResources().getString(StringRes.icon_initiator));
                    roleText.setText("发起人");
                } else {
                    leadLayout.setVisibility(GONE);
                }
                dotView.setBackground(ViewUtil.ovalDrawable(ContextCompat.getColor(getContext(), ColorRes.together_frame_color)));
                break;
            }

            // Status 20 shows avatars plus a sign-up count. The lead reader comes from a JSON
            // object read by the keys avatar, name and userCareer, drawn in a fixed color.
            case 20:
                statsLayout.setVisibility(VISIBLE);
                statsText.setVisibility(GONE);
                countText.setVisibility(VISIBLE);

                JSONObject lead = op.getLead();
                if (lead != null) {
                    leadLayout.setVisibility(VISIBLE);
                    GlideLoader.setCoverCircle(leadAvatarView, lead.getString("avatar"));
                    leadNameView.setText(lead.getString("name"));
                    leadCareerView.setText(lead.getString("userCareer"));
                    roleIcon.setTextColor(Color.parseColor("#FF8931"));
                    roleText.setTextColor(Color.parseColor("#FF8931"));
                    roleIcon.setText(getResources().getString(StringRes.icon_lead));
                    roleText.setText("领读人");
                } else {
                    leadLayout.setVisibility(GONE);
                }

                String avatars = op.getAvatars();
                // Avatars arrive as one comma-separated string, so "a,b,c" becomes three items.
                // When the string is null the avatar strip keeps its previous items.
                if (avatars != null) {
                    String[] list = avatars.split(",");
                    avatarsView.setPlaceholderMode(1).setItems(list).load();
                }

                // For this status the user number is shown as a sign-up count rather than through
                // buildStatsText.
                countText.setText(op.getUserNumber() + "人报名");

                dotView.setBackground(ViewUtil.ovalDrawable(PluginRely.getHighlightColor()));
                break;

            // Status 30 has no lead row. It shows avatars plus the joined summary from
            // buildStatsText.
            case 30: {
                leadLayout.setVisibility(GONE);
                statsLayout.setVisibility(VISIBLE);
                countText.setVisibility(GONE);
                statsText.setVisibility(VISIBLE);

                // This assigns the avatars local declared under case 20. The switch body is one
                // scope, so wrapping case 20 in its own braces would stop this line from
                // compiling; the same holds for lead in the default branch.
                avatars = op.getAvatars();
                if (avatars != null) {
                    String[] list = avatars.split(",");
                    avatarsView.setPlaceholderMode(1).setItems(list).load();
                }

                statsText.setText(buildStatsText(op));

                // Each status gives the dot its own color: the frame color for 10 and for the
                // default, the highlight color for 20, and a fixed color here.
                dotView.setBackground(ViewUtil.ovalDrawable(Color.parseColor("#29C042")));
                break;
            }

            // Any other status shows an optional lead reader plus the summary line. Unlike 20 and
            // 30, this branch does not reload the avatar strip.
            default:
                lead = op.getLead();
                if (lead != null) {
                    leadLayout.setVisibility(VISIBLE);
                    GlideLoader.setCoverCircle(leadAvatarView, lead.getString("avatar"));
                    leadNameView.setText(lead.getString("name"));
                    leadCareerView.setText(lead.getString("userCareer"));
                    roleIcon.setTextColor(Color.parseColor("#FF8931"));
                    roleText.setTextColor(Color.parseColor("#FF8931"));
                    roleIcon.setText(getResources().getString(StringRes.icon_lead));
                    roleText.setText("领读人");
                } else {
                    leadLayout.setVisibility(GONE);
                }
                statsLayout.setVisibility(VISIBLE);
                countText.setVisibility(GONE);
                statsText.setVisibility(VISIBLE);

                statsText.setText(buildStatsText(op));

                dotView.setBackground(ViewUtil.ovalDrawable(ContextCompat.getColor(getContext(), ColorRes.together_frame_color)));
                break;
        }
    }


}
