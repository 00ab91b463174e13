/*
 * What WBShareActivity sends to Weibo: either a web page card with title, description, thumbnail
 * and link, or a bare image. The one-argument constructor builds the bare image and leaves the
 * other three fields null.
 */
package shop.amusic.mall.models;

import android.graphics.Bitmap;

public class SinaWeiboShareInfo {

    private String title;
    private String description;
    private Bitmap image;
    private String sharePageUrl;

    /**
     * The thumb is stored as image, and WBShareActivity encodes it as the card's PNG thumbnail.
     */
    public SinaWeiboShareInfo(String title, String description, Bitmap thumb, String sharePageUrl) {
        this.title = title;
        this.description = description;
        this.image = thumb;
        this.sharePageUrl = sharePageUrl;
    }

    public SinaWeiboShareInfo(Bitmap image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getSharePageUrl() {
        return sharePageUrl;
    }
}
