/*
 * One device photo with its path, its folder and a selection flag. It is Parcelable, so it can
 * travel in an Intent or Bundle with its selection state.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of the device: its file path, the folder it lies in and whether the user picked it.
 */
public class Image implements Parcelable {

    private String path;
    private String folder;
    private boolean selected;

    public Image(String path, String folder) {
        this.path = path;
        this.folder = folder;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: path, folder, then the flag as one
     * byte.
     */
    protected Image(Parcel in) {
        path = in.readString();
        folder = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getPath() {
        return path;
    }

    public String getFolder() {
        return folder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(folder);
        // The flag is stored as the byte 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
