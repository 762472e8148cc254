/*
 * Holds what is known about one download link (the link as given, the address it finally resolved
 * to, file name, content length and a range-support flag) and carries it across Android parcels.
 * The private Parcel constructor, reached through CREATOR, reads the fields in the same order that
 * writeToParcel writes them. The no-argument constructor and the package-private setters let
 * LinkInfoFetcher in this package fill an instance step by step. FetchListener then hands the
 * caller either the filled instance or an error text.
 */
package com.evnevan.downloadacceleratormanager.link;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkInfo implements Parcelable {
    private String url;
    private String destination;
    private String fileName;
    private long contentLength;
    /**
     * Set to 1 when a request for bytes 0-1 came back 206 Partial Content, otherwise 0; it is
     * public, so it can also be read without the getter.
     */
    public int supportsMultiPart;

    LinkInfo() {

    }

    public static final Parcelable.Creator<LinkInfo> CREATOR = new Parcelable.Creator<LinkInfo>() {

        public LinkInfo readFromParcel(Parcel in) {
            return new LinkInfo(in);
        }

        public LinkInfo[] createArray(int size) {
            return new LinkInfo[size];
        }

        @Override
        public LinkInfo createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public LinkInfo[] newArray(int size) {
            return createArray(size);
        }
    };

    /**
     * The read order is url, destination, contentLength, supportsMultiPart, fileName, matching
     * writeToParcel; if either side is reordered, every later value is read into the wrong field.
     */
    private LinkInfo(Parcel in) {
        // readValue pairs with writeValue, which also encodes a null string, so a null url or
        // destination comes back as null.
        this.url = (String) in.readValue(String.class.getClassLoader());
        this.destination = (String) in.readValue(String.class.getClassLoader());
        this.contentLength = in.readLong();
        this.supportsMultiPart = in.readInt();
        this.fileName = (String) in.readValue(String.class.getClassLoader());
    }

    public String getUrl() {
        return url;
    }

    void setSupportsMultiPart(int supportsMultiPart) {
        this.supportsMultiPart = supportsMultiPart;
    }

    void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    String getDestination() {
        return destination;
    }

    void setDestination(String destination) {
        this.destination = destination;
    }

    public long getContentLength() {
        return contentLength;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSupportsMultiPart() {
        return supportsMultiPart;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "\nLinkInfo: " +
                "\nurl: " + url +
                "\ndestination: " + destination +
                "\ncontentLength: " + String.valueOf(contentLength) +
                "\nsupport multi parts: " + supportsMultiPart +
                "\nfile name:" + fileName;
    }

    /**
     * Keep this order in step with the Parcel constructor: the three strings go through writeValue
     * and the numbers through the typed writers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.url);
        dest.writeValue(this.destination);
        dest.writeLong(this.contentLength);
        dest.writeInt(this.supportsMultiPart);
        dest.writeValue(this.fileName);
    }

    /**
     * LinkInfoFetcher calls these from its own worker thread, not the thread that started it; each
     * run calls at most one of them, and calls neither if cancelled between attempts.
     */
    public interface FetchListener {
        void onInfo(LinkInfo info);

        void onError(String msg);
    }
}
