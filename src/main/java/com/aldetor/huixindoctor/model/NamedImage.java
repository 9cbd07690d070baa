/*
 * Pairs a name with a Bitmap reference; while this object is reachable, that Bitmap stays
 * reachable too.
 */
package com.aldetor.huixindoctor.model;

import android.graphics.Bitmap;

public class NamedImage {

    private String name;
    private Bitmap image;

    public NamedImage(String name, Bitmap image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
