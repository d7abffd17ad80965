package jp.co.weltalin.android.ybuzzdetection.push;

/**
 * One received push, built from the string extras that the push SDK passes on. A push without a
 * type can't be shown, so the constructor refuses it and the service drops the message.
 */
public class PushData {

    private final String type;
    private final String title;
    private final String description;
    private final String url;
    private final String imageUrl;
    private final String railId;
    private final String themeId;

    public PushData(String type, String title, String description, String url, String imageUrl,
                    String railId, String themeId) {
        if (type == null) {
            throw new IllegalArgumentException("push without a type");
        }
        this.type = type;
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageUrl = imageUrl;
        this.railId = railId;
        this.themeId = themeId;
    }

    public PushCategory getCategory() {
        return new PushCategory(type);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRailId() {
        return railId;
    }

    public String getThemeId() {
        return themeId;
    }
}
