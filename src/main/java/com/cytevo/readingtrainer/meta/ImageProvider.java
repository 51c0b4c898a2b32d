/*
 * Loads SVG images from the app assets under images/<name>.svg through the svgandroid parser and
 * hands them out as PictureDrawables, rasterized Bitmaps or ImageViews wrapping either. Drawables
 * are cached by name and bitmaps by name plus pixel size; loadBitmap renders each bitmap from the
 * cached drawable, so one PictureDrawable object is shared by every caller of that name. A
 * notification icon resource is also chosen from the device model string.
 */
package com.cytevo.readingtrainer.meta;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.data.Constants;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ImageProvider {
    // obviously, this is a singleton
    private static ImageProvider instance = new ImageProvider();

    public static ImageProvider getInstance(){
        return ImageProvider.instance;
    }

    // attributes
    private HashMap<String, PictureDrawable> drawCache;

    private HashMap<String, Bitmap> bmpCache;

    // constructor
    public ImageProvider(){
        // Nothing in this class removes cache entries, so every name and size requested stays in
        // memory for the life of the instance.
        this.drawCache = new HashMap<String, PictureDrawable>();
        this.bmpCache = new HashMap<String, Bitmap>();
    }

    /*
     * v drawable getting
     */

    public PictureDrawable getDrawable(String name){
        PictureDrawable result = this.drawCache.get(name);
        if(result == null){
            // read asset
            String path = "images/" + name + ".svg";
            InputStream stream = null;
            try {
                stream = SchnellerlesenApp.getAppContext().getAssets().open(path);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // get svg from file
            SVG svg = SVGParser.getSVGFromInputStream(stream);
            // The stream is closed once the parser has read it; a failed open only prints its
            // stack trace.
            if(stream != null) try { stream.close(); } catch (IOException e) { e.printStackTrace(); }

            // put it in our nice drawable :)
            result = svg.createPictureDrawable();

            // add it to our cache
            drawCache.put(name, result);
        }

        return result;
    }

    /*
     * v bitmap getting
     */

    public Bitmap getBitmap(String name, int w, int h){
        // Each size gets its own entry: "actionbar_clock", 48, 48 becomes "actionbar_clock_48x48".
        String key = name + "_" + w + "x" + h;
        Bitmap result = this.bmpCache.get(key);
        if(result == null){
            result = this.loadBitmap(name, w, h);
            this.bmpCache.put(key, result);
        }

        return result;
    }

    /**
     * loads image into bitmap
     */
    private Bitmap loadBitmap(String name, int w, int h){
        // setBounds below acts on the cached drawable, so it also changes the object every other
        // caller holds.
        PictureDrawable d = this.getDrawable(name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        float fx = d.getIntrinsicWidth();
        float fy = d.getIntrinsicHeight();
        // Width and height scale independently, so aspect ratio is not kept: a 100x50 image drawn
        // into 200x200 gets sx 2 and sy 4.
        float sx = (float)w / fx;
        float sy = (float)h / fy;

        // scale the picture to the bitmap size
        c.scale(sx, sy);
        // Bounds stay at the intrinsic size; the canvas scale maps them onto the whole bitmap.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        d.draw(c);

        return b;
    }

    /**
     * images
     */

    public ImageView getImageView(String name){
        ImageView imageView = new ImageView(SchnellerlesenApp.getAppContext());
        imageView.setImageDrawable(this.getDrawable(name));
        // CENTER_CROP fills the view and trims the overflowing side while keeping aspect ratio.
        imageView.setScaleType(ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        return imageView;
    }

    public ImageView getBmpImageView(String name, int w, int h){
        ImageView imageView = new ImageView(SchnellerlesenApp.getAppContext());
        // No scale type is set, as the bitmap is already rendered at the requested size.
        imageView.setImageBitmap(this.getBitmap(name, w, h));
        imageView.setBackgroundColor(Color.TRANSPARENT);
        return imageView;
    }

    /**
     * Draws a red 300x300 square behind the "actionbar_clock" drawable; the scale factors come
     * from int division, so an intrinsic width of 64 gives 4.
     */
    public Bitmap test(){
        PictureDrawable d = this.getDrawable("actionbar_clock");
        d.setBounds(0, 0, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.scale(300 / d.getIntrinsicWidth(), 300 / d.getIntrinsicHeight());

        Paint p = new Paint();
        p.setColor(Color.RED);

        c.drawRect(new Rect(0, 0, 300, 300), p);
        d.draw(c);

        return b;
    }

    /**
     * icon for notifications
     */

    // returns the icon for the notification service in the status bar
    public int getNotificationIconRessource(){
        // Concatenating with "" turns a null model into the text "null", so the equals calls below
        // always have a string to work on.
        String modelName = "" + android.os.Build.MODEL;
        if (modelName.equals(Constants.KindleModels.KindleFire.getModelIdentifier())){
            return R.drawable.ic_stat_notify_template_kf;
        } else if (modelName.equals(Constants.KindleModels.KindleFire2nd.getModelIdentifier())){
            return R.drawable.ic_stat_notify_template_kf2;
        } else if (modelName.equals(Constants.KindleModels.KindleFireHD7.getModelIdentifier())){
            return R.drawable.ic_stat_notify_template_kfhd7;
        } else if (modelName.equals(Constants.KindleModels.KindleFireHD89WAN.getModelIdentifier()) || modelName.equals(Constants.KindleModels.KindleFireHD89WiFi.getModelIdentifier())){
            return R.drawable.ic_stat_notify_template_kfhd89;
        } else {
            return R.drawable.ic_stat_notify_template;
        }
    }
}
