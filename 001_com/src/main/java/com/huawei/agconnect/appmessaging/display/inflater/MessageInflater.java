/*
 * Builds one message's views in code, with no layout resources. create asks MessageLayoutFactory
 * for the window config, places a vertical LinearLayout inside an HAMFrameLayout root and fills it
 * according to the message subclass. While filling, it records the image view with its url and a
 * MessageButton for every clickable part; the getters hand these to whatever shows the message. An
 * unknown subclass or a missing config yields null rather than a partly built inflater.
 */
package com.huawei.agconnect.appmessaging.display.inflater;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.agconnect.appmessaging.display.LayoutConfig;
import com.huawei.agconnect.appmessaging.display.MessageButton;
import com.huawei.agconnect.appmessaging.display.MessageLayoutFactory;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.display.layout.SquareImageView;
import com.huawei.agconnect.appmessaging.internal.util.DeviceDisplayUtils;
import com.huawei.agconnect.appmessaging.model.Action;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.BannerMessage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.agconnect.appmessaging.model.PictureMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the view of a message: a banner (image, title and body, itself the action), a card (image,
 * title, body and its one or two buttons) or a picture (the picture is the action); card and picture
 * have a close button. Colours are "#RRGGBB" with an openness of 0 to 100.
 */
public class MessageInflater {
    /**
     * The root returned by getView; the content layout is its only child.
     */
    private final HAMFrameLayout view;

    /**
     * In add order. For a card or picture the close button comes first, then the action targets; a
     * banner has only its content.
     */
    private final List<MessageButton> buttons = new ArrayList<>();

    private final LayoutConfig layoutConfig;

    /**
     * One image per message: addImage overwrites both fields. An empty url hides the view and
     * makes MessageImageDownloader.download succeed without fetching.
     */
    private ImageView imageView;

    private String imageUrl;

    private MessageInflater(Activity activity, LayoutConfig layoutConfig) {
        this.view = new HAMFrameLayout(activity);
        this.layoutConfig = layoutConfig;
    }

    public static MessageInflater create(Activity activity, AppMessage message) {
        // Orientation is read once here and also decides which card picture url is used.
        boolean isLand = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        LayoutConfig config = MessageLayoutFactory.createLayoutConfig(activity, message.getMessageType(), isLand,
            DeviceDisplayUtils.isLargeScreen(activity));
        // When the factory returns no config, nothing is built and the caller gets null.
        if (config == null) {
            return null;
        }
        MessageInflater inflater = new MessageInflater(activity, config);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        inflater.view.addView(content);
        if (message instanceof BannerMessage) {
            inflater.inflateBanner(content, ((BannerMessage) message).getBanner());
        } else if (message instanceof CardMessage) {
            inflater.inflateCard(content, ((CardMessage) message).getCard(), isLand);
        } else if (message instanceof PictureMessage) {
            inflater.inflatePicture(content, ((PictureMessage) message).getPicture());
        } else {
            return null;
        }
        return inflater;
    }

    /**
     * Builds an ARGB int. RGB comes from the string, or from fallback when the string is empty or
     * unparseable; alpha is openness, capped at 100, scaled to 0 to 255. Example: "#FF0000" with
     * 50 gives round(127.5) = 128, so 0x80FF0000; openness 150 gives 255. An empty string keeps
     * the fallback's own alpha and ignores openness. Any alpha written into an "#AARRGGBB" string
     * is dropped by the mask.
     */
    private static int color(String color, int openness, int fallback) {
        int rgb;
        try {
            rgb = TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            rgb = fallback;
        }
        int alpha = TextUtils.isEmpty(color) ? Color.alpha(fallback) : Math.round(Math.min(100, openness) * 2.55f);
        return (rgb & 0x00FFFFFF) | (alpha << 24);
    }

    private TextView addText(LinearLayout parent, String text, String color, int openness) {
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        textView.setTextColor(color(color, openness, Color.BLACK));
        // Empty text still gets a view, hidden as GONE, so the children keep the same order for
        // every message.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        parent.addView(textView);
        return textView;
    }

    private void addImage(LinearLayout parent, ImageView image, String url) {
        imageView = image;
        imageUrl = url;
        image.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        parent.addView(image);
    }

    private void addClose(LinearLayout parent) {
        Button close = new Button(parent.getContext());
        close.setText("\u00D7");
        // Index 0 puts the close button above everything else in the content.
        parent.addView(close, 0);
        // It is the only entry with a null action.
        buttons.add(new MessageButton(close, null));
    }

    private void inflateBanner(LinearLayout content, BannerMessage.Banner banner) {
        content.setBackgroundColor(color(banner.getBackgroundColor(), banner.getBackgroundColorOpenness(), Color.WHITE));
        addImage(content, new ImageView(content.getContext()), banner.getPictureUrl());
        addText(content, banner.getTitle(), banner.getTitleColor(), banner.getTitleColorOpenness());
        addText(content, banner.getBody(), banner.getBodyColor(), banner.getBodyColorOpenness());
        // The whole content is the banner's single target, titled with the banner title.
        buttons.add(new MessageButton(content,
            new Action(banner.getTitle(), banner.getActionUrl(), banner.getActionType())));
    }

    private void inflateCard(LinearLayout content, CardMessage.Card card, boolean isLand) {
        content.setBackgroundColor(color(card.getBackgroundColor(), card.getBackgroundColorOpenness(), Color.WHITE));
        addClose(content);
        addImage(content, new ImageView(content.getContext()),
            isLand ? card.getLandscapePictureUrl() : card.getPortraitPictureUrl());
        addText(content, card.getTitle(), card.getTitleColor(), card.getTitleColorOpenness());
        addText(content, card.getBody(), card.getBodyColor(), card.getBodyColorOpenness());
        // Major button, then minor; a missing one is skipped, so a card has zero to two action
        // buttons, each carrying the card title.
        for (CardMessage.Button cardButton : new CardMessage.Button[] {card.getMajorButton(), card.getMinorButton()}) {
            if (cardButton == null) {
                continue;
            }
            Button button = new Button(content.getContext());
            button.setText(cardButton.getText());
            button.setTextColor(color(cardButton.getTextColor(), cardButton.getTextColorOpenness(), Color.BLACK));
            content.addView(button);
            buttons.add(new MessageButton(button,
                new Action(card.getTitle(), cardButton.getActionUrl(), cardButton.getActionType())));
        }
    }

    private void inflatePicture(LinearLayout content, PictureMessage.Picture picture) {
        addClose(content);
        SquareImageView image = new SquareImageView(content.getContext());
        addImage(content, image, picture.getPictureUrl());
        // The square image itself is the target, and its action has no title.
        buttons.add(new MessageButton(image, new Action(null, picture.getActionUrl(), picture.getActionType())));
    }

    public View getView() {
        return view;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<MessageButton> getButtons() {
        return buttons;
    }

    public LayoutConfig getLayoutConfig() {
        return layoutConfig;
    }
}
