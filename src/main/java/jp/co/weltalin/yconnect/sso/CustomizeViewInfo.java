/*
 * Holds serializable display settings: header, button, sub and footer texts, their colours, a top
 * margin, a logo flag and an image description. Being Serializable lets an instance be put into a
 * Bundle or Intent as a single value. Every field keeps its Java default of null, 0 or false until
 * a setter assigns it.
 */
package jp.co.weltalin.yconnect.sso;

import java.io.Serializable;

public class CustomizeViewInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances written by one build readable by another as long as
     * later field changes stay compatible.
     */
    private static final long serialVersionUID = -4937659113280861051L;

    private String headerText;
    /**
     * Colours are plain ints stored as given, with no conversion or range check in this class.
     */
    private int headerTextColor;
    private int headerBackgroundColor;

    private String buttonText;
    private String confirmText;
    private String cancelText;
    private String linkText;
    private int buttonColor;
    /**
     * Stored exactly as passed to setMarginTop; no unit conversion happens here.
     */
    private int marginTop;
    private int buttonTextColor;

    private String subText;
    private int subTextColor;
    /**
     * Returned by getShowLogo; false until assigned.
     */
    private boolean showLogo;

    private String footerText;

    /**
     * The five image values are always written together by setImage.
     */
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;
    private int imageScaleX;
    private int imageScaleY;

    public int getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public String getHeaderText() {
        return headerText;
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getLinkText() {
        return linkText;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public String getSubText() {
        return subText;
    }

    public int getSubTextColor() {
        return subTextColor;
    }

    public String getFooterText() {
        return footerText;
    }

    public boolean getShowLogo() {
        return showLogo;
    }

    /**
     * Each setter stores its argument unchanged, so null text is accepted and later returned by
     * the matching getter.
     */
    public void setButtonText(String originalText) {
        this.buttonText = originalText;
    }

    public void setConfirmText(String originalConfirmText) {
        this.confirmText = originalConfirmText;
    }

    public void setCancelText(String originalCancelText) {
        this.cancelText = originalCancelText;
    }

    public void setLinkText(String originalLinkText) {
        this.linkText = originalLinkText;
    }

    public void setButtonColor(int originalButtonColor) {
        this.buttonColor = originalButtonColor;
    }

    public void setMarginTop(int originalMarginTop) {
        this.marginTop = originalMarginTop;
    }

    public void setButtonTextColor(int originalButtonTextColor) {
        this.buttonTextColor = originalButtonTextColor;
    }

    public void setSubText(String originalSubText) {
        this.subText = originalSubText;
    }

    public void setSubTextColor(int originalSubTextColor) {
        this.subTextColor = originalSubTextColor;
    }

    public void setFooterText(String originalFooterText) {
        this.footerText = originalFooterText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setHeaderBackgroundColor(int headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }

    /**
     * Replaces all five image values at once, so changing one of them means passing the current
     * values of the others again.
     */
    public void setImage(String url, int width, int height, int scaleX, int scaleY) {
        this.imageUrl = url;
        this.imageWidth = width;
        this.imageHeight = height;
        this.imageScaleX = scaleX;
        this.imageScaleY = scaleY;
    }
}
