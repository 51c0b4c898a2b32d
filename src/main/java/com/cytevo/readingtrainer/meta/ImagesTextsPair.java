/*
 * Holds one bitmap together with a text, both public and set by the constructor.
 */
package com.cytevo.readingtrainer.meta;

import android.graphics.Bitmap;

public class ImagesTextsPair {
    public Bitmap image;
    public String text;

    public ImagesTextsPair(Bitmap image, String text){
        this.image = image;
        this.text = text;
    }

}
