/*
 * Lets an image pass through Java serialization, which cannot write an AWT Image directly. The
 * image field is left out of default serialization. writeObject instead appends the image's PNG
 * bytes, or null, after the default fields, and readObject reads them back in the same order and
 * decodes them with ImageIO. The type string travels as an ordinary field.
 */
package com.ralrotro.graphicaldrawing.image;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

/**
 * Carries an image and its type through Java serialization. The pixels travel PNG-encoded.
 */
public class ImageHolder implements Serializable {

    /**
     * Transient, so default serialization skips it; writeObject and readObject carry it as bytes
     * instead.
     */
    private transient Image image;

    private String imageType;

    /**
     * Returns the image carried, or null.
     */
    public Image getImage() {
        return image;
    }

    /**
     * Sets the image to carry.
     */
    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Returns the type of the image, such as "png", or null when it is not known.
     */
    public String getImageType() {
        return imageType;
    }

    /**
     * Sets the type of the image, such as "png".
     */
    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        byte[] data = null;
        if (image != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ImageCodec.writePNG(buffer, image);
            data = buffer.toByteArray();
        }
        // The array is written even when it is null, so readObject always finds exactly one object
        // after the default fields.
        out.writeObject(data);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] data = (byte[]) in.readObject();
        // Null bytes give back a null image.
        image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
    }
}
