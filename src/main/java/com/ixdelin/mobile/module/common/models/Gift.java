/*
 * An immutable pair of a gift's id and its icon URL. GiftIconDownloader saves the icon under the
 * URL's last segment and reports it under the id.
 */
package com.ixdelin.mobile.module.common.models;

public class Gift {

    private final String objectId;
    private final String icon;

    public Gift(String objectId, String icon) {
        this.objectId = objectId;
        this.icon = icon;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getIcon() {
        return icon;
    }
}
